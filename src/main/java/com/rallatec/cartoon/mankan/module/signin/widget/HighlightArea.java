package com.rallatec.cartoon.mankan.module.signin.widget;

import android.view.View;

/**
 * A view to leave uncovered by the guide, the shape of its hole, and how far the hole reaches
 * past the view on each side horizontally (addX) and vertically (addY), in pixels.
 */
public class HighlightArea {
    public View mHightlightView;
    @HShape
    final int mShape;
    final int mAddX;
    final int mAddY;

    public HighlightArea(View view, @HShape int shape, int addX, int addY) {
        mHightlightView = view;
        mShape = shape;
        mAddX = addX;
        mAddY = addY;
    }
}
