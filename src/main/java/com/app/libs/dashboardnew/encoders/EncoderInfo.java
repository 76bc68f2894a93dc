package com.app.libs.dashboardnew.encoders;

/**
 * Describes the raw samples handed to an Encoder: channel count, sample rate in Hz and bits per
 * sample.
 */
public class EncoderInfo
{
	public int channels;
	public int sampleRate;
	public int bitsPerSample;

	public EncoderInfo(int channels, int sampleRate, int bitsPerSample)
	{
		this.channels = channels;
		this.sampleRate = sampleRate;
		this.bitsPerSample = bitsPerSample;
	}
}
