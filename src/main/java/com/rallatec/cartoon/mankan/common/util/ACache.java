package com.rallatec.cartoon.mankan.common.util;

import android.content.Context;

import java.io.File;

/**
 * The app's small file cache, a folder "ACache" in the cache directory; one instance per folder.
 */
public class ACache {
    private static ACache sInstance;

    private final File mCacheDir;

    private ACache(File cacheDir) {
        mCacheDir = cacheDir;
    }

    public static synchronized ACache get(Context context) {
        if (sInstance == null) {
            File dir = new File(context.getCacheDir(), "ACache");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            sInstance = new ACache(dir);
        }
        return sInstance;
    }

    /**
     * Deletes every cached file.
     */
    public void clear() {
        File[] files = mCacheDir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            file.delete();
        }
    }
}
