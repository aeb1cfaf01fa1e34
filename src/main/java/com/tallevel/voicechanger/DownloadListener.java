package com.tallevel.voicechanger;

/**
 * Callbacks of SpeechHelper: text-to-speech results and engine start-up progress. Each has an
 * empty default, so a listener implements only the ones it needs.
 */
public interface DownloadListener {
    default void onTtsResult(SpeechHelper item, int result) {
    }

    default void onTtsStarted(SpeechHelper item) {
    }

    default void onTtsStatus(SpeechHelper item, int status) {
    }

    default void onDownloadStart(SpeechHelper item) {
    }

    default void onDownloadUpdate(SpeechHelper item, int percentComplete) {
    }

    default void onDownloadProgress(SpeechHelper item, int percentComplete) {
    }
}
