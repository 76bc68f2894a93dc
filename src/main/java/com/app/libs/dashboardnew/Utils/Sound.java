/*
 * Plays a block of PCM samples through an AudioTrack, and silences the ringer while the "silence"
 * preference is on. muteRinger and restoreRinger work as a pair through ringerMode: muteRinger
 * stores the mode it replaced, or -1 when it changed nothing, and restoreRinger brings that mode
 * back only while the ringer is still silent. Both read the context field for preferences and the
 * audio service.
 */
package com.app.libs.dashboardnew.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.preference.PreferenceManager;

public class Sound {
    public Context context;
    /**
     * -1 means there is nothing to restore.
     */
    public int ringerMode;

    /**
     * Plays w samples on STREAM_MUSIC in streaming mode, with a buffer of w * 2 bytes,
     * which is w 16-bit samples.
     */
    public AudioTrack playSamples(int sampleRate, short[] sound, int w) {
        int av;
        int cc = RawSamples.channelConfig;
        // Maps the input channel config to an output mask: stereo stays stereo, mono becomes
        // CHANNEL_OUT_MONO, and anything else gives 0.
        if (cc == AudioFormat.CHANNEL_IN_STEREO) {
            av = AudioFormat.CHANNEL_OUT_STEREO;
        } else {
            av = cc == AudioFormat.CHANNEL_IN_MONO ? AudioFormat.CHANNEL_OUT_MONO : 0;
        }
        int pcm = RawSamples.audioFormat;
        AudioTrack t = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, av, pcm, w * 2, AudioTrack.MODE_STREAM);
        // The samples are written before play, so all w of them are buffered; the track is
        // returned without being started.
        t.write(sound, 0, w);
        // The marker at frame w fires once every written sample has played; any status other than
        // success throws.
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
        // With the preference off, or unset since it defaults to false, nothing is muted and
        // restoreRinger has nothing to undo.
        if (!shared.getBoolean("silence", false)) {
            this.ringerMode = -1;
            return;
        }
        AudioManager am = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        this.ringerMode = am.getRingerMode();
        // -1 records that it was already silent, so restoreRinger leaves
        // it alone.
        if (this.ringerMode == AudioManager.RINGER_MODE_SILENT) {
            this.ringerMode = -1;
            return;
        }
        int r = am.getStreamVolume(AudioManager.STREAM_RING);
        // The volume panel is shown.
        am.setStreamVolume(AudioManager.STREAM_RING, r, AudioManager.FLAG_SHOW_UI);
        // The ringer mode changes only after the mode it replaced has been stored.
        am.setRingerMode(AudioManager.RINGER_MODE_SILENT);
    }

    public void restoreRinger() {
        if (this.ringerMode == -1) {
            return;
        }
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(this.context);
        // The preference is checked again, so turning it off after muting leaves the ringer
        // silent.
        if (shared.getBoolean("silence", false)) {
            AudioManager am = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
            int ring = am.getRingerMode();
            // If the ringer is no longer silent, it was changed by something else, and that change
            // is left in place.
            if (ring == AudioManager.RINGER_MODE_SILENT) {
                am.setRingerMode(this.ringerMode);
                int r = am.getStreamVolume(AudioManager.STREAM_RING);
                am.setStreamVolume(AudioManager.STREAM_RING, r, AudioManager.FLAG_SHOW_UI);
            }
        }
    }
}
