/*
 * Writes a PCM WAV file. The constructor writes a 44-byte header with a zero data size. Each
 * sample is then appended as two bytes in byteOrder. On close the writer seeks back to the start
 * and rewrites the header with the counted frames.
 */
package com.app.libs.dashboardnew.encoders;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class FormatWAV implements Encoder
{
	public EncoderInfo info;
	public RandomAccessFile file;
	public int frameCount;
	public int bytesPerSample;
	public ByteOrder byteOrder = ByteOrder.LITTLE_ENDIAN;

	public FormatWAV(EncoderInfo info, File out)
	{
		this.info = info;
		frameCount = 0;
		// For example, 16 bits per sample gives 2 bytes.
		this.bytesPerSample = info.bitsPerSample / 8;
		try
		{
			this.file = new RandomAccessFile(out, "rw");
		}
		catch (IOException e)
		{
			throw new RuntimeException(e);
		}
		// Writing the header first reserves the 44 bytes (12 RIFF, 24 fmt, 8 data) so samples
		// follow it; close overwrites this header in place.
		writeHeader();
	}

	@Override
	public void writeSamples(short[] buf)
	{
		// Counts frames, not samples: 1000 interleaved samples in stereo add 500.
		this.frameCount += (buf.length / this.info.channels);
		try
		{
			// Two bytes per short; flip does not shrink the backing array, so the whole array is
			// written.
			ByteBuffer byteBuffer = ByteBuffer.allocate(buf.length * 2);
			byteBuffer.order(this.byteOrder);
			for (int i = 0; i < buf.length; i++) {
				byteBuffer.putShort(buf[i]);
			}
			((Buffer) byteBuffer).flip();
			this.file.write(byteBuffer.array());
		}
		catch (IOException e)
		{
			throw new RuntimeException(e);
		}
	}

	public void writeHeader()
	{
		// For example, 500 stereo frames at 2 bytes per sample give 2000 data bytes, and the RIFF
		// size written next is 36 + 2000 = 2036.
		int size = this.frameCount * this.info.channels * this.bytesPerSample;
		writeString("RIFF", ByteOrder.BIG_ENDIAN);

		// RIFF chunk size: "WAVE" tag, fmt chunk header and body, data chunk header and body
		writeInt(4 + 8 + 16 + 8 + size, this.byteOrder);

		writeString("WAVE", ByteOrder.BIG_ENDIAN);



		// Format code 1 marks uncompressed PCM in the fmt chunk.
		int AudioFormat = 1;
		// For example, 44100 Hz stereo at 2 bytes gives 176400 bytes per second and a block align
		// of 4.
		int ByteRate = this.info.sampleRate * this.info.channels * this.bytesPerSample;
		int BlockAllign = this.info.channels * this.bytesPerSample;

		writeString("fmt ", ByteOrder.BIG_ENDIAN);
		writeInt(16, this.byteOrder);
		writeShort((short)AudioFormat, this.byteOrder);
		writeShort((short)this.info.channels, this.byteOrder);
		writeInt(this.info.sampleRate, this.byteOrder);
		writeInt(ByteRate, this.byteOrder);
		writeShort((short)BlockAllign, this.byteOrder);
		writeShort((short)this.info.bitsPerSample, this.byteOrder);

		writeString("data", ByteOrder.BIG_ENDIAN);
		writeInt(size, this.byteOrder);
	}

	public void writeInt(int value, ByteOrder byteOrder)
	{
		ByteBuffer b = ByteBuffer.allocate(4);
				b.order(byteOrder);
				b.putInt(value);
				((Buffer) b).flip();
		try {
			this.file.write(b.array());
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public void writeString(String text, ByteOrder byteOrder)
	{
		try
		{
			// Byte order has no effect on bytes put as an array, so chunk tags always go out in
			// text order.
			byte[] buffer = text.getBytes("UTF-8");
			ByteBuffer b = ByteBuffer.allocate(buffer.length);
			b.order(byteOrder);
			b.put(buffer);
			((Buffer) b).flip();
			this.file.write(b.array());
		}
		catch (IOException e)
		{
			throw new RuntimeException(e);
		}
	}

	public void writeShort(short value, ByteOrder byteOrder)
	{
		ByteBuffer b = ByteBuffer.allocate(2);
		b.order(byteOrder);

		b.putShort(value);
		((Buffer) b).flip();
		try {
			this.file.write(b.array());
		}
		catch (IOException e)
		{
			throw new RuntimeException(e);
		}
	}

	@Override
	public void close()
	{
		try
		{
			// The rewritten header has the same 44-byte length, so the sample data after it is
			// left untouched.
			this.file.seek(0L);
			writeHeader();
			this.file.close();
		}
		catch (IOException e)
		{
			throw new RuntimeException(e);
		}
	}
}
