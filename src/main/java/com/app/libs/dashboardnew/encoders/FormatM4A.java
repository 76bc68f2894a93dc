/*
 * Configures an AAC format with the HE profile at 64000 bit/s, using the caller's sample rate and
 * channel count. MuxerMP4.start then creates the encoder and the MPEG-4 muxer from that format.
 */
package com.app.libs.dashboardnew.encoders;

import android.annotation.TargetApi;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;

import java.io.File;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class FormatM4A extends MuxerMP4 {

	public FormatM4A(EncoderInfo info, File out) {
		MediaFormat format = new MediaFormat();
		format.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_AUDIO_AAC);
		// The profile key applies only to the AAC mime type set just above.
		format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectHE);
		format.setInteger(MediaFormat.KEY_SAMPLE_RATE, info.sampleRate);
		format.setInteger(MediaFormat.KEY_CHANNEL_COUNT, info.channels);
		format.setInteger(MediaFormat.KEY_BIT_RATE, 64000);

		start(info, format, out);
	}
}
