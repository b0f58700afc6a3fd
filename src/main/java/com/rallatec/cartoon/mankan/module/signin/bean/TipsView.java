package com.rallatec.cartoon.mankan.module.signin.bean;

import android.view.View;
import android.widget.RelativeLayout;

/**
 * A view placed on the guide at offsetX/offsetY (see EasyGuide.addView for their meaning), with
 * optional layout params.
 */
public class TipsView {
    public View view;
    public int offsetX;
    public int offsetY;
    public RelativeLayout.LayoutParams params;

    public TipsView(View view, int offsetX, int offsetY) {
        this(view, offsetX, offsetY, null);
    }

    public TipsView(View view, int offsetX, int offsetY, RelativeLayout.LayoutParams params) {
        this.view = view;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.params = params;
    }
}
