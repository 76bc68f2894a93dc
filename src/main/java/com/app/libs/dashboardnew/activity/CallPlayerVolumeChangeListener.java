package com.app.libs.dashboardnew.activity;

import android.content.Context;
import android.media.AudioManager;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.app.libs.autocallrecorder.R;

/**
 * Volume control. The activity's audioManager must be assigned before the first progress change.
 */
class CallPlayerVolumeChangeListener implements SeekBar.OnSeekBarChangeListener {

    public TextView volumeText;
    public RelativeLayout volumeLayout;
    public Context context;
    public TextView volumeLabel;
    public CallPlayerActivityNew activity;


    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
        volumeLayout.setBackgroundTintList(context.getResources().getColorStateList(R.color.b));
        volumeLabel.setTextColor(activity.getResources().getColor(R.color.j));
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        // Progress is passed as
        // the raw volume index, so the seek bar max must not exceed the stream's maximum. The
        // label shows that same number with a percent sign.
        activity.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, AudioManager.FLAG_SHOW_UI);
        System.out.println("CallPlayerActivityNew.onProgressChanged " + progress + "  " + CallPlayerActivityNew.getAudioManager(activity).getStreamVolume(AudioManager.STREAM_MUSIC));
        volumeText.setText(progress + "%");


    }
}
