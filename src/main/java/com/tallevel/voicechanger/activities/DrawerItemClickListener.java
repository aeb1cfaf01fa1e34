/*
 * Stores the tapped drawer position in MainActivity.pendingValue and closes the drawer. The item's
 * action runs later, when DrawerToggle sees the drawer finish closing.
 */
package com.tallevel.voicechanger.activities;

import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

class DrawerItemClickListener implements AdapterView.OnItemClickListener
{
    final MainActivity activity;

    DrawerItemClickListener(MainActivity mainActivity)
    {
        activity = mainActivity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id)
    {
        activity.pendingValue = position;
        activity.drawerLayout.closeDrawer(Gravity.START);
    }
}
