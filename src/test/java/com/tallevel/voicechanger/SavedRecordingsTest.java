/*
 * Exercises the saved-recordings screen under Robolectric. Each test puts files in the save
 * directory, opens the activity, waits through Host until the list has the expected rows, then
 * drives a row's buttons or its action menu and checks files, intents, toasts and titles. The
 * helpers share the fields a and list, which open sets, so open must run before view, title, menu
 * or ok. Menu items are picked by position.
 */
package com.tallevel.voicechanger;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.*;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.widget.*;

import com.tallevel.voicechanger.activities.SavedRecordingsActivity;
import com.trueapp.changevoice.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.File;
import java.util.Set;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SavedRecordingsTest {
    /**
     * Read once per test instance; every file the tests create or expect lives here.
     */
    File dir = new File(AppPreferences.getSaveDirectory(RuntimeEnvironment.getApplication()));
    SavedRecordingsActivity a;
    ListView list;

    @After
    public void tearDown() {
        Host.shutdown();
    }

    /**
     * Makes an empty recording whose modified time orders the list. For example, 1000 gives 1000 *
     * 1000000000L = 1e12 ms; the L keeps the product in long, since as an int it would overflow
     * past 2^31. A larger time means a newer file.
     */
    File mp3(String name, int time) throws Exception {
        File f = new File(dir, name + ".mp3");
        f.createNewFile();
        f.setLastModified(time * 1000000000L);
        return f;
    }

    /**
     * Waits up to 5 s for exactly rows children. For zero rows it also needs the no-recordings
     * text, because an empty list alone also holds before loading ends.
     */
    void open(boolean forResult, int rows) {
        a = Robolectric.buildActivity(SavedRecordingsActivity.class,
                new Intent().putExtra("extra.SavedRecordingsActivity.ShownForResult", forResult)).setup().get();
        list = a.findViewById(R.id.list);
        Host.until("list", 5000, () -> list.getChildCount() == rows && (rows > 0 || noText()));
    }

    boolean noText() {
        return a.findViewById(R.id.noRecordingsTextView).isShown();
    }

    /**
     * Steps first, so work queued by an earlier click reaches the rows before one is read.
     */
    TextView view(int row, int id) {
        Host.step();
        return list.getChildAt(row).findViewById(id);
    }

    String title(int row) {
        return view(row, R.id.titleTextView).getText().toString();
    }

    /**
     * Opens row 0's action menu, picks the item, steps, and returns the latest dialog. That is the
     * confirm or input dialog the item opened.
     */
    AlertDialog menu(int item) {
        view(0, R.id.actionButton).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        Host.step();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    void ok(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.step();
    }

    @Test
    public void listsMp3sNewestFirstOrNoRecordingsText() throws Exception {
        // The first open shows the empty state. The second finds two rows, because notes.txt is
        // skipped, and titles drop the extension.
        open(false, 0);
        mp3("old", 1000);
        mp3("new", 1100);
        new File(dir, "notes.txt").createNewFile();
        open(false, 2);
        assertEquals("new", title(0));
        assertEquals("old", title(1));
        assertFalse(noText());
    }

    @Test
    public void playShowsStopUntilPlaybackEndsAndStopStops() throws Exception {
        // A real half-second tone is encoded, so playback has content and ends by itself, unlike
        // the empty files from mp3.
        File wav = Host.wav(AppConfig.FILES_DIR + "/t.wav", 22050, 0.5, 440);
        assertTrue(LameMp3Encoder.getInstance().encode(wav.getPath(), 69, dir + "/voice.mp3", 22050));
        open(false, 1);
        view(0, R.id.playButton).performClick();
        // Peek leaves the start queued, so Host.step still delivers it to the service.
        assertEquals(dir + "/voice.mp3", shadowOf(a).peekNextStartedService().getStringExtra("extra.FMODService.filePath"));
        assertFalse(view(0, R.id.playButton).isShown());
        Host.until("end of playback", 10000, () -> view(0, R.id.playButton).isShown());

        view(0, R.id.playButton).performClick();
        // Delivers the start before stop is pressed. The stop goes out as a start intent carrying
        // the stop action, and the play button returns without any further step.
        Host.step();
        view(0, R.id.stopButton).performClick();
        assertEquals("action.FMODService.stop", shadowOf(a).peekNextStartedService().getAction());
        assertTrue(view(0, R.id.playButton).isShown());
    }

    @Test
    public void shareOpensChooserWithTheRecording() throws Exception {
        File f = mp3("voice", 1000);
        Host.shareTarget("audio/*");
        open(false, 1);
        menu(0);
        // The share goes through a chooser, so the ACTION_SEND is unwrapped from EXTRA_INTENT.
        // shareTarget gives the chooser an audio handler.
        Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(f), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }


    @Test
    public void ringtoneAndNotificationCopyTheRecordingAndToast() throws Exception {
        File f = mp3("voice", 1000);
        // Stands in the device-like media store under the "media" authority, so inserts succeed
        // and land in its rows.
        Robolectric.setupContentProvider(Host.Media.class, "media");
        open(false, 1);
        // Items 2 and 3 are ringtone and notification. The toast is reset on each pass, so the
        // wait sees only this pass's toast.
        for (int item = 2; item < 4; item++) {
            ShadowToast.reset();
            ok(menu(item));
            Host.until("toast", 5000, () -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("Completed successfully", ShadowToast.getTextOfLatestToast());
            String folder = item == 2 ? Environment.DIRECTORY_RINGTONES : Environment.DIRECTORY_NOTIFICATIONS;
            assertTrue(new File(Environment.getExternalStoragePublicDirectory(folder), "voice.mp3").exists());
            assertNotNull(RingtoneManager.getActualDefaultRingtoneUri(a, item == 2 ? RingtoneManager.TYPE_RINGTONE : RingtoneManager.TYPE_NOTIFICATION));
        }
        // The recording is copied, not moved.
        assertTrue(f.exists());
    }

    @Test
    public void deleteRemovesFileAndRowThenShowsNoRecordings() throws Exception {
        File newer = mp3("b", 1100);
        File older = mp3("a", 1000);
        open(false, 2);
        // Row 0 is the newer file, so the first delete takes b and leaves a as the only row.
        ok(menu(4));
        assertFalse(newer.exists());
        assertEquals("a", title(0));
        assertFalse(noText());
        ok(menu(4));
        assertFalse(older.exists());
        assertTrue(noText());
    }

    void rename(String text) {
        AlertDialog prompt = menu(5);
        ((EditText) prompt.findViewById(R.id.inputEditText)).setText(text);
        ok(prompt);
    }

    @Test
    public void renameKeepsNamesUniqueIgnoresEmptyAndCutsAt50() throws Exception {
        mp3("a", 1100);
        mp3("b", 1000);
        open(false, 2);
        // Row 0 is a, which is newer. Naming it b collides with b.mp3 and gives b_1. A blank name
        // changes nothing, and 60 characters are cut to 50. The final listing shows each rename
        // moved the file, so no a.mp3 or b_1.mp3 is left.
        rename("b");
        assertEquals("b_1", title(0));
        rename(" ");
        assertEquals("b_1", title(0));
        String x50 = "x".repeat(50);
        rename(x50 + "x".repeat(10));
        assertEquals(x50, title(0));
        assertEquals(Set.of("b.mp3", x50 + ".mp3"), Set.of(dir.list()));
    }

    @Test
    public void shownForResultSelectHandsBackTheUri() throws Exception {
        // In result mode the row's button reads Select, and clicking it finishes with RESULT_OK
        // and the file's Uri.
        File f = mp3("voice", 1000);
        open(true, 1);
        assertEquals("Select", view(0, R.id.actionButton).getText().toString());
        view(0, R.id.actionButton).performClick();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(Uri.fromFile(f), shadowOf(a).getResultIntent().getData());
    }
}
