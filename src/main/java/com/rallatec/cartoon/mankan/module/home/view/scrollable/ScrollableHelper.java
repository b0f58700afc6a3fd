package com.rallatec.cartoon.mankan.module.home.view.scrollable;

import android.view.View;

/**
 * Scrolling support for pages inside a sticky-header layout.
 */
public class ScrollableHelper {

    /**
     * A page that tells which of its views scrolls.
     */
    public interface ScrollableContainer {
        View getScrollableView();
    }
}
