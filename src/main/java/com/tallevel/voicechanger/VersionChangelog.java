package com.tallevel.voicechanger;

/**
 * The changes of one version, shown by VersionManager after an update.
 */
public class VersionChangelog {
    protected String versionName;
    protected String[] changes;

    public VersionChangelog(String versionName, String[] changes) {
        this.versionName = versionName;
        this.changes = changes;
    }

    public String getVersionName() {
        return versionName;
    }

    public String[] getChanges() {
        return changes;
    }
}
