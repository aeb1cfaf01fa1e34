/*
 * Robolectric tests of MainActivity's recording: a paced fake microphone, record and stop, the
 * free-tier limit, moving files out of AppConfig.LEGACY_DIR at start, the changelog dialog and the
 * remove-ads drawer entry. start builds and sets up an activity, stores it in a and steps Host,
 * and the assertions read that field. wav checks the recording file and is reused by ImportTest.
 * tearDown shuts Host down and marks remove_ads unowned again, since ownership is set through a
 * static call.
 */
package com.tallevel.voicechanger.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.a.a.a.a.IabHelper;
import com.tallevel.voicechanger.AppConfig;
import com.tallevel.voicechanger.Host;
import com.tallevel.voicechanger.services.FMODService;
import com.trueapp.changevoice.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.locks.LockSupport;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecordTest {
    MainActivity a;

    @After
    public void tearDown() {
        Host.shutdown();
        IabHelper.setOwned("remove_ads", false);
    }

    MainActivity start(Intent intent) {
        a = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        Host.step();
        return a;
    }

    /** Checks ORIGIN_SOUND_PATH is a complete 16-bit mono WAV at loadFrequency's rate; returns its data bytes. */
    static int wav(MainActivity a) throws Exception {
        byte[] b = Files.readAllBytes(Paths.get(AppConfig.ORIGIN_SOUND_PATH));
        ByteBuffer h = ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals("RIFF", new String(b, 0, 4));
        assertEquals(b.length - 8, h.getInt(4));
        assertEquals(1, h.getShort(22));
        assertEquals(FMODService.loadFrequency(a), h.getInt(24));
        assertEquals(16, h.getShort(34));
        assertEquals("data", new String(b, 36, 4));
        assertEquals(b.length - 44, h.getInt(40));
        return b.length - 44;
    }

    /**
     * Each read waits 20 ms and claims the whole requested size without writing to data, so
     * recordings grow with wall-clock time and hold whatever the buffer contained.
     */
    static void pacedMicrophone() {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                LockSupport.parkNanos(20_000_000);
                return size;
            }
        });
    }

    @Test
    public void recordThenStopGivesWavAndUsableEffects() throws Exception {
        pacedMicrophone();
        start(null);
        View effect = ((GridView) a.findViewById(R.id.effectsGridView)).getChildAt(0);
        // An effect tapped before anything is recorded must open no dialog; after recording, the
        // same tap selects effect 200 and shows one.
        effect.performClick();
        assertNull(ShadowDialog.getLatestDialog());

        a.findViewById(R.id.recordImageButton).performClick();
        assertEquals(1, a.status);
        assertEquals("Stop", a.recordImageButton.getText().toString());
        // At 20 ms per read, 300 ms of real time gives the recorder data to write.
        Thread.sleep(300);
        a.findViewById(R.id.recordImageButton).performClick();
        assertTrue(wav(a) > 0);
        assertEquals(2, a.status);
        // Stopping must ask FMODService to load the new recording.
        assertEquals("action.FMODService.loadOriginSound", shadowOf(a.getApplication()).getNextStartedService().getAction());
        effect.performClick();
        assertEquals(200, a.selectedEffect);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void freeRecordingOffersMoreAt60sAndStopsAt120s() throws Exception {
        pacedMicrophone();
        start(null);
        View more = a.findViewById(R.id.increaseRecordingLayout);
        a.recordImageButton.performClick();
        ShadowLooper looper = shadowOf(getMainLooper());
        // The offer to record longer appears at 60 s, when the progress bar reads 50, half of a
        // 120 s limit; at 120 s recording ends by itself with a valid file.
        looper.idleFor(Duration.ofSeconds(59));
        assertEquals(View.GONE, more.getVisibility());
        looper.idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, more.getVisibility());
        assertEquals("01:00", a.timeTextView.getText().toString());
        assertEquals(50, a.recordingProgressBar.getProgress());
        looper.idleFor(Duration.ofSeconds(60));
        assertEquals(0, a.recordingState);
        assertEquals(View.GONE, more.getVisibility());
        assertEquals(2, a.status);
        wav(a);
    }

    @Test
    public void startMovesLegacyFilesOnceThenHandlesIntent() throws Exception {
        File old = new File(AppConfig.LEGACY_DIR);
        // A WAV and an empty subfolder in the legacy folder must both be gone after start, with a
        // valid recording and the message extra still shown.
        Host.wav(old + "/origin.wav", 44100, 0.2, 440);
        new File(old, "sub").mkdirs();
        start(new Intent().putExtra("MainActivity.extra.message", "hi"));
        Host.until("message", 10000, () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("hi", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertFalse(old.exists());
        assertEquals(2, a.status);
        wav(a);

        // A second start must not move files again: a new file left in the legacy folder stays
        // there and is not copied to FILES_DIR.
        Host.wav(old + "/late.wav", 44100, 0.2, 440);
        start(new Intent().putExtra("MainActivity.extra.message", "again"));
        Host.until("message", 10000, () -> "again".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        assertTrue(new File(old, "late.wav").exists());
        assertFalse(new File(AppConfig.FILES_DIR, "late.wav").exists());
    }

    @Test
    public void legacyFileThatFailsToCopyStaysWithItsFolder() throws Exception {
        File old = new File(AppConfig.LEGACY_DIR);
        Host.wav(old + "/origin.wav", 44100, 0.2, 440);
        // Reading this file fails with an I/O error.
        Path bad = Files.createSymbolicLink(Paths.get(old + "/bad.wav"), Paths.get("/proc/self/mem"));
        start(new Intent().putExtra("MainActivity.extra.message", "hi"));
        Host.until("message", 10000, () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The unreadable link must stay, so its folder is kept, while origin.wav is still moved
        // and the recording is valid.
        assertTrue(Files.isSymbolicLink(bad));
        assertFalse(new File(old, "origin.wav").exists());
        wav(a);
    }

    @Test
    public void changelogOnlyAfterUpdate() {
        // Two starts on fresh preferences show no changelog; setting vu_current_version in the
        // versionmanager preferences to -1 makes the next start see a changed version and show
        // What's new.
        start(null);
        start(null);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        a.getSharedPreferences("versionmanager", 0).edit().putInt("vu_current_version", -1).commit();
        start(null);
        AlertDialog log = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("What's new", shadowOf(log).getTitle().toString());
        assertTrue(shadowOf(log).getMessage().toString().startsWith("v1.0:"));
    }

    @Test
    public void inventoryDecidesRemoveAdsEntry() {
        // The drawer must offer remove ads only while the remove_ads product is not owned.
        assertTrue(start(null).drawerAdapter.items.stream().anyMatch(i -> i.getTitleResId() == R.string.remove_ads));
        IabHelper.setOwned("remove_ads", true);
        assertFalse(start(null).drawerAdapter.items.stream().anyMatch(i -> i.getTitleResId() == R.string.remove_ads));
    }
}
