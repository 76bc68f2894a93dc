/*
 * Configures an AMR narrowband audio format at 12200 bit/s, with the caller's sample rate and
 * channel count. MuxerMP4.start then builds the codec and muxer from this format.
 */
package com.app.libs.dashboardnew.encoders;

import android.annotation.TargetApi;
import android.media.MediaFormat;
import android.os.Build;

import java.io.File;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class Format3GP extends MuxerMP4 {

	public Format3GP(EncoderInfo info, File out) {
		MediaFormat format = new MediaFormat();
		format.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_AUDIO_AMR_NB);
		format.setInteger(MediaFormat.KEY_SAMPLE_RATE, info.sampleRate);
		format.setInteger(MediaFormat.KEY_CHANNEL_COUNT, info.channels);
		format.setInteger(MediaFormat.KEY_BIT_RATE, 12200);
		// start must come last because it configures the codec from the fully populated format.
		start(info, format, out);
	}
}
