/*
 * Shows the details of one recorded audio file whose path arrives in the launching intent under
 * "key_file_path". onCreate briefly opens the file with a MediaPlayer to read its playback length.
 * It then fills an AudioFile model with the name, path, length, size and modification time, and
 * calls refreshDetails, which writes those values into the layout's text views and adds a banner
 * ad. If no player can be created, the model stays null and only the ad is shown.
 */
package com.app.dashboardnew.activity;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.app.libs.autocallrecorder.AppApplication;
import com.app.autocallrecorder.R;
import com.app.libs.autocallrecorder.activities.BaseActivity;
import com.app.dashboardnew.model.AudioFile;

import engine.app.analytics.EngineAnalyticsConstant;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AudioDetailPage extends BaseActivity {
    public Toolbar toolbar;
    /**
     * Filled once in onCreate; stays null when MediaPlayer.create fails, which makes
     * refreshDetails skip every text view.
     */
    public AudioFile audioFile;

    @Override
    public void onBackPressed() {
        finish();
        
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the display awake for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(2131558573);
        toolbar = findViewById(R.id.toolbar);

        toolbar.setTitle(getResources().getString(2131951865));
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(2131232294);

        if (getIntent() != null) {
            // The extra must be present, since new File(null) throws NullPointerException.
            File audioFileX = new File(getIntent().getStringExtra("key_file_path"));

            // MediaPlayer.create returns null when the file can't be opened or prepared, and that
            // null is the only test used here to tell a playable file from a bad one.
            MediaPlayer mMediaPlayer = MediaPlayer.create(this, Uri.fromFile(audioFileX));
            if (mMediaPlayer != null) {
                int duration = mMediaPlayer.getDuration();
                // The player is needed only for getDuration, so it is released right away to free
                // the decoder.
                mMediaPlayer.release();

                // File Details

                audioFile = new AudioFile();
                audioFile.setFileName(audioFileX.getName());
                audioFile.setFilePath(audioFileX.getAbsolutePath());

                // The type field carries the playback length in milliseconds and the duration
                // field carries the size in bytes; refreshDetails reads them back in that same
                // pairing, so both sides must change together.
                audioFile.setType(duration);
                audioFile.setDuration(audioFileX.length());
                audioFile.setLastModified(audioFileX.lastModified());
            } else {
                Log.e("", audioFileX.toString());
            }
        }
        // Runs even when audioFile is null, so the banner ad is still placed.
        refreshDetails();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fills the detail views from audioFile when it is set, then always shows the banner ad in
     * adView.
     */
    public final void refreshDetails() {
        if (audioFile != null) {
            TextView fileName = findViewById(R.id.fileName);
            fileName.setText(audioFile.getFileName());

            // hh together with a gives a 12-hour clock with an AM/PM marker; this constructor uses
            // the device's default locale for month names.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM dd, yyyy | hh:mm a");
            String dateTime = simpleDateFormat.format(new Date(audioFile.getLastModified()));

            TextView fileDate = findViewById(R.id.fileDate);
            fileDate.setText(dateTime);

            TextView fileTime = findViewById(R.id.fileTime);
            // getType holds the milliseconds read in onCreate, formatted here as a time.
            fileTime.setText(AppApplication.formatTime(this, audioFile.getType()));

            TextView fileDuration = findViewById(R.id.fileDuration);
            // getDuration holds the byte count from File.length(), formatted here as a file size.
            fileDuration.setText(AppApplication.formatFileSize(this, audioFile.getDuration()));

            TextView filePath = findViewById(R.id.filePath);
            filePath.setText(audioFile.getFilePath());
        }
        showBannerAd((LinearLayout) findViewById(R.id.adView), EngineAnalyticsConstant.Companion.getAudioDetailPage());
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }
}
