package com.tallevel.voicechanger;

/**
 * Called with the recording of the row whose button was tapped.
 */
public interface RecordingListener {
    void onRecording(Recording recording);
}
