/*
 * Plays one call recording and offers actions on it. onCreate builds a CallRecordInfo either from
 * a file path extra (notification launch) or from a serialized record extra (list launch).
 * setupPlayer then opens an AudioPlayerControl, passing this activity, which implements the
 * MediaPlayer callbacks. When the player reports it is prepared, onPrepared binds the views,
 * starts playback, begins the progress loop and loads the ad and the contact photo. Menu items
 * call, share, delete or annotate the record, and completion hands off to CallPlayerComplete,
 * whose result resumes playback.
 */
package com.app.autocallrecorder.activities;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.app.autocallrecorder.R;
import com.app.autocallrecorder.fragments.RecordedFragment;
import com.app.autocallrecorder.models.CallRecordInfo;
import com.app.autocallrecorder.utils.AppUtils;
import com.app.autocallrecorder.utils.AudioPlayerControl;
import com.app.autocallrecorder.utils.ContactPicHelper;
import com.app.autocallrecorder.utils.Prefs;
import com.app.autocallrecorder.utils.RecordingList;
import com.google.android.material.snackbar.Snackbar;

import engine.app.analytics.AppAnalyticsKt;
import engine.app.analytics.EngineAnalyticsConstant;
import engine.app.serviceprovider.Utils;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Receives the prepared, info, error and completion callbacks of the player, so most screen state
 * changes are driven from these methods rather than from onCreate.
 */
public class CallPlayerActivity extends BaseActivity implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnInfoListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnCompletionListener {

    /**
     * Null until setupPlayer succeeds, and nulled again in onDestroy.
     */
    public AudioPlayerControl audioPlayer = null;
    /**
     * Only the presence of the PARAM_FROM_NOTI extra counts, not its value. When set, the record
     * is rebuilt from a bare file path and playback is paused right after preparation.
     */
    public boolean fromNotification = false;
    public boolean fromCallDorado3 = false;
    public CallRecordInfo callRecord;
    /**
     * Set only on the notification path.
     */
    public String filePath;
    /**
     * Milliseconds, as reported by the player. The seek bar uses the same unit, so its progress
     * maps straight to seekTo.
     */
    public int currentPosition = 0;
    public int duration = 0;
    public TextView titleText;
    public TextView dateText;
    public TextView noteText;
    public TextView durationText;
    public TextView positionText;
    public ImageView contactImage;
    public SeekBar seekBar;
    public ImageButton playPauseButton;
    public Toolbar toolbar;
    /**
     * Row index from the "pos" extra, or -1 when absent. It is echoed back in the delete result.
     */
    public int position;
    public final Handler uiHandler = new Handler();
    /**
     * Created in onPrepared, so it is null until the recording is prepared.
     */
    public Handler progressHandler;
    public Button actionButton;
    // Refreshes the elapsed time and the seek bar while playing
    public Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            // If audioPlayer is null, the exception is caught before postDelayed runs, which ends
            // the loop instead of rescheduling it.
            try {
                currentPosition = audioPlayer.getCurrentPosition();
                // Minutes, then the seconds left over. For example, 125000 ms gives 2 minutes and
                // 125 - 120 = 5 seconds, shown as "02:05".
                String s = String.format(Locale.getDefault(), "%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(currentPosition),
                        TimeUnit.MILLISECONDS.toSeconds(currentPosition) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(currentPosition)));
                positionText.setText(s);

                seekBar.setProgress(currentPosition);

                // The first tick is scheduled 200 ms after preparation; each tick then reschedules
                // itself every 100 ms.
                progressHandler.postDelayed(this, 100);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Looked up in loadAd only when ads are allowed, so it stays null otherwise.
     */
    public LinearLayout adContainer;
    public ImageView promoImage;

    /**
     * Called from onPause only when ads are allowed; it does nothing in this class.
     */
    public void onPauseAd() {
    }

    public void onResumeAd() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Applied before super.onCreate and setContentView so that the inflated layout uses the
        // chosen language. A missing preference falls back to index 0.
        AppUtils.setAppLanguage(this, Prefs.getInt2(this, "PREF_LANGUAGE_POSTION", 0));
        super.onCreate(savedInstanceState);

        //keep screen on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        //inflate layout
        setContentView(R.layout.activity_call_player);


        actionButton = findViewById(R.id.activity_button);
        // Never made visible again in this class, though its click listener still requests an ad
        // for the current placement.
        actionButton.setVisibility(View.INVISIBLE);

        //cancel any existing notification
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels notification id 1 whatever the launch source.
        notificationManager.cancel(1);

        // These are presence checks only; an extra with any value counts.
        fromNotification = getIntent().hasExtra("PARAM_FROM_NOTI");
        fromCallDorado3 = getIntent().hasExtra("PARAM_FROM_CALL_DORADO");

        if (fromNotification) {
            AppAnalyticsKt.logEvent(this, "Recording_Fragments_Play", "fromNotificationRecordingPlay", "AN_Recording_Play_from_Notification");

            filePath = getIntent().getStringExtra("PARAM_FILE_PATH");
            // A notification without a path cannot be played, so the screen closes before any
            // player is created.
            if (TextUtils.isEmpty(filePath)) {
                stopAndFinish();
                return;
            }
            callRecord = new CallRecordInfo();
            callRecord.file2 = new File(filePath);
            String fileName = callRecord.file2.getName();
            // The number parsed from the file name goes into contactName, the looked-up name into
            // fileName, and the formatted date into phoneNumber, which onPrepared shows in the
            // date view.
            callRecord.contactName = AppUtils.getNumberFromFileName(fileName);
            callRecord.fileName = AppUtils.getContactName(this, callRecord.contactName);
            callRecord.phoneNumber = AppUtils.formatDate(AppUtils.getDateFromFileName(fileName));
        } else {
            AppAnalyticsKt.logEvent(this, "Recording_Fragments_Play", "fromRecordingListPlay", "AN_Recording_Play_from_List_play_button_click");
            // The cast yields null when "call_data" is absent; that case is caught by the null
            // check below.
            callRecord = (CallRecordInfo) getIntent().getSerializableExtra("call_data");
            if (callRecord != null) {
                Log.e("CallRecorder", "onCreate file = " + callRecord.file2.getAbsolutePath());
            }
            position = getIntent().getIntExtra("pos", -1);
        }

        // Only the list launch can reach this with a null record, because the notification path
        // always builds one.
        if (callRecord == null) {
            Toast.makeText(this, getResources().getString(R.string.alert_general_exception), Toast.LENGTH_LONG).show();
            stopAndFinish();
            return;
        }

        setupPlayer();

        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAdFor(EngineAnalyticsConstant.Companion.getAdPlacement());
            }
        });
        promoImage = findViewById(R.id.yes);

        // Pulse until destroy: each animator starts the other when it ends, 5 s each way between
        // alpha 0.2 and 1.
        fadeInPromo();
        promoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppAnalyticsKt.logEvent(CallPlayerActivity.this, "Click_On_Call_player_Get_more_app", "fromcallplayermoreapp", "AN_Click_On_Call_Player_Get_More_App");
                new Utils().openMoreApps(CallPlayerActivity.this);
            }
        });
    }

    /**
     * Attaches the toolbar as the action bar, releases any earlier player and opens the recording.
     * On IOException it shows a toast and leaves through stopAndFinish. The view bindings wait for
     * onPrepared.
     */
    public final void setupPlayer() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().y(true);

        // Releasing first ensures only one player holds the file when this runs again.
        if (audioPlayer != null) {
            audioPlayer.release();
            audioPlayer = null;
        }

        try {
            this.audioPlayer = new AudioPlayerControl(this, callRecord.file2.toString(), this);
        } catch (IOException e) {
            Log.e("CallRecorder", "CallPlayer onCreate failed while creating AudioPlayerControl", e);
            Toast.makeText(this, getResources().getString(R.string.cp_toast_general_exception),
                    Toast.LENGTH_LONG).show();
            stopAndFinish();
        }
    }

    /**
     * Swallows any failure from release so that the screen still closes; leaving goes through
     * onBackPressed, which finishes the activity.
     */
    public final void stopAndFinish() {
        try {
            if (audioPlayer != null)
                audioPlayer.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        onBackPressed();
    }

    public final void fadeInPromo() {
        ObjectAnimator fadeInAnimator = ObjectAnimator.ofFloat(promoImage, "alpha", 0.2f, 1);
        fadeInAnimator.setDuration(5000);

        fadeInAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Without the isDestroyed check the two animators would keep restarting each other
                // after the screen is gone.
                if (!isDestroyed())
                    fadeOutPromo();
            }
        });
        fadeInAnimator.start();
    }

    public final void fadeOutPromo() {
        ObjectAnimator fadeOutAnimator = ObjectAnimator.ofFloat(promoImage, "alpha", 1, 0.2f);
        fadeOutAnimator.setDuration(5000);

        fadeOutAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (!isDestroyed())
                    fadeInPromo();
            }
        });
        fadeOutAnimator.start();
    }

    /**
     * Consumed items return true. The home arrow closes the screen like back, and any other id
     * goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_add_note:
                openAddNote();
                break;
            case R.id.menu_call:
                callContact();
                break;
            case R.id.menu_delete:
                showDeleteDialog();
                break;
            case R.id.menu_share:
                shareRecording();
                break;
            case android.R.id.home:
                stopAndFinish();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Without CALL_PHONE, it shows a rationale snackbar whose OK button asks again, or asks
     * directly. With the permission, it dials contactName as a tel: URI, so "12345" becomes
     * "tel:12345".
     */
    public final void callContact() {
        if (callRecord == null) {
            return;
        }
        if (checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CALL_PHONE)) {
                Snackbar snackbar = Snackbar.make(findViewById(R.id.cp_layout), getString(R.string.cp_call_permission_required), Snackbar.LENGTH_INDEFINITE);
                snackbar.getView().setBackgroundColor(ContextCompat.getColor(this, R.color.colorAccent));
                ((TextView) snackbar.getView().findViewById(R.id.snackbar_text)).setTextColor(Color.WHITE);
                snackbar.setAction(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestCallPermission();
                    }
                });
                snackbar.setActionTextColor(Color.WHITE);
                snackbar.show();
            } else {
                requestCallPermission();
            }
        } else {
            // ACTION_CALL places the call without a confirmation step, which is why CALL_PHONE is
            // required first.
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:" + callRecord.contactName));
            startActivity(intent);
        }
    }

    /**
     * Request code 100 is matched in onRequestPermissionsResult. It is a separate channel from the
     * activity result code 100 used for notes.
     */
    public final void requestCallPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 100);
    }

    /**
     * Passes the file path and the current note, which is held in callType. The editor's result
     * comes back under request code 100 in onActivityResult.
     */
    public final void openAddNote() {
        Intent addNoteIntent = new Intent(this, AddNoteActivity.class);
        addNoteIntent.putExtra("PARAM_FILE_PATH", callRecord.file2.toString());
        addNoteIntent.putExtra("value", callRecord.callType);
        startActivityForResult(addNoteIntent, 100);
    }

    public final void shareRecording() {
        if (callRecord == null) {
            return;
        }
        AppUtils.shareFile(this, callRecord.file2);
    }

    /**
     * Pauses before asking. setCancelable(true) still lets back dismiss the dialog, and then
     * playback stays paused, because only the No button restarts it.
     */
    public void showDeleteDialog() {
        if (audioPlayer != null) {
            audioPlayer.pause();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("" + getResources().getString(R.string.delete_dialog_text));
        builder.setCancelable(true);

        builder.setPositiveButton(getResources().getString(R.string.yes),
                (dialog, id) -> onDeleteConfirmed(dialog, id));

        builder.setNegativeButton(getResources().getString(R.string.no),
                (dialog, id) -> onDeleteCancelled(dialog, id));

        Dialog deleteDialog = builder.create();
        try {
            deleteDialog.setCanceledOnTouchOutside(false);
            // Showing a dialog while the activity is finishing would fail on a dead window, so it
            // is skipped.
            if (!isFinishing())
                deleteDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onDeleteConfirmed(DialogInterface dialog, int id) {
        if (dialog != null) {
            dialog.dismiss();
        }
        deleteRecording();
    }

    /**
     * The file is deleted first. Only on success are the stored data, the result, the screen and
     * the in-memory list updated. On failure, only a toast is shown and the player stays open.
     */
    public final void deleteRecording() {
        if (callRecord == null) {
            return;
        }
        if (callRecord.file2.delete()) {
            AppUtils.removeRecordingData(callRecord.file2);
            Toast.makeText(this, getResources().getString(R.string.recording_deleted), Toast.LENGTH_SHORT).show();
            Intent resultIntent = new Intent();
            resultIntent.putExtra("type", "delete");
            resultIntent.putExtra("pos", position);
            // setResult must come before the finish inside stopAndFinish, or the caller would not
            // receive the "delete" type and row index.
            setResult(RESULT_OK, resultIntent);
            stopAndFinish();
            // finish does not stop this method, so the record is still removed from the shared
            // list after the screen starts closing.
            RecordingList.getInstance().removeRecording(callRecord);
        } else {
            Toast.makeText(this, getResources().getString(R.string.recording_not_deleted), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Resumes the playback that showDeleteDialog paused.
     */
    private void onDeleteCancelled(DialogInterface dialog, int id) {
        if (dialog != null) {
            dialog.dismiss();
        }
        if (audioPlayer != null) {
            audioPlayer.start();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 100:
                // grantResults can be empty when the request is interrupted. Denial does nothing
                // further.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    callContact();
                }
        }
    }

    /**
     * Called from onPrepared, so the ad loads only once the recording is ready.
     */
    public final void loadAd() {
        if (isAdsAllowed()) {
            adContainer = findViewById(R.id.iv_promo_banner);
            if (adContainer != null)
                showNativeAd(adContainer, EngineAnalyticsConstant.Companion.getAdPlacement());
        }
    }

    /**
     * Every view is bound here rather than in onCreate, so these fields stay null until the player
     * is prepared.
     */
    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        Log.e("CallRecorder", "Error in onPrepared");

        audioPlayer.start();
        titleText = (TextView) findViewById(R.id.cp_text_title);
        dateText = (TextView) findViewById(R.id.cp_text_date);
        noteText = (TextView) findViewById(R.id.cp_text_note);
        positionText = (TextView) findViewById(R.id.cp_text_position);
        durationText = (TextView) findViewById(R.id.cp_text_duration);
        contactImage = (ImageView) findViewById(R.id.cp_photo);
        seekBar = (SeekBar) findViewById(R.id.cp_seek);
        playPauseButton = (ImageButton) findViewById(R.id.cp_btn_play);
        playPauseButton.setImageDrawable(AppCompatResources.getDrawable(playPauseButton.getContext(), R.drawable.aar_play_btn));

        // With fileName "Alex" and contactName "12345" the title reads "Alex" above "12345". With
        // an empty fileName it reads "12345" alone.
        String titleFinal = TextUtils.isEmpty(callRecord.fileName) ? callRecord.contactName : callRecord.fileName + "\n" + callRecord.contactName;
        titleText.setText(titleFinal);
        dateText.setText(callRecord.phoneNumber);
        // callType holds the note text; an empty note shows a prompt instead.
        noteText.setText(TextUtils.isEmpty(callRecord.callType) ? "Click to Add Note" : callRecord.callType);

        titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callContact();
            }
        });

        noteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAddNote();
            }
        });

        contactImage.setImageResource(R.drawable.aar_account_circle_white_48dp);
        getSupportActionBar().J(getTitle().toString());
        toolbar.setTitleTextColor(Color.WHITE);
        duration = audioPlayer.getDuration();
        currentPosition = audioPlayer.getCurrentPosition();

        String s = String.format(Locale.getDefault(), "%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(duration), TimeUnit.MILLISECONDS.toSeconds(duration) -
                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration)));
        durationText.setText(s);

        String s1 = String.format(Locale.getDefault(), "%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(currentPosition), TimeUnit.MILLISECONDS.toSeconds(currentPosition) -
                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(currentPosition)));
        positionText.setText(s1);

        // The seek bar runs in milliseconds, so a duration of 125000 gives a bar of 125000 steps.
        seekBar.setMax(duration);
        seekBar.setProgress(currentPosition);

        progressHandler = new Handler();
        progressHandler.postDelayed(progressUpdater, 200);


        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In this class, selected means paused. A selected button passes false and
                // restarts playback; an unselected one passes true and pauses.
                togglePlayback(!v.isSelected());
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The fromUser check keeps the 100 ms progress updates from seeking the player to
                // its own position on every tick.
                if (fromUser) {
                    audioPlayer.seekTo(progress);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        loadAd();
        // The weak reference keeps the background lookup from holding the activity. contactName is
        // the lookup key.
        new LoadAccountImage(new WeakReference<>(this)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, callRecord.contactName);

        // A notification launch starts and then immediately pauses, so the user sees the player
        // ready but stopped.
        if (fromNotification) {
            if (audioPlayer.isPlaying()) {
                audioPlayer.pause();
                playPauseButton.setSelected(true);
            }
        }
    }

    /**
     * Looks up the contact photo off the UI thread and passes a non-null result to
     * setContactImage.
     */
    public static class LoadAccountImage extends AsyncTask<String, Void, Bitmap> {
        public final WeakReference activityRef;

        private LoadAccountImage(WeakReference modifyResultTask) {
            this.activityRef = modifyResultTask;
        }

        @Override
        public Bitmap doInBackground(String... name) {

            // name[0] is the contact name given to executeOnExecutor in onPrepared.
            return ContactPicHelper.getContactPhoto((Context) this.activityRef.get(), name[0]);
        }

        @Override
        public void onPostExecute(Bitmap image) {
            final StringBuilder builder = new StringBuilder();
            builder.append("Test onLoadContactImage...onPostExecute..");
            builder.append(image);
            if (image != null) {
                ((CallPlayerActivity) this.activityRef.get()).setContactImage(image);
            }

        }
    }

    public final void setContactImage(Bitmap image) {
        contactImage.setImageBitmap(image);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_callplayerctivity, menu);
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        Log.i("CallRecorder", "CallPlayer onInfo with what " + what + " extra " + extra);
        // Returning false reports the info event as not handled.
        return false;
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        Log.e("CallRecorder", "CallPlayer onError with what " + what + " extra " + extra);
        Toast.makeText(this, getResources().getString(R.string.cp_toast_general_exception),
                Toast.LENGTH_LONG).show();
        stopAndFinish();
        // Returning true marks the error as handled, which keeps the MediaPlayer from following it
        // with a completion callback.
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            if (audioPlayer != null) {
                // The button is marked paused so that returning to the screen needs a tap to
                // resume. Before preparation the button is still null, and the resulting exception
                // is swallowed.
                playPauseButton.setSelected(true);
                audioPlayer.pause();
            }
        } catch (Exception e) {
        }
        if (isAdsAllowed()) {
            onPauseAd();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isAdsAllowed()) {
            onResumeAd();
        }
    }

    @Override
    public void onDestroy() {
        Log.i("CallRecorder", "CallPlayer onDestroy");
        if (audioPlayer != null) {
            audioPlayer.release();
            audioPlayer = null;
        }

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        Log.i("CallRecorder", "CallPlayer onCompletion, finishing activity");
        if (audioPlayer != null) {
            // Rewinds and pauses rather than finishing, so a later start replays the recording
            // from the beginning.
            audioPlayer.seekTo(0);
            audioPlayer.pause();
        }
        playPauseButton.setSelected(true);
        if (isAdsAllowed()) {
            Intent intent = new Intent(CallPlayerActivity.this, CallPlayerComplete.class);
            // Without ads, the player simply stays paused at 0. With ads, an OK result from the
            // completion screen comes back as request code 200.
            startActivityForResult(intent, 200);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                RecordedFragment.shouldRefresh = true;
                // The note editor may return a different path, so the record's file is replaced
                // along with its note. The refresh flag asks the list to reload.
                String filePathNew = data.getStringExtra("PARAM_FILE_PATH");
                Log.e("CallRecorder", "onActivityResult new file = " + filePathNew);
                Log.e("CallRecorder", "onActivityResult old file = " + callRecord.file2.getAbsolutePath());
                callRecord.file2 = new File(filePathNew);
                callRecord.callType = data.getStringExtra("value");
                if (noteText != null) {
                    noteText.setText(TextUtils.isEmpty(callRecord.callType) ? "Click to Add Note" : callRecord.callType);
                }
            }
        } else if (requestCode == 200 && resultCode == RESULT_OK) {
            // Closing the completion screen with OK resumes playback, which starts from 0 after
            // the rewind in onCompletion.
            togglePlayback(false);
        }
    }

    public final void togglePlayback(boolean complete) {
        if (audioPlayer == null) {
            return;
        }
        // true pauses and marks the button selected; false starts playback and clears the
        // selection.
        if (complete) {
            playPauseButton.setSelected(true);
            audioPlayer.pause();
        } else {
            playPauseButton.setSelected(false);
            audioPlayer.start();
        }
    }

}
