package com.tallevel.voicechanger;

import android.content.Context;

import org.bytedeco.ffmpeg.global.avcodec;
import org.bytedeco.ffmpeg.global.avutil;
import org.bytedeco.javacv.FFmpegFrameGrabber;
import org.bytedeco.javacv.FFmpegFrameRecorder;
import org.bytedeco.javacv.Frame;

import java.io.File;
import java.io.IOException;

/**
 * Audio conversion and still-image videos through FFmpeg.
 */
public class VideoEncoder {
    private static final VideoEncoder instance = new VideoEncoder();
    /** Frames per second of the video; the image never changes, so a few are enough. */
    private static final int FRAME_RATE = 5;

    public static VideoEncoder getInstance() {
        return instance;
    }

    /**
     * Decodes any audio file FFmpeg reads into a 16-bit PCM WAV at rate and channels. Throws when
     * the file cannot be decoded or has no audio; then no output is left.
     */
    public void convert(Context context, String in, String out, int rate, int channels) throws Exception {
        try (FFmpegFrameGrabber grabber = new FFmpegFrameGrabber(in)) {
            // The grabber mixes down to the wanted channels; the recorder doesn't mix stereo right.
            grabber.setAudioChannels(channels);
            grabber.start();
            if (!grabber.hasAudio()) {
                throw new IOException("No audio in " + in);
            }
            try (FFmpegFrameRecorder recorder = new FFmpegFrameRecorder(out, channels)) {
                recorder.setFormat("wav");
                recorder.setAudioCodec(avcodec.AV_CODEC_ID_PCM_S16LE);
                recorder.setSampleRate(rate);
                // Bitexact leaves out the encoder tag, so the header stays the plain 44 bytes.
                recorder.setOption("fflags", "+bitexact");
                recorder.start();
                Frame frame;
                while ((frame = grabber.grabSamples()) != null) {
                    recorder.record(frame);
                }
                recorder.stop();
            }
        } catch (Exception e) {
            new File(out).delete();
            throw e;
        }
    }

    /**
     * Makes an MP4 (MPEG-4 video, AAC audio) that shows the image, scaled to width with an even
     * height keeping its aspect, for the length of the audio. Throws on failure.
     */
    public void encode(Context context, String imagePath, String audioPath, String outPath, int width) throws Exception {
        try (FFmpegFrameGrabber image = new FFmpegFrameGrabber(imagePath);
             FFmpegFrameGrabber audio = new FFmpegFrameGrabber(audioPath)) {
            image.start();
            Frame picture = image.grabImage();
            audio.start();
            if (picture == null || audio.getAudioChannels() <= 0) {
                throw new IOException("No image or no audio");
            }
            int height = Math.max(2, Math.round(picture.imageHeight * width / (2f * picture.imageWidth)) * 2);
            try (FFmpegFrameRecorder recorder = new FFmpegFrameRecorder(outPath, width, height, audio.getAudioChannels())) {
                recorder.setFormat("mp4");
                recorder.setVideoCodec(avcodec.AV_CODEC_ID_MPEG4);
                recorder.setPixelFormat(avutil.AV_PIX_FMT_YUV420P);
                recorder.setFrameRate(FRAME_RATE);
                recorder.setAudioCodec(avcodec.AV_CODEC_ID_AAC);
                recorder.setSampleRate(audio.getSampleRate());
                recorder.setAudioBitrate(128000);
                recorder.start();
                long frames = 0;
                Frame samples;
                // Before each audio frame, the image is repeated up to that frame's end.
                while ((samples = audio.grabSamples()) != null) {
                    long end = samples.timestamp + 1000000L * samples.samples[0].limit() * samples.samples.length / samples.audioChannels / samples.sampleRate;
                    for (; frames * 1000000L / FRAME_RATE < end; frames++) {
                        recorder.record(picture);
                    }
                    recorder.record(samples);
                }
                recorder.stop();
            }
        } catch (Exception e) {
            new File(outPath).delete();
            throw e;
        }
    }
}
