/*
 * Plays one recorded call and offers actions on it. onCreate builds a CallRecordInfo, either from
 * a file path in a notification intent or from the serialized "call_data" extra, and initPlayer
 * wraps its file in an AudioPlayerControl. Once onPrepared runs, it starts playback, binds the
 * views, starts the 100 ms progress loop and loads the contact photo on a background thread. Views
 * are bound only in onPrepared, so code that runs earlier finds them null. The call, delete, share
 * and note actions come back through onRequestPermissionsResult and onActivityResult, and
 * stopAndClose releases the player before finishing.
 */
package com.app.libs.autocallrecorder.activities;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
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

import com.app.libs.autocallrecorder.R;
import com.app.autocallrecorder.activities.AddNoteActivity;
import com.app.autocallrecorder.fragments.RecordedFragment;
import com.app.libs.autocallrecorder.models.CallRecordInfo;
import com.app.libs.autocallrecorder.utils.AppUtils;
import com.app.libs.autocallrecorder.utils.AudioPlayerControl;
import com.app.libs.autocallrecorder.utils.ContactPicHelper;
import com.app.libs.autocallrecorder.utils.Prefs;
import com.app.libs.autocallrecorder.utils.RecordingList;
import com.google.android.material.snackbar.Snackbar;

import engine.app.analytics.AppAnalyticsKt;
import engine.app.analytics.EngineAnalyticsConstant;
import engine.app.serviceprovider.Utils;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class CallPlayerActivity extends BaseActivity implements MediaPlayer.OnPreparedListener, MediaPlayer.OnInfoListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener {

    /**
     * This permission code and REQ_ADD_NOTE share the value 100 but arrive through different
     * callbacks, onRequestPermissionsResult and onActivityResult, so they do not collide.
     */
    private static final int PERM_REQ_CALL_PHONE = 100;
    private static final int REQ_ADD_NOTE = 100;
    /**
     * Request code for CallPlayerComplete; an OK result from it resumes playback.
     */
    private static final int REQ_CALL_PLAYER_COMPLETE = 200;
    private static final String TAG = "CallRecorder";
    /**
     * Set once in onCreate; when it stays null the activity closes before any player is created.
     */
    public CallRecordInfo recordInfo;
    public Toolbar toolbar;
    public TextView titleText;
    public TextView dateText;
    public TextView noteText;
    public TextView positionText;
    public TextView durationText;
    public ImageView contactImage;
    public SeekBar seekBar;
    public ImageButton playButton;
    /**
     * Null until initPlayer succeeds and again after onDestroy; setPlaybackPaused and onPause
     * check for that.
     */
    public AudioPlayerControl audioPlayer = null;
    /**
     * Index of this recording in the caller's list, -1 when the intent has no "pos"; it is
     * returned with the delete result so the caller can drop that row.
     */
    public int listPosition;
    /**
     * True when the intent merely carries "PARAM_FROM_NOTI", whatever its value; such launches
     * build the record from a file path and end up paused after preparation.
     */
    public boolean fromNotification = false;
    public boolean fromCallDorado = false;

    /**
     * Milliseconds, the same unit used for the seek bar range and for seekTo.
     */
    public int currentPosition = 0;
    public int duration = 0;
    public Handler progressHandler;
    /**
     * Only filled on the notification path.
     */
    public String filePath;
    // Updates the position text and seek bar every 100 ms while playing
    public Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                currentPosition = audioPlayer.getCurrentPosition();

                // Minutes are not wrapped into hours: 125000 ms gives 2 minutes and 125 - 120 = 5
                // seconds, "02:05", while 3725000 ms gives "62:05".
                String text = String.format(Locale.getDefault(), "%02d:%02d",
                        TimeUnit.MILLISECONDS.toMinutes((long) currentPosition),
                        TimeUnit.MILLISECONDS.toSeconds((long) currentPosition) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) currentPosition)));
                positionText.setText(text);

                seekBar.setProgress(currentPosition);
                // Reposting itself keeps the loop alive; if any step throws, for example after
                // onDestroy sets audioPlayer to null, the catch skips this repost and the polling
                // stops.
                progressHandler.postDelayed(this, 100);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    public Button actionButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the display awake for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.h);
        actionButton = findViewById(R.id.B3);
        actionButton.setVisibility(View.INVISIBLE);

        NotificationManager notificationManager;
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Dismisses the notification with id 1 whenever the player opens, whichever way it was
        // launched.
        notificationManager.cancel(1);

        fromNotification = getIntent().hasExtra("PARAM_FROM_NOTI");
        fromCallDorado = getIntent().hasExtra("PARAM_FROM_CALL_DORADO");

        if (fromNotification) {
            AppAnalyticsKt.trackEvent(this, "fromNotificationRecordingPlay", "Recording_Play_from_Notification");
            filePath = getIntent().getStringExtra("PARAM_FILE_PATH");
            // A missing or empty path leaves nothing to play, so the screen closes and the return
            // stops onCreate from going on with a null record.
            if (TextUtils.isEmpty(filePath)) {
                stopAndClose();
                return;
            }
            recordInfo = new CallRecordInfo();
            recordInfo.file = new File(filePath);
            String fileName = recordInfo.file.getName();
            // The number and date are recovered from the file name, and the contact name is looked
            // up from that number.
            recordInfo.phoneNumber = AppUtils.extractNumber(fileName);
            recordInfo.contactName = AppUtils.getContactName(this, recordInfo.phoneNumber);
            // The duration field receives the formatted record date, not a length; onPrepared
            // shows it in dateText.
            recordInfo.duration = AppUtils.formatDate(AppUtils.parseRecordDate(fileName));
        } else {
            recordInfo = (CallRecordInfo) getIntent().getSerializableExtra("call_data");
            if (recordInfo != null) {
                // Dereferences file, so a record passed through "call_data" must carry one.
                Log.e(TAG, "onCreate file = " + recordInfo.file.getAbsolutePath());
            }
            listPosition = getIntent().getIntExtra("pos", -1);
        }
        // Reached when the "call_data" extra is missing; no player is created.
        if (null == recordInfo) {
            Toast.makeText(this, getResources().getString(R.string.O), Toast.LENGTH_LONG).show();
            stopAndClose();
            return;
        }

        // Playback does not start here; it starts in onPrepared once the source is ready.
        initPlayer();
        fadeImage = findViewById(R.id.n0);
        // Starts the endless alpha pulse described on fadeIn.
        fadeIn();
        fadeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new Utils().onAnimatedIconClick(CallPlayerActivity.this);
            }
        });

    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "CallPlayer onDestroy");
        // Setting the field to null after release makes the progress loop and the null checks
        // elsewhere treat the player as gone.
        if (null != audioPlayer) {
            audioPlayer.release();
            audioPlayer = null;
        }
        // Resets the stored notification counter each time the player screen is destroyed.
        Prefs.putInt(CallPlayerActivity.this,
                "PREF_NOTICICATION_COUNT", 0);


        super.onDestroy();
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        Log.e(TAG, "CallPlayer onError with what " + what + " extra " + extra);
        // Returning true marks the error as handled, which under MediaPlayer's contract keeps
        // onCompletion from also being called.
        Toast.makeText(this, getResources().getString(R.string.q0), Toast.LENGTH_LONG).show();
        stopAndClose();
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.a, menu);
        return true;
    }

    public final void initPlayer() {
        toolbar = (Toolbar) findViewById(R.id.z4);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Releasing any earlier player first means a repeat call does not leave two players open
        // on the file.
        if (audioPlayer != null) {
            audioPlayer.release();
            audioPlayer = null;
        }
        try {
            audioPlayer = new AudioPlayerControl(this, recordInfo.file.toString(), this);
        } catch (IOException e) {
            // On failure audioPlayer stays null and the screen closes, though onCreate still goes
            // on to start the fade animation.
            Log.e(TAG, "CallPlayer onCreate failed while creating AudioPlayerControl", e);
            Toast.makeText(this, getResources().getString(R.string.q0), Toast.LENGTH_LONG).show();
            stopAndClose();
        }
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        Log.i(TAG, "CallPlayer onInfo with what " + what + " extra " + extra);
        // Returning false reports the info event as not handled; it is only logged.
        return false;
    }

    @Override
    public void onPrepared(final MediaPlayer mp) {
        Log.e(TAG, "Error in onPrepared");
        // Playback begins as soon as the source is ready; the notification case at the end of this
        // method pauses it again.
        audioPlayer.start();

        // Views are looked up here rather than in onCreate, so noteText, playButton and the rest
        // stay null until the first prepare.
        titleText = (TextView) findViewById(R.id.u);
        dateText = (TextView) findViewById(R.id.A0);
        noteText = (TextView) findViewById(R.id.Z4);
        positionText = (TextView) findViewById(R.id.t0);
        durationText = (TextView) findViewById(R.id.A4);
        contactImage = (ImageView) findViewById(R.id.s);
        seekBar = (SeekBar) findViewById(R.id.g2);
        playButton = (ImageButton) findViewById(R.id.R2);


        // Throughout this class playButton's selected state means paused: selected shows paused,
        // unselected shows playing.
        playButton.setImageDrawable(AppCompatResources.getDrawable(playButton.getContext(), R.drawable.d));

        // With a contact name the title is the name and the number on two lines, otherwise just
        // the number.
        String title = TextUtils.isEmpty(recordInfo.contactName) ? recordInfo.phoneNumber : recordInfo.contactName + "\n" + recordInfo.phoneNumber;
        String date =  recordInfo.duration;
        // The fileName field holds the note text: it goes to AddNoteActivity as "value" and is
        // replaced from its result.
        if (TextUtils.isEmpty(recordInfo.fileName)) {
            noteText.setText("Click to Add Note");
        } else {
            noteText.setText(recordInfo.fileName);
        }

        titleText.setText(title);
        dateText.setText(date);

        titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callPhone();
            }
        });

        noteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openAddNote();
            }
        });

        contactImage.setImageResource(R.drawable.q);

        getSupportActionBar().setTitle(getTitle().toString());
        toolbar.setTitleTextColor(Color.WHITE);

        // Both values are in milliseconds; a 183000 ms recording formats as "03:03".
        duration = audioPlayer.getDuration();
        currentPosition = audioPlayer.getCurrentPosition();


        String text = String.format(Locale.getDefault(), "%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes((long) duration),
                TimeUnit.MILLISECONDS.toSeconds((long) duration) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) duration)));
        durationText.setText(text);

        String pText = String.format(Locale.getDefault(), "%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes((long) currentPosition),
                TimeUnit.MILLISECONDS.toSeconds((long) currentPosition) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) currentPosition)));
        positionText.setText(pText);

        // Using the duration as the maximum puts seek bar progress and player position on one
        // scale, so a progress value can be passed straight to seekTo.
        seekBar.setMax(duration);
        seekBar.setProgress(currentPosition);

        progressHandler = new Handler();
        // The first tick comes 200 ms after preparation; the runnable then repeats every 100 ms.
        progressHandler.postDelayed(progressRunnable, 200);

        this.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap while playing (unselected) passes true and pauses; a tap while paused
                // passes false and resumes.
                setPlaybackPaused(!view.isSelected());
            }
        });

        this.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // setProgress from the progress loop also fires this callback, so only user drags
                // seek; otherwise the loop would feed positions back into the player.
                if (fromUser) {
                    audioPlayer.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        loadBannerAd();

        // The photo lookup runs on the thread pool, and the task holds the activity only weakly so
        // it does not keep a closed screen alive.
        AsyncTask<String, Void, Bitmap> task =
                new LoadAccountImage(new WeakReference<>(this));
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, recordInfo.phoneNumber);


        // Notification launches finish preparation paused, with the button showing paused.
        if (fromNotification) {
            if (audioPlayer.isPlaying()) {
                audioPlayer.pause();
                playButton.setSelected(true);
            }
        }
    }

    public final void loadBannerAd() {
        // The ads flag must be on and the container must exist, otherwise no banner is requested.
        if (shouldShowAds()) {
            adContainer = findViewById(R.id.i);
            if (adContainer != null) {
                showBannerAd(adContainer, EngineAnalyticsConstant.Companion.getCallPlayerPageName());

            }
        }
    }


    public final void requestCallPermission() {
        ActivityCompat.requestPermissions(
                this,
                new String[]{Manifest.permission.CALL_PHONE},
                PERM_REQ_CALL_PHONE
        );
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            @NonNull String[] permissions,
            @NonNull int[] grantResults
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only a grant for this request retries the call; a denial or an empty result does
        // nothing.
        if (
                requestCode == PERM_REQ_CALL_PHONE
                        && grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
        ) {
            callPhone();
        }
    }

    public final void callPhone() {
        if (null == recordInfo) {
            return;
        }

        // Without permission the call is deferred: the snackbar action or the direct request leads
        // to onRequestPermissionsResult, which calls this method again.
        if (checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CALL_PHONE)) {
                // LENGTH_INDEFINITE keeps the explanation on screen until its action is used.
                Snackbar snackbar = Snackbar.make(
                        findViewById(R.id.V2),
                        getString(R.string.o),
                        Snackbar.LENGTH_INDEFINITE
                );
                snackbar.getView().setBackgroundColor(ContextCompat.getColor(this, R.color.a));
                TextView textView = (TextView) snackbar.getView().findViewById(R.id.d4);
                textView.setTextColor(Color.WHITE);
                snackbar.setAction(R.string.w0, v -> requestCallPermission());
                snackbar.setActionTextColor(Color.WHITE);
                snackbar.show();
            } else {
                requestCallPermission();
            }
            return;
        }

        Intent intentCall = new Intent(Intent.ACTION_CALL);
        // ACTION_CALL places the call directly rather than opening the dialer, which is why
        // CALL_PHONE is checked first.
        intentCall.setData(Uri.parse("tel:" + recordInfo.phoneNumber));
        startActivity(intentCall);
    }

    public final void openAddNote() {
        Intent intent = new Intent(this, AddNoteActivity.class);
        // The current path and note go out; onActivityResult takes back a path and note that may
        // differ from these.
        intent.putExtra("PARAM_FILE_PATH", recordInfo.file.toString());
        intent.putExtra("value", recordInfo.fileName);
        startActivityForResult(intent, REQ_ADD_NOTE);
    }

    /**
     * Called on the main thread from LoadAccountImage.onPostExecute once a photo is found.
     */
    public final void setContactBitmap(Bitmap bitmap) {
        contactImage.setImageBitmap(bitmap);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Up navigation closes through stopAndClose, so the player is released before finishing.
        if (id == android.R.id.home) {
            stopAndClose();
            return true;
        } else if (id == R.id.i2) {
            callPhone();
            return true;
        } else if (id == R.id.j2) {
            showDeleteDialog();
            return true;
        } else if (id == R.id.n2) {
            shareRecording();
            return true;
        } else if (id == R.id.k2) {
            openAddNote();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public final void shareRecording() {
        if (null == recordInfo) {
            return;
        }
        AppUtils.shareFile(this, recordInfo.file);
    }

    public void showDeleteDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setMessage("" + getResources().getString(R.string.y));
        dialogBuilder.setCancelable(true);

        dialogBuilder.setPositiveButton(getResources().getString(R.string.w1), (dialog, id) -> confirmDelete(dialog, id));

        dialogBuilder.setNegativeButton(getResources().getString(R.string.n0), (dialog, id) -> dismissDialog(dialog, id));

        AlertDialog alertDialogObject = dialogBuilder.create();

        try {
            alertDialogObject.setCanceledOnTouchOutside(false);
            // A dialog cannot be shown on a finishing activity whose window is going away; the
            // check and the catch keep that case from crashing the screen.
            if (!isFinishing()) {
                alertDialogObject.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static and used as the negative button's handler; it only dismisses.
     */
    public static void dismissDialog(DialogInterface dialog, int id) {
        if (null != dialog) {
            dialog.dismiss();
        }
    }

    /**
     * Dismisses first so the dialog is gone whether or not the delete then closes the screen.
     */
    private void confirmDelete(DialogInterface dialog, int id) {
        if (null != dialog) {
            dialog.dismiss();
        }
        deleteRecording();
    }

    public final void deleteRecording() {
        if (recordInfo == null) {
            return;
        }

        File file = recordInfo.file;
        // The file is deleted first; the media notice, the result and the list update happen only
        // when that succeeds.
        if (file.delete()) {
            AppUtils.notifyFileDeleted(file);
            Toast.makeText(this, getResources().getString(R.string.B), Toast.LENGTH_SHORT).show();

            // The result must be set before stopAndClose finishes the activity, or the caller
            // would not receive it; "type" and "pos" tell it which row to remove.
            Intent i = new Intent();
            i.putExtra("type", "delete");
            i.putExtra("pos", listPosition);
            setResult(RESULT_OK, i);
            stopAndClose();
            // Runs after finishing has been requested but still within this call, so the shared
            // list loses the entry even though the screen is closing.
            RecordingList.getInstance().removeRecording(recordInfo);
        } else {
            // On failure the screen stays open and the recording is unchanged.
            Toast.makeText(this, getResources().getString(R.string.p1), Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // data is read without a null check, so an OK result from AddNoteActivity must carry an
        // intent.
        if (requestCode == REQ_ADD_NOTE) {
            if (resultCode == RESULT_OK) {
                // Flags the recordings list to reload, since the note and possibly the path have
                // changed.
                RecordedFragment.shouldRefresh = true;
                String newFile = data.getStringExtra("PARAM_FILE_PATH");
                String newFileName = data.getStringExtra("value");
                Log.e(TAG, "onActivityResult new file = " + newFile);
                Log.e(TAG, "onActivityResult old file = " + recordInfo.file.getAbsolutePath());

                // Later delete, share and note actions use this returned path.
                recordInfo.file = new File(newFile);
                recordInfo.fileName = newFileName;
                // noteText is still null if preparation has not happened yet, so the text is
                // updated only once it is bound.
                if (noteText != null) {
                    noteText.setText(TextUtils.isEmpty(recordInfo.fileName) ? "Click to Add Note" : recordInfo.fileName);
                }
            }
        } else if (requestCode == REQ_CALL_PLAYER_COMPLETE) {
            // The completion screen returns OK from its close action; playback then restarts from
            // position 0, where onCompletion rewound it.
            if (resultCode == RESULT_OK) {
                setPlaybackPaused(false);
            }
        }
    }

    /**
     * Release failures are swallowed so closing always reaches onBackPressed, which finishes the
     * activity.
     */
    public final void stopAndClose() {
        try {
            if (audioPlayer != null) {
                audioPlayer.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        onBackPressed();
    }

    /**
     * Keeps playButton's selected state in step with the player, selected meaning paused, and
     * returns quietly when there is no player.
     */
    public final void setPlaybackPaused(boolean paused) {
        if (audioPlayer == null) {
            return;
        }
        if (paused) {
            playButton.setSelected(true);
            audioPlayer.pause();
        } else {
            playButton.setSelected(false);
            audioPlayer.start();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Leaving the screen always pauses playback; the empty catch covers cases such as
        // playButton still being null before preparation.
        try {
            if (audioPlayer != null) {
                playButton.setSelected(true);
                audioPlayer.pause();
            }
        } catch (Exception e) {
        }

        if (shouldShowAds()) {
            pauseAds();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (shouldShowAds()) {
            resumeAds();
        }
    }

    public void resumeAds() {
    }


    public void pauseAds() {
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        Log.i(TAG, "CallPlayer onCompletion, finishing activity");
        if (null != audioPlayer) {
            // Rewinding before pausing makes the next play start from the beginning.
            audioPlayer.seekTo(0);
            audioPlayer.pause();
        }
        playButton.setSelected(true);
        // With ads on, a completion screen opens and its OK result resumes playback from 0;
        // without ads the player just waits, paused.
        if (shouldShowAds()) {
            startActivityForResult(new Intent(this, CallPlayerComplete.class),
                    REQ_CALL_PLAYER_COMPLETE);
        }
    }

    /**
     * Loads the contact photo for one phone number off the main thread and hands it to the
     * activity if both still exist.
     */
    public static class LoadAccountImage extends AsyncTask<String, Void, Bitmap> {

        public final WeakReference activityRef;

        public LoadAccountImage(WeakReference activityRef) {
            this.activityRef = activityRef;
        }

        public Bitmap doInBackground(String... numbers) {
            // The reference may already be cleared, in which case a null context is passed to
            // ContactPicHelper.
            Context ctx = (Context) activityRef.get();
            return ContactPicHelper.getContactPhoto(ctx, numbers[0]);
        }

        /**
         * Runs on the main thread, so the image view can be set from here.
         */
        public void onPostExecute(Bitmap bitmap) {
            new StringBuilder().append("Test onLoadContactImage...onPostExecute..").append(bitmap);
            CallPlayerActivity activity = (CallPlayerActivity) activityRef.get();
            if (null != bitmap && null != activity) {
                setContactImageStatic(activity, bitmap);
            }
        }
    }

    /**
     * Static bridge to the instance method.
     */
    public static void setContactImageStatic(CallPlayerActivity instance, Bitmap bitmap) {
        instance.setContactBitmap(bitmap);
    }

    /**
     * Created with the activity on the main thread, so runnables posted to it, such as
     * CallPlayerAdSwapTask's, run on the UI thread.
     */
    public final android.os.Handler mainHandler = new android.os.Handler();

    /**
     * Assigned in loadBannerAd and refilled by CallPlayerAdSwapTask; it stays null when ads are
     * off.
     */
    public LinearLayout adContainer;
    public ImageView fadeImage;

    /**
     * fadeIn and fadeOut start each other when they end, so the image pulses between alpha 0.2 and
     * 1, 5 s each way, until the activity is destroyed.
     */
    public final void fadeIn() {

        ObjectAnimator fadeInOut = ObjectAnimator.ofFloat(fadeImage, "alpha", 0.2f, 1f);
        fadeInOut.setDuration(5000);
        fadeInOut.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animation) {
                // This isDestroyed check is what ends the alternation once the activity is gone.
                if (!isDestroyed())
                    fadeOut();
            }
        });
        fadeInOut.start();
    }

    public final void fadeOut() {

        ObjectAnimator fadeInOut = ObjectAnimator.ofFloat(fadeImage, "alpha", 1f, 0.2f);
        fadeInOut.setDuration(5000);
        fadeInOut.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animation) {
                if (!isDestroyed())
                    fadeIn();
            }
        });
        fadeInOut.start();
    }

}
