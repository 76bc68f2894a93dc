/*
 * Records microphone audio for voice memos into a raw temporary sample file, then encodes that
 * file into a memo in the audio folder. init() must run first: it sets the context and Storage,
 * picks the output file, counts the samples already in the raw file and sizes the read buffer.
 * startRecording() runs a thread that appends PCM samples through RawSamples until it is
 * interrupted. stopRecording() interrupts and joins that thread, then startEncoding() converts the
 * raw file, deletes it, stores the memo's name and reports the save. The recording thread shares
 * fileSamples, bufferSize and the raw file with the rest of the class.
 */
package com.app.libs.dashboardnew.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Process;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.app.libs.autocallrecorder.R;
import com.app.libs.autocallrecorder.utils.Prefs;
import com.app.dashboardnew.custom_prompt.CustomPromptUtil;
import com.app.libs.dashboardnew.encoders.Encoder;
import com.app.libs.dashboardnew.encoders.EncoderInfo;
import com.app.libs.dashboardnew.encoders.FileEncoder;
import com.app.libs.dashboardnew.encoders.Format3GP;
import com.app.libs.dashboardnew.encoders.FormatM4A;
import com.app.libs.dashboardnew.encoders.FormatWAV;

import java.io.File;
import java.util.Arrays;

public class RecordingVoiceHelper {
    public static RecordingVoiceHelper instance;
    public File outputFile;
    public Thread recordingThread;
    public Storage storage;
    public int bufferSize = 0;
    public int chunkSamples = 0;
    public long fileSamples = 0;
    public Context context = null;
    /**
     * Bound to the looper of the thread that created the helper; errors from the recording thread
     * are shown as toasts through it.
     */
    public Handler handler = new Handler();
    public final Object lock = new Object();
    public FileEncoder encoder = null;
    public int sampleRate = 8000;
    /**
     * Used only by trimRecording, which adds it to chunkSamples.
     */
    public long lastSample = -1;

    public static RecordingVoiceHelper getInstance() {
        if (instance == null) {
            synchronized (RecordingVoiceHelper.class) {
                if (instance == null) {
                    instance = new RecordingVoiceHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Encodes the raw temporary file into outputFile, in the format of the audio-format setting.
     */
    public void startEncoding(final Runnable run) {
        File recordingFile = this.storage.getRecordingFile();
        File targetFile = this.outputFile;
        EncoderInfo info = createEncoderInfo();
        Context context = this.context;
        final SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
        String encoding = getEncoding();
        Encoder encoder = null;
        // getEncoding yields only "wav", "3gp" or "m4a", so exactly one of these three branches
        // sets the encoder.
        if (encoding.equals("wav")) {
            encoder = new FormatWAV(info, targetFile);
        }
        if (encoding.equals("m4a")) {
            encoder = new FormatM4A(info, targetFile);
        }
        if (encoding.equals("3gp")) {
            encoder = new Format3GP(info, targetFile);
        }
        // FileEncoder reads the raw file and writes outputFile through the chosen format.
        this.encoder = new FileEncoder(this.context, recordingFile, encoder);
        final File finalRecordingFile = recordingFile;
        final File finalTargetFile = targetFile;
        this.encoder.start3(new Runnable() {
            @Override
            public void run() {
            }
        }, new Runnable() {
            // Only this second callback has a body: it deletes the raw file, records the memo's
            // name under last_recording and then runs the caller's follow-up.
            @Override
            public void run() {
                RecordingVoiceHelper.this.storage.deleteFile(finalRecordingFile);
                SharedPreferences.Editor edit = shared.edit();
                edit.putString("last_recording", finalTargetFile.getName());
                edit.apply();
                run.run();
            }
        }, new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    public EncoderInfo createEncoderInfo() {
        int bitsPerSample;
        // With the shared defaults this is 1 channel and 16 bits at 8000 Hz.
        int channels = RawSamples.channelConfig == 12 ? 2 : 1;
        if (RawSamples.audioFormat != 2) {
            bitsPerSample = 8;
        } else {
            bitsPerSample = 16;
        }
        return new EncoderInfo(channels, this.sampleRate, bitsPerSample);
    }

    public void init(Context con) {
        this.context = con;
        this.storage = new Storage(this.context);
        try {
            // A failure here is only logged, because startRecording tries again when outputFile is
            // still null.
            this.outputFile = this.storage.getNewFile(getEncoding());
        } catch (RuntimeException e) {
            Log.e("RecordingFile", "Unable to create output file", e);
        }
        RawSamples rw = new RawSamples(this.storage.getRecordingFile());
        // Samples already in the raw file are counted, so a new recording appends after them.
        this.fileSamples = rw.getSampleCount();
        // 120 ms of samples: 8000 × 120 / 1000 = 960, so bufferSize is 960 for one channel or 1920
        // for two.
        this.chunkSamples = (int) ((this.sampleRate * 120) / 1000.0d);
        this.bufferSize = RawSamples.channelConfig == 16 ? this.chunkSamples : this.chunkSamples * 2;
    }

    public void startRecording() {
        if (this.outputFile == null) {
            try {
                this.outputFile = this.storage.getNewFile(getEncoding());
            } catch (RuntimeException e) {
                Toast.makeText(this.context, "AudioRecord error: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        Thread thread = this.recordingThread;
        if (thread != null) {
            // An earlier recording thread is interrupted but not joined.
            thread.interrupt();
        }
        this.recordingThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Asks for priority -19 and only logs if the system grants a different value.
                Process.setThreadPriority(-19);
                int priority = Process.getThreadPriority(Process.myTid());
                if (priority != -19) {
                    Log.e("RecordingFile", "Unable to set Thread Priority " + -19);
                }
                RawSamples rs = null;
                try {
                    rs = new RawSamples(RecordingVoiceHelper.this.storage.getRecordingFile());
                    // Cuts the raw file to the counted samples before appending, so a stray
                    // partial sample is dropped.
                    rs.openForAppending(RecordingVoiceHelper.this.fileSamples);
                    int min = AudioRecord.getMinBufferSize(RecordingVoiceHelper.this.sampleRate, RawSamples.channelConfig, RawSamples.audioFormat);
                    if (min <= 0) {
                        throw new RuntimeException("Unable to initialize AudioRecord: Bad audio values");
                    }
                    String encoding = getEncoding();
                    // The AudioRecord buffer is at least sampleRate × channels: with a 640-byte
                    // minimum it becomes 8000.
                    int min2 = Math.max(RecordingVoiceHelper.this.sampleRate * (RawSamples.channelConfig == 16 ? 1 : 2), min);
                    System.out.println("RecordingFragment.run1 " + min2);
                    // For WAV, a size from 11000 to 11999 is raised to 16000.
                    if (encoding.equals("wav") && min2 >= 11000 && min2 < 12000) {
                        min2 = 16000;
                    }
                    int test = min2;
                    System.out.println("RecordingFragment.run2 " + test);
                    AudioRecord recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, RecordingVoiceHelper.this.sampleRate, RawSamples.channelConfig, RawSamples.audioFormat, test);
                    try {
                        if (recorder.getState() != AudioRecord.STATE_INITIALIZED) {
                            throw new RuntimeException("Unable to initialize AudioRecord");
                        }
                        recorder.startRecording();
                        short[] buffer = null;
                        while (!Thread.currentThread().isInterrupted()) {
                            synchronized (RecordingVoiceHelper.this.lock) {
                                // bufferSize is read under lock, and the array is reallocated only
                                // when that size has changed.
                                if (buffer == null || buffer.length != RecordingVoiceHelper.this.bufferSize) {
                                    buffer = new short[RecordingVoiceHelper.this.bufferSize];
                                }
                            }
                            int readSize = recorder.read(buffer, 0, buffer.length);
                            // A read error or a zero-length read ends the recording just as an
                            // interrupt does.
                            if (readSize <= 0) {
                                break;
                            }
                            // Only the samples actually read are written, and fileSamples grows by
                            // the same count.
                            rs.writeSamples(Arrays.copyOf(buffer, readSize));
                            RecordingVoiceHelper.this.fileSamples += readSize;
                        }
                    } finally {
                        // The recorder is released on every exit from the loop, including
                        // exceptions.
                        recorder.release();
                    }
                } catch (final RuntimeException e2) {
                    RecordingVoiceHelper.this.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Context context = RecordingVoiceHelper.this.context;
                            // Errors from the recording thread reach the user as a toast posted
                            // through handler.
                            Toast.makeText(context, "AudioRecord error: " + e2.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
                } finally {
                    if (rs != null) {
                        rs.close();
                    }
                }
            }
        }, "RecordingThread");
        Thread thread2 = this.recordingThread;
        File file = this.outputFile;
        // The thread is renamed after the output file, replacing the name passed to the
        // constructor.
        thread2.setName(file.getName());
        this.recordingThread.start();
    }

    public void stopRecording() {
        Thread thread = this.recordingThread;
        if (thread != null) {
            thread.interrupt();
            this.recordingThread = null;
            // The raw file is complete only once the thread has closed it.
            try {
                thread.join();
            } catch (InterruptedException e) {
            }
        }
        // Encoding starts even when no thread was running, using whatever the raw file holds.
        startEncoding(new Runnable() {
            @Override
            public void run() {
                Context context = RecordingVoiceHelper.this.context;
                Toast.makeText(context, "Successfully Saved", Toast.LENGTH_SHORT).show();
                // Runs after the raw file has been deleted and the memo's name stored.
                RecordingVoiceHelper.this.trimRecording();
                CustomPromptUtil.showPrompt(RecordingVoiceHelper.this.context, "Audio Successfully Saved", "Click on play now to listen recording", RecordingVoiceHelper.this.context.getResources().getString(R.string.play_now), "page_recording_save");
            }
        });
    }

    public final void trimRecording() {
        try {
            // A new output file is chosen for the next recording; if it can't be created, trimming
            // is skipped.
            this.outputFile = this.storage.getNewFile(getEncoding());
        } catch (RuntimeException e) {
            return;
        }
        RawSamples rs = new RawSamples(this.storage.getRecordingFile());
        // With lastSample at its initial -1 and 960-sample chunks, the limit is 959 samples, or
        // 1918 bytes.
        rs.truncateTo(this.lastSample + this.chunkSamples);
        rs.close();
    }

    /**
     * The memo format from the audio-format setting (PREF_AUDIO_FORMAT, an index into
     * audio_format_choice: Default, 3GPP, MPEG-4, AMR).
     */
    public String getEncoding() {
        // Indices 1 and 3 both give "3gp"; an index outside 0–3 throws
        // ArrayIndexOutOfBoundsException.
        return new String[]{"wav", "3gp", "m4a", "3gp"}[Prefs.getIntPref(this.context, "PREF_AUDIO_FORMAT", 0)];
    }
}
