/*
 * Plays the recordings found in the storage folder, newest first, starting at the file whose path
 * arrives as "key_file_path". onCreate loads the list before any views exist, binds the views,
 * then prepares the chosen track and pauses it at once, so the screen opens paused on that track.
 * A 100 ms polling runnable keeps the time labels and the 0–100 seek bar in step with the
 * MediaPlayer. Delete can run through a confirm dialog, through a prompt whose key the local
 * broadcast receiver handles, or through a popup dialog; deleted paths go back to the caller when
 * Back is pressed.
 */
package com.app.dashboardnew.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.dashboardnew.R;
import com.app.dashboardnew.Utils.DialogButtonListener;
import com.app.dashboardnew.Utils.DialogUtils;
import com.app.libs.dashboardnew.Utils.Storage;
import com.app.libs.dashboardnew.Utils.Utilities;
import com.app.libs.dashboardnew.adaptor.PlayerAdapter;
import com.app.dashboardnew.custom_prompt.CustomPromptUtil;
import com.app.dashboardnew.model.AudioFile;
import com.app.libs.autocallrecorder.utils.Prefs;

import engine.app.adshandler.AHandler;
import engine.app.analytics.AppAnalyticsKt;
import engine.app.analytics.EngineAnalyticsConstant;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

public class PlayerActivity extends OtherBaseActivity implements MediaPlayer.OnCompletionListener, SeekBar.OnSeekBarChangeListener {
    public Toolbar toolbar;
    public TextView titleView, currentTimeView, totalTimeView;
    public SeekBar seekBar;
    public ImageButton playPauseButton, repeatAllButton, repeatOneButton;
    public RecyclerView recyclerView;
    public PlayerAdapter adapter;

    public MediaPlayer mediaPlayer;
    public Utilities utilities;
    public Handler handler = new Handler();
    public int seekForwardMillis = 5000;
    public int seekBackwardMillis = 5000;
    /**
     * Stays -1 when no loaded file matches the intent path; playAt then does nothing because it
     * ignores negative indexes.
     */
    public int currentIndex = -1;
    public boolean shuffleEnabled = false;
    /**
     * Filled once in loadAudioFiles and handed to the adapter in bindViews, so every removal here
     * is followed by an adapter notify.
     */
    public List<AudioFile> audioFiles = new ArrayList<>();
    /**
     * Paths of files deleted on this screen; onBackPressed returns them under "deletedList".
     */
    public ArrayList deletedFiles = new ArrayList<>();
    public Storage storage;
    /**
     * Confirm dialog for deleting the current track; on Yes a successful delete updates the list,
     * broadcasts a refresh and closes the screen, while a failed delete leaves everything as it
     * was.
     */
    public final Runnable deleteDialogTask = new Runnable() {
        @Override
        public void run() {
            final AudioFile audioFile = audioFiles.get(currentIndex);
            AlertDialog.Builder deleteDialog = new AlertDialog.Builder(PlayerActivity.this, R.style.MyAlertDialogTheme);
            deleteDialog.setTitle(R.string.option_delete);
            deleteDialog.setMessage("..." + "\\" + audioFile.getFileName() + "\n\n" + getString(R.string.txt_delete_rec));
            deleteDialog.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    File file = new File(audioFile.getFilePath());
                    if (file.delete()) {
                        // The path is read before the removal because afterwards currentIndex
                        // points at the following item.
                        deletedFiles.add(audioFiles.get(currentIndex).getFilePath());
                        audioFiles.remove(currentIndex );
                        adapter.notifyItemRemoved(currentIndex);
                        // The broadcast uses the action eventReceiver listens for, but it carries
                        // "listRefresh" and no "listenerEvent", so that receiver's switch ignores
                        // it.
                        sendListRefresh(PlayerActivity.this, true);
                        Toast.makeText(PlayerActivity.this, "Deleted Successfully", Toast.LENGTH_SHORT).show();

                        finish();
                    }
                }
            });
            deleteDialog.setNegativeButton(com.ironsource.sdk.mediation.R.string.no, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            deleteDialog.show();
        }
    };

    /**
     * Sends on the local "custom-event-name" action with the boolean under "listRefresh"; only
     * receivers in this process registered for that action get it.
     */
    public final void sendListRefresh(Context context, Boolean refresh) {
        Intent intent = new Intent("custom-event-name");
        intent.putExtra("listRefresh", refresh);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Orders by lastModified, newest first: 2000 against 1000 returns -1, so the 2000 file sorts
     * ahead. Comparing instead of subtracting keeps the long difference from being squeezed into
     * an int.
     */
    public class SortFileDate implements Comparator<AudioFile> {
        @Override
        public int compare(AudioFile o1, AudioFile o2) {
            long lastMod1 = o1.getLastModified();
            long lastMod2 = o2.getLastModified();

            if (lastMod1 < lastMod2) {
                return 1;
            } else if (lastMod1 == lastMod2) {
                return 0;
            } else {
                return -1;
            }
        }
    }

    /**
     * The result is set before super so the caller receives the deleted paths; leaving through the
     * toolbar home button calls finish without setting it.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("deletedList", deletedFiles);
        setResult(Activity.RESULT_OK, intent);
        super.onBackPressed();
    }

    @SuppressLint("SetTextI18n")
    public Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {

            long durationTime = mediaPlayer.getDuration();
            long currentProgress = mediaPlayer.getCurrentPosition();

            // Update total duration of the audio and progress bar
            totalTimeView.setText("" + utilities.formatDuration(durationTime));
            currentTimeView.setText("" + utilities.formatDuration(currentProgress));
            int progress = utilities.calculatePercent(currentProgress, durationTime);
            seekBar.setProgress(progress);

            // Starts to call this method again for every 100ms
            handler.postDelayed(this, 100);
        }
    };

    @Override
    public void onCompletion(MediaPlayer mp) {
        // The old row is refreshed first, then the next step is picked in this order: repeat-one
        // replays, shuffle jumps to a random track, repeat-all advances with wrap-around,
        // otherwise the button simply shows paused. With 5 files shuffle draws 0 to 4, possibly
        // the same track again.
        adapter.notifyItemChanged(currentIndex);
        if (repeatOneButton.isSelected()) {
            playAt(currentIndex);
        } else if (shuffleEnabled) {
            currentIndex = new Random().nextInt(audioFiles.size());
            playAt(currentIndex);
        } else if (repeatAllButton.isSelected()) {
            playNext();
        } else {
            playPauseButton.setSelected(false);
        }

        EngineAnalyticsConstant.Companion companion = EngineAnalyticsConstant.Companion;
        // A full-screen ad request follows every track completion, whichever branch ran.
        AHandler.getInstance().showFullAds(this, companion.getPlayerCompletionPage(), companion.getPlayerCompletion(), false);
        System.out.println("PlayerActivity.onCompletion asFJNahskdhfkja");
    }

    /**
     * Null-checked first so it can be asked before or without a player.
     */
    public boolean isMediaPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // loadAudioFiles only builds data, so it can run before setContentView; anything that
        // touches views must wait for bindViews.
        mediaPlayer = new MediaPlayer();
        utilities = new Utilities();
        storage = new Storage(this);
        loadAudioFiles();
        setContentView(R.layout.another_player_layout);

        // Stores false under a preference keyed by the opened file's path.
        Prefs.storeBooleanPref(this, getIntent().getStringExtra("key_file_path"), false);

        //set status bar
        Window window = this.getWindow();
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorBackGround));

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle("Home");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        AppAnalyticsKt.logEvent(this,
                "Recording_Fragments_Play",
                "RecordingListPlay",
                "AN_CL_Audio_Recording_play");

        bindViews();

        seekBar.setOnSeekBarChangeListener(this);
        mediaPlayer.setOnCompletionListener(this);
        // Preparing then pausing loads the selected track, its title and its progress without
        // leaving it playing.
        playAt(currentIndex);
        pausePlayback();
        LinearLayout linearLayout = findViewById(R.id.native_ads_banner_ID);
        linearLayout.setVisibility(View.VISIBLE);
        View tempAddView = AHandler.getInstance().getBannerView(this, EngineAnalyticsConstant.Companion.getPlayerPage());
        linearLayout.addView(tempAddView);
        // Registered here and unregistered in onDestroy, so delete prompts are only acted on while
        // this screen exists.
        LocalBroadcastManager.getInstance(this).registerReceiver(eventReceiver, new IntentFilter("custom-event-name"));

        ImageView menuButton = (ImageView) findViewById(R.id.menu_buttonAllLists);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupMenu(v);
            }
        });
    }

    /**
     * Playback is paused before the share hand-off, then the popup closes.
     */
    private void shareFromPopup(PopupWindow popupWindow, View anchorView) {
        pausePlayback();
        shareFile(this, new File(audioFiles.get(currentIndex).getFilePath()));
        popupWindow.dismiss();
    }

    private void openDetailFromPopup(PopupWindow popupWindow, View anchorView) {
        pausePlayback();
        startActivity(new Intent(this, AudioDetailPage.class).putExtra("key_file_path", audioFiles.get(currentIndex).getFilePath()));
        AHandler.getInstance().showFullAds(this, EngineAnalyticsConstant.Companion.getPlayerPage(), EngineAnalyticsConstant.Companion.getOpenDetail(), false);
        popupWindow.dismiss();
    }

    /**
     * The screen closes only if the file exists and its delete succeeds; otherwise the dialog just
     * goes away and the player stays open.
     */
    private void deleteFromPopup(PopupWindow popupWindow, View anchorView) {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            playPauseButton.setSelected(false);
        }
        DialogUtils.showConfirmDialog(this, "Delete Audio", "Are you sure want to delete?", new DialogButtonListener() {
            @Override
            public void onPositiveClick() {
                File file = new File(audioFiles.get(currentIndex).getFilePath());
                if (file.exists()) {
                    if (file.delete()) {
                        finish();
                    }
                }
            }

            @Override
            public void onNegativeClick() {

            }
        });
        popupWindow.dismiss();
    }

    /**
     * Builds the overflow popup with delete, share and detail entries; each handler also dismisses
     * the popup. It appears 10 px below the menu icon.
     */
    public final void showPopupMenu(View anchorView) {
        View popupView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_popup_menu_detail_alltypes, null);
        PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setElevation(10);

        TextView textViewDelete = popupView.findViewById(R.id.text_deleteAudio);
        TextView textViewShare = popupView.findViewById(R.id.text_shareAudio);
        TextView textViewDetail = popupView.findViewById(R.id.text_detailAudio);

        textViewDelete.setOnClickListener(v -> deleteFromPopup(popupWindow, v));
        textViewShare.setOnClickListener(v -> shareFromPopup(popupWindow, v));
        textViewDetail.setOnClickListener(v -> openDetailFromPopup(popupWindow, v));

        popupWindow.showAsDropDown(anchorView, 0, 10);
    }


    /**
     * Only the "page_player_delele" key triggers the delete, repeating the dialog's steps: record
     * path, remove, notify, broadcast a refresh, finish. Any exception, for example get(-1) when
     * no track is current, is caught and the broadcast is dropped.
     */
    public BroadcastReceiver eventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String listner = intent.getStringExtra("listenerEvent");
                if (listner != null) {
                    switch (listner) {
                        case "page_player_delele":
                            final AudioFile audioFile = audioFiles.get(currentIndex);
                            File file = new File(audioFile.getFilePath());
                            if (file.delete()) {
                                deletedFiles.add(audioFiles.get(currentIndex).getFilePath());
                                audioFiles.remove(currentIndex );
                                adapter.notifyItemRemoved(currentIndex);
                                sendListRefresh(PlayerActivity.this, true);
                                Toast.makeText(PlayerActivity.this, "Deleted Successfully", Toast.LENGTH_SHORT).show();

                                finish();
                            }
                            break;
                    }

                }


            } catch (Exception e) {

            }
        }
    };


    /**
     * Must run after setContentView because it looks up the layout's views; it also creates the
     * adapter that playAt and the delete paths notify.
     */
    public final void bindViews() {
        titleView = findViewById(R.id.text_view_title);
        seekBar = findViewById(R.id.seekbar);
        currentTimeView = findViewById(R.id.text_view_currentTime);
        totalTimeView = findViewById(R.id.text_view_totalTime);
        ImageButton previousButton = findViewById(R.id.button_previous);
        ImageButton nextButton = findViewById(R.id.button_next);
        repeatAllButton = findViewById(R.id.button_repeat);
        repeatOneButton = findViewById(R.id.button_repeat_track);
        playPauseButton = findViewById(R.id.button_play);

        recyclerView = findViewById(R.id.recycler_view);
        adapter = new PlayerAdapter(this, audioFiles, new PlayerAdapter.RecyclerViewClickListener() {
            @Override
            public void onItemClick(int position) {
                // The previous row is refreshed before the index moves; playAt then refreshes the
                // new one.
                adapter.notifyItemChanged(currentIndex);
                currentIndex = position;
                playAt(currentIndex);
            }
        });
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        // event listeners
        repeatAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setSelected(!v.isSelected());
                if (repeatOneButton.isSelected()) {
                    repeatOneButton.setSelected(false);
                }
            }
        });

        // Turning repeat-one on clears both repeat-all and shuffle, which makes it take priority
        // in onCompletion.
        repeatOneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setSelected(!v.isSelected());
                if (repeatAllButton.isSelected()) {
                    repeatAllButton.setSelected(false);
                }
                if (v.isSelected()) {
                    shuffleEnabled = false;
                }
            }
        });

        // The button's selected state mirrors whether the player is running, and the current row
        // is refreshed to match.
        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // check for already playing
                if (mediaPlayer.isPlaying()) {
                    if (mediaPlayer != null) {
                        mediaPlayer.pause();
                        v.setSelected(false);
                    }
                } else {
                    // Resume playback
                    if (mediaPlayer != null) {
                        mediaPlayer.start();
                        v.setSelected(true);
                    }
                }
                adapter.notifyItemChanged(currentIndex);
            }
        });

        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playPrevious();
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playNext();
            }
        });

    }

    /**
     * Wraps to the end: with 3 files, index 0 goes to 2; an index of -1 also goes to the last
     * file.
     */
    public final void playPrevious() {
        adapter.notifyItemChanged(currentIndex);
        if (currentIndex > 0) {
            currentIndex -= 1;
        } else {
            currentIndex = audioFiles.size() - 1;
        }
        playAt(currentIndex);
    }

    /**
     * Wraps to the start: with 3 files, index 2 goes to 0. On an empty list it yields 0, which
     * playAt ignores.
     */
    public final void playNext() {
        adapter.notifyItemChanged(currentIndex);
        if (currentIndex < audioFiles.size() - 1) {
            currentIndex += 1;
        } else {
            currentIndex = 0;
        }
        playAt(currentIndex);
    }

    /**
     * Every caller passes currentIndex, which is why the notify and scroll below use the field.
     * reset returns the player to its idle state so a new source can be set, and prepare runs
     * synchronously before start. Any error is only printed, leaving the title, button and seek
     * bar as they were.
     */
    public void playAt(int index) {
        if (audioFiles.size() > 0 && index >= 0) {
            AudioFile audioFile = audioFiles.get(index);
            try {
                mediaPlayer.reset();
                mediaPlayer.setDataSource(audioFile.getFilePath());
                mediaPlayer.prepare();
                mediaPlayer.start();
                setTitle(audioFile.getFileName());
                playPauseButton.setSelected(true);
                seekBar.setProgress(0);
                // A max of 100 makes progress a percentage, matching calculatePercent and
                // scaleByPercent.
                seekBar.setMax(100);
                startProgressUpdates();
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

    /**
     * Each regular file is opened with MediaPlayer.create to test playability and read its length
     * in ms; files it cannot open are logged and skipped. The probe player is released at once.
     */
    public final void loadAudioFiles() {
        for (File file : (List<File>) storage.getFiles(storage.getStoragePath())) {
            if (file.isFile()) {
                MediaPlayer mp = MediaPlayer.create(this, Uri.fromFile(file));
                if (mp != null) {
                    int duration = mp.getDuration();
                    mp.release();
                    AudioFile audioFile = new AudioFile();
                    audioFile.setFileName(file.getName());
                    audioFile.setFilePath(file.getAbsolutePath());
                    // The playback length in ms goes to setType and the byte count to setDuration.
                    audioFile.setType(duration);
                    audioFile.setDuration(file.length());
                    audioFile.setLastModified(file.lastModified());
                    audioFiles.add(audioFile);
                } else {
                    Log.e("", "" + file.toString());
                }
            }
        }
        // Sorting happens before the index search so currentIndex refers to a position in the
        // sorted list.
        Collections.sort(audioFiles, new SortFileDate());
        for (final AudioFile audioFile :
                (List<AudioFile>) audioFiles) {

            if (getIntent().getStringExtra("key_file_path").equals(audioFile.getFilePath())) {
                currentIndex = audioFiles.indexOf(audioFile);
            }
        }
    }


    /**
     * Also writes titleView, so it must not run before bindViews has set that field.
     */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        titleView.setText(title);
    }

    /**
     * The first update arrives 100 ms later, after which progressUpdater reposts itself.
     */
    public void startProgressUpdates() {
        handler.postDelayed(progressUpdater, 100);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    /**
     * Polling stops while the thumb is dragged so updates don't pull it back.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        handler.removeCallbacks(progressUpdater);
    }

    /**
     * The thumb's 0–100 position is scaled back to milliseconds of the track's duration, the
     * player seeks there, and polling resumes.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        handler.removeCallbacks(progressUpdater);
        int totalDuration = mediaPlayer.getDuration();
        int seekTo = utilities.scaleByPercent(seekBar.getProgress(), totalDuration);
        mediaPlayer.seekTo(seekTo);
        startProgressUpdates();
    }

    /**
     * Callbacks are removed before release so a pending progress tick does not query a released
     * player.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(progressUpdater);
        mediaPlayer.release();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(eventReceiver);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Detail and share pause first; delete pauses if playing and shows the prompt that
     * eventReceiver acts on. All cases still fall through to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.menu_detail:
                pausePlayback();
                startActivity(new Intent(this, AudioDetailPage.class).putExtra("key_file_path", audioFiles.get(currentIndex).getFilePath()));
                AHandler.getInstance().showFullAds(this, EngineAnalyticsConstant.Companion.getPlayerPage(), EngineAnalyticsConstant.Companion.getOpenDetail(), false);
                break;
            case R.id.menu_share:
                pausePlayback();
                shareFile(this, new File(audioFiles.get(currentIndex).getFilePath()));
                break;
            case R.id.menu_delete:
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    playPauseButton.setSelected(false);
                }
                CustomPromptUtil.showPrompt(this, "Delete Audio", "Are you sure want to delete?", "Yes", "page_player_delele");

                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Does nothing unless the player is running, so calling it on a paused track is harmless;
     * otherwise it also updates the button and the current row.
     */
    public final void pausePlayback() {
        if (mediaPlayer.isPlaying()) {
            if (mediaPlayer != null) {
                mediaPlayer.pause();
                playPauseButton.setSelected(false);
                adapter.notifyItemChanged(currentIndex);
            }
        }
    }

    /**
     * Static entry points used by the click-listener classes to pause the player and read the
     * track list.
     */
    public static void pausePlaybackOf(PlayerActivity activity) {
        activity.pausePlayback();
    }

    public static List<AudioFile> getAudioFiles(PlayerActivity activity) {
        return activity.audioFiles;
    }


}
