/*
 * Builds the entries for the TTS language preference from the speech helper's available locales,
 * then fills that preference and shuts the helper down.
 */
package com.tallevel.voicechanger.activities;

import android.os.AsyncTask;

import com.tallevel.voicechanger.AppPreferences;
import com.trueapp.changevoice.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

class LocaleLoadTask extends AsyncTask<Void, Void, Void> {
    final LocaleLoadRunnable parent;
    protected List names;
    protected List values;

    LocaleLoadTask(LocaleLoadRunnable runnable) {
        parent = runnable;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // The lists are created here, on the UI thread, before doInBackground fills them.
        names = new ArrayList();
        values = new ArrayList();
    }

    @Override
    protected Void doInBackground(Void... params) {
        List availableLocales = parent.item.getAvailableLocales();

        // The first entry is always the system-language choice, so each list holds one more item
        // than there are locales. Names and values stay at matching indexes.
        names.add(parent.listener.activity.getString(R.string.use_system_language));
        values.add(AppPreferences.getSystemLanguageValue());

        for (int i = 0; i < availableLocales.size() && !isCancelled(); i++) {
            names.add(((Locale) availableLocales.get(i)).getDisplayName());
            values.add(AppPreferences.localeToValue((Locale) availableLocales.get(i)));
        }

        return null;
    }

    protected void onPostExecute(Void nothing) {
        super.onPostExecute(nothing);

        parent.listener.activity.ttsLanguagePreference.setEntriesAndValues(
                (String[]) names.toArray(new String[names.size()]),
                (String[]) values.toArray(new String[values.size()]));
        parent.item.shutdown();
    }
}
