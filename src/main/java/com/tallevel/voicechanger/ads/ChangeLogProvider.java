/*
 * Supplies changelog entries between two version codes; VersionManager casts each to
 * VersionChangelog.
 */
package com.tallevel.voicechanger.ads;

import android.content.Context;

import java.util.ArrayList;

public interface ChangeLogProvider {
    ArrayList getChangelog(Context context, int versionFrom, int versionTo);
}
