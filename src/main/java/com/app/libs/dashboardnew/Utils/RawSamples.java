/*
 * Reads and writes a file of raw PCM samples stored big-endian, and measures sample levels in
 * decibels. The static audioFormat and channelConfig are shared with the recorder and player
 * classes; toByteCount and toSampleCount convert between bytes and samples using 2 bytes per
 * sample when audioFormat is 2, else 1. A caller opens the file for appending or reading, writes
 * or reads samples, and then calls close().
 */
package com.app.libs.dashboardnew.Utils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;

public class RawSamples {
    public static int audioFormat = 2;
    /**
     * RecordingVoiceHelper treats 16 as one channel and 12 as two.
     */
    public static int channelConfig = 16;
    public static int dbScale = 20;
    public static int maxDb = 90;
    public byte[] buffer;
    public InputStream inputStream;
    public OutputStream outputStream;
    public File file;

    /**
     * Root-mean-square of len samples from start: with {3, 4} the sum of squares is 25, 25 / 2 =
     * 12.5, and the result is about 3.54. Each square is at most 32768², which still fits in an
     * int; len 0 gives NaN.
     */
    public static double rms(short[] buf, int start, int len) {
        double sum = 0.0d;
        for (int i = start; i < start + len; i++) {
            sum += buf[i] * buf[i];
        }
        return Math.sqrt(sum / len);
    }

    public RawSamples(File f) {
        this.file = f;
    }

    public static double toDecibels(double v) {
        // Level relative to full scale 32767: 32767 gives 0 dB, 3276.7 gives -20 dB, and 0 gives
        // negative infinity.
        return Math.log10(v / 32767.0d) * 20.0d;
    }

    public void close() {
        try {
            if (this.inputStream != null) {
                this.inputStream.close();
            }
            // Both streams are nulled, so calling close() again, or on a file never opened, does
            // nothing.
            this.inputStream = null;
            if (this.outputStream != null) {
                this.outputStream.close();
            }
            this.outputStream = null;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public static double levelInDecibels(short[] buf, int start, int len) {
        return toDecibels(rms(buf, start, len));
    }

    public void openForReading(int count) {
        try {
            // count is in samples, so with 16-bit audio count 960 gives a 1920-byte buffer; each
            // readSamples call reads at most that much.
            this.buffer = new byte[(int) toByteCount(count)];
            this.inputStream = new FileInputStream(this.file);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void openForAppending(long inc) {
        // The file is cut to inc samples first, so appending resumes exactly after them; for
        // example inc 1000 keeps 2000 bytes.
        truncateTo(inc);
        try {
            this.outputStream = new BufferedOutputStream(new FileOutputStream(this.file, true));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void openForReadingAt(long off, int count) {
        try {
            this.buffer = new byte[(int) toByteCount(count)];
            this.inputStream = new FileInputStream(this.file);
            this.inputStream.skip(toByteCount(off));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public int readSamples(short[] buf) {
        try {
            int bytes = this.inputStream.read(this.buffer);
            // 0 or -1 bytes, meaning end of file, gives 0 samples.
            if (bytes <= 0) {
                return 0;
            }
            // buf must hold at least buffer.length / 2 samples; only the bytes actually read are
            // converted.
            ByteBuffer.wrap(this.buffer, 0, bytes).order(ByteOrder.BIG_ENDIAN).asShortBuffer().get(buf, 0, (int) toSampleCount(bytes));
            return (int) toSampleCount(bytes);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void truncateTo(long sampleCount) {
        try {
            // Opening in append mode keeps the existing contents, which a plain FileOutputStream
            // would erase. FileChannel.truncate never grows a file, so a target longer than the
            // file changes nothing.
            FileOutputStream stream = new FileOutputStream(this.file, true);
            FileChannel channel = stream.getChannel();
            channel.truncate(toByteCount(sampleCount));
            channel.close();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void writeSample(short v) {
        try {
            // Always writes two bytes, high byte first, through the buffered stream opened by
            // openForAppending.
            ByteBuffer b = ByteBuffer.allocate(2);
            b.order(ByteOrder.BIG_ENDIAN);
            b.putShort(v);
            this.outputStream.write(b.array(), 0, b.limit());
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void writeSamples(short[] buf) {
        for (int i = 0; i < buf.length; i++) {
            writeSample(buf[i]);
        }
    }

    public long getSampleCount() {
        // A missing file has length 0, so this gives 0 samples.
        return toSampleCount(this.file.length());
    }

    public static long toSampleCount(long len) {
        return len / (audioFormat == 2 ? 2 : 1);
    }

    public static long toByteCount(long len) {
        return (audioFormat == 2 ? 2 : 1) * len;
    }
}
