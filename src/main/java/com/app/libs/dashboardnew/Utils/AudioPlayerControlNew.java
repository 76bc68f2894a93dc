/*
 * Wraps one MediaPlayer for a local recording so that an Android MediaController can drive
 * playback, and hands the player's prepared, info, error and completion callbacks to
 * CallPlayerActivityNew. The constructor prepares the player synchronously, so the control can be
 * used as soon as the constructor returns. After release() nulls the player, the queries return 0
 * or false and the commands do nothing. start() may raise the music stream to full volume and keep
 * the earlier level in savedVolume; pause() and release() put that level back.
 */
package com.app.libs.dashboardnew.Utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;
import android.widget.MediaController;

import com.app.libs.autocallrecorder.utils.Prefs;
import com.app.libs.dashboardnew.activity.CallPlayerActivityNew;

import java.io.IOException;

public class AudioPlayerControlNew implements MediaController.MediaPlayerControl {
    public AudioManager audioManager;
    public Context context;
    public String dataSource;
    /**
     * Null once release() has run, or when the constructor failed; every method checks for null
     * before using it.
     */
    public MediaPlayer mediaPlayer = null;
    /**
     * -1 means start() has not saved a volume yet, so pause() and release() leave the stream
     * volume alone.
     */
    public int savedVolume = -1;

    public AudioPlayerControlNew(Context context, String dataSource, CallPlayerActivityNew cpan) throws IOException {
        this.dataSource = dataSource;
        StringBuilder sb = new StringBuilder();
        sb.append("Test AudioPlayerControlNew ");
        sb.append(dataSource);
        this.context = context;
        MediaPlayer mediaPlayer = new MediaPlayer();
        this.mediaPlayer = mediaPlayer;
        mediaPlayer.setAudioStreamType(3);
        try {
            this.mediaPlayer.setDataSource(dataSource);
            // All four listeners are set before prepare(), so the activity is already wired up if
            // prepare itself reports a problem.
            this.mediaPlayer.setOnPreparedListener(cpan);
            this.mediaPlayer.setOnInfoListener(cpan);
            this.mediaPlayer.setOnErrorListener(cpan);
            this.mediaPlayer.setOnCompletionListener(cpan);
            this.mediaPlayer.prepare();
        } catch (IOException | RuntimeException e) {
            // On a failed setDataSource or prepare, the half-built player is released, the field
            // is cleared and the same exception goes to the caller, so no object with a dead
            // player survives.
            mediaPlayer.release();
            this.mediaPlayer = null;
            throw e;
        }
    }

    public void release() {
        Log.e("CallRecorder", "Error in AudioPlayerControl destroy");
        MediaPlayer mediaPlayer = this.mediaPlayer;
        if (mediaPlayer != null) {
            // The player is stopped, reset and released in that order, and the field is nulled so
            // a second release() call skips this block.
            mediaPlayer.stop();
            this.mediaPlayer.reset();
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }
        // audioManager is set only when start() took the volume-boost path, so this restore runs
        // only after a boost.
        AudioManager audioManager = this.audioManager;
        if (audioManager != null) {
            try {
                int volume = this.savedVolume;
                if (volume != -1) {
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
                }
            } catch (Exception e) {
                // A failed volume restore is printed and swallowed, so release() still finishes.
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getBufferPercentage() {
        // Always reports the whole stream as buffered.
        return 100;
    }

    @Override
    public int getCurrentPosition() {
        if (this.mediaPlayer != null) {
            return this.mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public int getDuration() {
        if (this.mediaPlayer != null) {
            return this.mediaPlayer.getDuration();
        }
        return 0;
    }

    @Override
    public boolean isPlaying() {
        if (this.mediaPlayer != null) {
            return this.mediaPlayer.isPlaying();
        }
        return false;
    }

    @Override
    public void pause() {
        if (this.mediaPlayer != null) {
            this.mediaPlayer.pause();
        }
        AudioManager audioManager = this.audioManager;
        if (audioManager != null) {
            try {
                int volume = this.savedVolume;
                if (volume != -1) {
                    // Pausing puts the listener's volume back to its earlier level, and the next
                    // start() raises it again.
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }

    @Override
    public void seekTo(int pos) {
        MediaPlayer mediaPlayer = this.mediaPlayer;
        if (mediaPlayer != null) {
            // pos is in milliseconds, as with MediaPlayer.seekTo.
            mediaPlayer.seekTo(pos);
        }
    }

    @Override
    public void start() {
        // The boost is on unless PREF_INCREASE_CALL_VOLUME has been turned off (the default is
        // true).
        if (Prefs.getBooleanPref(this.context, "PREF_INCREASE_CALL_VOLUME", true)) {
            this.audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
            // The current level is saved before it is overwritten with the stream maximum; flag 0
            // shows no volume panel.
            this.savedVolume = this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, this.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
        }
        MediaPlayer mediaPlayer = this.mediaPlayer;
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }
}
