/*
 * Runs an encoding job on its own thread: reads a raw sample file in 1000-sample blocks and hands
 * each block to an Encoder. Progress, error and completion callbacks are posted through a Handler
 * made in the constructor. getProgress divides the count of processed samples by the file's total
 * sample count.
 */
package com.app.libs.dashboardnew.encoders;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.app.libs.dashboardnew.Utils.RawSamples;

import java.io.File;
import java.util.Arrays;

public class FileEncoder {

	public static final String TAG = FileEncoder.class.getSimpleName();

	public Context context;
	public Handler handler;
	public Thread thread;
	public Throwable error;
	public File file;
	public Encoder encoder;
	public long processedSamples;
	public long totalSamples;

	public FileEncoder(Context context, File in, Encoder encoder) {
		this.context = context;
		this.file = in;
		this.encoder = encoder;
		// The no-argument Handler binds to the constructing thread's Looper, so all three
		// callbacks run on that thread.
		handler = new Handler();
	}

	/**
	 * Percentage as whole number, e.g. 2500 of 10000 samples processed gives 25; it locks the same
	 * monitor the worker uses when adding to the count.
	 */
	public int getProgress() {
		synchronized (thread) {
			return (int) (processedSamples * 100 / totalSamples);
		}
	}

	public void start3(final Runnable progress, final Runnable done, final Runnable error) {
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				processedSamples = 0;
				RawSamples rs = new RawSamples(file);
				totalSamples = rs.getSampleCount();
				// Reading stops on the first non-positive count, e.g. 2500 samples read as 1000,
				// 1000, 500, then 0.
				short[] buf = new short[1000];
				rs.openForReading(buf.length);
				try {
					while (!Thread.currentThread().isInterrupted()) {
						long read = rs.readSamples(buf);
						if (read <= 0) {
							break;
						}
						// The copy is trimmed to the count read, so a short final block such as
						// 500 samples does not pass stale data from the previous read.
						encoder.writeSamples(Arrays.copyOf(buf, (int) read));
						handler.post(progress);
						synchronized (thread) {
							processedSamples += read;
						}
					}
				} catch (Exception e) {
					Log.e(TAG, "Exception", e);
					FileEncoder.this.error = e;
					handler.post(error);
				} finally {
					// The encoder is closed before the raw input, on success, failure and
					// interruption alike.
					encoder.close();
					rs.close();
				}
				// Done only once the encoder has finished its file.
				if (FileEncoder.this.error == null && !Thread.currentThread().isInterrupted()) {
					handler.post(done);
				}
			}
		});
		thread.start();
	}

}
