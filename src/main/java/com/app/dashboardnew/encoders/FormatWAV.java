/*
 * Writes 16-bit samples into a WAV file through a RandomAccessFile. The constructor writes a
 * 44-byte RIFF header with a zero data size, and write appends samples after it while counting
 * frames. close seeks back to the start and rewrites the header with the final sizes. Every write
 * helper writes at the current file pointer, so the order of calls fixes the header layout.
 */
package com.app.dashboardnew.encoders;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class FormatWAV implements Encoder {
    public EncoderInfo info;
    public RandomAccessFile file;
    public int bytesPerSample;
    public int framesWritten;
    public ByteOrder byteOrder = ByteOrder.LITTLE_ENDIAN;


    public FormatWAV(EncoderInfo info, File file) {
        this.info = info;
        this.framesWritten = 0;
        // Bytes per sample derived from the bit depth, e.g. 16 bits gives 2; it feeds only the
        // header sizes, byte rate and block align.
        this.bytesPerSample = info.bitsPerSample / 8;
        try {
            this.file = new RandomAccessFile(file, "rw");
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        this.writeHeader();
    }







    @Override
    public void write(short[] data) {
        // Samples are interleaved, so frames are samples divided by channels: 1000 samples in
        // stereo add 500 frames.
        int wroteframes = data.length / this.info.channels;
        this.framesWritten += wroteframes;
        try {
            ByteBuffer buffer = ByteBuffer.allocate(data.length * 2);
            buffer.order(this.byteOrder);

            for (int i = 0; i < data.length; ++i) {
                short s = data[i];
                // Each sample goes out as two bytes in little-endian order, appended at the
                // current file position.
                buffer.putShort(s);
            }

            ((Buffer) buffer).flip();
            this.file.write(buffer.array());
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void writeHeader() {
        // Data chunk size in bytes, e.g. 500 frames × 2 channels × 2 bytes = 2000; the RIFF size
        // written next adds 36, which is the "WAVE" tag, the 24-byte fmt chunk and the 8-byte data
        // chunk header.
        int size = this.framesWritten * this.info.channels * this.bytesPerSample;

        this.writeString("RIFF", ByteOrder.BIG_ENDIAN);
        this.writeInt(size + 8 + 28, this.byteOrder);
        this.writeString("WAVE", ByteOrder.BIG_ENDIAN);
        // For 44100 Hz stereo at 16 bits, byte rate is 44100 × 2 × 2 = 176400 and block align is
        // 4.
        int byteRate = this.info.sampleRate * this.info.channels * this.bytesPerSample;
        short blockAlign = (short)(this.bytesPerSample * this.info.channels);
        short bitsPerSample = (short)(this.info.bitsPerSample);
        this.writeString("fmt ", ByteOrder.BIG_ENDIAN);
        // The fmt chunk body is 16 bytes and starts with format code 1, meaning uncompressed PCM.
        this.writeInt(16, this.byteOrder);
        this.writeShort((short)1, this.byteOrder);
        short channelNum = (short)this.info.channels;
        this.writeShort(channelNum, this.byteOrder);
        this.writeInt(this.info.sampleRate, this.byteOrder);
        this.writeInt(byteRate, this.byteOrder);
        this.writeShort(blockAlign, this.byteOrder);
        this.writeShort(bitsPerSample, this.byteOrder);
        this.writeString("data", ByteOrder.BIG_ENDIAN);
        this.writeInt(size, this.byteOrder);
    }

    public void writeInt(int val, ByteOrder byteOrder) {
        ByteBuffer buffer = ByteBuffer.allocate(4);
        buffer.order(byteOrder);
        buffer.putInt(val);
        ((Buffer) buffer).flip();

        try {
            this.file.write(buffer.array());
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void close() {
        try {
            // Rewinding first makes the header overwrite the placeholder written by the
            // constructor instead of being appended after the samples.
            this.file.seek(0L);
            this.writeHeader();
            this.file.close();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void writeString(String val, ByteOrder byteOrder) {
        try {
            byte[] bytes = val.getBytes("UTF-8");
            ByteBuffer buffer = ByteBuffer.allocate(bytes.length);
            buffer.order(byteOrder);
            // Putting single bytes is unaffected by byte order, so the four-character tags are
            // written exactly as spelled.
            buffer.put(bytes);
            ((Buffer) buffer).flip();
            this.file.write(buffer.array());
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void writeShort(short val, ByteOrder byteOrder) {
        ByteBuffer buffer = ByteBuffer.allocate(2);
        buffer.order(byteOrder);
        buffer.putShort(val);
        ((Buffer) buffer).flip();

        try {
            this.file.write(buffer.array());
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
