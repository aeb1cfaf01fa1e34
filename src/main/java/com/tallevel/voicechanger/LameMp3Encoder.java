package com.tallevel.voicechanger;

import org.bytedeco.ffmpeg.global.avcodec;
import org.bytedeco.javacv.FFmpegFrameGrabber;
import org.bytedeco.javacv.FFmpegFrameRecorder;
import org.bytedeco.javacv.Frame;

import java.io.File;
import java.nio.ShortBuffer;

/**
 * Encodes a WAV file to a mono MP3 with LAME, through FFmpeg. One shared instance, so cancel()
 * reaches the encode in progress.
 */
public class LameMp3Encoder {
    private static final LameMp3Encoder instance = new LameMp3Encoder();

    protected volatile boolean cancelled;

    public static LameMp3Encoder getInstance() {
        return instance;
    }

    /**
     * Encodes wavPath into mp3Path at about bitrateKbps (LAME takes the nearest rate it supports)
     * and sampleRate. False on failure or cancel, and then no MP3 is left.
     */
    public boolean encode(String wavPath, int bitrateKbps, String mp3Path, int sampleRate) {
        cancelled = false;
        boolean done = false;
        try (FFmpegFrameGrabber grabber = new FFmpegFrameGrabber(wavPath);
             FFmpegFrameRecorder recorder = new FFmpegFrameRecorder(mp3Path, 1)) {
            grabber.start();
            recorder.setFormat("mp3");
            recorder.setAudioCodec(avcodec.AV_CODEC_ID_MP3);
            recorder.setAudioBitrate(bitrateKbps * 1000);
            recorder.setSampleRate(sampleRate);
            recorder.start();
            Frame frame;
            // The flag is checked per frame, so a cancel ends the loop at the next one.
            while (!cancelled && (frame = grabber.grabSamples()) != null) {
                recorder.record(frame);
            }
            // At the end the recorder takes only one more packet out of LAME, which still holds up
            // to 0.12 s (0.23 s at the lowest rates): that much silence pushes the last audio out.
            int silence = grabber.getSampleRate() * (sampleRate > 12000 ? 120 : 235) / 1000;
            if (!cancelled) {
                recorder.recordSamples(grabber.getSampleRate(), grabber.getAudioChannels(), ShortBuffer.allocate(silence * grabber.getAudioChannels()));
            }
            recorder.stop();
            done = !cancelled;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!done) {
            new File(mp3Path).delete();
        }
        return done;
    }

    /** Stops an encode in progress; it then returns false and deletes its MP3. */
    public void cancel() {
        cancelled = true;
    }
}
