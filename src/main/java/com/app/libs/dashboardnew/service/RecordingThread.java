/*
 * Captures microphone audio on an urgent-audio-priority thread and appends it through RawSamples
 * to the Storage recording file, starting at the given position. run opens the file, sizes and
 * starts an AudioRecord, then reads into a short buffer until the thread is interrupted or a read
 * returns no data. Whatever the outcome, the file is closed, the recorder is released and
 * RecordingService is notified.
 */
package com.app.libs.dashboardnew.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.Arrays;

import com.app.libs.dashboardnew.Utils.RawSamples;
import com.app.libs.dashboardnew.Utils.Storage;

public class RecordingThread extends Thread {
    public static final String TAG = "RecordingThread";
    /**
     * The loop reads bufferSize only while holding this lock, so any change made while running
     * takes effect at the next read.
     */
    public final Object lock = new Object();
    public int bufferSize;
    public int initialBufferSize;
    public int outputFormat;
    public Context context;
    public Storage storage;
    /**
     * Frame offset in the recording file where appending resumes; run advances it by each chunk it
     * writes.
     */
    public long position;
    public int sampleRate;

    public RecordingThread(Context context, int outputFormat, int sampleRate, long position, int initialBufferSize, int bufferSize) {
        storage = new Storage(context);
        this.context = context;
        this.outputFormat = outputFormat;
        this.position = position;
        this.sampleRate = sampleRate;
        this.initialBufferSize = initialBufferSize;
        this.bufferSize = initialBufferSize;
    }

    @Override
    public void run() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
        if (android.os.Process.getThreadPriority(android.os.Process.myTid()) !=
                android.os.Process.THREAD_PRIORITY_URGENT_AUDIO) {
            Log.e(TAG, "Unable to set Thread Priority " + android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
        }

        short[] buffer = null;
        RawSamples rawSamples = null;
        AudioRecord recorder = null;

        try {
            rawSamples = new RawSamples(storage.getRecordingFile());
            rawSamples.openForAppending(position);
            final int minimumInputBufferSize = AudioRecord.getMinBufferSize(sampleRate,
                    RawSamples.channelConfig,
                    RawSamples.audioFormat);
            // getMinBufferSize returns a negative error code for a rate or format the device does
            // not support, so recording stops before any recorder is created.
            if (minimumInputBufferSize <= 0) {
                throw new RuntimeException("Unable to initialize AudioRecord: "
                        + "Bad audio values");
            }
            SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            String encoding = defaultSharedPreferences.getString("encoding", "");
            // Starts from one second of samples and never goes below the platform minimum. This
            // local shadows the field, so it sizes only the AudioRecord's internal buffer, not the
            // read array.
            int bufferSize = sampleRate * ((RawSamples.channelConfig == AudioFormat.CHANNEL_IN_MONO) ? 1 : 2);
            int bufferSize2 = Math.max(bufferSize, minimumInputBufferSize);
            // WAV encoding uses a larger record buffer when the size falls in 11000..11999
            if (encoding.equals("wav")) {
                bufferSize = bufferSize2;
                if (bufferSize2 >= 11000) {
                    bufferSize = bufferSize2;
                    if (bufferSize2 < 12000) {
                        // For example, 11025 Hz mono with a smaller minimum gives 11025, which
                        // becomes 16000 here; 8000 and 44100 stay as they are.
                        bufferSize = 16000;
                    }
                }
            } else {
                bufferSize = bufferSize2;
            }
            recorder = new AudioRecord(MediaRecorder.AudioSource.MIC,
                    sampleRate, RawSamples.channelConfig,
                    RawSamples.audioFormat, bufferSize);
            if (recorder.getState() != AudioRecord.STATE_INITIALIZED) {
                throw new RuntimeException("Unable to initialize AudioRecord");
            }
            long startTimestamp = System.currentTimeMillis();
            recorder.startRecording();
            final int bufferWindowLength = sampleRate * 1 *
                    (RawSamples.channelConfig == AudioFormat.CHANNEL_IN_MONO ? 1 : 2);
            int totalLength = 0;
            boolean readyToFill = false;
            while (!Thread.currentThread().isInterrupted()) {
                synchronized (lock) {
                    if (buffer == null || buffer.length != this.bufferSize) {
                        buffer = new short[this.bufferSize];
                    }
                }

                int readCount = recorder.read(buffer, 0, buffer.length);

                // Negative values are AudioRecord error codes, and zero also ends the loop and
                // goes to cleanup.
                if (readCount <= 0) {
                    break;
                }
                final int sampleCount = readCount;

                long currentTimestamp = System.currentTimeMillis();
                // Samples expected since the last pass; for example, 100 ms at 44100 Hz gives
                // 4410.
                long expectedReadCount = (currentTimestamp - startTimestamp) * sampleRate / 1000;

                // for stereo input count frames instead of samples
                if (RawSamples.channelConfig != AudioFormat.CHANNEL_IN_MONO) {
                    readCount /= 2;
                }
                // The first chunk is written only once elapsed time covers at least as many frames
                // as the read returned. After that, readyToFill lets every later chunk through.
                if (readyToFill || expectedReadCount >= readCount) {
                    // A short read is copied down to its valid samples. position and totalLength
                    // count frames, not shorts.
                    rawSamples.writeSamples(sampleCount == buffer.length ? buffer : Arrays.copyOf(buffer, sampleCount));
                    position += readCount;
                    totalLength += readCount;

                    if (totalLength > bufferWindowLength) {
                        totalLength -= bufferWindowLength;
                    }

                    readyToFill = true;
                }

                startTimestamp = currentTimestamp;
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            if (rawSamples != null) {
                rawSamples.close();
            }
            if (recorder != null) {
                recorder.release();
            }
            // Runs on every exit path, including interruption and failed initialization.
            RecordingService.onRecordingThreadEnded(context);
        }
    }

}
