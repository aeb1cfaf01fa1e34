/*
 * Shows one plain text row per DrawerItem in the public items list, which callers fill; each row's
 * id is its title resource.
 */
package com.tallevel.voicechanger;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The drawer's entries, shown by title.
 */
public class DrawerAdapter extends BaseAdapter {
    public List<DrawerItem> items = new ArrayList<>();
    protected Context context;

    public DrawerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Two items with the same title resource therefore share one id.
        return items.get(position).getTitleResId();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            // Inflates only when no recycled view is given; the built-in layout's root is a
            // TextView, which the cast below relies on.
            view = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) view).setText(items.get(position).getTitleResId());
        return view;
    }
}
