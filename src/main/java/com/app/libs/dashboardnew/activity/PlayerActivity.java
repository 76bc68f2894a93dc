/*
 * Plays a list of audio files with one MediaPlayer, keeping the RecyclerView, seek bar, time
 * labels and transport buttons in step with currentIndex, the shared index into audioFiles. Tracks
 * start through playTrack, which resets and prepares the player and arms progressUpdater, a
 * self-reposting Handler task that refreshes the seek bar until its callbacks are removed. Track
 * completion, the previous and next buttons and list clicks all move currentIndex and call
 * playTrack again, with repeat-one, shuffle and repeat-all deciding what follows a finished track.
 * Deletions are confirmed by a prompt, and the paths of deleted files collect in deletedList,
 * which onBackPressed returns to the caller.
 */
package com.app.libs.dashboardnew.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.libs.autocallrecorder.R;
import com.app.libs.dashboardnew.Utils.Storage;
import com.app.libs.dashboardnew.Utils.Utilities;
import com.app.libs.dashboardnew.adaptor.PlayerAdapter;
import com.app.libs.dashboardnew.custom_prompt.CustomPromptUtil;
import com.app.libs.dashboardnew.model.AudioFile;

import engine.app.adshandler.AHandler;
import engine.app.analytics.AppAnalyticsKt;
import engine.app.analytics.EngineAnalyticsConstant;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

/**
 * Serves as both the MediaPlayer completion listener and the seek bar listener; both are attached
 * in onCreate.
 */
public class PlayerActivity extends OtherBaseActivity
        implements MediaPlayer.OnCompletionListener, SeekBar.OnSeekBarChangeListener {

    public Storage storage;
    public Toolbar toolbar;
    /**
     * Created with the thread that constructs the activity, so progressUpdater's view updates run
     * on that thread.
     */
    public Handler handler = new Handler();
    public MediaPlayer mediaPlayer;
    public Utilities utilities;
    public int seekForwardMs = 5000; // 5s
    public int seekBackwardMs = 5000; // 5s
    /**
     * -1 means no track is selected yet; every navigation method reads and writes this index.
     */
    public int currentIndex = -1;
    public boolean shuffle = false;
    /**
     * The same list instance is handed to PlayerAdapter in bindViews, so any removal here must be
     * followed by an adapter notify call.
     */
    public List<AudioFile> audioFiles = new ArrayList<>();
    /**
     * Paths of files deleted on this screen; onBackPressed sends them back under the "deletedList"
     * extra.
     */
    public ArrayList<String> deletedList = new ArrayList<>();
    public SeekBar seekBar;
    public TextView currentTimeView, durationView;
    public TextView titleView;
    public ImageButton repeatAllButton;
    public ImageButton repeatOneButton;
    public ImageButton playPauseButton;
    public PlayerAdapter adapter;
    public RecyclerView recyclerView;

    public final void setupPlayer() {
        throw new NullPointerException();
    }

    /**
     * Orders files newest first, since a smaller date compares as greater: dates 10 and 20 give
     * compare(10, 20) = 1, so the file dated 20 sorts ahead.
     */
    public class SortFileDate implements Comparator<AudioFile> {

        @Override
        public int compare(AudioFile f1, AudioFile f2) {
            long date1 = f1.getDate();
            long date2 = f2.getDate();
            if (date1 < date2) {
                return 1;
            } else if (date1 == date2) {
                return 0;
            } else {
                return -1;
            }
        }
    }

    public void onBackPressed() {
        // setResult has to come before super.onBackPressed, which finishes the activity; the list
        // is returned with RESULT_OK even when it is empty.
        Intent returnIntent = new Intent();
        returnIntent.putExtra("deletedList", deletedList);
        setResult(Activity.RESULT_OK, returnIntent);
        super.onBackPressed();
    }

    public void onCompletion(MediaPlayer mp) {
        // Redraws the finished track's row before currentIndex may change, because the notify
        // inside playTrack only covers the new index.
        adapter.notifyItemChanged(currentIndex);
        // Repeat-one takes priority over shuffle, and shuffle over repeat-all; with none of them
        // active, playback just stops and the play button shows unselected.
        if (repeatOneButton.isSelected()) {
            playTrack(currentIndex);
        } else if (shuffle) {
            // This reduces to nextInt(size), giving 0 to size - 1; with four files any of 0 to 3
            // can come up, including the track that just ended. The list must not be empty here.
            currentIndex = (new Random()).nextInt((audioFiles.size() - 1 - (0)) + 1) + (0);
            playTrack(currentIndex);
        } else if (repeatAllButton.isSelected()) {
            playNextTrack();
        } else {
            playPauseButton.setSelected(false);
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The player and helpers exist before bindViews, because the listeners attached afterwards
        // and playTrack both use them.
        mediaPlayer = new MediaPlayer();
        utilities = new Utilities();
        storage = new Storage(this);
        setupPlayer();

        setContentView(R.layout.k);
        toolbar = (Toolbar) findViewById(R.id.z4);
        setSupportActionBar(toolbar);
        toolbar.setTitle("Home");
        getSupportActionBar().y(true);
        AppAnalyticsKt.trackEvent(this, "RecordingListPlay", "AN_CL_Audio_Recording_play");


        // bindViews needs the content view already set so findViewById resolves, and must run
        // before playTrack and pausePlayback, which touch the buttons, seek bar and adapter.
        bindViews();
        seekBar.setOnSeekBarChangeListener(this);
        mediaPlayer.setOnCompletionListener(this);

        // playTrack does nothing while audioFiles is empty, and pausePlayback only acts if the
        // player is playing, so the screen is left paused.
        playTrack(currentIndex);
        pausePlayback();


        LinearLayout bannerContainer = findViewById(R.id.O);
        bannerContainer.setVisibility(View.VISIBLE);

        View adView = AHandler.getInstance().getBannerView(this, EngineAnalyticsConstant.Companion.getPlayerPageTag());
        bannerContainer.addView(adView);

        // Registered here and unregistered in onDestroy; this action carries both the delete
        // confirmation tag and this class's own list-refresh broadcasts.
        LocalBroadcastManager.getInstance(this).registerReceiver(eventReceiver, new IntentFilter("custom-event-name"));


    }

    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Every branch falls through to the super call, so the returned value is the superclass's.
        // Unlike DeleteClickListener, the delete item does not pause playback first.
        if (id == android.R.id.home) {
            finish();
        } else if (id == R.id.k3) {
            CustomPromptUtil.showPrompt(this, "Delete Audio", "Are you sure want to delete?", "Yes", "page_player_delele");
        } else if (id == R.id.x3) {
            pausePlayback();
            // Share and info both read currentIndex, so they assume a track is selected.
            shareFile(this, new File(audioFiles.get(currentIndex).getPath()));

        } else if (id == R.id.n3) {
            pausePlayback();
            showFileInfo(this, audioFiles.get(currentIndex));
        }

        return super.onOptionsItemSelected(item);
    }

    public final Runnable showDeleteDialog = new Runnable() {
        public void run() {
            // The file is taken when the task runs, but currentIndex is read again inside the
            // confirm handler, so it must still point at that file when the user confirms.
            AudioFile file = audioFiles.get(currentIndex);
            AlertDialog.Builder builder = new AlertDialog.Builder(PlayerActivity.this, R.style.a);

            builder.setTitle(R.string.A);
            builder.setMessage("..." + "\\" + file.getName() + "\n\n" +
                    getString(R.string.f));
            builder.setPositiveButton(R.string.w1, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.cancel();
                    File file1 = new File(file.getPath());
                    // State changes only after a successful delete: the path is recorded before
                    // remove while currentIndex still refers to it, then the adapter, other
                    // listeners and the user are told and the screen closes. A failed delete just
                    // closes the dialog.
                    if (file1.delete()) {
                        deletedList.add(audioFiles.get(currentIndex).getPath());
                        audioFiles.remove(currentIndex);

                        adapter.notifyItemRemoved(currentIndex);
                        sendListRefresh(PlayerActivity.this, true);
                        Toast.makeText(PlayerActivity.this, "Deleted Successfully", Toast.LENGTH_SHORT).show();
                        finish();
                    }

                }


            });

            // Cancel only dismisses the dialog; nothing is deleted.
            builder.setNegativeButton(R.string.n0,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.cancel();
                        }
                    });

            builder.show();
        }
    };


    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch) {
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
        // Stops the updater so it does not pull the thumb back while the user is dragging.
        handler.removeCallbacks(progressUpdater);
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
        // Removing again before rescheduling keeps a single pending updater. The progress is on
        // the 0 to 100 scale that playTrack sets as the maximum, and it is passed with the
        // duration to scaleByPercent to get the seek target in milliseconds.
        handler.removeCallbacks(progressUpdater);
        int totalDuration = mediaPlayer.getDuration();
        int currentPosition = utilities.scaleByPercent(seekBar.getProgress(), totalDuration);
        // forward or backward to certain seconds
        mediaPlayer.seekTo(currentPosition);
        // update timer progress again
        scheduleProgressUpdate();
    }

    /**
     * Updates the time labels and the seek bar every 100 milliseconds.
     */
    public Runnable progressUpdater = new Runnable() {
        // Reposts itself on every run, so it keeps going until
        // handler.removeCallbacks(progressUpdater) is called; it reads the player each time, so it
        // must be removed before the player is released.
        public void run() {
            long totalDuration = mediaPlayer.getDuration();
            long currentDuration = mediaPlayer.getCurrentPosition();
            // Updating time labels
            durationView.setText("" + utilities.formatDuration(totalDuration));
            currentTimeView.setText("" + utilities.formatDuration(currentDuration));
            // The value from calculatePercent is used directly as progress against the maximum of
            // 100 set in playTrack.
            int progress = utilities.calculatePercent(currentDuration, totalDuration);
            // updating progress bar
            seekBar.setProgress(progress);
            // Running this again after 100 milliseconds
            handler.postDelayed(this, 100);
        }
    };

    public void scheduleProgressUpdate() {
        // Only schedules the first run; later runs come from progressUpdater reposting itself.
        handler.postDelayed(progressUpdater, 100);
    }

    public void setTitle(CharSequence title) {
        // Mirrors the title into titleView, so this must not be called before bindViews assigns
        // that view.
        super.setTitle(title);
        titleView.setText(title);
    }

    public final void bindViews() {
        titleView = findViewById(R.id.s5);
        seekBar = findViewById(R.id.t3);
        currentTimeView = findViewById(R.id.u3);
        durationView = findViewById(R.id.r3);
        ImageButton previousButton = findViewById(R.id.v3);
        ImageButton nextButton = findViewById(R.id.o3);
        repeatAllButton = findViewById(R.id.i3);
        repeatOneButton = findViewById(R.id.w3);
        playPauseButton = findViewById(R.id.s3);
        recyclerView = findViewById(R.id.z3);
        // The adapter gets the same audioFiles list, so list edits here show up in it once
        // notified.
        adapter = new PlayerAdapter(this, audioFiles, new PlayerAdapter.RecyclerViewClickListener() {

            @Override
            public void onItemClick(int position) {

                // The old row is redrawn first so it loses its current-track state, then playTrack
                // redraws the new row.
                adapter.notifyItemChanged(currentIndex);
                currentIndex = position;
                playTrack(currentIndex);

            }
        });
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        // Repeat-all and repeat-one are mutually exclusive: turning either on clears the other,
        // and turning repeat-one on also clears shuffle.
        repeatAllButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                v.setSelected(!v.isSelected());

                if (repeatOneButton.isSelected()) {
                    repeatOneButton.setSelected(false);
                }
            }
        });
        repeatOneButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                v.setSelected(!v.isSelected());

                if (repeatAllButton.isSelected()) {
                    repeatAllButton.setSelected(false);
                }
                if (v.isSelected()) {
                    shuffle = false;
                }
            }
        });
        playPauseButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (mediaPlayer.isPlaying()) {
                    if (mediaPlayer != null) {
                        mediaPlayer.pause();
                        // Changing button image to play button
                        v.setSelected(false);
                    }
                } else {
                    if (mediaPlayer != null) {
                        mediaPlayer.start();
                        // Changing button image to pause button
                        v.setSelected(true);
                    }
                }

                // The row is redrawn after either toggle so its playing indicator matches the
                // player.
                adapter.notifyItemChanged(currentIndex);
            }
        });
        previousButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                playPreviousTrack();
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                playNextTrack();
            }
        });
    }

    /**
     * Every caller passes currentIndex, so the notify and scroll below, which use currentIndex,
     * refer to the same row as index. An empty list makes the whole call a no-op.
     */
    public void playTrack(int index) {
        if (audioFiles.size() > 0) {
            AudioFile audioFile = audioFiles.get(index);

            try {
                // reset brings the player back to idle from any state so setDataSource is allowed;
                // prepare runs synchronously and must finish before start.
                mediaPlayer.reset();
                mediaPlayer.setDataSource(audioFile.getPath());
                mediaPlayer.prepare();
                mediaPlayer.start();
                setTitle(audioFile.getName());
                playPauseButton.setSelected(true);
                // Each new track puts the seek bar back on a 0 to 100 percentage scale.
                seekBar.setProgress(0);
                seekBar.setMax(100);
                // Updating progress bar
                scheduleProgressUpdate();
                adapter.notifyItemChanged(currentIndex);
                recyclerView.smoothScrollToPosition(currentIndex);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public final void pausePlayback() {
        // Acts only while the player is playing, so repeated calls have no further effect.
        if (mediaPlayer.isPlaying()) {
            if (mediaPlayer != null) {
                mediaPlayer.pause();
                playPauseButton.setSelected(false);
                adapter.notifyItemChanged(currentIndex);
            }
        }
    }

    public final void playPreviousTrack() {
        // Wraps around: with three files, index 0 goes to 2. On an empty list the index becomes -1
        // and playTrack does nothing.
        adapter.notifyItemChanged(currentIndex);
        if (currentIndex > 0) {
            currentIndex--;
        } else {
            currentIndex = audioFiles.size() - 1;
        }
        playTrack(currentIndex);
    }

    public final void playNextTrack() {
        // Wraps around: with three files, index 2 goes to 0. On an empty list the index becomes 0
        // and playTrack does nothing.
        adapter.notifyItemChanged(currentIndex);
        if (currentIndex < audioFiles.size() - 1) {
            currentIndex++;
        } else {
            currentIndex = 0;
        }
        playTrack(currentIndex);
    }


    /**
     * Only the "page_player_delele" value of the "listenerEvent" extra is acted on;
     * sendListRefresh broadcasts on the same action without that extra, so those are ignored here.
     */
    public BroadcastReceiver eventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String event = intent.getStringExtra("listenerEvent");
                if (event != null) {
                    switch (event) {
                        case "page_player_delele":
                            // Same steps as the dialog's confirm handler: record the path, remove
                            // the entry, notify, broadcast a refresh and finish, all only if the
                            // file was actually deleted.
                            AudioFile file = audioFiles.get(currentIndex);

                            File file1 = new File(file.getPath());
                            if (file1.delete()) {
                                deletedList.add(audioFiles.get(currentIndex).getPath());
                                audioFiles.remove(currentIndex);

                                adapter.notifyItemRemoved(currentIndex);
                                sendListRefresh(PlayerActivity.this, true);
                                Toast.makeText(PlayerActivity.this, "Deleted Successfully", Toast.LENGTH_SHORT).show();


                                finish();
                            }


                            break;
                    }
                }

            } catch (Exception e) {
                // Failures while deleting are ignored

            }
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.d, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The updater is removed before release because it calls getDuration and
        // getCurrentPosition on the player; the receiver is unregistered to match the registration
        // in onCreate.
        handler.removeCallbacks(progressUpdater);
        mediaPlayer.release();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(eventReceiver);

    }

    public final void sendListRefresh(Context context, Boolean b) {
        // Uses the action eventReceiver listens to, so this activity's own receiver also gets the
        // refresh while it is registered.
        Intent intent = new Intent("custom-event-name");
        // add data
        intent.putExtra("listRefresh", b);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


    }


}
