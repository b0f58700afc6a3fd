/*
 * A Glide cache key made of a string id plus a signature key. Equality, the hash code and the
 * disk-cache digest all use both parts, so two keys match only when both the id and the signature
 * match.
 */
package com.rallatec.cartoon.mankan.module.book.download.key;

import com.bumptech.glide.load.Key;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

public class OriginalKey implements Key {
    private final String id;
    private final Key signature;
    public OriginalKey(String id, Key signature) {
        this.id = id;
        this.signature = signature;
    }
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        OriginalKey that = (OriginalKey) o;
        // Compared field by field with the same two fields hashCode mixes, which keeps equal keys
        // on equal hashes. A null id or signature would throw here.
        if (!id.equals(that.id)) {
            return false;
        }
        return signature.equals(that.signature);
    }
    @Override
    public int hashCode() {
        int result = id.hashCode();
        result = 31 * result + signature.hashCode();
        return result;
    }
    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) throws UnsupportedEncodingException {
        // The id bytes go into the digest first, then the signature appends its own. The digest
        // therefore depends on both values and on this order.
        messageDigest.update(id.getBytes("UTF-8"));
        signature.updateDiskCacheKey(messageDigest);
    }
}
