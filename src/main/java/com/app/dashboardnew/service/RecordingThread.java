/*
 * Records raw 16-bit audio from the microphone on its own thread and appends it to the temporary
 * recording file from Storage. run raises the thread to audio priority, opens the sample file with
 * the count already written, then reads and writes frames until it is interrupted or a read
 * returns nothing. The buffer size is read under lock before each read. Every exit path, normal or
 * by exception, closes the file, releases the recorder and stops RecordingService.
 */
package com.app.dashboardnew.service;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Process;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.Arrays;

import com.app.dashboardnew.Utils.RawSamples;
import com.app.dashboardnew.Utils.Storage;

public class RecordingThread extends Thread {
    /**
     * Guards the check of frameSize against the buffer length before each read.
     */
    public final Object lock = new Object();
    public static final String TAG = "RecordingThread";
    public int bufferSize;
    public Context context;
    public int sampleRate;
    public int channels;
    /**
     * Grows by one for each frame written, so the count covers both the starting value and this
     * run.
     */
    public long samplesWritten;
    public Storage storage;
    public int frameSize;


    public RecordingThread(Context service, int channels, int fs, long samplesWritten, int bufferSize, int frameSize) {
        this.storage = new Storage(service);
        this.context = service;
        this.channels = channels;
        this.samplesWritten = samplesWritten;
        this.sampleRate = fs;
        this.bufferSize = bufferSize;
        this.frameSize = frameSize;
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
        // If the priority cannot be raised, the thread logs it and records anyway.
        if (Process.getThreadPriority(Process.myTid()) != Process.THREAD_PRIORITY_URGENT_AUDIO) {
            Log.e(TAG, "Unable to set Thread Priority " + Process.THREAD_PRIORITY_URGENT_AUDIO);
        }
        short[] buffer = null;
        AudioRecord recorder = null;
        RawSamples rs = null;
        try {
            rs = new RawSamples(this.storage.getTempRecording());
            rs.open(this.samplesWritten);
            int min = AudioRecord.getMinBufferSize(this.sampleRate, RawSamples.CHANNEL_CONFIG, RawSamples.AUDIO_FORMAT);
            // A value of zero or less means the device rejects this rate and format, so recording
            // is abandoned before any recorder is built.
            if (min <= 0) {
                throw new RuntimeException("Unable to initialize AudioRecord: Bad audio values");
            }
            String encoding = PreferenceManager.getDefaultSharedPreferences(context).getString("encoding", "");
            // Asks for one second of samples, or the device minimum if larger. For example, 11025
            // Hz mono gives 11025, and in WAV mode the next step raises that to 16000.
            int bufferSize = Math.max((int) (((long) this.sampleRate) * ((long) (RawSamples.CHANNEL_CONFIG == AudioFormat.CHANNEL_IN_MONO ? 1 : 2))), min);
            if (encoding.equals("wav")) {
                if (bufferSize >= 11000 && bufferSize < 12000) {
                    bufferSize = 16000;
                }
            }
            recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, this.sampleRate, RawSamples.CHANNEL_CONFIG, RawSamples.AUDIO_FORMAT, bufferSize);
            // From here on bufferSize means one second of samples and is used only to wrap
            // maxSamples. It no longer sizes the recorder.
            bufferSize = this.sampleRate * 1 * (RawSamples.CHANNEL_CONFIG == AudioFormat.CHANNEL_IN_MONO ? 1 : 2);
            if (recorder.getState() != AudioRecord.STATE_INITIALIZED) {
                throw new RuntimeException("Unable to initialize AudioRecord");
            }
            long now;
            int started = 0;
            int maxSamples = 0;
            long updatePeriod = System.currentTimeMillis();
            recorder.startRecording();
            while (!Thread.currentThread().isInterrupted()) {
                synchronized (this.lock) {
                    if (buffer == null || buffer.length != frameSize) {
                        // Reallocate only when frameSize differs from the current buffer, so the
                        // array is reused across reads.
                        buffer = new short[frameSize];
                    }
                }
                int n = recorder.read(buffer, 0, buffer.length);
                int len = n;
                // A zero or negative read ends the loop and falls through to the normal cleanup.
                if (n <= 0) {
                    break;
                }
                now = System.currentTimeMillis();
                // The number of samples the elapsed time should have produced. For example, at
                // 44100 Hz with 100 ms since the last read, this is 4410.
                long samplesAvailable = (((long) this.sampleRate) * (now - updatePeriod)) / 1000;
                if (RawSamples.CHANNEL_CONFIG != AudioFormat.CHANNEL_IN_MONO) {
                    // For stereo, n becomes a frame count, while len keeps the short count used
                    // for the write.
                    n /= 2;
                }
                // Writing starts once the elapsed time covers a full read
                if (started != 0 || ((long) n) <= samplesAvailable) {
                    // A short read is trimmed with copyOf, so only the samples actually read reach
                    // the file.
                    rs.write(len == buffer.length ? buffer : Arrays.copyOf(buffer, len));
                    this.samplesWritten += (long) n;
                    maxSamples += n;
                    // Keeps maxSamples from growing past about one second, by subtracting a
                    // second's worth each time it goes over.
                    if (maxSamples > bufferSize) {
                        maxSamples -= bufferSize;
                    }
                    started = 1;
                }
                // Updated on every read, even skipped ones, so samplesAvailable always measures
                // the gap since the previous read.
                updatePeriod = now;
            }
        } catch (RuntimeException e) {
            try {
                e.printStackTrace();
            } catch (Throwable th) {
                if (rs != null) {
                    rs.close();
                }
                if (recorder != null) {
                    recorder.release();
                }
                RecordingService.stopService(context);
                throw th;
            }
            if (rs != null) {
                rs.close();
            }
            if (recorder != null) {
                recorder.release();
                RecordingService.stopService(context);
                return;
            }
            RecordingService.stopService(context);
            return;
        } catch (Throwable th) {
            if (rs != null) {
                rs.close();
            }
            if (recorder != null) {
                recorder.release();
            }
            RecordingService.stopService(context);
            throw th;
        }
        rs.close();
        recorder.release();
        RecordingService.stopService(context);
    }
}
