package com.app.libs.dashboardnew.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.preference.PreferenceManager;

public class Sound {
    public Context context;
    public int ringerMode;

    /**
     * Plays w samples on STREAM_MUSIC (3) in streaming mode (1), with a buffer of w * 2 bytes,
     * which is w 16-bit samples.
     */
    public AudioTrack playSamples(int sampleRate, short[] sound, int w) {
        int av;
        int cc = RawSamples.channelConfig;
        // Maps the input channel config to an output mask: stereo 12 stays 12, mono 16 becomes
        // CHANNEL_OUT_MONO (4), and anything else gives 0.
        if (cc == 12) {
            av = 12;
        } else {
            av = cc == 16 ? 4 : 0;
        }
        int pcm = RawSamples.audioFormat;
        AudioTrack t = new AudioTrack(3, sampleRate, av, pcm, w * 2, 1);
        t.write(sound, 0, w);
        // The marker at frame w signals the end of playback. Any non-zero status throws instead of
        // returning the track.
        if (t.setNotificationMarkerPosition(w) == 0) {
            return t;
        }
        throw new RuntimeException("unable to set marker");
    }

    public void muteRinger() {
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(this.context);
        StringBuilder sb = new StringBuilder();
        sb.append("checking Sound.silent ");
        sb.append(shared.getBoolean("silence", false));
        System.out.println(sb.toString());
        if (!shared.getBoolean("silence", false)) {
            this.ringerMode = -1;
            return;
        }
        AudioManager am = (AudioManager) this.context.getSystemService("audio");
        this.ringerMode = am.getRingerMode();
        int i = this.ringerMode;
        // Ringer mode 0 is silent. -1 records that it was already silent, so restoreRinger leaves
        // it alone.
        if (i == 0) {
            this.ringerMode = -1;
            return;
        }
        int r = am.getStreamVolume(2);
        // Flag 1 is FLAG_SHOW_UI, so the volume panel is shown.
        am.setStreamVolume(2, r, 1);
        am.setRingerMode(0);
    }

    public void restoreRinger() {
        if (this.ringerMode == -1) {
            return;
        }
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(this.context);
        // Restores only when the "silence" preference is on and the ringer is still silent, so a
        // mode the user changed meanwhile is kept.
        if (shared.getBoolean("silence", false)) {
            AudioManager am = (AudioManager) this.context.getSystemService("audio");
            int ring = am.getRingerMode();
            if (ring == 0) {
                am.setRingerMode(this.ringerMode);
                int r = am.getStreamVolume(2);
                am.setStreamVolume(2, r, 1);
            }
        }
    }
}
