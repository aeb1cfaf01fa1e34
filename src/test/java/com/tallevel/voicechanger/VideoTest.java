/*
 * Tests turning a recording into a video. The image picker writes the chosen or default image to
 * the video image path and returns its Uri. The main effects menu and the saved-recordings menu
 * both start the picker and, once its result is fed back, render an mp4. assertVideo consumes that
 * render's start request and decodes the file to check its width and lengths. VideoActivity's
 * share and delete menu items are also covered.
 */
package com.tallevel.voicechanger;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.GridView;
import android.widget.ListView;

import com.tallevel.voicechanger.activities.ImagePickerActivity;
import com.tallevel.voicechanger.activities.MainActivity;
import com.tallevel.voicechanger.activities.SavedRecordingsActivity;
import com.tallevel.voicechanger.activities.VideoActivity;
import com.trueapp.changevoice.R;

import org.bytedeco.javacv.FFmpegFrameGrabber;
import org.bytedeco.javacv.Frame;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {
    @After
    public void tearDown() {
        Host.shutdown();
    }

    /**
     * The image file the picker returns. assertVideo expects it gone once the video is made.
     */
    static File image() {
        return new File(AppConfig.VIDEO_IMAGE_PATH);
    }

    /**
     * A new picker per call, with one of its source buttons pressed.
     */
    static ImagePickerActivity pick(int button) {
        ImagePickerActivity p = Robolectric.buildActivity(ImagePickerActivity.class).setup().get();
        p.findViewById(button).performClick();
        return p;
    }

    /** The video: 320 wide, audio and whole length about the audio's. */
    static void assertVideo(Activity from, double seconds) throws Exception {
        // Waits up to 30 s, peeking so the get below consumes the request only once it exists.
        Host.until("video", 30000, () -> shadowOf(from).peekNextStartedActivityForResult() != null);
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(VideoActivity.class.getName(), intent.getComponent().getClassName());
        File mp4 = new File(intent.getStringExtra("extra.VideoActivity.VideoPath"));
        assertEquals(AppConfig.videoDirectory, mp4.getParent());
        try (FFmpegFrameGrabber g = new FFmpegFrameGrabber(mp4)) {
            g.start();
            assertEquals(320, g.getImageWidth());
            double audio = 0;
            // Audio seconds are summed per chunk as samples over rate; for example 22050 samples
            // at 22050 Hz add 1 s. The container length is in microseconds, hence /1e6, and is
            // checked more loosely.
            for (Frame f; (f = g.grabSamples()) != null; ) audio += f.samples[0].limit() / (double) g.getSampleRate();
            assertEquals(seconds, audio, 0.15);
            assertEquals(seconds, g.getLengthInTime() / 1e6, 0.3);
        }
        assertFalse(image().exists());
    }

    @Test
    public void defaultFrameGalleryImageAndCameraPhotoBecomeTheVideoImage() throws Exception {
        // Created first, since the gallery photo is written into it.
        new File(AppConfig.FILES_DIR).mkdirs();
        ImagePickerActivity p = pick(R.id.defaultImageButton);
        Host.until("frame", 10000, p::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());
        assertEquals(Uri.fromFile(image()), shadowOf(p).getResultIntent().getData());
        // The default image is 640 wide.
        assertEquals(640, ImageIO.read(image()).getWidth());

        File photo = new File(AppConfig.FILES_DIR, "photo.png");
        // A 1280x960 gallery photo is scaled to 320 wide.
        ImageIO.write(new BufferedImage(1280, 960, BufferedImage.TYPE_INT_RGB), "png", photo);
        p = pick(R.id.galleryImageButton);
        Intent gallery = shadowOf(p).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        shadowOf(p).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Host.until("scaled", 10000, p::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());
        assertEquals(320, ImageIO.read(image()).getWidth());

        // Deleted so the width read below can only come from the camera path.
        image().delete();
        ImageIO.write(new BufferedImage(960, 720, BufferedImage.TYPE_INT_RGB), "png", new File(AppConfig.CAMERA_IMAGE_PATH));
        p = pick(R.id.cameraImageButton);
        // The camera result carries no data; the picker reads the fixed camera path, scales the
        // 960x720 photo to 320, then deletes it.
        shadowOf(p).receiveResult(shadowOf(p).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        Host.until("photo", 10000, p::isFinishing);
        assertEquals(320, ImageIO.read(image()).getWidth());
        assertFalse(new File(AppConfig.CAMERA_IMAGE_PATH).exists());
    }

    @Test
    public void effectMenuVideoRendersEffectIntoMp4AndOpensIt() throws Exception {
        // A 1 s tone is the recording the effect renders, which is why the video's audio must be
        // about 1 s.
        Host.wav(AppConfig.ORIGIN_SOUND_PATH, 22050, 1, 440);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.step();
        ((GridView) a.findViewById(R.id.effectsGridView)).getChildAt(7).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        // The picker request from the effect menu is kept, and the picker's own result is replayed
        // into it.
        Intent request = shadowOf(a).getNextStartedActivityForResult().intent;
        ImagePickerActivity p = pick(R.id.defaultImageButton);
        Host.until("image", 10000, p::isFinishing);
        shadowOf(a).receiveResult(request, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
        assertVideo(a, 1);
    }

    @Test
    public void videoScreenSharesMp4AndDeletesItAfterConfirm() throws Exception {
        // An empty file is enough, as sharing and deleting never read the content.
        File mp4 = new File(AppConfig.videoDirectory, "v.mp4");
        mp4.getParentFile().mkdirs();
        mp4.createNewFile();
        VideoActivity v = Robolectric.buildActivity(VideoActivity.class, new Intent().putExtra("extra.VideoActivity.VideoPath", mp4.getPath())).setup().get();
        shadowOf(v).clickMenuItem(R.id.shareMenu);
        Intent send = shadowOf(v).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/mp4", send.getType());
        assertEquals(Uri.fromFile(mp4), send.getParcelableExtra(Intent.EXTRA_STREAM));
        shadowOf(v).clickMenuItem(R.id.deleteMenu);
        // Delete asks first; the file survives until the confirm button is pressed.
        assertTrue(mp4.exists());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.step();
        assertFalse(mp4.exists());
        assertTrue(v.isFinishing());
    }

    @Test
    public void savedRecordingVideoKeepsTheRecording() throws Exception {
        // Encodes a real second of audio into the save directory, so the row exists and the video
        // has sound.
        File wav = Host.wav(AppConfig.TEMP_AUDIO_FILE, 22050, 1, 440);
        File mp3 = new File(AppPreferences.getSaveDirectory(RuntimeEnvironment.getApplication()), "voice.mp3");
        LameMp3Encoder.getInstance().encode(wav.getPath(), 69, mp3.getPath(), 22050);
        SavedRecordingsActivity s = Robolectric.buildActivity(SavedRecordingsActivity.class).setup().get();
        ListView list = s.findViewById(R.id.list);
        Host.until("listed", 5000, () -> list.getChildCount() == 1);
        list.getChildAt(0).findViewById(R.id.actionButton).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent request = shadowOf(s).getNextStartedActivityForResult().intent;
        assertEquals(ImagePickerActivity.class.getName(), request.getComponent().getClassName());
        // The image is written directly rather than through a picker, then its Uri is returned as
        // the picker's result.
        ImageIO.write(new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB), "png", image());
        shadowOf(s).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image())));
        assertVideo(s, 1);
        // Making a video from a saved recording leaves the mp3 in place.
        assertTrue(mp3.exists());
    }
}
