package com.rallatec.cartoon.mankan.common.imageloader;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.rallatec.cartoon.mankan.R;

/**
 * 图片加载: loads network pictures into ImageViews with Glide, as bitmaps, by a GlideImageConfig.
 */
public class GlideImageLoader {

    /**
     * Big covers and banners: the big default picture while loading and on failure.
     */
    public static final GlideImageConfig sBigImageConfig = getDefaultPic(R.mipmap.ic_default_big, R.mipmap.ic_default_big);
    /**
     * load(url, imageView) without a config: the default picture while loading and on failure.
     */
    private static final GlideImageConfig sDefaultConfig = getDefaultPic(R.mipmap.ic_default_pic, R.mipmap.ic_default_pic);

    /**
     * No placeholder and no error picture.
     */
    public static GlideImageConfig getEmptyConfig() {
        return getEmptyConfig(false);
    }

    /**
     * @param centerCrop true: the picture is cropped to fill the view
     */
    public static GlideImageConfig getEmptyConfig(boolean centerCrop) {
        GlideImageConfig config = new GlideImageConfig();
        config.centerCrop = centerCrop;
        return config;
    }

    public static GlideImageConfig getDefaultPic(int placeholder, int errorPic) {
        GlideImageConfig config = new GlideImageConfig();
        config.placeholder = placeholder;
        config.errorPic = errorPic;
        return config;
    }

    /**
     * Avatars: the default head picture, shown without fade-in (round image views can't fade).
     */
    public static GlideImageConfig getHeaderConfig() {
        GlideImageConfig config = getDefaultPic(R.mipmap.ic_default_header, R.mipmap.ic_default_header);
        config.animate = false;
        return config;
    }

    /**
     * A blurred picture, e.g. the background behind a book cover.
     *
     * @param radius   blur radius
     * @param sampling the picture is scaled down by this factor first (larger = softer, faster)
     */
    public static GlideImageConfig getGaussianBlurConfig(int radius, int sampling) {
        GlideImageConfig config = new GlideImageConfig();
        config.blurRadius = radius;
        config.blurSampling = Math.max(1, sampling);
        return config;
    }

    public static void load(String url, ImageView imageView) {
        load(url, imageView, sDefaultConfig, null);
    }

    public static void load(String url, ImageView imageView, GlideImageConfig config) {
        load(url, imageView, config, null);
    }

    public static void load(String url, ImageView imageView, GlideBitmapLoadingListener listener) {
        load(url, imageView, sDefaultConfig, listener);
    }

    /**
     * @param listener told the loaded bitmap or the failure; may be null
     */
    public static void load(String url, ImageView imageView, GlideImageConfig config, final GlideBitmapLoadingListener listener) {
        Context context = imageView.getContext();
        // A load for a closed screen would be refused by Glide.
        if (context instanceof Activity && ((Activity) context).isDestroyed()) {
            return;
        }
        BitmapRequestBuilder<String, Bitmap> request = Glide.with(context).load(url).asBitmap()
                .diskCacheStrategy(config.diskCache.getStrategy());
        if (config.placeholder != 0) {
            request.placeholder(config.placeholder);
        }
        if (config.errorPic != 0) {
            request.error(config.errorPic);
        }
        if (config.blurRadius > 0) {
            request.transform(new BlurTransformation(context, config.blurRadius, config.blurSampling));
        } else if (config.centerCrop) {
            request.transform(new CenterCrop(context));
        }
        if (!config.animate) {
            request.dontAnimate();
        }
        request.into(new BitmapImageViewTarget(imageView) {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                super.onResourceReady(resource, glideAnimation);
                if (listener != null) {
                    listener.onSuccess(resource);
                }
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                if (listener != null) {
                    listener.onError();
                }
            }
        });
    }

    /**
     * Called from onTrimMemory: lets Glide free memory for the given level.
     */
    public static void trimMemory(Context context, int level) {
        Glide.get(context).trimMemory(level);
    }

    /**
     * Called from onLowMemory: empties Glide's memory caches.
     */
    public static void clearMemory(Context context) {
        Glide.get(context).clearMemory();
    }

    /**
     * Scales the picture down by sampling, then blurs it with three box-blur passes, which look
     * like a Gaussian blur.
     */
    private static class BlurTransformation extends BitmapTransformation {
        private final int mRadius;
        private final int mSampling;

        BlurTransformation(Context context, int radius, int sampling) {
            super(context);
            mRadius = radius;
            mSampling = sampling;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            int width = Math.max(1, toTransform.getWidth() / mSampling);
            int height = Math.max(1, toTransform.getHeight() / mSampling);
            Bitmap bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
            if (bitmap == null) {
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(bitmap);
            canvas.scale(1f / mSampling, 1f / mSampling);
            canvas.drawBitmap(toTransform, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));

            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            int[] buffer = new int[pixels.length];
            int radius = Math.max(1, mRadius / 3);
            for (int pass = 0; pass < 3; pass++) {
                boxBlur(pixels, buffer, width, height, radius, true);
                boxBlur(buffer, pixels, width, height, radius, false);
            }
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        }

        /**
         * Averages each pixel with its radius neighbours along rows (horizontal) or columns.
         */
        private static void boxBlur(int[] in, int[] out, int width, int height, int radius, boolean horizontal) {
            int lines = horizontal ? height : width;
            int length = horizontal ? width : height;
            for (int line = 0; line < lines; line++) {
                long a = 0, r = 0, g = 0, b = 0;
                int count = 0;
                for (int i = -radius; i <= radius; i++) {
                    if (i >= 0 && i < length) {
                        int c = in[index(line, i, width, horizontal)];
                        a += c >>> 24; r += (c >> 16) & 0xff; g += (c >> 8) & 0xff; b += c & 0xff;
                        count++;
                    }
                }
                for (int i = 0; i < length; i++) {
                    out[index(line, i, width, horizontal)] = (int) (a / count) << 24 | (int) (r / count) << 16
                            | (int) (g / count) << 8 | (int) (b / count);
                    int leaving = i - radius;
                    int entering = i + radius + 1;
                    if (leaving >= 0) {
                        int c = in[index(line, leaving, width, horizontal)];
                        a -= c >>> 24; r -= (c >> 16) & 0xff; g -= (c >> 8) & 0xff; b -= c & 0xff;
                        count--;
                    }
                    if (entering < length) {
                        int c = in[index(line, entering, width, horizontal)];
                        a += c >>> 24; r += (c >> 16) & 0xff; g += (c >> 8) & 0xff; b += c & 0xff;
                        count++;
                    }
                }
            }
        }

        private static int index(int line, int i, int width, boolean horizontal) {
            return horizontal ? line * width + i : i * width + line;
        }

        @Override
        public String getId() {
            return "GaussianBlur(radius=" + mRadius + ", sampling=" + mSampling + ")";
        }
    }
}
