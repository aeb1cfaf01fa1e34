/*
 * Robolectric tests of the three ways MainActivity replaces the recording at
 * AppConfig.ORIGIN_SOUND_PATH: a file picked through FilePickerActivity, a stream shared with
 * ACTION_SEND, and typed text spoken by TextToSpeech. Each test builds the activity and drives it
 * through clicks, faked activity results, a content provider or shadow callbacks. It then polls
 * with Host.until until the activity's import task has finished. imported checks the output
 * through RecordTest.wav, and the failure cases require the old recording to survive byte for
 * byte. Each test stores its activity in a before calling a helper, since imported and textToVoice
 * read it.
 */
package com.tallevel.voicechanger.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.OpenableColumns;
import android.speech.tts.TextToSpeech;
import android.widget.EditText;

import com.tallevel.voicechanger.AppConfig;
import com.tallevel.voicechanger.Host;
import com.tallevel.voicechanger.services.FMODService;
import com.trueapp.changevoice.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Locale;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImportTest {
    MainActivity a;
    String dir = Environment.getExternalStorageDirectory() + "/in/";

    @After
    public void tearDown() {
        Host.shutdown();
    }

    /**
     * Waits up to 60 s for the task in task[0], so a caller may fill the slot from a polling
     * lambda. 16-bit mono data takes rate * 2 bytes a second, with a 0.1 s tolerance: at 44100 Hz,
     * 2 s must give 176400 data bytes, within 8820. Status 2 is also what RecordTest expects after
     * a recording stops.
     */
    void imported(AsyncTask<?, ?, ?>[] task, double seconds) throws Exception {
        Host.until("import", 60000, () -> task[0] != null && task[0].getStatus() == AsyncTask.Status.FINISHED);
        int rate = FMODService.loadFrequency(a);
        assertEquals(seconds * rate * 2, RecordTest.wav(a), rate * 0.2);
        assertEquals(2, a.status);
    }

    /** The frequency of the tone in ORIGIN_SOUND_PATH at that rate, from its zero crossings. */
    static double pitch(int rate) throws Exception {
        ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(Paths.get(AppConfig.ORIGIN_SOUND_PATH))).order(ByteOrder.LITTLE_ENDIAN);
        // The sample count leaves out the 44-byte header that RecordTest.wav checks; each loop
        // step compares sample i - 1, at byte 42 + 2i, with sample i.
        int samples = (b.limit() - 44) / 2, crossings = 0;
        for (int i = 1; i < samples; i++) {
            if ((b.getShort(42 + 2 * i) < 0) != (b.getShort(44 + 2 * i) < 0)) crossings++;
        }
        // A tone crosses zero twice per cycle, so cycles are crossings / 2 over a duration of
        // samples / rate: 2400 crossings in 88200 samples at 44100 Hz give 600 Hz.
        return crossings * rate / 2.0 / samples;
    }

    @Test
    public void pickedFileIsConvertedIntoTheRecording() throws Exception {
        // The picked file must come out as 2 s of audio whose tone stays within 10 Hz of 600 after
        // conversion to the app's rate.
        File stereo = Host.wav(dir + "in.wav", 44100, 2, 600, 2);
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        a.findViewById(R.id.importButton).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        // The import asks FilePickerActivity for a result under request code 500; the same intent
        // is replayed later so the picker's result reaches MainActivity.
        assertEquals(500, pick.requestCode);
        FilePickerActivity picker = Robolectric.buildActivity(FilePickerActivity.class, pick.intent).setup().get();
        picker.findViewById(R.id.fileSystemImageButton).performClick();
        Intent chooser = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals("com.ipaulpro.afilechooser.FileChooserActivity", chooser.getComponent().getClassName());
        assertTrue(chooser.getStringArrayListExtra("com.ipaulpro.afilechooser.EXTRA_FILTER_INCLUDE_EXTENSIONS").containsAll(Arrays.asList(".mp3", ".wav", ".ogg")));
        // Feeding the chooser's result to the picker must make it finish; its result code and
        // intent are then delivered to MainActivity as Android would deliver them.
        shadowOf(picker).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(stereo)));
        assertTrue(picker.isFinishing());
        shadowOf(a).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        imported(new AsyncTask[]{a.importTask}, 2);
        assertEquals(a.getString(R.string.completed_succefully), ShadowToast.getTextOfLatestToast());
        assertEquals(600, pitch(FMODService.loadFrequency(a)), 10);

        // Second round: an mp3 name on text content must end in the error toast and leave the
        // earlier recording untouched, so its 2 s length check still passes.
        byte[] before = Files.readAllBytes(Paths.get(AppConfig.ORIGIN_SOUND_PATH));
        Files.write(Paths.get(dir + "bad.mp3"), "not audio".getBytes());
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(dir + "bad.mp3"))));
        imported(new AsyncTask[]{a.importTask}, 2);
        assertEquals(a.getString(R.string.error), ShadowToast.getTextOfLatestToast());
        assertArrayEquals(before, Files.readAllBytes(Paths.get(AppConfig.ORIGIN_SOUND_PATH)));
    }

    @Test
    public void sharedAudioIsImported() throws Exception {
        // A file Uri in EXTRA_STREAM of the launching intent must start an import with no user
        // action and produce 1 s of audio.
        Intent send = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, Uri.fromFile(Host.wav(dir + "s.wav", 8000, 1, 300)));
        a = Robolectric.buildActivity(MainActivity.class, send).setup().get();
        AsyncTask<?, ?, ?>[] task = new AsyncTask[1];
        // uriTask is set some time after setup, so the poll stores it in the array for imported to
        // wait on.
        Host.until("task", 10000, () -> (task[0] = a.uriTask) != null);
        imported(task, 1);
        assertNull(a.getIntent().getAction());
    }

    /** Shared content with a name but no file path. */
    public static class Named extends Host.Media {
        @Override
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
            cursor.addRow(new Object[]{u.getLastPathSegment()});
            return cursor;
        }
    }

    @Test
    public void sharedContentWhoseReadFailsKeepsTheRecording() throws Exception {
        byte[] before = Files.readAllBytes(Host.wav(AppConfig.ORIGIN_SOUND_PATH, 8000, 1, 300).toPath());
        byte[] shared = Files.readAllBytes(Host.wav(dir + "s.wav", 8000, 1, 500).toPath());
        Robolectric.setupContentProvider(Named.class, "in");
        Uri uri = Uri.parse("content://in/s.wav");
        // The registered stream yields the first half of the shared WAV, then throws IOException
        // on the next read, so the copy fails partway.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(uri, new SequenceInputStream(
                new ByteArrayInputStream(shared, 0, shared.length / 2), new InputStream() {
                    public int read() throws IOException {
                        throw new IOException("read failed");
                    }
                }));
        a = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, uri)).setup().get();
        Host.until("import", 60000, () -> a.uriTask != null && a.uriTask.getStatus() == AsyncTask.Status.FINISHED);
        assertEquals(a.getString(R.string.error), ShadowToast.getTextOfLatestToast());
        assertArrayEquals(before, Files.readAllBytes(Paths.get(AppConfig.ORIGIN_SOUND_PATH)));
    }

    @Test
    public void typedTextBecomesTheRecording() throws Exception {
        // The spoken language comes from the tts_lang preference; Germany is registered as
        // available so setLanguage accepts it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("tts_lang", "de-DE").commit();
        ShadowTextToSpeech.addLanguageAvailability(Locale.GERMANY);
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        a.findViewById(R.id.textToVoiceButton).performClick();
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        EditText text = prompt.findViewById(R.id.inputEditText);
        // Whitespace-only text must be rejected with the prompt kept open; real text closes it.
        text.setText("  ");
        prompt.getButton(BUTTON_POSITIVE).performClick();
        assertTrue(prompt.isShowing());
        text.setText("Hello");
        prompt.getButton(BUTTON_POSITIVE).performClick();
        assertFalse(prompt.isShowing());
        assertEquals(new File(AppConfig.TEMP_AUDIO_FILE), shadowOf(tts).getLastSynthesizeToFile());
        assertEquals(Locale.GERMANY, shadowOf(tts).getCurrentLanguage());
        // Completion is reported by hand for utterance speech1; the synthesised file must then end
        // up at ORIGIN_SOUND_PATH, with no temp file left.
        shadowOf(tts).getUtteranceProgressListener().onDone("speech1");
        Host.until("rename", 10000, () -> a.status == 2);
        assertEquals("Hello\n", new String(Files.readAllBytes(Paths.get(AppConfig.ORIGIN_SOUND_PATH))));
        assertFalse(new File(AppConfig.TEMP_AUDIO_FILE).exists());
    }

    /** An engine without German voice data. */
    @Implements(TextToSpeech.class)
    public static class NoGermanData extends ShadowTextToSpeech {
        @Implementation
        protected int setLanguage(Locale locale) {
            // Any locale whose language is de reports missing data; other locales get the normal
            // shadow answer.
            return "de".equals(locale.getLanguage()) ? TextToSpeech.LANG_MISSING_DATA : super.setLanguage(locale);
        }
    }

    /**
     * Sets AppConfig.ttsLanguage directly, bypassing the preference, opens speech input, fires
     * init on the newest engine with the given code and returns the newest dialog; a must already
     * be set.
     */
    AlertDialog textToVoice(String language, int init) {
        AppConfig.ttsLanguage = language;
        a.findViewById(R.id.textToVoiceButton).performClick();
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(init);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    @Config(shadows = NoGermanData.class)
    public void speechProblemsShowTheirDialogs() {
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // An init error must show the engine-missing dialog and shut the engine down.
        AlertDialog d = textToVoice("", TextToSpeech.ERROR);
        assertEquals(a.getString(R.string.make_sure_have_tts_engine), shadowOf(d).getMessage());
        assertTrue(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).isShutdown());

        // French was never registered with the shadow, so the not-supported dialog is expected;
        // its positive button opens the preference screen.
        d = textToVoice("fr", TextToSpeech.SUCCESS);
        assertTrue(shadowOf(d).getMessage().toString().startsWith(a.getString(R.string.language_not_supported)));
        d.getButton(BUTTON_POSITIVE).performClick();
        Host.step();
        assertEquals(MainPreferenceActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // German hits NoGermanData's missing-data answer; the dialog's positive button must start
        // the TTS data install action.
        d = textToVoice("de", TextToSpeech.SUCCESS);
        assertTrue(shadowOf(d).getMessage().toString().startsWith(a.getString(R.string.language_not_installed)));
        d.getButton(BUTTON_POSITIVE).performClick();
        Host.step();
        assertEquals(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA, shadowOf(a).getNextStartedActivity().getAction());
    }
}
