package com.tallevel.voicechanger.activities;

import android.content.Context;

import com.tallevel.voicechanger.VersionChangelog;
import com.tallevel.voicechanger.ads.ChangeLogProvider;
import com.trueapp.changevoice.R;

import java.util.ArrayList;

/**
 * The changes of the versions after versionFrom up to versionTo, from the "changelog" array
 * ("code|name|change;change"); nothing on a fresh install (versionFrom 0).
 */
class MainChangeLogProvider implements ChangeLogProvider {
    @Override
    public ArrayList getChangelog(Context context, int versionFrom, int versionTo) {
        if (versionFrom == 0) {
            return null;
        }
        ArrayList log = new ArrayList();
        for (String entry : context.getResources().getStringArray(R.array.changelog)) {
            String[] parts = entry.split("\\|");
            int code = Integer.parseInt(parts[0]);
            if (code > versionFrom && code <= versionTo) {
                log.add(new VersionChangelog(parts[1], parts[2].split(";")));
            }
        }
        return log;
    }
}
