package com.tallevel.voicechanger;

import android.content.Context;
import android.os.Environment;
import android.preference.PreferenceManager;

import java.io.File;

/**
 * Build flags and the app's file locations. The paths are set from the Context once at start
 * (VoiceChangerApplication.onCreate); no folder is created here, so MigrateFilesTask can still
 * tell a fresh install by a missing DATA_DIR.
 */
public class AppConfig {
    public static final boolean DEBUG = false;
    public static final boolean FREE_VERSION = true;
    /** 1: Google Play, 2: Amazon. */
    public static final int store = 1;
    /** Saved mode that keeps the "hrmp" setting (hide recordings from the media player). */
    public static final String MODE_HRMP = "hrmp";

    /** Base address of the app's server; the system property points runs and tests elsewhere. */
    public static String serverUrl = System.getProperty("voicechanger.server", "https://server.example/");

    /** Language for text-to-speech, from the "tts_lang" preference. */
    public static String ttsLanguage;

    public static String DATA_DIR;
    public static String FILES_DIR;
    public static String LEGACY_DIR;
    public static String IMPORT_DIR;
    /** The recorded or imported WAV that FMODService loads. */
    public static String ORIGIN_SOUND_PATH;
    public static String OUTPUT_WAV_PATH;
    /** The rendered MP3 that the save tasks move. */
    public static String OUTPUT_MP3_PATH;
    public static String PADDED_SOUND_PATH;
    public static String TEMP_AUDIO_FILE;
    /** The video's image. */
    public static String VIDEO_IMAGE_PATH;
    public static String CAMERA_IMAGE_PATH;
    /** Shared MP3s (voice-changer-*.mp3), cleaned by DeleteTempFilesService. */
    public static String TEMP_DIR;
    public static String videoDirectory;
    public static String RECORDINGS_DIR;

    public static void init(Context context) {
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        DATA_DIR = new File(base, "VoiceChanger").getAbsolutePath();
        FILES_DIR = new File(DATA_DIR, "files").getAbsolutePath();
        LEGACY_DIR = new File(Environment.getExternalStorageDirectory(), "VoiceChanger").getAbsolutePath();
        IMPORT_DIR = new File(DATA_DIR, "import").getAbsolutePath();
        ORIGIN_SOUND_PATH = new File(FILES_DIR, "origin.wav").getAbsolutePath();
        OUTPUT_WAV_PATH = new File(FILES_DIR, "output.wav").getAbsolutePath();
        OUTPUT_MP3_PATH = new File(FILES_DIR, "output.mp3").getAbsolutePath();
        PADDED_SOUND_PATH = new File(FILES_DIR, "padded.wav").getAbsolutePath();
        TEMP_AUDIO_FILE = new File(FILES_DIR, "temp.wav").getAbsolutePath();
        VIDEO_IMAGE_PATH = new File(FILES_DIR, "frame.jpg").getAbsolutePath();
        CAMERA_IMAGE_PATH = new File(FILES_DIR, "camera.jpg").getAbsolutePath();
        TEMP_DIR = new File(DATA_DIR, "temp").getAbsolutePath();
        videoDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "VoiceChanger").getAbsolutePath();
        RECORDINGS_DIR = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "VoiceChanger").getAbsolutePath();
        readTtsLanguage(context);
    }

    /** Reads the "tts_lang" preference again, so a changed language is used by the next speech. */
    public static void readTtsLanguage(Context context) {
        ttsLanguage = PreferenceManager.getDefaultSharedPreferences(context).getString("tts_lang", AppPreferences.getSystemLanguageValue());
    }
}
