package com.rallatec.cartoon.mankan.common.view.tablayout;

/**
 * Selection of a tab in a {@link BottomTabLayout} or a SimpleTabLayout.
 */
public interface OnTabSelectedListener {

    void onSelected(int position);
}
