package com.rallatec.cartoon.mankan.module.signin.widget;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Shape of the hole that EasyGuideView cuts around a highlighted view.
 */
@IntDef({HShape.CIRCLE, HShape.RECTANGLE, HShape.OVAL})
@Retention(RetentionPolicy.SOURCE)
public @interface HShape {
    int CIRCLE = 0;
    int RECTANGLE = 1;
    int OVAL = 2;
}
