/*
 * Replacement for the com.dl7.recycler library, which can't be had here; written from the app's calls.
 * Draws the theme's list divider (android:listDivider) after each item; orientation 1 (vertical list)
 * draws horizontal lines, 0 (horizontal list) vertical ones. The drawing is the support library's.
 */
package com.dl7.recycler.divider;

import android.content.Context;

public class DividerItemDecoration extends android.support.v7.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
