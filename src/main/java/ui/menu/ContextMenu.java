package ui.menu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Menu;
import android.widget.PopupMenu;

/**
 * A list dialog of a menu resource's items; a tap hands the item and the data the menu was shown
 * for to the callback.
 */
public class ContextMenu implements DialogInterface.OnClickListener {
    protected Activity activity;
    protected Menu menu;
    protected ContextMenuCallback callback;
    protected Object itemData;

    public ContextMenu(Activity activity, int menuRes) {
        this.activity = activity;
        // PopupMenu only serves to inflate the resource into a Menu; it is never shown.
        PopupMenu popup = new PopupMenu(activity, activity.getWindow().getDecorView());
        popup.getMenuInflater().inflate(menuRes, popup.getMenu());
        menu = popup.getMenu();
    }

    public void setCallback(ContextMenuCallback callback) {
        this.callback = callback;
    }

    public AlertDialog show() {
        return show(null);
    }

    public AlertDialog show(Object itemData) {
        this.itemData = itemData;
        CharSequence[] titles = new CharSequence[menu.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = menu.getItem(i).getTitle();
        }
        AlertDialog dialog = new AlertDialog.Builder(activity).setItems(titles, this).create();
        dialog.show();
        return dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (callback != null) {
            callback.onContextItemClicked(menu.getItem(which), itemData);
        }
    }
}
