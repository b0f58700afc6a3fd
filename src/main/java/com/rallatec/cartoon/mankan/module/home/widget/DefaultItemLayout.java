package com.rallatec.cartoon.mankan.module.home.widget;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * Row for a home section of a type that has no layout: it shows nothing and takes no height.
 */
public class DefaultItemLayout extends LinearLayout {

    public DefaultItemLayout(Context context) {
        super(context);
    }
}
