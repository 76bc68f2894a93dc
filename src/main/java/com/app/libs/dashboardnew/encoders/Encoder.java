/*
 * Contract for sinks that accept blocks of 16-bit PCM samples and finish their output on close.
 */
package com.app.libs.dashboardnew.encoders;

public interface Encoder {
	void writeSamples(short[] samples);
	void close();
}
