/*
 * Passes each utterance's end to SpeechHelper.finish with a result code, so SpeechHelper gets one
 * outcome per utterance whether it completed, failed or was stopped. The start event is ignored.
 */
package com.tallevel.voicechanger;

import android.speech.tts.UtteranceProgressListener;

/**
 * Hands the engine's utterance events to SpeechHelper: done 0, error 1, stopped 2.
 */
class SpeechProgressListener extends UtteranceProgressListener {
    final SpeechHelper helper;

    SpeechProgressListener(SpeechHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onStart(String utteranceId) {
    }

    @Override
    public void onDone(String utteranceId) {
        helper.finish(utteranceId, 0);
    }

    @Override
    public void onError(String utteranceId) {
        helper.finish(utteranceId, 1);
    }

    /**
     * The overload that carries an engine error code drops that code and reports 1, the same as
     * the one-argument onError.
     */
    @Override
    public void onError(String utteranceId, int errorCode) {
        helper.finish(utteranceId, 1);
    }

    @Override
    public void onStop(String utteranceId, boolean interrupted) {
        helper.finish(utteranceId, 2);
    }
}
