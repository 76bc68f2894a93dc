/*
 * Full-screen player for one call recording, opened either from a notification with a file path
 * extra or from the recording list with a position into RecordingListHelper's items. onCreate
 * resolves a CallRecordInfo, and initViews binds the views, then starts an AudioPlayerControlNew
 * with the activity as its listener. onPrepared starts playback, fills the name, date and times,
 * wires the play, pause and seek controls, starts the progress loop, loads ads and fetches the
 * contact photo on a background thread. Delete, share, call, add-note and add-contact actions all
 * act on the same recordInfo, and releasePlayerAndExit leaves through onBackPressed, which writes
 * the exit flags.
 */
package com.app.libs.dashboardnew.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.app.libs.autocallrecorder.R;
import com.app.autocallrecorder.activities.AddNoteActivity;
import com.app.libs.autocallrecorder.activities.BaseActivity;
import com.app.libs.autocallrecorder.callblocker.Database.AppSQLiteOpenHelper;
import com.app.libs.autocallrecorder.models.CallRecordInfo;
import com.app.libs.autocallrecorder.utils.AppUtils;
import com.app.libs.autocallrecorder.utils.ContactPicHelper;
import com.app.libs.autocallrecorder.utils.Prefs;
import com.app.libs.dashboardnew.Utils.AudioPlayerControlNew;
import com.app.libs.dashboardnew.Utils.Prefrences;
import com.app.libs.dashboardnew.Utils.RecordingListHelper;
import com.app.dashboardnew.fragments.RecordedFragmentnew;
import com.app.dashboardnew.interfaces.AudioDataModel;

import engine.app.adshandler.AHandler;
import engine.app.analytics.AppAnalyticsKt;
import engine.app.analytics.EngineAnalyticsConstant;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Implements the MediaPlayer callbacks itself and is handed to the player in startPlayer; clicks
 * on the layouts registered in initViews all arrive at onClick.
 */
public class CallPlayerActivityNew extends BaseActivity implements MediaPlayer.OnPreparedListener, MediaPlayer.OnInfoListener, MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener, View.OnClickListener {
    public AudioPlayerControlNew player = null;
    public TextDrawable.IBuilder textDrawableBuilder;
    /**
     * Static so the dialog listener classes in this package can reach it through getDbHelper; each
     * initViews replaces it with a helper on the application context, and it is null until the
     * first initViews runs.
     */
    public static AppSQLiteOpenHelper dbHelper;
    public final ColorGenerator colorGenerator = ColorGenerator.c;
    public boolean fromNotification = false;
    public boolean fromCallDorado = false;
    /**
     * Raw list from RecordingListHelper; an entry is cast to AudioDataModel and must also be a
     * CallRecordInfo to be played.
     */
    public List recordings;
    /**
     * The recording being played; null makes initViews show an error and exit. Its duration field
     * holds formatted date text, callType holds formatted time, and fileName holds the text shown
     * as header subtitle and passed to the note screen.
     */
    public CallRecordInfo recordInfo;
    /**
     * Index into recordings from the pos extra; it stays 0 on the notification path and is sent
     * back with a delete result.
     */
    public int selectedPosition;
    public ImageView iconView, typeIcon;

    public boolean recordingEdited;

    public TextView nameTextView;
    public TextView dateTextView;
    public TextView currentTimeText;
    public TextView totalTimeText;
    public ImageView contactPhoto;
    public ImageView placeholderImage;
    public ImageButton playPauseButton;
    public RelativeLayout playToggleLayout;

    /**
     * Milliseconds from the player; also used as the seek bar's max and progress, so the bar is
     * scaled in milliseconds.
     */
    public int currentPosition = 0, duration = 0;
    /**
     * Short month and day for the date line built in onPrepared, using the default locale.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd");
    public LinearLayout addNoteLayout, favoriteLayout, controlsLayout, optionsLayout, callLayout, addContactLayout,
            containerLayout, adContainer;
    public TextView infoTextView, headerText, subtitleText;
    public Toolbar toolbar;
    /**
     * Main-thread handler that CallPlayerNewAdSwapTask posts ad swaps to; it is separate from
     * timerHandler.
     */
    public final Handler uiHandler = new Handler();
    public SeekBar seekBar;
    public AudioManager audioManager;
    /**
     * Created in onPrepared and drives progressUpdater; null before that.
     */
    public Handler timerHandler;
    /**
     * Gets four values per completion, saved to prefs under KEY for the completion screen; it is
     * never cleared, so a second completion appends four more after the first four.
     */
    public ArrayList completionData = new ArrayList();
    /**
     * Flipped by each addContact call; when true at exit, onBackPressed marks the list for
     * refresh.
     */
    public boolean contactSaveRequested;
    public Prefrences prefs;
    /**
     * formattedDate, durationText and contactName are filled in onPrepared and feed
     * completionData.
     */
    public String formattedDate, durationText, contactName, filePath;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Keeps the screen on while the player is showing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.f);
        prefs = new Prefrences(this);
        toolbar = findViewById(R.id.z4);
        toolbar.setTitle(getResources().getString(R.string.N0));
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(1);


        // Only the presence of these extras matters, not their values; the notification path is
        // checked first and wins over the list path.
        fromNotification = getIntent().hasExtra("PARAM_FROM_NOTI");
        fromCallDorado = getIntent().hasExtra("PARAM_FROM_CALL_DORADO");
        if (fromNotification) {
            AppAnalyticsKt.logEvent(this, "fromRecordingListPlayFromNotification", "AN_Recording_Play_from_notification_button_click");

            // Created once per activity; only the notification path builds an avatar here.
            if (textDrawableBuilder == null) {
                textDrawableBuilder = TextDrawable.a().b();
            }
            filePath = getIntent().getStringExtra("PARAM_FILE_PATH");
            // Without a path there is nothing to play, so the activity leaves before any views are
            // bound.
            if (TextUtils.isEmpty(filePath)) {
                releasePlayerAndExit();
                return;
            }
            // Builds the record from the file name alone: the number and the date are parsed from
            // it, and the contact name is looked up by number. formatDate's text goes into
            // duration and formatTime's into callType, which onPrepared later parses and shows.
            this.recordInfo = new CallRecordInfo();

            recordInfo.file = new File(filePath);
            String fileName = recordInfo.file.getName();
            Date date = AppUtils.parseRecordDate(fileName);
            recordInfo.phoneNumber = AppUtils.extractNumber(fileName);
            recordInfo.date = date;
            recordInfo.contactName = AppUtils.getContactName(this, recordInfo.phoneNumber);

            recordInfo.duration = AppUtils.formatDate(AppUtils.parseRecordDate(fileName));
            recordInfo.duration = AppUtils.formatDate(recordInfo.date);
            recordInfo.callType = AppUtils.formatTime(recordInfo.date);
            // An empty fileName makes initViews show the plain header with no subtitle.
            recordInfo.fileName = "";

            typeIcon = (ImageView) findViewById(R.id.g0);

            if (recordInfo.favorite) {
                typeIcon.setImageResource(R.drawable.r);
            } else {
                typeIcon.setImageResource(R.drawable.v);
            }
            TextDrawable avatar;
            // With no contact name the avatar shows a blank and its colour key is the number;
            // otherwise it shows the name's first character, keyed by name plus number, so one
            // name under two numbers gets two keys.
            if (TextUtils.isEmpty(recordInfo.contactName)) {
                avatar = textDrawableBuilder.a(" ", colorGenerator.b(recordInfo.phoneNumber));
            } else {
                avatar = textDrawableBuilder.a(String.valueOf(recordInfo.contactName.charAt(0)), colorGenerator.b(recordInfo.contactName + recordInfo.phoneNumber));

            }
            recordInfo.avatarDrawable = avatar;
            // debug text only, never logged
            new StringBuilder().append("Test playNow2222...").append(recordInfo.file).append("   ").append(filePath);
        } else {
            // List path: a null list leaves nothing to index, so the activity shows an error and
            // closes.
            recordings = RecordingListHelper.getInstance().getItems();
            if (recordings == null) {
                showShortToast(getResources().getString(R.string.r0));
                finish();
                return;
            }
            AppAnalyticsKt.logEvent(this, "fromRecordingListPlay", "AN_Recording_Play_from_List_play_button_click");

            // The default of -1, or any index outside 0..size-1, leaves recordInfo null, which
            // initViews turns into an error toast and exit. For a list of size 5, pos 5 is
            // rejected and pos 4 accepted.
            selectedPosition = getIntent().getIntExtra("pos", -1);
            if (selectedPosition >= 0 && selectedPosition < recordings.size()) {
                AudioDataModel audioDataModel = (AudioDataModel) recordings.get(selectedPosition);
                // A wrong type finishes without returning, so initViews still runs and, seeing
                // recordInfo null, also exits.
                if (audioDataModel == null || !(audioDataModel instanceof CallRecordInfo)) {
                    showShortToast(getResources().getString(R.string.r0));
                    finish();


                } else {
                    recordInfo = (CallRecordInfo) audioDataModel;

                }
            }
        }
        // Runs on both paths and is where a missing recordInfo is caught.
        initViews();
    }

    /**
     * The null check sits after view binding, so the views are found even when the activity is
     * about to leave.
     */
    public final void initViews() {
        dbHelper = new AppSQLiteOpenHelper(getApplicationContext());
        addNoteLayout = (LinearLayout) findViewById(R.id.m1);
        controlsLayout = (LinearLayout) findViewById(R.id.o1);
        iconView = (ImageView) findViewById(R.id.O2);
        infoTextView = findViewById(R.id.l0);
        callLayout = findViewById(R.id.R1);
        // callLayout, addContactLayout, favoriteLayout, controlsLayout, optionsLayout,
        // addNoteLayout and headerText all report to onClick, which matches only the note,
        // add-contact and favorite ids.
        callLayout.setOnClickListener(this);
        addContactLayout = findViewById(R.id.P1);
        addContactLayout.setOnClickListener(this);
        containerLayout = findViewById(R.id.Q);
        optionsLayout = (LinearLayout) findViewById(R.id.q1);
        favoriteLayout = (LinearLayout) findViewById(R.id.p1);
        headerText = findViewById(R.id.n1);
        subtitleText = findViewById(R.id.k5);

        favoriteLayout.setOnClickListener(this);
        controlsLayout.setOnClickListener(this);
        optionsLayout.setOnClickListener(this);
        addNoteLayout.setOnClickListener(this);
        headerText.setOnClickListener(this);

        nameTextView = (TextView) findViewById(R.id.u);
        dateTextView = (TextView) findViewById(R.id.A0);
        currentTimeText = (TextView) findViewById(R.id.t0);
        totalTimeText = (TextView) findViewById(R.id.A4);
        placeholderImage = (ImageView) findViewById(R.id.s);
        contactPhoto = (ImageView) findViewById(R.id.t);
        seekBar = (SeekBar) findViewById(R.id.g2);
        playPauseButton = (ImageButton) findViewById(R.id.R2);
        // Its selected state is what togglePlayback, onCompletion, loadAds and onPause change,
        // with true meaning paused.
        playPauseButton.setImageDrawable(getResources().getDrawable(R.drawable.d));
        playToggleLayout = (RelativeLayout) findViewById(R.id.W2);

        if (recordInfo == null) {
            Toast.makeText(this, getResources().getString(R.string.O), Toast.LENGTH_LONG).show();
            releasePlayerAndExit();
            return;
        }
        // debug text only, never logged
        new StringBuilder().append("Test playNow44444...").append(recordInfo.deleted).append("  ").append(recordInfo.fileName);
        String fileName = recordInfo.fileName;
        // A non-empty fileName shows the note title with the name as subtitle; otherwise the plain
        // title shows. onActivityResult repeats this rule after a note is saved.
        if (fileName != null && fileName.length() > 0) {
            headerText.setText(getResources().getString(R.string.H));
            subtitleText.setText(recordInfo.fileName);
        } else {
            headerText.setText(getResources().getString(R.string.a));
        }
        // Playback itself starts in onPrepared, once the player reports ready.
        startPlayer();
    }

    /**
     * Delete confirmation: the first button deletes and then dismisses, while the second only
     * dismisses.
     */
    public void showOptionsDialog() {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.D, null);
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        // Transparent window background, so the inflated layout's own background shows instead of
        // the dialog frame.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setView(dialogView);

        dialogView.findViewById(R.id.F0).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // On a failed delete an error toast shows and the dialog just closes; on success
                // the activity is already leaving when dismiss runs.
                CallPlayerActivityNew.this.deleteRecording();
                dialog.dismiss();
            }
        });

        dialogView.findViewById(R.id.m0).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Releases any previous player first, so only one player holds the file.
     */
    public final void startPlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
        // debug text only, never logged
        new StringBuilder().append("Test playNow55555...").append(recordInfo.phoneNumber).append("  ").append(recordInfo.file).append("  ").append(recordInfo.file.toString()).append("  ").append(recordInfo.file.exists());

        try {
            // The activity passes itself, which implements the MediaPlayer listener interfaces; a
            // file that cannot be opened shows the error toast and exits instead.
            player = new AudioPlayerControlNew(this, recordInfo.file.toString(), this);
        } catch (IOException e) {
            Log.e("CallRecorder", "Test playNow66666....", e.fillInStackTrace());
            Toast.makeText(this, getResources().getString(R.string.q0), Toast.LENGTH_LONG).show();
            releasePlayerAndExit();
            return;
        }
    }

    /**
     * isPlaying means "currently playing": true pauses, false starts. A selected button means paused. Both
     * click paths pass "is playing now", one from the player and one from the button state.
     */
    public final void togglePlayback(boolean isPlaying) {
        // Ignores clicks that arrive after startPlayer or onDestroy dropped the player.
        if (player == null) {
            return;
        }
        if (isPlaying) {
            playPauseButton.setSelected(true);
            player.pause();
            return;
        }
        playPauseButton.setSelected(false);
        player.start();

    }

    /**
     * Starts playback, then fills the screen and wires every control, so none of the controls
     * respond before the player is ready.
     */
    public void onPrepared(MediaPlayer mediaPlayer) {

        player.start();
        // Falls back to the number when no contact name is known; this value is also the first
        // completionData entry.
        contactName = TextUtils.isEmpty(recordInfo.contactName) ? recordInfo.phoneNumber : recordInfo.contactName;
        nameTextView.setText(contactName);
        // debug text only, never logged
        new StringBuilder().append("onPrepared: ").append(recordInfo.duration);
        // recordInfo.duration must match MMM dd, yyyy; on a parse failure only the stack trace
        // prints, and the date line, formattedDate and durationText stay unset. On success the
        // short date is joined to callType by a comma with no space.
        DateFormat simpleDateFormat = new SimpleDateFormat("MMM dd, yyyy");
        try {
            Date parse = simpleDateFormat.parse(recordInfo.duration);
            formattedDate = dateFormat.format(new Date(parse.getTime()));
            durationText = recordInfo.callType;
            dateTextView.setText(dateFormat.format(new Date(parse.getTime())) + "," + recordInfo.callType);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Replaces fileName with the call type for the file path; the header set in initViews is
        // not refreshed, but openAddNote passes this new value.
        recordInfo.fileName = AppUtils.getCallType(recordInfo.file.getAbsolutePath());
        // Tapping the name places a call through makeCall's permission check.
        this.nameTextView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                CallPlayerActivityNew.this.makeCall();
            }
        });
        duration = player.getDuration();
        currentPosition = player.getCurrentPosition();
        // Minutes, then the seconds left over after whole minutes: 125000 ms gives 2 minutes and
        // 125 - 120 = 5 seconds, shown as 02:05. Minutes are not capped at 59, so 3725000 ms shows
        // 62:05.
        String formattedTime = String.format(Locale.getDefault(), "%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes((long) duration),
                TimeUnit.MILLISECONDS.toSeconds((long) duration) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) duration))
        );
        totalTimeText.setText(formattedTime);

        String formattedPosition = String.format(Locale.getDefault(), "%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes((long) currentPosition),
                TimeUnit.MILLISECONDS.toSeconds((long) currentPosition) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) currentPosition))
        );
        currentTimeText.setText(formattedPosition);

        // Max and progress are in milliseconds, matching the seekTo values used below.
        seekBar.setMax(duration);
        seekBar.setProgress(currentPosition);
        timerHandler = new Handler();
        // First tick after 200 ms; progressUpdater then reschedules itself every 100 ms.
        timerHandler.postDelayed(progressUpdater, 200);

        playToggleLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                CallPlayerActivityNew.this.togglePlayback(player.isPlaying());
            }
        });
        playPauseButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                CallPlayerActivityNew.this.togglePlayback(!view.isSelected());
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek; progressUpdater's setProgress calls arrive with fromUser
                // false and are ignored here.
                if (fromUser) {
                    player.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // May pause the playback started above when a full-screen ad is shown.
        loadAds();
        // A weak reference, so the background lookup does not keep a finished activity alive; the
        // phone number is the lookup key.
        new LoadAccountImage(new WeakReference<>(this)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, recordInfo.phoneNumber);

    }

    @Override
    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        // Returning false reports the info event as not handled; nothing else is done with it.
        return false;
    }

    /**
     * Keeps the time label and seek bar in step with playback. It reposts every 100 ms while
     * player is non-null, paused or not; onDestroy nulling player ends it at the next tick, and
     * any exception skips the repost and ends the loop too.
     */
    public Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            try {
                if (player != null) {
                    currentPosition = player.getCurrentPosition();
                    String formattedTime = String.format(Locale.getDefault(), "%02d:%02d",
                            TimeUnit.MILLISECONDS.toMinutes((long) currentPosition),
                            TimeUnit.MILLISECONDS.toSeconds((long) currentPosition) -
                                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) currentPosition))
                    );
                    currentTimeText.setText(formattedTime);
                    seekBar.setProgress(currentPosition);
                    Handler handler = timerHandler;
                    handler.postDelayed(this, 100);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Returning true marks the error handled, which under MediaPlayer's contract keeps the
     * completion callback from firing; the activity shows the error toast and exits.
     */
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        Log.e("CallRecorder", "Test playNow77777... " + what + " extra " + extra);
        Toast.makeText(this, getResources().getString(R.string.q0), Toast.LENGTH_LONG).show();
        releasePlayerAndExit();
        return true;
    }

    @Override
    public void onDestroy() {
        // Nulling player also stops progressUpdater at its next tick and makes togglePlayback
        // ignore late clicks.
        if (player != null) {
            player.release();
            player = null;
        }
        super.onDestroy();
    }

    /**
     * Rewinds and pauses instead of stopping, so the same player can play again from the start.
     */
    public void onCompletion(MediaPlayer mediaPlayer) {
        if (player != null) {
            player.seekTo(0);
            player.pause();
        }
        playPauseButton.setSelected(true);
        // Only when ads are shown: saves the summary for CallPlayerCompleteNew and opens it with
        // request 200; a RESULT_OK from it restarts playback in onActivityResult.
        if (this.shouldShowAds()) {
            // Entry order for the reader of KEY: name, short date, time text, then status.
            completionData.add(contactName);
            completionData.add(formattedDate);
            completionData.add(durationText);
            completionData.add(recordInfo.status);

            prefs.putList(completionData, "KEY");
            Intent intent = new Intent(this, CallPlayerCompleteNew.class);
            startActivityForResult(intent, 200);
        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.b, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * home leaves through releasePlayerAndExit rather than the default up navigation, so the
     * player is released and onBackPressed's flags apply.
     */
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        if (itemId == android.R.id.home) {
            releasePlayerAndExit();
            return true;
        } else if (itemId == R.id.H0) {
            showOptionsDialog();
            return true;
        } else if (itemId == R.id.c4) {
            shareRecording();
            return true;
        } else {
            return super.onOptionsItemSelected(menuItem);
        }
    }

    /**
     * Only a successful file delete goes on; otherwise an error toast shows and the screen stays.
     */
    public final void deleteRecording() {
        if (recordInfo == null) {
            return;
        }
        if (recordInfo.file.delete()) {
            AppUtils.clearFileSegment(recordInfo.file);
            Toast.makeText(this, getResources().getString(R.string.B), Toast.LENGTH_SHORT).show();
            // The result carries type delete and the list position for the caller, and it is set
            // before releasePlayerAndExit finishes the activity so that it is delivered.
            Intent intent = new Intent();
            intent.putExtra("type", "delete");
            intent.putExtra("pos", selectedPosition);
            setResult(Activity.RESULT_OK, intent);
            releasePlayerAndExit();
            // Still runs after the exit call, because finish only schedules the close; the shared
            // list drops the record too.
            RecordingListHelper.getInstance().removeRecord(recordInfo);
        } else {
            Toast.makeText(this, getResources().getString(R.string.p1), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Releases the player but keeps the reference; a release failure is printed and ignored, so
     * the exit still happens.
     */
    public final void releasePlayerAndExit() {
        try {
            if (player != null) {
                player.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Leaves through onBackPressed so the notification and refresh flags are written.
        onBackPressed();
    }

    public final void shareRecording() {
        if (recordInfo == null) {
            return;
        }
        // Shares recordInfo.file, which after a note save is the path returned by the note screen.
        AppUtils.shareFile(this, recordInfo.file);
    }

    /**
     * Every entry in callPermissions must be granted. The first
     * missing one requests all with code 100, and onRequestPermissionsResult calls back here on
     * grant.
     */
    public final void makeCall() {
        if (recordInfo == null) {
            return;
        }
        String[] permissions = this.callPermissions;
        int length = permissions.length;
        int index = 0;
        while (index < length) {
            if (checkPermission(permissions[index], Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED) {
                index++;
            } else {
                requestPermissions(this.callPermissions, 100);
                return;
            }
        }
        // ACTION_CALL dials right away, which is why CALL_PHONE must be granted first.
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + recordInfo.phoneNumber));
        startActivity(intent);
    }

    /**
     * Each call flips contactSaveRequested, so two calls leave it false and no refresh happens on
     * exit.
     */
    public final void addContact() {
        if (!contactSaveRequested) {
            contactSaveRequested = true;
        } else {
            contactSaveRequested = false;
        }
        // Opens the contacts show-or-create screen for the number with the create form forced,
        // then calls showFullScreenAd.
        Intent intent = new Intent("com.android.contacts.action.SHOW_OR_CREATE_CONTACT", Uri.parse("tel:" + recordInfo.phoneNumber));
        intent.putExtra("com.android.contacts.action.FORCE_CREATE", true);
        startActivity(intent);
        this.showFullScreenAd();


    }

    /**
     * Request 100 is matched in onActivityResult; the note screen gets the current path, and
     * fileName as value.
     */
    public final void openAddNote() {
        Intent intent = new Intent(this, AddNoteActivity.class);
        intent.putExtra("PARAM_FILE_PATH", recordInfo.file.toString());
        intent.putExtra("value", recordInfo.fileName);
        startActivityForResult(intent, 100);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This 100 is the note screen; the permission request with the same number goes to
        // onRequestPermissionsResult instead.
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                RecordedFragmentnew.pendingRefresh = true;
                // recordInfo.file is replaced with the returned path, and later share, delete and
                // note actions use it, while the player keeps the file it opened.
                String filePath = data.getStringExtra("PARAM_FILE_PATH");
                recordInfo.file = new File(filePath);
                recordInfo.fileName = data.getStringExtra("value");
                if (recordInfo.fileName.length() > 0) {
                    headerText.setText(getResources().getString(R.string.H));
                    subtitleText.setText(recordInfo.fileName);
                } else {
                    headerText.setText(getResources().getString(R.string.a));

                }
            }
        } else if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
            // false means not playing, so togglePlayback starts playback after the completion
            // screen.
            togglePlayback(false);
        }
    }

    /**
     * Static, so the task reaches the activity only through the weak reference.
     */
    public static class LoadAccountImage extends AsyncTask<String, Void, Bitmap> {
        public final WeakReference contextRef;

        public LoadAccountImage(WeakReference weakReference) {
            this.contextRef = weakReference;
        }

        public Bitmap doInBackground(String... phoneNumbers) {
            return ContactPicHelper.getContactPhoto((Context) this.contextRef.get(), phoneNumbers[0]);
        }

        public void onPostExecute(Bitmap bitmap) {
            // Null when the activity was collected before the lookup finished; the result is then
            // dropped.
            CallPlayerActivityNew activity = (CallPlayerActivityNew) this.contextRef.get();
            if (activity == null) {
                return;
            }
            // A photo hides the placeholder; no photo falls back to the default image.
            if (bitmap != null) {
                showContactImageStatic(activity, bitmap);
            } else {
                showDefaultImageStatic(activity);

            }
        }
    }

    public final void showContactImage(Bitmap bitmap) {
        // debug text only, never logged
        new StringBuilder().append("Test onLoadContactImage...").append(bitmap);
        this.contactPhoto.setImageBitmap(bitmap);
        this.placeholderImage.setVisibility(View.GONE);

    }


    /**
     * With a known name the contact view is hidden and only the placeholder shows; with none, both
     * views show the same default drawable.
     */
    public final void showDefaultImage() {
        // debug text only, never logged
        new StringBuilder().append("Test playNow..Test onLoadContactImage...").append(TextUtils.isEmpty(recordInfo.contactName)).append("  ").append(recordInfo.avatarDrawable);
        if (!TextUtils.isEmpty(recordInfo.contactName)) {
            contactPhoto.setVisibility(View.GONE);
        } else {
            contactPhoto.setVisibility(View.VISIBLE);
        }
        contactPhoto.setImageResource(R.drawable.n);
        placeholderImage.setImageResource(R.drawable.n);


        this.placeholderImage.setVisibility(View.VISIBLE);
    }

    /**
     * Static forwarders for code outside the instance, such as LoadAccountImage and the listener
     * classes in this package.
     */
    public static void showContactImageStatic(CallPlayerActivityNew callPlayerActivityNew, Bitmap bitmap) {
        callPlayerActivityNew.showContactImage(bitmap);
    }

    public static void showDefaultImageStatic(CallPlayerActivityNew callPlayerActivityNew) {
        callPlayerActivityNew.showDefaultImage();
    }

    /**
     * Null until an initViews has run; after that, the helper from the latest one.
     */
    public static AppSQLiteOpenHelper getDbHelper() {
        return dbHelper;
    }

    public static void makeCallStatic(CallPlayerActivityNew CallPlayerActivityNew) {
        CallPlayerActivityNew.makeCall();
    }

    public static void setPlaybackStatic(CallPlayerActivityNew CallPlayerActivityNew, boolean b) {
        CallPlayerActivityNew.togglePlayback(b);
    }

    public static void deleteRecordingStatic(CallPlayerActivityNew CallPlayerActivityNew) {
        CallPlayerActivityNew.deleteRecording();
    }

    public static AudioPlayerControlNew getPlayer(CallPlayerActivityNew CallPlayerActivityNew) {
        return CallPlayerActivityNew.player;
    }

    /**
     * Returns timerHandler, not uiHandler; null before onPrepared.
     */
    public static Handler getUiHandler(CallPlayerActivityNew CallPlayerActivityNew) {
        return CallPlayerActivityNew.timerHandler;
    }

    public static TextView getCurrentTimeText(CallPlayerActivityNew CallPlayerActivityNew) {
        return CallPlayerActivityNew.currentTimeText;
    }

    public static AudioManager getAudioManager(CallPlayerActivityNew CallPlayerActivityNew) {
        return CallPlayerActivityNew.audioManager;
    }

    public static SeekBar getSeekBar(CallPlayerActivityNew CallPlayerActivityNew) {
        return CallPlayerActivityNew.seekBar;
    }

    public static CallRecordInfo getRecordInfo(CallPlayerActivityNew callPlayerActivityNew) {
        return callPlayerActivityNew.recordInfo;
    }

    public static int getCurrentPosition(CallPlayerActivityNew callPlayerActivityNew) {
        return callPlayerActivityNew.currentPosition;
    }

    public static void setCurrentPosition(CallPlayerActivityNew callPlayerActivityNew, int position) {
        callPlayerActivityNew.currentPosition = position;
    }

    /**
     * adContainer is set only in loadAds when ads are shown, so CallPlayerNewAdSwapTask finds null
     * otherwise.
     */
    public static LinearLayout getAdContainer(CallPlayerActivityNew callPlayerActivityNew) {
        return callPlayerActivityNew.adContainer;
    }

    /**
     * The single permission makeCall checks and requests with code 100.
     */
    public final String[] callPermissions = {"android.permission.CALL_PHONE"};

    /**
     * Only the note id opens a screen; add-contact and favorite only log an event, and the other
     * registered views fall through.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.m1) {
            AppAnalyticsKt.logEvent(this, "CALL_PLAYER_ADD_NOTE", "CL_NEW_ADD_NOTE");
            openAddNote();
        } else if (viewId == R.id.P1) {
            AppAnalyticsKt.logEvent(this, "CALL_PLAYER_ADD_CONTACT", "CL_NEW_ADD_CONTACT");

        } else if (viewId == R.id.p1) {
            AppAnalyticsKt.logEvent(this, "CALL_PLAYER_FAVORITE", "CL_NEW_CLICK_ON_FAV");

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 8 expects results for write contacts and then read contacts, in that order; when
        // both are granted, addContact runs.
        if (requestCode == 8) {
            if (grantResults.length > 0) {
                boolean writeGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                boolean readGranted = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                if (writeGranted && readGranted) {
                    addContact();
                    return;
                } else if (shouldShowRequestPermissionRationale("android.permission.WRITE_CONTACTS") || shouldShowRequestPermissionRationale("android.permission.READ_CONTACTS")) {
                    String message = getResources().getString(R.string.L0);
                    CallPlayerActivityNew CallPlayerActivityNew = this;

                    CallPlayerActivityNew.showConfirmDialog(message, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            CallPlayerActivityNew CallPlayerActivityNew = CallPlayerActivityNew.this;
                            CallPlayerActivityNew.requestPermissions(new String[]{"android.permission.WRITE_CONTACTS",
                                    "android.permission.READ_CONTACTS"}, 8);
                        }
                    });
                }
            }
        } else if (requestCode == 100 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            makeCall();
        }
    }

    /**
     * Yes runs okListener, while NO closes the whole activity, not only the dialog.
     */
    public final void showConfirmDialog(String message,
                                        DialogInterface.OnClickListener okListener) {
        new androidx.appcompat.app.AlertDialog.Builder(this).setMessage(message)
                .setPositiveButton("Yes", okListener)
                .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        finish();
                    }
                }).create().show();
    }

    /**
     * A play from the notification sets a pref, and a saved contact or an edit marks the
     * recordings list for refresh, before finishing.
     */
    public void onBackPressed() {

        if (fromNotification) {
            Prefs.putBooleanPref(this, "_from_notification_play", true);
        }
        if (recordingEdited || contactSaveRequested) {
            RecordedFragmentnew.pendingRefresh = true;
        }
        finish();
        super.onBackPressed();
    }

    public void pausePlayback() {

    }

    /**
     * The full-screen ad page depends on origin. Playback started in onPrepared is paused so it
     * does not play under the ad. The banner goes into container i only if the layout has it, and
     * CallPlayerNewAdSwapTask later reuses that container.
     */
    public final void loadAds() {
        // Nothing below runs when shouldShowAds is false, which leaves adContainer null.
        if (shouldShowAds()) {
            if (fromNotification) {
                AHandler.getInstance().showFullAdsForPage(this, EngineAnalyticsConstant.Companion.getCallPlayerPage());
            } else {
                AHandler.getInstance().showFullAds(this, false);

            }
            // debug text only, never logged
            new StringBuilder().append("Test onPrepared startAds  ").append(fromNotification).append("  ").append(player).append("  ").append(player.isPlaying());
            if (player != null && player.isPlaying()) {
                playPauseButton.setSelected(true);
                player.pause();

            }
            // debug text only, never logged
            new StringBuilder().append("Test onPrepared startAds1111  ").append(fromNotification).append("  ").append(player).append("  ").append(player.isPlaying());
            adContainer = findViewById(R.id.i);
            if (adContainer != null) {
                adContainer.addView(AHandler.getInstance().getBannerView(this, EngineAnalyticsConstant.Companion.getCallPlayerPage()));
            }

        }
    }

    public void resumePlayback() {

    }

    @Override
    public void onResume() {
        super.onResume();
        if (shouldShowAds()) {
            resumePlayback();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses on leaving the foreground and marks the button paused, so coming back needs a tap
        // to resume; exceptions from pause are ignored.
        try {
            if (player != null) {
                playPauseButton.setSelected(true);
                player.pause();
            }
        } catch (Exception ignored) {
        }
        if (shouldShowAds()) {
            pausePlayback();

        }


    }


}
