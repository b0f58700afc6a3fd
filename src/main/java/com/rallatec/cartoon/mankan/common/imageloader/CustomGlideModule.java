/*
 * Glide setup. applyOptions sets ARGB_8888 decoding, an external-cache disk cache named imgcache,
 * and a memory cache and bitmap pool at 1.2 times Glide's computed defaults. registerComponents
 * sends GlideUrl loads through an OkHttp client.
 */
package com.rallatec.cartoon.mankan.common.imageloader;

import android.content.Context;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.ExternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.GlideModule;

import java.io.InputStream;

import okhttp3.OkHttpClient;

public class CustomGlideModule implements GlideModule {
    public static final String CACHE_NAME = "imgcache";
    /**
     * 950 × 1024 × 1024 = 996,147,200 bytes, which fits in an int.
     */
    public static final int DISK_CACHE_SIZE = 950 * 1024 * 1024;

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
        builder.setDiskCache(new ExternalCacheDiskCacheFactory(context, CACHE_NAME, DISK_CACHE_SIZE));

        //内存缓存和图片池都取默认大小的1.2倍
        MemorySizeCalculator calculator = new MemorySizeCalculator(context);
        int defaultMemoryCacheSize = calculator.getMemoryCacheSize();
        int defaultBitmapPoolSize = calculator.getBitmapPoolSize();
        // Example: a default of 40,000,000 bytes becomes 48,000,000; the cast drops any fractional
        // part.
        builder.setMemoryCache(new LruResourceCache((int) (defaultMemoryCacheSize * 1.2)));
        builder.setBitmapPool(new LruBitmapPool((int) (defaultBitmapPoolSize * 1.2)));
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
        // Debug log only.
        Log.d("wcy", "registerComponents-------start-----");
        OkHttpClient client = new OkHttpClient.Builder()
                .build();
        // Fetches GlideUrl streams with the OkHttp client in place of Glide's default network
        // loader.
        glide.register(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(client));
    }
}
