/*
 * Robolectric tests of background work: DeleteTempFilesService's cleanup alarm and read watchers
 * on files in AppConfig.TEMP_DIR, and accepting an install-referrer invitation code through a
 * local stub AppServer. ServerApi registration and the invitation-accepted notification are tested
 * too. Services are found through Host and awaited by polling, and tearDown stops Host and any
 * server. Jobs that referrer handling queues are awaited by adding a persistent Marker job and
 * waiting for it to run.
 */
package com.tallevel.voicechanger.services;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.FileObserver;
import android.provider.Settings;

import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;
import com.tallevel.voicechanger.AppConfig;
import com.tallevel.voicechanger.AppPreferences;
import com.tallevel.voicechanger.Host;
import com.tallevel.voicechanger.VoiceChangerApplication;
import com.tallevel.voicechanger.activities.MainActivity;
import com.tallevel.voicechanger.api.ServerApi;
import com.tallevel.voicechanger.notifications.InvitationAcceptedNotification;
import com.trueapp.changevoice.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubserver.AppServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {
    static final long MIN = 60000;
    final Application app = RuntimeEnvironment.getApplication();
    final ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
    AppServer server;

    @After
    public void tearDown() {
        Host.shutdown();
        if (server != null) server.stop();
    }

    /**
     * Creates an empty file and ages it by moving its modification time back; the assertion fails
     * if the file already existed, so leftovers from another test show up.
     */
    File temp(String name, long age) throws Exception {
        File f = new File(AppConfig.TEMP_DIR, name);
        f.getParentFile().mkdirs();
        assertTrue(f.createNewFile() && f.setLastModified(System.currentTimeMillis() - age));
        return f;
    }

    /**
     * Waits until the service exists and watches at least one file, then returns it.
     */
    DeleteTempFilesService watching() {
        Host.until("watchers", 10000, () -> Host.service(DeleteTempFilesService.class) != null
                && !Host.service(DeleteTempFilesService.class).fileObservers.isEmpty());
        return Host.service(DeleteTempFilesService.class);
    }

    @Test
    public void cleanupAlarmDeletesOldTempFilesAndUnreadOnesThenStops() throws Exception {
        // Ages are 25 h, 30 min and 5 min for the voice-changer files and 30 h for a file without
        // that prefix. Expected: the 25 h file is deleted at once, the 30 min file is watched, and
        // the young and unprefixed files are untouched.
        File day = temp("voice-changer-1.mp3", 25 * 60 * MIN), mid = temp("voice-changer-2.mp3", 30 * MIN),
                fresh = temp("voice-changer-3.mp3", 5 * MIN), other = temp("other.mp3", 30 * 60 * MIN);
        long now = System.currentTimeMillis();
        DeleteTempFilesService.scheduleCleanup(app);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // scheduleCleanup must set the alarm 10 min ahead, within 5 s.
        assertEquals(now + 10 * MIN, alarm.triggerAtTime, 5000);
        alarms.fireAlarm(alarm);
        DeleteTempFilesService service = watching();
        assertFalse(day.exists());
        assertTrue(fresh.exists() && other.exists() && mid.exists());
        assertEquals(Collections.singleton(mid.getAbsolutePath()), service.fileObservers.keySet());

        // The watched file, never read, must survive 59 s and be deleted at 60 s, after which the
        // service stops itself.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertTrue(mid.exists());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        Host.until("timeout deletion", 10000, () -> !mid.exists() && shadowOf(service).isStoppedBySelf());
        assertTrue(fresh.exists() && other.exists());
    }

    @Test
    public void readTempFileIsKeptAndSchedulesAnotherCleanupOnce() throws Exception {
        File read = temp("voice-changer-1.mp3", 30 * MIN);
        app.startService(new Intent(app, DeleteTempFilesService.class));
        DeleteTempFilesService service = watching();
        TempFileWatcher watcher = (TempFileWatcher) service.fileObservers.values().iterator().next();
        // This event code must not schedule another cleanup; ACCESS must, and two accesses still
        // give one alarm.
        watcher.onEvent(32768, null);
        Host.step();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        watcher.onEvent(FileObserver.ACCESS, null);
        watcher.onEvent(FileObserver.ACCESS, null);
        Host.step();
        assertEquals(1, alarms.getScheduledAlarms().size());
        // Two minutes on, the read file must still exist and the service must have stopped.
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(2));
        Host.step();
        assertTrue(read.exists() && shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void emptyTempDirStopsService() {
        // With nothing to clean or watch, the service must stop itself.
        app.startService(new Intent(app, DeleteTempFilesService.class));
        Host.until("stop", 10000, () -> Host.service(DeleteTempFilesService.class) != null
                && shadowOf(Host.service(DeleteTempFilesService.class)).isStoppedBySelf());
    }

    /**
     * Broadcasts INSTALL_REFERRER, with the referrer extra only for a non-null code, idles the
     * main looper so the receiver runs, and waits for InstallReferrerIntentService to stop itself.
     */
    void referrer(String code) throws Exception {
        Intent intent = new Intent("com.android.vending.INSTALL_REFERRER");
        app.sendBroadcast(code == null ? intent : intent.putExtra("referrer", code));
        shadowOf(getMainLooper()).idle();
        Host.until("referrer handled", 10000, () -> Host.service(InstallReferrerIntentService.class) != null
                && shadowOf(Host.service(InstallReferrerIntentService.class)).isStoppedBySelf());
        // A fresh latch for each call, counted down when this Marker runs.
        Marker.done = new CountDownLatch(1);
        VoiceChangerApplication.getInstance().getJobManager().addJob(new Marker());
        assertTrue(Marker.done.await(10, TimeUnit.SECONDS));
    }

    /** Kept in the queue's database too, so it runs after the jobs queued before it and their retries. */
    static class Marker extends Job {
        static CountDownLatch done;
        /**
         * Priority 1 and persisted; shouldReRunOnThrowable returning false means a failure is not
         * retried, and the await times out instead.
         */
        Marker() { super(new Params(1).persist()); }
        public void onAdded() {}
        public void onRun() { done.countDown(); }
        protected boolean shouldReRunOnThrowable(Throwable t) { return false; }
        protected void onCancel() {}
    }

    void serve() throws Exception {
        // Port 0 lets the stub server take any free port, and serverUrl is pointed at it.
        server = AppServer.start(0);
        AppConfig.serverUrl = "http://127.0.0.1:" + server.port() + "/";
    }

    void device(String id) {
        // The tests expect ANDROID_ID as the device id sent with an acceptance.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, id);
    }

    @Test
    public void installReferrerInvitationIsAcceptedOnce() throws Exception {
        serve();
        device("dev1");
        referrer("friend");
        assertEquals("friend", AppPreferences.getInvitationCode(app));
        assertTrue(AppPreferences.isInvitationAccepted(app));
        assertArrayEquals(new String[]{"dev1", "friend"}, server.acceptedInvitations().get(0));

        // A second referrer on another device must add nothing on the server: acceptance happens
        // once.
        device("dev2");
        referrer("friend2");
        assertEquals(1, server.acceptedInvitations().size());
    }

    @Test
    public void refusedOrMissingInvitationStaysUnaccepted() throws Exception {
        serve();
        device("dev1");
        referrer(null);
        assertNull(AppPreferences.getInvitationCode(app));
        assertTrue(server.acceptedInvitations().isEmpty());

        // dev1 has already accepted an invitation directly, so the server refuses the referrer's
        // acceptance: the code is stored but stays unaccepted, and the server still holds one
        // acceptance.
        ServerApi.acceptInvitation("someone", "dev1");
        referrer("friend");
        assertEquals("friend", AppPreferences.getInvitationCode(app));
        assertFalse(AppPreferences.isInvitationAccepted(app));
        assertEquals(1, server.acceptedInvitations().size());

        // With the server stopped the request cannot complete and the invitation stays unaccepted;
        // server is cleared so tearDown does not stop it twice.
        server.stop();
        device("dev2");
        referrer("friend");
        assertFalse(AppPreferences.isInvitationAccepted(app));
        server = null;
    }

    @Test
    public void registerGivesOneUserIdPerUdid() throws Exception {
        serve();
        // The same udid gives back the same user id whatever the other arguments; another udid
        // gets a new one.
        String id = ServerApi.register("gcm", 1, null, "dev1", "en");
        assertNotNull(id);
        assertEquals(id, ServerApi.register("gcm", 2, null, "dev1", null));
        assertNotEquals(id, ServerApi.register("gcm", 1, null, "dev2", "en"));
    }

    @Test
    public void invitationNotificationOpensMainActivityMessage() {
        new InvitationAcceptedNotification(app).show();
        // The notification is posted under id 1000; its content intent must open MainActivity with
        // the description plus the invite line as its message, which the activity shows in a
        // dialog.
        Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1000);
        assertEquals(app.getString(R.string.invitation_accepted), n.extras.getString(Notification.EXTRA_TITLE));
        String desc = app.getString(R.string.invitation_accepted_desc);
        assertEquals(desc, n.extras.getString(Notification.EXTRA_TEXT));
        Intent intent = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        String message = desc + "\n\nInvite 10 friends to get the premium version.";
        assertEquals(message, intent.getStringExtra("MainActivity.extra.message"));

        Robolectric.buildActivity(MainActivity.class, intent).setup();
        Host.until("message dialog", 10000, () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(message, shadowOf(dialog).getMessage().toString());
    }
}
