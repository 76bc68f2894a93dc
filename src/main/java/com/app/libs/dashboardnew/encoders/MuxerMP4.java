/*
 * Wraps an Android MediaCodec encoder feeding a MediaMuxer that writes MPEG-4. Subclasses build a
 * MediaFormat and call start. writeSamples copies PCM into codec input buffers, stamps each buffer
 * with a time derived from frames already queued, then drains ready output into the muxer. The
 * muxer track is added and started when the codec reports its output format. close sends
 * end-of-stream, drains until the end flag appears, then stops and releases both objects.
 */
package com.app.libs.dashboardnew.encoders;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Build;

import java.io.File;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class MuxerMP4 implements Encoder {

	public MediaMuxer muxer;
	public MediaCodec codec;
	public int trackIndex;
	public long totalFrames;
	public EncoderInfo info;
	private boolean endOfStream;

	public void start(EncoderInfo info, MediaFormat format, File out) {
		this.info = info;
		try {
			codec = MediaCodec.createEncoderByType(format.getString(MediaFormat.KEY_MIME));
			codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
			codec.start();
			muxer = new MediaMuxer(out.getAbsolutePath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void writeSamples(short[] samples) {
		for (int i = 0; i < samples.length; ) {
			int left = samples.length - i;
			// A timeout of -1 blocks until an input buffer is free.
			int inputBufferIndex = codec.dequeueInputBuffer(-1);
			if (inputBufferIndex >= 0) {
				ByteBuffer inputBuffer = codec.getInputBuffer(inputBufferIndex);
				((Buffer) inputBuffer).clear();
				// Caps the chunk at the buffer's capacity in shorts, e.g. a limit of 8192 bytes
				// takes at most 4096 samples per pass.
				int b = Math.min(left, inputBuffer.limit() / 2);

				for (int m = 0; m < b; m++) inputBuffer.putShort(samples[i + m]);

				// The time is taken before totalFrames grows, so it marks the start of this chunk.
				long p = getPresentationTimeUs();
				codec.queueInputBuffer(inputBufferIndex, 0, b * 2, p, 0);

				// For example, 4096 stereo samples add 2048 frames.
				totalFrames += b / info.channels;
				i += b;
			} else {
				throw new RuntimeException("unable to open encoder input buffer");
			}
			// Drains repeatedly until the codec has nothing ready, keeping output buffers free for
			// further input.
			while (drainOutput()) {

			}
		}
	}

	public boolean drainOutput() {
		MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
		// A zero timeout makes this non-blocking; only INFO_TRY_AGAIN_LATER returns false, so
		// other info codes make the caller poll again.
		int index = codec.dequeueOutputBuffer(bufferInfo, 0);
		if (index == MediaCodec.INFO_TRY_AGAIN_LATER) return false;
		if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
			// The muxer can only start once the codec's output format, with its codec-specific
			// data, is known.
			trackIndex = muxer.addTrack(codec.getOutputFormat());
			muxer.start();
		}
		if (index >= 0) {
			ByteBuffer out = codec.getOutputBuffer(index);
			((Buffer) out).position(bufferInfo.offset);
			((Buffer) out).limit(bufferInfo.offset + bufferInfo.size);
			muxer.writeSampleData(trackIndex, out, bufferInfo);
			codec.releaseOutputBuffer(index, false);
			if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) endOfStream = true;
		}
		return true;
	}

	@Override
	public void close() {
		try{
			signalEndOfStream();
			// Polls drainOutput until an output buffer carries the end-of-stream flag set in
			// drainOutput.
			while (!endOfStream) {
				drainOutput();
			}
			codec.stop();
			muxer.stop();

		}catch (Exception e){
			e.printStackTrace();
		}finally {
			// Both objects are released even when draining or stopping fails.
			codec.release();
			muxer.release();
		}

	}

	public void signalEndOfStream() {
		int index = codec.dequeueInputBuffer(-1);
		if (index >= 0) {
			ByteBuffer b = codec.getInputBuffer(index);
			((Buffer) b).clear();
			long p = getPresentationTimeUs();
			// An empty input buffer with the end-of-stream flag tells the codec no more samples
			// follow.
			codec.queueInputBuffer(index, 0, 0, p, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
		}
	}

	public long getPresentationTimeUs() {
		// Microseconds from frames, e.g. 2048 frames at 44100 Hz gives 2048000000 / 44100 = 46439.
		return totalFrames * 1000 * 1000 / info.sampleRate;
	}

}
