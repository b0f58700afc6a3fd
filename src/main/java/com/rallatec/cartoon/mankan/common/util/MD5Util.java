/*
 * Hashes a string with MD5 and writes each digest byte as two hex digits, high nibble first.
 */
package com.rallatec.cartoon.mankan.common.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of a string's UTF-8 bytes as 32 lower-case hex digits.
 */
public class MD5Util {

    public static String md5(String string) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                // Masking with 0xf after the shift removes sign extension: byte 0xA3 (-93) gives
                // the digits a and 3.
                hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            // Java requires every platform to provide both MD5 and UTF-8, so the checked
            // exceptions are wrapped as unchecked and callers need no catch.
            throw new IllegalStateException(e);
        }
    }
}
