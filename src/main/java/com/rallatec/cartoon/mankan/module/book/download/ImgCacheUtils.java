/*
 * Finds the file for an image URL in a separate on-disk LRU cache, using Glide's DiskLruCache with
 * a key built from the URL and an empty signature.
 */
package com.rallatec.cartoon.mankan.module.book.download;

import android.content.Context;

import com.bumptech.glide.disklrucache.DiskLruCache;
import com.bumptech.glide.signature.EmptySignature;
import com.rallatec.cartoon.mankan.module.book.download.key.OriginalKey;
import com.rallatec.cartoon.mankan.module.book.download.key.SafeKeyGenerator;

import java.io.File;
import java.io.IOException;

public class ImgCacheUtils {
    /**
     * Opened lazily on first lookup and shared by all calls afterwards.
     */
    static DiskLruCache mDiskLruCache;
    public static File getCacheFile(Context context,String url) {
        OriginalKey originalKey = new OriginalKey(url, EmptySignature.obtain());
        SafeKeyGenerator safeKeyGenerator = new SafeKeyGenerator();
        String safeKey = safeKeyGenerator.getSafeKey(originalKey);
        if (mDiskLruCache == null) {
            File diskCacheDir = new File(context.getExternalCacheDir(), "imgcache");
            try {
                // Version 1, one file per entry, size limit 996147200 bytes (950 MiB); if opening
                // fails the field stays null and the lookup returns null.
                mDiskLruCache = DiskLruCache.open(diskCacheDir, 1, 1, 996147200L);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        if (mDiskLruCache == null) {
            return null;
        }
        try {
            // A missing entry or an IOException both give null.
            DiskLruCache.Value value = mDiskLruCache.get(safeKey);
            if(value != null){
                return value.getFile(0);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Deletes the file only if the lookup found an existing regular file.
     */
    public static void deleteImgCache(Context context,String url){
        File file = getCacheFile(context,url);
        if(file != null && file.isFile() && file.exists()){
            file.delete();
        }
    }

}
