package com.tallevel.voicechanger;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.tallevel.voicechanger.ads.WavWriter;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * Records the microphone through AudioRecord into a 16-bit mono PCM WAV file. The header is
 * written with sizes 0 by prepare() and completed by stop().
 */
public class Recorder implements Runnable {
    private static final int[] SAMPLE_RATES = {44100, 22050, 11025, 8000};

    protected volatile RecorderState state;
    protected AudioRecord audioRecord;
    protected int sampleRate;
    protected int bufferSize;
    protected String outputFile;
    protected Thread thread;

    /**
     * A new recorder on each call. Only uncompressed WAV is recorded here, so callers pass false.
     */
    public static Recorder getInstance(boolean compressed) {
        return new Recorder();
    }

    private Recorder() {
        reset();
    }

    public RecorderState getState() {
        return state;
    }

    /** The first of 44100, 22050, 11025 and 8000 Hz that AudioRecord accepts; 0 when none does. */
    public int getSampleRate() {
        return sampleRate;
    }

    public void setOutputFile(String path) {
        outputFile = path;
    }

    /** Writes the WAV header with sizes 0 into the output file: READY, or ERROR when it fails. */
    public void prepare() {
        if (state != RecorderState.INITIALIZING || outputFile == null) {
            state = RecorderState.ERROR;
            return;
        }
        try {
            File file = new File(outputFile);
            file.getAbsoluteFile().getParentFile().mkdirs();
            FileOutputStream output = new FileOutputStream(file);
            output.write(header(0));
            output.close();
            state = RecorderState.READY;
        } catch (IOException e) {
            e.printStackTrace();
            state = RecorderState.ERROR;
        }
    }

    /** Starts recording; a thread appends what AudioRecord reads to the file. */
    public void start() {
        if (state != RecorderState.READY) {
            state = RecorderState.ERROR;
            return;
        }
        state = RecorderState.RECORDING;
        audioRecord.startRecording();
        thread = new Thread(this, "Recorder");
        thread.start();
    }

    /** The recording thread: appends what AudioRecord reads to the file until stopped. */
    @Override
    public void run() {
        byte[] buffer = new byte[bufferSize];
        try (OutputStream output = new BufferedOutputStream(new FileOutputStream(outputFile, true))) {
            while (state == RecorderState.RECORDING) {
                int read = audioRecord.read(buffer, 0, buffer.length);
                if (read < 0) {
                    break;
                }
                output.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            state = RecorderState.ERROR;
        }
    }

    /** Stops recording and writes the RIFF and data sizes into the header: STOPPED. */
    public void stop() {
        if (state != RecorderState.RECORDING) {
            return;
        }
        state = RecorderState.STOPPED;
        audioRecord.stop();
        try {
            thread.join();
            RandomAccessFile file = new RandomAccessFile(outputFile, "rw");
            file.write(header((int) (file.length() - WavWriter.HEADER_SIZE)));
            file.close();
        } catch (Exception e) {
            e.printStackTrace();
            state = RecorderState.ERROR;
        }
    }

    /** Stops a recording in progress and frees the AudioRecord. */
    public void release() {
        stop();
        if (audioRecord != null) {
            audioRecord.release();
            audioRecord = null;
        }
    }

    /** Releases, then finds a rate again and starts over in INITIALIZING (or ERROR). */
    public void reset() {
        release();
        outputFile = null;
        sampleRate = 0;
        state = RecorderState.ERROR;
        for (int rate : SAMPLE_RATES) {
            int size = AudioRecord.getMinBufferSize(rate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            if (size <= 0) {
                continue;
            }
            try {
                AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, rate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
                if (record.getState() == AudioRecord.STATE_INITIALIZED) {
                    audioRecord = record;
                    sampleRate = rate;
                    bufferSize = size;
                    state = RecorderState.INITIALIZING;
                    return;
                }
                record.release();
            } catch (Exception e) {
                // This rate is not accepted; the next one is tried.
            }
        }
    }

    private byte[] header(int dataSize) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        WavWriter.writeWavHeader(new DataOutputStream(bytes), WavWriter.channels, sampleRate, WavWriter.fmtChunkSize, WavWriter.bitsPerSample, dataSize);
        return bytes.toByteArray();
    }
}
