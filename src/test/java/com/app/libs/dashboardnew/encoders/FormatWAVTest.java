package com.app.libs.dashboardnew.encoders;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FormatWAVTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void closeRewritesTheHeaderWithTheSizesOfTheWrittenFrames() throws Exception {
        File out = tmp.newFile("memo.wav");
        FormatWAV wav = new FormatWAV(new EncoderInfo(2, 44100, 16), out);
        wav.writeSamples(new short[2000]);
        wav.writeSamples(new short[]{1, -1});
        wav.close();

        ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(out.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(44 + 2002 * 2, b.capacity());
        assertEquals("RIFF", new String(b.array(), 0, 4, "US-ASCII"));
        assertEquals(36 + 4004, b.getInt(4));
        assertEquals("WAVE", new String(b.array(), 8, 4, "US-ASCII"));
        assertEquals(1, b.getShort(20));          // PCM
        assertEquals(2, b.getShort(22));          // channels
        assertEquals(44100, b.getInt(24));
        assertEquals(44100 * 4, b.getInt(28));    // byte rate
        assertEquals(4, b.getShort(32));          // block align
        assertEquals(16, b.getShort(34));
        assertEquals("data", new String(b.array(), 36, 4, "US-ASCII"));
        assertEquals(4004, b.getInt(40));
        assertEquals(-1, b.getShort(44 + 2001 * 2));
    }
}
