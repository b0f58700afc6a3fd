package com.rallatec.cartoon.mankan.common.imageloader;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * How GlideImageLoader loads one kind of picture: placeholder and error pictures (0 = none),
 * disk cache, crop, blur, fade-in. Made by the GlideImageLoader.get*Config() factories.
 */
public class GlideImageConfig {

    /**
     * Glide's disk cache strategies.
     */
    public enum DiskCache {
        /**
         * the decoded, resized picture
         */
        RESULT(DiskCacheStrategy.RESULT),
        /**
         * the original download
         */
        SOURCE(DiskCacheStrategy.SOURCE);

        private final DiskCacheStrategy mStrategy;

        DiskCache(DiskCacheStrategy strategy) {
            mStrategy = strategy;
        }

        public DiskCacheStrategy getStrategy() {
            return mStrategy;
        }
    }

    int placeholder;
    int errorPic;
    DiskCache diskCache = DiskCache.RESULT;
    boolean centerCrop;
    boolean animate = true;
    /**
     * Gaussian blur radius in pixels of the scaled-down picture; 0 = no blur.
     */
    int blurRadius;
    /**
     * The picture is scaled down by this factor before blurring.
     */
    int blurSampling = 1;
}
