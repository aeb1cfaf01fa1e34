/*
 * Turns the fixed EFFECTS table into Effect items at construction and renders each as a TextView.
 * A tap moves the selection to the tapped effect and then calls the listener. setEnabled switches
 * both the rows' enabled look and whether taps are acted on.
 */
package com.tallevel.voicechanger;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.trueapp.changevoice.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The effect buttons of the main screen. A tap marks the effect selected and calls the listener;
 * while disabled (no audio yet) taps do nothing.
 */
public class EffectsAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * Each pair is an effect id and its name resource, and the order here is the order on screen.
     */
    protected static final int[][] EFFECTS = {
            {200, R.string.effect_200}, {300, R.string.effect_300}, {600, R.string.effect_600},
            {700, R.string.effect_700}, {1200, R.string.effect_1200}, {1300, R.string.effect_1300},
            {1400, R.string.effect_1400}, {1600, R.string.effect_1600}, {1800, R.string.effect_1800},
            {1900, R.string.effect_1900}, {2000, R.string.effect_2000}, {2100, R.string.effect_2100},
            {2300, R.string.effect_2300}, {2400, R.string.effect_2400}, {2800, R.string.effect_2800},
            {3100, R.string.effect_3100}, {3200, R.string.effect_3200}, {3300, R.string.effect_3300}};

    public List<Effect> items = new ArrayList<>();
    protected Context context;
    protected OnEffectSelectedListener listener;
    /**
     * False until setEnabled(true), so a new adapter ignores taps.
     */
    protected boolean enabled;

    public EffectsAdapter(Context context, OnEffectSelectedListener listener) {
        this.context = context;
        this.listener = listener;
        for (int[] effect : EFFECTS) {
            items.add(new Effect(effect[0], effect[1]));
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        notifyDataSetChanged();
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
        return items.get(position).getId();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.effect_item, parent, false);
            // The click listener is set only on newly inflated views; recycled views keep it, and
            // the tag set below tells onClick which effect the view shows now.
            view.setOnClickListener(this);
        }
        Effect effect = items.get(position);
        TextView name = (TextView) view;
        name.setText(effect.getNameResId());
        name.setTag(effect);
        name.setEnabled(enabled);
        // The highlight comes from the model flag on every bind, so recycled views never keep a
        // stale selection.
        name.setSelected(effect.isSelected());
        return view;
    }

    @Override
    public void onClick(View view) {
        if (!enabled) {
            return;
        }
        Effect effect = (Effect) view.getTag();
        // Clears every other effect's flag, so after a tap the tapped one is the only selected
        // effect.
        for (Effect other : items) {
            other.setSelected(other == effect);
        }
        notifyDataSetChanged();
        // Called after the flags change, so the listener sees the new selection in items.
        listener.onEffectSelected(effect);
    }
}
