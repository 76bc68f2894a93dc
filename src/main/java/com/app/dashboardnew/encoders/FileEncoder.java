/*
 * Converts a raw sample file into encoded output on a background thread and reports back through a
 * Handler. start2 reads samples in 1000-sample chunks and passes each one to the Encoder. It then
 * posts the progress callback and adds the chunk length to processedSamples, under a lock that
 * getProgress shares. However the loop ends, the encoder and the sample reader are closed. done is
 * posted only after a zero-length read, error only after an exception, and neither after an
 * interrupt.
 */
package com.app.dashboardnew.encoders;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.app.dashboardnew.Utils.RawSamples;

import java.io.File;
import java.util.Arrays;

public class FileEncoder {
    public static final String logTag = FileEncoder.class.getSimpleName();
    public Context context;
    public File file;
    public Encoder encoder;
    public Thread thread;
    public long totalSamples;
    public long processedSamples;

    public Handler handler;
    public Throwable error;

    public FileEncoder(Context context, File file, Encoder encoder) {
        this.context = context;
        this.file = file;
        this.encoder = encoder;

        // Handler() binds to the Looper of the constructing thread, so every posted callback runs
        // there; construct this on a thread that has a Looper, such as the main thread.
        this.handler = new Handler();
    }

    public int getProgress() {
        synchronized (thread) {
            // Percentage of samples handed to the encoder, computed in long arithmetic; for
            // example 2500 of 10000 samples gives 25.
            return (int) (processedSamples * 100L / totalSamples);
        }
    }


    public void start2(final Runnable progress, final Runnable done, final Runnable error) {
        this.thread = new Thread(new Runnable() {
            @Override
            public void run() {
                processedSamples = 0;

                RawSamples rs = new RawSamples(file);
                totalSamples = rs.getSamples();

                short[] buf = new short[1000];
                rs.open(buf.length);
                boolean finished = false;
                try {
                    while (!Thread.currentThread().isInterrupted()) {
                        long l = rs.read(buf);
                        // A read of zero or fewer samples ends the stream. The finally block closes
                        // both the encoder and the samples, then posts done.
                        if (l <= 0) {
                            finished = true;
                            return;
                        }
                        // A short final chunk is trimmed to its real length so leftover samples
                        // from the previous read are not encoded.
                        encoder.write(l < buf.length ? Arrays.copyOf(buf, (int) l) : buf);
                        handler.post(progress);
                        synchronized (thread) {
                            processedSamples += l;
                        }
                    }
                } catch (Exception e) {
                    Log.e(logTag, "Exception", e);
                    // Qualified with FileEncoder.this because the error parameter of start2
                    // shadows this field.
                    FileEncoder.this.error = e;
                    handler.post(error);
                } finally {
                    encoder.close();
                    rs.close();
                    if (finished) {
                        handler.post(done);
                    }
                }
            }
        });
        thread.start();
    }

    public Throwable getError() {
        return error;
    }

}
