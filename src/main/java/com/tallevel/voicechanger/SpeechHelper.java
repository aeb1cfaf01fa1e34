package com.tallevel.voicechanger;

import android.content.Context;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Text-to-speech through the device's engine. init reports the engine's state to the listener;
 * speak synthesizes text into AppConfig.TEMP_AUDIO_FILE and reports how it ended.
 */
public class SpeechHelper implements TextToSpeech.OnInitListener {
    protected TextToSpeech tts;
    /** Null once released: no more callbacks. */
    protected volatile DownloadListener listener;
    protected String language;
    protected boolean initialized;
    protected boolean closed;
    /** The utterance in progress, null when none. */
    protected volatile String utteranceId;
    protected int utterances;

    public SpeechHelper() {
    }

    /**
     * Starts the engine. Once it is up: onDownloadProgress(100), then onTtsResult with 0 ready,
     * 3 language data missing or 4 language not supported; 1 when the engine fails. language
     * null or "" is the system's language, else a language tag.
     */
    public void init(Context context, String language, DownloadListener listener) {
        this.language = language;
        this.listener = listener;
        tts = new TextToSpeech(context, this);
    }

    @Override
    public void onInit(int status) {
        DownloadListener l = listener;
        if (closed || l == null) {
            return;
        }
        initialized = true;
        if (status != TextToSpeech.SUCCESS) {
            l.onTtsResult(this, 1);
            return;
        }
        tts.setOnUtteranceProgressListener(new SpeechProgressListener(this));
        l.onDownloadProgress(this, 100);
        l.onTtsResult(this, setLanguage(language));
    }

    /** 0 when the engine takes the language, 3 when its data is missing, 4 when unsupported. */
    protected int setLanguage(String value) {
        int result = tts.setLanguage(value == null || value.length() == 0 ? Locale.getDefault() : Locale.forLanguageTag(value));
        return result == TextToSpeech.LANG_MISSING_DATA ? 3 : result == TextToSpeech.LANG_NOT_SUPPORTED ? 4 : 0;
    }

    /**
     * Synthesizes text in the language into AppConfig.TEMP_AUDIO_FILE: onTtsStarted, then
     * onTtsStatus 0 done, 1 error or 2 cancelled.
     */
    public void speak(String text, String language) {
        DownloadListener l = listener;
        if (l == null) {
            return;
        }
        File file = new File(AppConfig.TEMP_AUDIO_FILE);
        file.getParentFile().mkdirs();
        String id;
        synchronized (this) {
            id = utteranceId = "speech" + (++utterances);
        }
        l.onTtsStarted(this);
        int result = TextToSpeech.ERROR;
        try {
            if (setLanguage(language) == 0) {
                result = tts.synthesizeToFile(text, null, file, id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (result != TextToSpeech.SUCCESS) {
            finish(id, 1);
        }
    }

    /** Reports the status of utterance id once; later reports for it, or for older ones, are dropped. */
    void finish(String id, int status) {
        synchronized (this) {
            if (id == null || !id.equals(utteranceId)) {
                return;
            }
            utteranceId = null;
        }
        DownloadListener l = listener;
        if (l != null) {
            l.onTtsStatus(this, status);
        }
    }

    /** Stops synthesis; an utterance in progress reports 2 (cancelled). */
    public void stop() {
        if (tts != null) {
            tts.stop();
        }
        finish(utteranceId, 2);
    }

    public void cancel() {
        stop();
    }

    /**
     * Shuts the engine down and stops all further callbacks; released before init ended, it
     * reports onTtsResult 2 first.
     */
    public void release() {
        DownloadListener l = listener;
        listener = null;
        if (l != null && !initialized) {
            l.onTtsResult(this, 2);
        }
        shutdown();
    }

    public void shutdown() {
        closed = true;
        if (tts != null) {
            tts.shutdown();
        }
    }

    /** The engine's languages, sorted by display name; empty when there are none. */
    public List getAvailableLocales() {
        List<Locale> locales = new ArrayList<>();
        Set<Voice> voices = tts == null ? null : tts.getVoices();
        if (voices != null) {
            for (Voice voice : voices) {
                if (!locales.contains(voice.getLocale())) {
                    locales.add(voice.getLocale());
                }
            }
        }
        locales.sort(new LocaleNameComparator());
        return locales;
    }

    /** Opens the engine's installer of language data. */
    public static Intent getInstallIntent() {
        return new Intent(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
    }

    /** The prompt's maximum length: the engine's maximum input. */
    public static int getInputType() {
        return TextToSpeech.getMaxSpeechInputLength();
    }
}
