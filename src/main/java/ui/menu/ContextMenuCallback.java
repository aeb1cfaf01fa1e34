package ui.menu;

import android.view.MenuItem;

/**
 * Told which item of a ContextMenu was tapped, with the data the menu was shown for.
 */
public interface ContextMenuCallback {
    void onContextItemClicked(MenuItem item, Object itemData);
}
