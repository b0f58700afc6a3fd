/*
 * A Glide bitmap transformation that rescales reader pages against the screen size read at
 * construction. With isVertical true, a portrait page narrower than the screen is widened to
 * screen width. Also with isVertical true, a page larger than the screen on both axes is shrunk
 * uniformly to screen width. With isVertical false, a page taller and narrower than the screen is
 * stretched on each axis to fill it exactly. Any other page is returned unchanged.
 */
package com.rallatec.cartoon.mankan.module.book.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.rallatec.cartoon.mankan.app.Xutils;
import com.rallatec.cartoon.mankan.common.util.DisplayUtils;

public class ReaderTransformation extends BitmapTransformation {
    public ReaderTransformation(Context context) {
        super(context);
        mScreenWidth=DisplayUtils.getScreenWidth(Xutils.getContext());
        mScreenHeight=DisplayUtils.getScreenHeight(Xutils.getContext());
    }

    private BitmapPool bitmapPool;

    public ReaderTransformation(BitmapPool pool) {
        super(pool);
        bitmapPool = pool;
        mScreenWidth=DisplayUtils.getScreenWidth(Xutils.getContext());
        mScreenHeight=DisplayUtils.getScreenHeight(Xutils.getContext());
    }

    boolean isVertical=true;
    int mScreenWidth;
    int mScreenHeight;

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {

       // Null or recycled input is returned as is, since createBitmap cannot copy a recycled
       // bitmap.
       if (toTransform == null || toTransform.isRecycled()) {
            return toTransform;
        }
        int width=toTransform.getWidth();
        int height=toTransform.getHeight();
        if(isVertical){
            if(width<height){
                if(width<mScreenWidth){
                    // Width is scaled up to the screen width; on a 1080 px screen, a 540 px page
                    // gives scaleX 2.0.
                    float scaleX=(float)mScreenWidth/width;
                    float scaleY=(float)scaleX;
                    // This is integer division. On a 1920 px screen, a page 3840 px tall gives 2
                    // and its height is halved. A page 3839 px tall gives 1, so it keeps scaleY
                    // equal to scaleX.
                    if(height/mScreenHeight>=2){
                        scaleY=0.5f;
                    }
                    Matrix matrix=new Matrix();
                    matrix.postScale(scaleX,scaleY);
                    // The source region is the whole bitmap, starting at (0, 0).
                    Bitmap result = Bitmap.createBitmap(toTransform, 0, 0, width, height, matrix, true);
                    return result;
                }
            }
            // Pages wider and taller than the screen shrink uniformly: 2160x4000 on a 1080x1920
            // screen scales by 0.5 to 1080x2000.
            if(width>mScreenWidth&&height>mScreenHeight){
                float scaleX=(float)mScreenWidth/width;
                float scaleY=(float)scaleX;
                Matrix matrix=new Matrix();
                matrix.postScale(scaleX,scaleY);
                Bitmap result = Bitmap.createBitmap(toTransform, 0, 0, width, height, matrix, true);
                return result;
            }
        }else {
            // Each axis is scaled on its own, so the aspect ratio is not kept: 540x3840 on a
            // 1080x1920 screen becomes 1080x1920.
            if(height>mScreenHeight&&width<mScreenWidth){
                float scaleX=(float)mScreenWidth/width;
                float scaleY=(float)mScreenHeight/height;
                Matrix matrix=new Matrix();
                matrix.postScale(scaleX,scaleY);
                Bitmap result = Bitmap.createBitmap(toTransform, 0, 0, width, height, matrix, true);
                return result;
            }
        }
        return toTransform;
    }

    @Override
    public String getId() {
        // The class name is the cache key, so every instance counts as the same transformation,
        // whatever its screen size.
        return getClass().getName();
    }
}
