package com.tallevel.voicechanger.widgets.preferences;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

/**
 * A ListPreference whose choices are loaded later. It stays disabled until setEntriesAndValues,
 * so a tap before loading can't open an empty list.
 */
public class AsyncLoadListPreference extends ListPreference {
    protected boolean loaded;

    public AsyncLoadListPreference(Context context) {
        super(context);
        setEnabled(false);
    }

    public AsyncLoadListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEnabled(false);
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Sets the names shown and their values, marks the list loaded and enables it. */
    public void setEntriesAndValues(String[] names, String[] values) {
        setEntries(names);
        setEntryValues(values);
        loaded = true;
        setEnabled(true);
    }
}
