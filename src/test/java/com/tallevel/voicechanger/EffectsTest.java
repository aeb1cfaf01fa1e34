/*
 * Drives the main screen through its effect grid, with a one-second WAV written as the original
 * recording before each test. It checks what the effect actions produce: status broadcasts during
 * playback, shared and saved MP3s, ringtone and notification files, error toasts when a file can't
 * be placed, rendered lengths handed back to a picker, and cleanup after loading is cancelled. The
 * helpers find an effect cell by its id, pick an item from its six-item menu, and measure the
 * decoded length of an MP3.
 */
package com.tallevel.voicechanger;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.EditText;
import android.widget.GridView;

import com.mpatric.mp3agic.Mp3File;
import com.tallevel.voicechanger.activities.MainActivity;
import com.tallevel.voicechanger.receivers.DeleteTempFilesReceiver;
import com.tallevel.voicechanger.services.FMODService;
import com.trueapp.changevoice.R;

import org.bytedeco.javacv.FFmpegFrameGrabber;
import org.bytedeco.javacv.Frame;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class EffectsTest {
    MainActivity a;
    /**
     * This list collects every status value the service broadcasts, in order of arrival; -1 marks
     * a broadcast that has no extra.
     */
    List<Integer> statuses = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Host.wav(AppConfig.ORIGIN_SOUND_PATH, 22050, 1, 440);
    }

    @After
    public void tearDown() {
        Host.shutdown();
    }

    void start(Intent intent) {
        a = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        Host.step();
        // The receiver is registered after setup, so only statuses broadcast from this point on
        // are recorded.
        LocalBroadcastManager.getInstance(a).registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context c, Intent i) {
                statuses.add(i.getIntExtra("extra.FMODService.status", -1));
            }
        }, new IntentFilter("broadcast.FMODService.status"));
    }

    /**
     * The position is found by effect id, not by index; an id that is not in the grid runs the
     * loop past the adapter's end and ends in an exception.
     */
    Effect tap(int id) {
        GridView grid = a.findViewById(R.id.effectsGridView);
        int i = 0;
        while (((Effect) grid.getItemAtPosition(i)).getId() != id) i++;
        // The child at the same index matches the adapter position only while the grid is scrolled
        // to its top.
        grid.getChildAt(i).performClick();
        return (Effect) grid.getItemAtPosition(i);
    }

    Effect menu(int id, int item) {
        Effect effect = tap(id);
        ShadowAlertDialog menu = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // Every effect menu has six items; the tests use 0 for play, 1 for share, 2 for save, 4
        // for ringtone and 5 for notification.
        assertEquals(6, menu.getItems().length);
        menu.clickOnItem(item);
        return effect;
    }

    static File only(String dir) {
        File[] files = new File(dir).listFiles();
        // This fails unless the folder holds exactly one file; a missing folder gives null and
        // fails when its length is read.
        assertEquals(1, files.length);
        return files[0];
    }

    static long ms(File mp3) throws Exception {
        try (FFmpegFrameGrabber g = new FFmpegFrameGrabber(mp3)) {
            g.start();
            long n = 0;
            // Each decoded frame adds the limit of its first sample buffer, taken as that frame's
            // sample count.
            for (Frame f; (f = g.grabSamples()) != null; ) n += f.samples[0].limit();
            // Multiplying before dividing keeps whole milliseconds: 33075 samples at 22050 Hz give
            // 1500.
            return n * 1000 / g.getSampleRate();
        }
    }

    @Test
    public void playBroadcastsOneThenZeroAndMarksEffectUntilDone() {
        start(null);
        // Effect 1600, item 0, which is play.
        Effect effect = menu(1600, 0);
        // While status 1 is the latest status, the effect reads as selected; status 0 clears it.
        Host.until("status 1", 5000, () -> statuses.contains(1));
        assertTrue(effect.isSelected());
        Host.until("status 0", 5000, () -> statuses.contains(0));
        // Exactly one start and one end arrive, in that order, with no other status in between.
        assertEquals(List.of(1, 0), statuses);
        assertFalse(effect.isSelected());
    }

    @Test
    public void shareRendersTaggedMp3AndOpensChooserAndSchedulesCleanup() throws Exception {
        start(null);
        Host.shareTarget("audio/*");
        menu(200, 1);
        // Sharing renders first, so the chooser starting shows that the MP3 is ready.
        Host.until("chooser", 20000, () -> shadowOf(a).peekNextStartedActivity() != null);
        File mp3 = only(AppConfig.TEMP_DIR);
        assertTrue(mp3.getName().matches("voice-changer-.*\\.mp3"));
        // A chooser intent wraps the actual send intent in EXTRA_INTENT.
        Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(mp3), send.getParcelableExtra(Intent.EXTRA_STREAM));
        // The shared file carries a fixed ID3v2 title, not a name taken from the recording.
        assertEquals("http://audio-effects.example", new Mp3File(mp3).getId3v2Tag().getTitle());
        // Sharing also schedules an alarm whose pending intent targets DeleteTempFilesReceiver.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(a.getSystemService(AlarmManager.class)).peekNextScheduledAlarm();
        assertEquals(DeleteTempFilesReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void saveVoiceFileMovesMp3WithTypedTitle() throws Exception {
        start(null);
        menu(200, 2);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        // The typed text becomes the ID3v2 title of the saved MP3, which is checked below.
        prompt.<EditText>findViewById(R.id.inputEditText).setText("My voice");
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Rendering runs in the background, and the toast marks its end.
        Host.until("toast", 20000, () -> ShadowToast.shownToastCount() > 0);
        assertEquals(a.getString(R.string.completed_succefully), ShadowToast.getTextOfLatestToast());
        assertEquals("My voice", new Mp3File(only(AppPreferences.getSaveDirectory(a))).getId3v2Tag().getTitle());
    }


    @Test
    public void ringtoneAndNotificationConfirmedBecomeDefaultSounds() {
        // The rows field of this registered media provider is read below to check what the saves
        // inserted.
        Host.Media media = Robolectric.setupContentProvider(Host.Media.class, "media");
        start(null);
        for (int item = 4; item <= 5; item++) {
            menu(200, item);
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Toasts add up across the loop: after item 4 the count must be 1, and after item 5 it
            // must be 2.
            int toasts = item - 3;
            Host.until("toast", 20000, () -> ShadowToast.shownToastCount() == toasts);
            assertEquals(a.getString(R.string.completed_succefully), ShadowToast.getTextOfLatestToast());
        }
        assertTrue(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES), "voice_changer_r.mp3").exists());
        assertTrue(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_NOTIFICATIONS), "voice_changer_n.mp3").exists());
        assertTrue(media.rows.get(0).getAsBoolean(MediaStore.Audio.Media.IS_RINGTONE));
        assertTrue(media.rows.get(1).getAsBoolean(MediaStore.Audio.Media.IS_NOTIFICATION));
        // The default ringtone points at media row 1 and the notification at row 2, in the order
        // they were inserted.
        assertTrue(RingtoneManager.getActualDefaultRingtoneUri(a, RingtoneManager.TYPE_RINGTONE).toString().endsWith("/1"));
        assertTrue(RingtoneManager.getActualDefaultRingtoneUri(a, RingtoneManager.TYPE_NOTIFICATION).toString().endsWith("/2"));
    }

    @Test
    public void savesThatCannotPlaceTheFileReportAnError() throws Exception {
        Host.Media media = Robolectric.setupContentProvider(Host.Media.class, "media");
        // A file where the share folder goes, and folders where the ringtone and notification go.
        new File(AppConfig.TEMP_DIR).createNewFile();
        // A folder under the target file's name, with a child so it isn't empty, keeps the
        // ringtone from being written under that name; the next line does the same for the
        // notification.
        new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES), "voice_changer_r.mp3/x").mkdirs();
        new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_NOTIFICATIONS), "voice_changer_n.mp3/x").mkdirs();
        start(null);
        Host.shareTarget("audio/*");
        for (int item : new int[]{1, 4, 5}) {
            menu(200, item);
            // Share has no confirm dialog, while ringtone and notification each need one.
            if (item > 1) ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // The expected count is taken before waiting, so each pass waits for exactly one new
            // toast.
            int toasts = ShadowToast.shownToastCount() + 1;
            Host.until("toast", 20000, () -> ShadowToast.shownToastCount() == toasts);
            assertEquals(a.getString(R.string.error), ShadowToast.getTextOfLatestToast());
        }
        // No chooser was started, and no media row was inserted for either sound.
        assertNull(shadowOf(a).peekNextStartedActivity());
        assertTrue(media.rows.isEmpty());
    }

    @Test
    public void pickerGetsRenderedMp3WhoseLengthFollowsTimedAndEchoEffects() throws Exception {
        // Original: 1 s. 3300 speeds up to 2.5x, 2400 swings 0.85-1.5x, 1200 adds 2 s of silence.
        int[][] cases = {{3300, 0, 700}, {2400, 0, 920}, {1200, 2950, 3100}};
        // Each case starts a fresh activity as a picker, so tapping an effect renders the sound
        // and returns it as the result instead of opening the menu.
        for (int[] c : cases) {
            start(new Intent(Intent.ACTION_GET_CONTENT).setType("audio/*"));
            tap(c[0]);
            // The activity finishes once it has set its result.
            Host.until("result", 20000, a::isFinishing);
            assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
            File mp3 = new File(shadowOf(a).getResultIntent().getData().getPath());
            assertEquals(AppConfig.TEMP_DIR, mp3.getParent());
            long ms = ms(mp3);
            // The bounds are open; for example, 1 s sped up 2.5x is 400 ms, which is under the 700
            // ms bound of the first case.
            assertTrue(c[0] + ": " + ms, ms > c[1] && ms < c[2]);
        }
    }

    @Test
    public void backOnLoadingStopsServiceAndLeavesNoOutput() throws Exception {
        // A longer recording, so Back comes well before the render could end.
        Host.wav(AppConfig.ORIGIN_SOUND_PATH, 22050, 5, 440);
        start(null);
        // Item 1 (share) shows a loading dialog while it renders; cancel() acts as Back on that
        // cancelable dialog.
        menu(1200, 1);
        ShadowDialog.getLatestDialog().cancel();
        Host.until("service stopped", 5000, () -> Host.service(FMODService.class) == null);
        // Neither the intermediate WAV nor the MP3 may be left behind after the cancel.
        assertFalse(new File(AppConfig.OUTPUT_WAV_PATH).exists());
        assertFalse(new File(AppConfig.OUTPUT_MP3_PATH).exists());
    }
}
