/*
 * Starts the main activity and checks its first screen: the record button's label, an effects grid
 * of eighteen entries whose first cell is disabled, and a drawer list that is gone until the
 * drawer opens and then holds eight entries.
 */
package com.tallevel.voicechanger;

import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;

import com.tallevel.voicechanger.activities.MainActivity;
import com.trueapp.changevoice.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void mainScreenOpensWithRecordButtonEffectsAndDrawer() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.step();

        assertEquals("Record", ((Button) activity.findViewById(R.id.recordImageButton)).getText().toString());
        GridView effects = activity.findViewById(R.id.effectsGridView);
        // The count comes from the adapter, so it does not depend on how many cells are laid out;
        // getChildAt(0) below does need the first cell to be laid out.
        assertEquals(18, effects.getAdapter().getCount());
        // No audio yet: the effects can't be used.
        assertFalse(effects.getChildAt(0).isEnabled());

        ListView drawer = activity.findViewById(R.id.drawerListView);
        assertEquals(View.GONE, drawer.getVisibility());
        android.support.v4.widget.DrawerLayout layout = activity.findViewById(R.id.drawerLayout);
        layout.openDrawer(Gravity.START);
        assertTrue(layout.isDrawerOpen(Gravity.START));
        // The entry count is read from the drawer list's adapter once the drawer layout reports
        // itself open.
        assertEquals(8, drawer.getAdapter().getCount());
    }
}
