package com.tallevel.voicechanger;

/**
 * An entry of the main screen's drawer; its title resource picks its action (DrawerToggle).
 */
public class DrawerItem {
    protected int titleResId;

    public DrawerItem(int titleResId) {
        this.titleResId = titleResId;
    }

    public int getTitleResId() {
        return titleResId;
    }
}
