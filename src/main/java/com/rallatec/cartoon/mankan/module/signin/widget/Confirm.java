package com.rallatec.cartoon.mankan.module.signin.widget;

import android.view.View;

/**
 * The guide's button: its text, its text size in sp (-1 for the default) and an optional click
 * listener that replaces the default of dismissing the guide.
 */
public class Confirm {
    public String text;
    public int textSize;
    public View.OnClickListener listener;

    public Confirm(String text, int textSize) {
        this(text, textSize, null);
    }

    public Confirm(String text, int textSize, View.OnClickListener listener) {
        this.text = text;
        this.textSize = textSize;
        this.listener = listener;
    }
}
