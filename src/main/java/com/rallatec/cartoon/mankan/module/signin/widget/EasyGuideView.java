/*
 * setHightLightAreas stores the areas and drops the cached bitmap, so the next onDraw rebuilds the
 * mask. drawMask fills the bitmap with the mask color, then clears each area's shape with a
 * CLEAR-mode paint. Each shape is placed by its view's screen location relative to this view's. A
 * size change also drops the bitmap.
 */
package com.rallatec.cartoon.mankan.module.signin.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.List;

/**
 * Dark see-through cover with a clear hole around each highlight area; the tip views added to it
 * are drawn on top. The cover is painted once into a bitmap of the view's size.
 */
public class EasyGuideView extends RelativeLayout {
    private static final int MASK_COLOR = 0xB3000000;

    private List<HighlightArea> mAreas;
    private Bitmap mBitmap;
    private final Paint mEraser = new Paint(Paint.ANTI_ALIAS_FLAG);

    public EasyGuideView(Context context) {
        super(context);
        setWillNotDraw(false);
        // CLEAR makes the drawn pixels fully transparent. The holes go into the offscreen bitmap,
        // which is then drawn over the window.
        mEraser.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    public void setHightLightAreas(List<HighlightArea> areas) {
        mAreas = areas;
        recyclerBitmap();
        invalidate();
    }

    public void recyclerBitmap() {
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
        }
        mBitmap = null;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        recyclerBitmap();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Before layout the size is 0, and createBitmap rejects a zero width or height.
        if (getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        if (mBitmap == null) {
            mBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            drawMask(new Canvas(mBitmap));
        }
        canvas.drawBitmap(mBitmap, 0, 0, null);
    }

    private void drawMask(Canvas canvas) {
        canvas.drawColor(MASK_COLOR);
        if (mAreas == null) {
            return;
        }
        // Subtracting this view's own screen position puts each hole over its view even when the
        // cover does not start at the screen's corner.
        int[] self = new int[2];
        getLocationOnScreen(self);
        int[] location = new int[2];
        RectF rect = new RectF();
        for (HighlightArea area : mAreas) {
            View view = area.mHightlightView;
            if (view == null) {
                continue;
            }
            view.getLocationOnScreen(location);
            // mAddX and mAddY widen every side: a 100×40 view with 10 added on each side gives a
            // 120×60 rect.
            rect.set(location[0] - self[0] - area.mAddX, location[1] - self[1] - area.mAddY,
                    location[0] - self[0] + view.getWidth() + area.mAddX,
                    location[1] - self[1] + view.getHeight() + area.mAddY);
            switch (area.mShape) {
                case HShape.CIRCLE:
                    // The radius is half the larger side, so a 120×60 rect gives a circle of
                    // radius 60.
                    canvas.drawCircle(rect.centerX(), rect.centerY(), Math.max(rect.width(), rect.height()) / 2, mEraser);
                    break;
                case HShape.OVAL:
                    canvas.drawOval(rect, mEraser);
                    break;
                default:
                    // Any other shape gets a rect with 4dp rounded corners.
                    float corner = 4 * getResources().getDisplayMetrics().density;
                    canvas.drawRoundRect(rect, corner, corner, mEraser);
                    break;
            }
        }
    }
}
