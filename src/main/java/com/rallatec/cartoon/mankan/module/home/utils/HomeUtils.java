/*
 * Selects a tab on a SlidingTabLayout, for example from a fragment's arguments, doing nothing for
 * a null layout or an index outside 0 to tab count minus one.
 */
package com.rallatec.cartoon.mankan.module.home.utils;

import android.os.Bundle;

import com.rallatec.cartoon.mankan.base.baseui.BaseFragment;
import com.rallatec.cartoon.mankan.common.view.tablayout.SlidingTabLayout;

public class HomeUtils {

    public static void switchTab(SlidingTabLayout tabLayout, int index) {
        if (tabLayout != null) {
            if (index >= tabLayout.getTabCount() || index < 0) {
                return;
            }
            tabLayout.setCurrentTab(index, true);
        }
    }

    public static void parseArgument(BaseFragment f, SlidingTabLayout tabLayout) {
        Bundle arguments = f.getArguments();
        if (arguments == null) {
            return;
        }
        // A missing sub_tab_index key falls back to 0, the first tab. With 3 tabs, an index of 3
        // or -1 is dropped by switchTab.
        int sub_tab_index = arguments.getInt("sub_tab_index", 0);
        switchTab(tabLayout, sub_tab_index);
    }
}
