package com.rallatec.cartoon.mankan.common.view.tablayout;

/**
 * One tab of a {@link BottomTabLayout}: its icons and text colors for the normal and the
 * selected state, and its title.
 */
public class TabEntity {
    final int unselectedIcon;
    final int selectedIcon;
    final String title;
    final int textColor;
    final int selectedTextColor;

    public TabEntity(int unselectedIcon, int selectedIcon, String title, int textColor, int selectedTextColor) {
        this.unselectedIcon = unselectedIcon;
        this.selectedIcon = selectedIcon;
        this.title = title;
        this.textColor = textColor;
        this.selectedTextColor = selectedTextColor;
    }
}
