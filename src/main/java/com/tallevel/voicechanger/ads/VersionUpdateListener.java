package com.tallevel.voicechanger.ads;

/**
 * Notified once per upgrade, after storage; oldVersion is 0 on first launch.
 */
public interface VersionUpdateListener {
    void onVersionChanged(int oldVersion, int newVersion);
}
