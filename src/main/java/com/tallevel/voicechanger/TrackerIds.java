package com.tallevel.voicechanger;

/**
 * The analytics trackers the app keeps, one per id.
 */
public enum TrackerIds {
    APP_TRACKER
}
