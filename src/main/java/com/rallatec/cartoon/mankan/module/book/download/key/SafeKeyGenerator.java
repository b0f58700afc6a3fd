/*
 * Turns a Glide key into a hexadecimal SHA-256 string that can name a disk-cache file. Results are
 * kept in an LRU map of at most 1000 keys so repeat lookups skip hashing.
 */
package com.rallatec.cartoon.mankan.module.book.download.key;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.util.LruCache;
import com.bumptech.glide.util.Util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SafeKeyGenerator {
    private final LruCache<Key, String> loadIdToSafeHash = new LruCache<>(1000);
    public String getSafeKey(Key key) {
        String safeKey;
        // The lookup and the later put are locked separately and the hash is computed outside the
        // lock. Two threads missing on the same key may each compute it; the second put replaces
        // the first.
        synchronized (loadIdToSafeHash) {
            safeKey = loadIdToSafeHash.get(key);
        }
        if (safeKey == null) {
            try {
                final MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
                // The key writes its own identifying bytes into the digest. For OriginalKey that
                // is the id followed by the signature's bytes.
                key.updateDiskCacheKey(messageDigest);
                safeKey = Util.sha256BytesToHex(messageDigest.digest());
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
            synchronized (loadIdToSafeHash) {
                loadIdToSafeHash.put(key, safeKey);
            }
        }
        return safeKey;
    }
}
