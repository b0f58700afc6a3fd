package com.rallatec.cartoon.mankan.module.signin.widget;

import android.view.View;

/**
 * Events of an EasyGuide.
 */
public interface OnStateChangedListener {

    void onShow();

    void onDismiss();

    /**
     * A highlighted view was tapped through the guide.
     */
    void onHeightlightViewClick(View view);
}
