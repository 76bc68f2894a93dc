/*
 * Encodes interleaved 16-bit samples with a MediaCodec encoder and stores the result in an MP4
 * file through MediaMuxer. open must run first to create and start both. write fills codec input
 * buffers and stamps each with a time derived from the frames queued so far, then moves any ready
 * output to the muxer. close sends end of stream, drains until the codec flags it, then stops and
 * releases both objects.
 */
package com.app.dashboardnew.encoders;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.File;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

@TargetApi(21)
public class MuxerMP4 implements Encoder {
    public MediaMuxer muxer;
    public MediaCodec codec;
    public int trackIndex;
    public EncoderInfo info;
    public long framesQueued;

    @Override
    public void write(short[] data) {
        int offset;
        for (offset = 0; offset < data.length; ) {
            int length = data.length - offset;
            // A timeout of -1 blocks until an input buffer is free.
            int inbuf = this.codec.dequeueInputBuffer(-1L);
            if (inbuf < 0) {
                throw new RuntimeException("unable to open encoder input buffer");
            }
            ByteBuffer buf = this.codec.getInputBuffer(inbuf);
            ((Buffer) buf).clear();
            // Fills at most the buffer's capacity in shorts; for example an 8192-byte buffer takes
            // 4096 samples, and the outer loop queues the rest of a longer array in further
            // buffers.
            int l = Math.min(length, buf.limit() / 2);
            for (int i = 0; i < l; ++i) {
                short s = data[offset + i];
                buf.putShort(s);
            }

            // Computed before framesQueued grows, so the timestamp marks the first frame of this
            // chunk.
            long len = this.getPresentationTimeUs();
            this.codec.queueInputBuffer(inbuf, 0, l * 2, len, 0);
            this.framesQueued += l / this.info.channels;
            offset += l;

            // After every queued chunk, output is handed to the muxer until the codec reports none
            // ready.
            while (this.drainOutput()) {
            }
        }
    }

    public void open(EncoderInfo info, MediaFormat format, File out) {
        this.info = info;
        try {
            this.codec = MediaCodec.createEncoderByType(format.getString("mime"));
            // Flag 1 is CONFIGURE_FLAG_ENCODE; the muxer output format 0 is MPEG-4.
            this.codec.configure(format, null, null, 1);
            this.codec.start();
            this.muxer = new MediaMuxer(out.getAbsolutePath(), 0);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns false only when no output is ready. Format change arrives before any data,
     * so addTrack and muxer.start run before the first writeSampleData.
     */
    public boolean drainOutput() {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        int outbuf = this.codec.dequeueOutputBuffer(info, 0L);
        if (outbuf == MediaCodec.INFO_TRY_AGAIN_LATER) {
            return false;
        } else {
            if (outbuf == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                this.trackIndex = this.muxer.addTrack(this.codec.getOutputFormat());
                this.muxer.start();
            }
            if (outbuf >= 0) {
                ByteBuffer buf = this.codec.getOutputBuffer(outbuf);
                ((Buffer) buf).position(info.offset);
                ((Buffer) buf).limit(info.offset + info.size);
                this.muxer.writeSampleData(this.trackIndex, buf, info);
                this.codec.releaseOutputBuffer(outbuf, false);
            }
            return true;
        }
    }

    @Override
    public void close() {
        try {
            this.signalEndOfStream();
            this.drainToEndOfStream();

            this.codec.stop();
            this.codec.release();

            try {
                // The inner finally releases the muxer even if stop throws; any exception from the
                // whole sequence is printed rather than rethrown.
                this.muxer.stop();
            } finally {
                this.muxer.release();
            }

        }catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    private void drainToEndOfStream() {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        while (true) {
            int outbuf = this.codec.dequeueOutputBuffer(info, -1L);
            if (outbuf == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                this.trackIndex = this.muxer.addTrack(this.codec.getOutputFormat());
                this.muxer.start();
            } else if (outbuf >= 0) {
                // Empty output buffers are released without being written; the buffer carrying the
                // end-of-stream flag ends the loop after release.
                boolean eos = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                if (info.size > 0) {
                    ByteBuffer buf = this.codec.getOutputBuffer(outbuf);
                    ((Buffer) buf).position(info.offset);
                    ((Buffer) buf).limit(info.offset + info.size);
                    this.muxer.writeSampleData(this.trackIndex, buf, info);
                }
                this.codec.releaseOutputBuffer(outbuf, false);
                if (eos) {
                    return;
                }
            }
        }
    }

    public void signalEndOfStream() {
        int noinbuf = this.codec.dequeueInputBuffer(-1L);
        if (noinbuf >= 0) {
            ByteBuffer buf = this.codec.getInputBuffer(noinbuf);
            ((Buffer) buf).clear();
            // An empty buffer with flag 4, BUFFER_FLAG_END_OF_STREAM, tells the codec no more
            // input follows; drainToEndOfStream waits for that flag on the output side.
            this.codec.queueInputBuffer(noinbuf, 0, 0, this.getPresentationTimeUs(), 4);
        }
    }

    public long getPresentationTimeUs() {
        // Multiplying before dividing keeps precision: 44100 frames at 44100 Hz give 1000000 µs,
        // and 2048 frames give 46439.
        return this.framesQueued * 1000L * 1000L / this.info.sampleRate;
    }
}
