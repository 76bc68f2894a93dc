/*
 * Adapts one MediaPlayer to MediaController.MediaPlayerControl for playing a recording file. The
 * constructor loads the file and prepares it asynchronously, sending prepared, info, error and
 * completion callbacks to the CallPlayerActivity, so playback should start only after its
 * onPrepared. When PREF_INCREASE_CALL_VOLUME is on, which is the default, start raises the music
 * stream to its maximum and saves the previous level; pause and release put that level back. After
 * release mp is null, and every query then returns a neutral value.
 */
package com.app.libs.autocallrecorder.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;
import android.widget.MediaController;

import com.app.libs.autocallrecorder.activities.CallPlayerActivity;

import java.io.IOException;

public class AudioPlayerControl implements MediaController.MediaPlayerControl {
    public MediaPlayer mp = null;
    public AudioManager audioManager;
    /**
     * -1 means no volume has been saved yet, so pause and release leave the stream as it is.
     */
    public int savedVolume = -1;
    public Context context;
    public String filePath;

    public AudioPlayerControl(Context context, String filePath, CallPlayerActivity activity) throws IOException {
        this.filePath = filePath;
        this.context = context;

        mp = new MediaPlayer();
        mp.setAudioStreamType(3);
        try {
            mp.setDataSource(filePath);
        } catch (IOException | RuntimeException e) {
            // A bad path or unreadable file releases the player before rethrowing, so no native
            // player is left behind.
            mp.release();
            mp = null;
            throw e;
        }
        mp.setOnPreparedListener(activity);
        mp.setOnInfoListener(activity);
        mp.setOnErrorListener(activity);
        mp.setOnCompletionListener(activity);
        mp.prepareAsync();
    }

    public void release() {
        Log.e("CallRecorder", "Error in AudioPlayerControl destroy");
        if (mp != null) {
            // Stops and frees the native player; mp is set to null so later calls fall into the
            // null guards.
            mp.stop();
            mp.reset();
            mp.release();
            mp = null;
        }

        if (audioManager != null) {
            try {
                if (savedVolume != -1) {
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public int getDuration() {
        return mp != null ? mp.getDuration() : 0;
    }

    @Override
    public int getCurrentPosition() {
        return mp != null ? mp.getCurrentPosition() : 0;
    }

    @Override
    public void seekTo(int i) {
        if (mp != null) {
            mp.seekTo(i);
        }
    }

    @Override
    public boolean isPlaying() {
        return mp != null ? mp.isPlaying() : false;
    }

    @Override
    public int getBufferPercentage() {
        // A local file is fully available, so buffering is always reported as complete.
        return 100;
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
    public int getAudioSessionId() {
        return 0;
    }

    @Override
    public void start() {
        if (Prefs.getBooleanPref(context, "PREF_INCREASE_CALL_VOLUME", true)) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // The level before raising is kept in savedVolume for pause and release to restore.
            savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            audioManager.setStreamVolume(
                    AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC),
                    0);
        }

        if (mp != null) {
            mp.start();
        }
    }

    @Override
    public void pause() {
        if (mp != null) {
            mp.pause();
        }

        if (audioManager != null) {
            try {
                if (savedVolume != -1) {
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
