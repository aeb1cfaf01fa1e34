package com.tallevel.voicechanger;

/**
 * States of a Recorder: INITIALIZING once a rate was found, READY after prepare, RECORDING after
 * start, STOPPED after stop, ERROR when no rate works or a step failed.
 */
public enum RecorderState {
    INITIALIZING, READY, RECORDING, ERROR, STOPPED
}
