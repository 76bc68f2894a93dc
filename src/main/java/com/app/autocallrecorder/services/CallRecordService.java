/*
 * Foreground service that records one call at a time when started with an intent carrying two
 * string extras, and tears everything down when the recording ends. startRecording checks
 * preferences and contact lists, creates the output file, raises call volume and hands off to
 * startMediaRecorder. prepareRecorder then walks an index of audio sources, and each failure bumps
 * the index through switchAudioSource until MediaRecorder starts, the native recorder takes over
 * at index 2, or the index passes 4 and recording stops. Once recording starts, a one-second timer
 * refreshes an ongoing notification showing the elapsed time and a stop button. stopRecording is
 * the shared teardown path: it posts a finished-recording notification, releases both recorders,
 * restores audio settings and stops the service.
 */
package com.app.autocallrecorder.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.content.ContextCompat;

import com.app.autocallrecorder.AppApplication;
import com.app.autocallrecorder.activities.AppNotificationActivity;
import com.app.autocallrecorder.models.ContactsInfo;
import com.app.autocallrecorder.utils.AppUtils;
import com.app.autocallrecorder.utils.DebugLogger;
import com.app.autocallrecorder.utils.Prefs;
import com.app.dashboardnew.Utils.RecordingListHelper;
import com.app.dashboardnew.fragments.RecordedFragmentnew;
import com.app.engine.SplashActivity;
import com.app.libs.autocallrecorder.receiver.OutgoingReceiver;
import com.ironsource.sdk.mediation.R;

import engine.app.analytics.AppAnalyticsKt;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import net.callrec.app.NativeCallRecService;
import net.callrec.app.NativeRecordingListener;
import net.callrec.app.ProcessingBase;

public class CallRecordService extends Service implements MediaRecorder.OnInfoListener, MediaRecorder.OnErrorListener,
        NativeRecordingListener {
    /**
     * Reused across audio-source attempts and reset before each reconfiguration; stopRecording
     * releases it and sets it to null.
     */
    public MediaRecorder mediaRecorder;
    public File outputFile;
    /**
     * Filled from the EXTRA_PHONE_NUMBER extra (see onStartCommand), so the contact-list checks
     * and the notification text use that value.
     */
    public String contactName;
    /**
     * Holds the EXTRA_CALL_TYPE extra; startNativeRecording compares it with
     * OutgoingReceiver.TYPE_INCOMING to choose the call type.
     */
    public String phoneNumber;

    /**
     * Position in the source fallback order: 0 is VOICE_CALL, 1 is VOICE_RECOGNITION, 2 is the
     * native recorder, and 3 and 4 are MIC; any value above 4 stops recording. The index that
     * first starts successfully is saved and used first on the next call.
     */
    public int audioSourceIndex;

    /**
     * True only when PREF_NO_CALL_LIMIT is false; that preference defaults to true, so by default
     * recordings have no length limit.
     */
    public boolean limitDuration;
    /**
     * Minutes read from PREF_RECORD_DURATION (default 30). They are converted to milliseconds for
     * MediaRecorder and passed as minutes to the native recorder.
     */
    public int maxDurationMinutes;

    public int outputFormat;
    /**
     * Set only once recording has really started, in a(). It blocks a second startRecording and
     * decides whether stopRecording posts the finished notification.
     */
    public boolean isRecording;
    public boolean recordCalls;
    public boolean notificationEnabled;
    public AudioManager audioManager;
    /**
     * Voice-call stream volume from before it was raised to maximum; stopRecording restores it.
     */
    public int savedVolume;

    public NativeCallRecService nativeRecorder;
    public Handler handler;
    /**
     * Notification and view are built lazily by buildNotification and reused on every timer tick;
     * stopRecording nulls both so the next recording builds fresh ones.
     */
    public Notification notification;
    public RemoteViews notificationView;
    /**
     * Registered when the notification view is first built and unregistered by
     * updateNotification(false, ...).
     */
    public StopRecordingReceiver stopReceiver;
    public Timer timer;
    public int elapsedSeconds;

    //region Timer Logic
    public final void startTimer() {
        Log.e("CallRecorder", "RecordService got MediaRecorder onError startTimer..: ");
        this.timer = new Timer();
        // Reset so every recording counts from 00:00.
        this.elapsedSeconds = 0;
        // Ticks at a fixed rate of 1000 ms starting immediately, formatting elapsedSeconds as
        // mm:ss before incrementing it; for example, 125 becomes 02:05.
        this.timer.scheduleAtFixedRate(new TimerTask() {
            public void run() {
                int seconds = elapsedSeconds % 60;
                int minutes = elapsedSeconds / 60;
                String time = String.format(Locale.US, "%02d:%02d", new Object[]{minutes, seconds});
                // Runs on the Timer thread, which is why updateNotification is synchronized.
                updateNotification(true, time);
                elapsedSeconds++;
            }
        }, 0, 1000);
    }

    public final void cancelTimer() {
        // Nulling the timer also stops updateNotification(true, ...) from reposting after
        // cancellation, since that path requires timer != null.
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
    }

    @Override
    public void a() {
        DebugLogger.log("CallRecordService", "Hello onRecordingStarted  isRecording = " + isRecording + "  audioSource =  " + audioSourceIndex);

        // Both MediaRecorder and the native recorder report a start here, and only the first
        // report counts. The working source index is saved so the next call tries it first.
        if (!isRecording) {
            AppAnalyticsKt.logEvent(this, "Number_Of_Notification_Count", "Notification_Count", "AN_Start_Call_Record_Notification");
            isRecording = true;
            Prefs.putInt(this.getApplicationContext(), "PREF_AUDIO_SOURCE_RECORDING", audioSourceIndex);
            startTimer();
        }
    }

    @Override
    public void c() {
        Log.e("CallRecorder", "RecordService got MediaRecorder onError onRecordingError..: ");
        // Reached when native recording fails at index 2; moving to index 3 falls back to
        // MediaRecorder with MIC.
        switchAudioSource(getApplicationContext());
    }

    @Override
    public void b() {
        DebugLogger.logError("CallRecordService", "Error in onMaxAudioLimit");
        // Nulled before stopRecording so that teardown does not call c() on the native recorder
        // that just reported its limit.
        nativeRecorder = null;
        stopRecording();
    }
    //endregion

    //region Helper Methods
    public final boolean isContactInList(Context context, String number, String listKey) {
        ArrayList<ContactsInfo> list = Prefs.getContactsList(context, listKey);
        // A missing or empty list never matches, so mode 1 then skips the call and mode 2 records
        // it.
        if (list == null || list.size() == 0) {
            return false;
        }

        // number must not be null because trim is called on it. Both sides are trimmed, stripped
        // of spaces and cut to their last ten characters before comparing.
        number = number.trim().replace(" ", "");
        if (number.length() > 10) {
            number = number.substring(number.length() - 10);
        }

        for (ContactsInfo contact : list) {
            String contactNumber = contact.number;
            if (!TextUtils.isEmpty(contactNumber)) {
                contactNumber = contactNumber.trim().replace(" ", "");
                if (contactNumber.length() > 10) {
                    contactNumber = contactNumber.substring(contactNumber.length() - 10);
                }

                if (number.equals(contactNumber)) {
                    return true;
                }
            }
        }

        return false;
    }
    //endregion

    //region Recording Setup
    public void startRecording(String contactName, String phoneNumber) {
        // A start request that arrives while a recording is active is ignored.
        if (isRecording) {
            return;
        }

        Context context = getApplicationContext();
        recordCalls = Prefs.getBoolean2(context, "PREF_RECORD_CALLS", true);
        notificationEnabled = Prefs.getBoolean2(context, "PREF_NOTIFICATION", true);
        // With recording disabled, stopRecording still runs the normal teardown, which also stops
        // the service.
        if (!recordCalls) {
            stopRecording();
            return;
        }

        this.contactName = contactName;
        this.phoneNumber = phoneNumber;
        audioSourceIndex = Prefs.getInt2(context, "PREF_AUDIO_SOURCE_RECORDING", -1);
        DebugLogger.log("CallRecordService", "Hello check audio source for recording  ausioSource = " + audioSourceIndex + "   ");

        // -1 means no source has worked yet, so the fallback begins at VOICE_CALL.
        if (audioSourceIndex == -1) {
            audioSourceIndex = 0;
        }

        // Mode 1 records only contacts in PREF_LIST_SELECTED and mode 2 skips contacts in
        // PREF_LIST_IGNORED; 0 and any other value record every call.
        int contactMode = Prefs.getInt2(context, "PREF_CONTACT_RECORD_ID", 0);
        if (contactMode == 1) {
            // contactName here carries the phone-number extra, which is the value isContactInList
            // normalizes and compares.
            if (!isContactInList(context, contactName, "PREF_LIST_SELECTED")) {
                stopRecording();
                return;
            }
        } else if (contactMode == 2) {
            if (isContactInList(context, contactName, "PREF_LIST_IGNORED")) {
                stopRecording();
                return;
            }
        }

        // The same format value goes both to file creation and to setOutputFormat.
        outputFormat = 3;
        maxDurationMinutes = Prefs.getInt2(context, "PREF_RECORD_DURATION", 30);
        outputFile = AppUtils.createRecordingFile(context, contactName, phoneNumber, outputFormat);
        // With no file to write to, recording is abandoned before any recorder is created.
        if (outputFile == null) {
            mediaRecorder = null;
            stopRecording();
            return;
        }

        try {
            audioManager = (AudioManager) context.getSystemService(AUDIO_SERVICE);
            // Above API P the audio mode switches to in-communication for the call; stopRecording
            // sets it back to normal on the same levels.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            }
            if (audioManager != null) {
                // The current level is saved before the stream is raised to maximum, so
                // stopRecording can put it back.
                savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
                boolean increase = Prefs.getBoolean2(context, "PREF_INCREASE_CALL_VOLUME", true);
                if (increase) {
                    int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
                    audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, max, 0);
                }
            }

            startMediaRecorder(context);
        } catch (Exception e) {
            e.printStackTrace();
            mediaRecorder = null;
            stopRecording();
        }
    }

    public final void switchAudioSource(Context context) {
        DebugLogger.log("CallRecordService", "RecordService setAudioSourcePostion ..: " + audioSourceIndex);
        // Advances to the next source and retries. Repeated failures recurse through here until
        // prepareRecorder's above-4 check ends the chain.
        audioSourceIndex++;
        DebugLogger.log("CallRecordService", "RecordService setAudioSourcePostion ..: " + audioSourceIndex);
        startMediaRecorder(context);
    }

    public final boolean prepareRecorder(Context context) {

        // Past index 4 every source has been tried, so recording is abandoned.
        if (this.audioSourceIndex > 4) {
            stopRecording();
            return false;
        }

        if (this.mediaRecorder != null) {
            // Returns a reused recorder to its initial state, the only state in which
            // MediaRecorder accepts setAudioSource, so a retry after a failed attempt can
            // reconfigure it.
            mediaRecorder.reset();
            try {
                // A failing source moves on to the next index; index 2 hands over to native recording
                switch (audioSourceIndex) {
                    case 0:
                        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.VOICE_CALL);
                        break;
                    case 1:
                        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.VOICE_RECOGNITION);
                        break;
                    case 2:
                        // Returns false so startMediaRecorder does not start MediaRecorder; from
                        // here on the native recorder reports back through a(), b() and c().
                        startNativeRecording(context);
                        return false;
                    default:
                        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                        break;
                }
            } catch (Throwable e) {
                e.printStackTrace();
                switchAudioSource(context);
                return false;
            }

            // MediaRecorder requires this order: source, then format, then encoder and output
            // file, and finally prepare.
            mediaRecorder.setOutputFormat(this.outputFormat);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mediaRecorder.setOutputFile(this.outputFile.getAbsolutePath());
            mediaRecorder.setAudioEncodingBitRate(48000);
            mediaRecorder.setAudioSamplingRate(16000);
            this.limitDuration = !Prefs.getBoolean2(context, "PREF_NO_CALL_LIMIT", true);
            DebugLogger.log("CallRecordService", "Hello in startRecord isMic 11 = " + this.outputFile.getAbsolutePath() + "  " + this.limitDuration);

            if (this.limitDuration) {
                // Minutes become milliseconds; the default 30 gives 30 * 60 * 1000 = 1,800,000 ms.
                // Reaching the limit triggers onInfo, which stops recording.
                mediaRecorder.setMaxDuration(this.maxDurationMinutes * 60 * 1000);
            }
            mediaRecorder.setOnInfoListener(this);
            mediaRecorder.setOnErrorListener(this);
            try {
                DebugLogger.log("CallRecordService", "Hello in startRecord isMic try =   " + this.mediaRecorder);
                // A prepare failure ends recording outright instead of trying another source.
                mediaRecorder.prepare();
            } catch (IOException err) {
                DebugLogger.log("CallRecordService", "Hello in startRecord isMic catch =   " + this.mediaRecorder);
                err.printStackTrace();
                stopRecording();
                return false;
            }
        }

        return true;
    }

    public final void startNativeRecording(Context context) {
        if (context == null) {
            return;
        }

        // Uses the same limit rule as MediaRecorder, but the bundle carries minutes, or -1 when
        // there is no limit.
        limitDuration = !Prefs.getBoolean2(context, "PREF_NO_CALL_LIMIT", true);
        nativeRecorder = new NativeCallRecService();
        // Passes this service, which implements NativeRecordingListener, to the native recorder.
        nativeRecorder.b(this);
        Bundle bundle = new Bundle();
        ProcessingBase.IntentKey intentKey = ProcessingBase.IntentKey.a;
        bundle.putString(intentKey.a(), outputFile.getAbsolutePath());
        bundle.putString(intentKey.d(), contactName);
        bundle.putInt(intentKey.c(), limitDuration ? maxDurationMinutes : -1);
        // phoneNumber holds the call-type extra here, so only the incoming value selects
        // TypeCall.a.a().
        bundle.putInt(intentKey.e(), OutgoingReceiver.TYPE_INCOMING.equals(phoneNumber) ? ProcessingBase.TypeCall.a.a() : ProcessingBase.TypeCall.a.b());
        // The native start runs on the AsyncTask thread pool, keeping it off the calling thread.
        new StartNativeRecordAsyncTask(nativeRecorder, bundle).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
    }

    public final void startMediaRecorder(Context context) {
        // Created once and reused by every retry; prepareRecorder resets it each time.
        if (mediaRecorder == null) {
            mediaRecorder = new MediaRecorder();
        }

        if (prepareRecorder(context)) {
            try {
                mediaRecorder.start();
                // Reports the start through the same callback the native recorder uses.
                a();
            } catch (Exception e) {
                e.printStackTrace();
                // start can throw for a source the device rejects, in which case the next source
                // is tried.
                switchAudioSource(context);
            }
        }
    }
    //endregion

    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent == null) {
            stopSelf();
        }
        // The call-type extra is read into startPhoneNumber and the phone-number extra into
        // startContactName. startRecording therefore receives the number as contactName and the
        // call type as phoneNumber.
        String startPhoneNumber = intent.getStringExtra(AppApplication.EXTRA_CALL_TYPE);
        String startContactName = intent.getStringExtra(AppApplication.EXTRA_PHONE_NUMBER);
        // Recording starts only when the call-type extra is present.
        if (startPhoneNumber != null) {
            startRecording(startContactName, startPhoneNumber);
        }
        System.out.println("CallRecordService.onStartCommand asdfbasjhgdfahsGMF ");
        // The system will not recreate this service after killing it.
        return START_NOT_STICKY;
    }

    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onInfo(MediaRecorder mr, int what, int extra) {
        Log.i("CallRecorder", "RecordService got MediaRecorder onInfo callback with what: " + what + " extra: " + extra);
        // Fires only when setMaxDuration was applied, that is, when limitDuration is true.
        if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
            stopRecording();
        }
    }

    public void onError(MediaRecorder mr, int what, int extra) {
        Log.e("CallRecorder", "RecordService got MediaRecorder onError callback with what: " + what + " extra: " + extra);
        mr.release();
        // stopRecording wraps its own reset and release of mediaRecorder in try blocks, so errors
        // from the already released recorder are printed rather than thrown.
        stopRecording();
    }

    public final void stopRecording() {
        // Checked before isRecording is cleared below, so a setup that never started posts no
        // finished notification.
        if (isRecording) {
            showRecordedNotification();
        }
        // Cancels the timer, removes ongoing notification 2 and unregisters stopReceiver. It must
        // run before stopReceiver is nulled, or the receiver would stay registered.
        updateNotification(false, "");
        stopReceiver = null;
        isRecording = false;
        handler = null;
        contactName = null;
        if (mediaRecorder != null) {

            // reset and release are wrapped separately so a failure in one still lets the other
            // run and mediaRecorder still ends up null.
            try {
                mediaRecorder.reset();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                mediaRecorder.release();
            } catch (Exception e2) {
                e2.printStackTrace();
            }

        }
        mediaRecorder = null;
        if (audioManager != null) {
            try {
                // -1 is treated as no saved level.
                if (savedVolume != -1) audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, savedVolume, 0);
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) audioManager.setMode(AudioManager.MODE_NORMAL);
            } catch (Exception e3) {
                e3.printStackTrace();
            }

        }
        // Stops native recording unless b() has already nulled the recorder.
        if (nativeRecorder != null) {
            nativeRecorder.c();
        }
        nativeRecorder = null;
        notificationView = null;
        notification = null;
        audioManager = null;
        RecordingListHelper.getInstance().refreshList(this);
        // Stops this service. onDestroy then calls stopRecording again, but isRecording is already
        // false, so no second finished notification appears.
        stopService(new Intent(this, getClass()));

    }

    //region Notification Helpers
    public final Notification buildNotification() {
        // The view, stop button and receiver are set up once per recording; since stopRecording
        // nulls notificationView, the next recording repeats this setup.
        if (notificationView == null) {
            notificationView = new RemoteViews(getPackageName(), 2131558752);

            // Tapping the stop button broadcasts this action to the receiver registered below
            Intent stopIntent = new Intent("ACTION_STOP_RECORDING_INTERNAL");
            // setPackage keeps the broadcast inside this app, matching the non-exported receiver
            // registered below.
            stopIntent.setPackage(getPackageName());
            PendingIntent pendingStopIntent;
            // From API S a PendingIntent must declare its mutability; older levels use
            // FLAG_UPDATE_CURRENT instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                pendingStopIntent = PendingIntent.getBroadcast(
                        getBaseContext(),
                        0,
                        stopIntent,
                        PendingIntent.FLAG_MUTABLE
                );
            } else {
                pendingStopIntent = PendingIntent.getBroadcast(
                        getBaseContext(),
                        0,
                        stopIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT
                );
            }
            notificationView.setOnClickPendingIntent(2131362276, pendingStopIntent);

            // The receiver runs stopRecording when the button is tapped.
            this.stopReceiver = new StopRecordingReceiver(this);
            ContextCompat.registerReceiver(this, this.stopReceiver, new IntentFilter("ACTION_STOP_RECORDING_INTERNAL"),
                    ContextCompat.RECEIVER_NOT_EXPORTED);
        }

        // Built once and reused; each tick only changes the text in the RemoteViews and reposts.
        if (notification == null) {
            PendingIntent contentIntent;
            Notification.Builder builder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // From API O a notification must name a channel, here "default".
                builder = new Notification.Builder(this, "default");
            } else {
                builder = new Notification.Builder(this);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                contentIntent = PendingIntent.getActivity(this, 0, new Intent(), PendingIntent.FLAG_MUTABLE);
            } else {
                contentIntent = PendingIntent.getActivity(this, 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);
            }

            // setOnlyAlertOnce keeps the once-per-second reposts from alerting again.
            builder.setSmallIcon(2131232722).setAutoCancel(true).setContentIntent(contentIntent).setOnlyAlertOnce(true).setContent(notificationView);
            notification = builder.build();
        }

        return notification;
    }

    public final void updateRunningNotification(NotificationManager manager, String time) {
        try {
            // buildNotification must run first because it is what sets notificationView, which the
            // next line uses.
            Notification notification = buildNotification();
            notificationView.setTextViewText(2131363843, "" + time);
            // Id 2 is the id onCreate passed to startForeground, so the ticking time replaces the
            // foreground notification's content.
            manager.notify(2, notification);
        } catch (Exception e) {
            // A failed tick is only logged; the timer keeps running and the next tick tries again.
            DebugLogger.logError("CallRecordService", "Error in notifyRunningNotification");
        }
    }

    public final void showRecordedNotification() {
        // Runs only when recording and notifications are both enabled.
        if (notificationEnabled && recordCalls) {
            Context context = getApplicationContext();
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

            if (manager != null) {
                // Read and incremented here, but stored only after the notification has been
                // posted.
                int notiCount = Prefs.getInt2(context, "PREF_NOTICICATION_COUNT", 0);
                notiCount++;
                String enginetitle = AppUtils.getContactName(this, contactName);
                String customerNotiTitle = "";
                // The title is the looked-up name followed by contactName when a name is found,
                // otherwise contactName alone. Hidden-name mode always uses contactName alone.
                if (!TextUtils.isEmpty(enginetitle)) {
                    customerNotiTitle += (enginetitle + " " + contactName);
                } else {
                    customerNotiTitle = contactName;
                }

                if (AppUtils.isContactNameHidden()) {
                    customerNotiTitle = contactName;
                }
                // create notification
                PendingIntent pendingIntent;

                Intent mainIntent = new Intent(this, SplashActivity.class);
                mainIntent.setAction(Intent.ACTION_MAIN);
                mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    pendingIntent = PendingIntent.getActivity(this, 0, mainIntent, PendingIntent.FLAG_MUTABLE);
                } else {
                    pendingIntent = PendingIntent.getActivity(this, 0, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                }

                Intent infoIntent = new Intent(this, SplashActivity.class);
                infoIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                infoIntent.putExtra("PARAM_FILE_PATH", outputFile.getPath());
                infoIntent.putExtra("PARAM_FROM_NOTI", true);
                infoIntent.putExtra("PARAM_FILE_TYPE", "PARAM_FILE_NOTE");

                PendingIntent pendingInfoIntent;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    // FLAG_UPDATE_CURRENT replaces the extras of a matching existing
                    // PendingIntent, so the actions carry the latest file path.
                    pendingInfoIntent = PendingIntent.getActivity(this, 0, infoIntent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                } else {
                    pendingInfoIntent = PendingIntent.getActivity(this, 0, infoIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                }

                Intent playIntent = new Intent(this, AppNotificationActivity.class);
                playIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                playIntent.putExtra("PARAM_FILE_PATH", outputFile.getPath());
                playIntent.putExtra("PARAM_FROM_NOTI", true);
                playIntent.putExtra("PARAM_FILE_TYPE", "PARAM_FILE_PLAYER");

                PendingIntent pendingPlayIntent;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    pendingPlayIntent = PendingIntent.getActivity(this, 0, playIntent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                } else {
                    pendingPlayIntent = PendingIntent.getActivity(this, 0, playIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                }

                Notification.Builder builder;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    builder = new Notification.Builder(this, "default");
                } else {
                    builder = new Notification.Builder(this);
                }

                builder.setContentTitle(getResources().getString(2131952928))
                        .setContentText(customerNotiTitle)
                        .setSmallIcon(2131232722)
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(), 2131232475))
                        .setContentIntent(pendingIntent)
                        .setAutoCancel(true)
                        .setOnlyAlertOnce(true)
                        .addAction(android.R.drawable.ic_menu_edit, getResources().getString(2131951709), pendingInfoIntent)
                        .addAction(android.R.drawable.ic_media_play, getResources().getString(2131952662), pendingPlayIntent);

                builder.setColor(ContextCompat.getColor(this, R.color.colorAccent));  // Setting the color

                Notification notification = builder.build();
                // Id 1 differs from ongoing id 2, so when updateNotification cancels 2 this
                // notification stays.
                manager.notify(1, notification);
                Prefs.putInt(context, "PREF_NOTICICATION_COUNT", notiCount);  // Store notification count

                RecordedFragmentnew.pendingRefresh = true;

                if (Prefs.getBoolean2(context, "PREF_SHOW_SOUND_FILE", false)) {
                    AppUtils.scanFiles(context, new String[]{this.outputFile.getAbsolutePath()});
                }
            }
        }
    }

    /**
     * Synchronized because both the Timer thread and stopRecording call it. With true it reposts
     * only while a timer exists; with false it cancels the timer, removes notification 2 and
     * unregisters the receiver.
     */
    public final synchronized void updateNotification(boolean statusRecording, String time) {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (manager != null) {
            if (statusRecording) {
                if (timer != null) {
                    updateRunningNotification(manager, time);
                }
            } else {
                cancelTimer();
                manager.cancel(2);
                try {
                    if (stopReceiver != null) {
                        // unregisterReceiver throws when the receiver is not registered; that
                        // exception is printed and ignored.
                        unregisterReceiver(stopReceiver);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                stopReceiver = null;
            }
        }
    }
    //endregion

    //region Service Lifecycle
    public void onCreate() {
        // On API O and above the service enters the foreground under id 2, the same id the running
        // notification reuses, using the app-wide notification when one exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (AppApplication.foregroundNotification != null) {
                startForeground(2, AppApplication.foregroundNotification);
            } else {
                startForeground(2, AppApplication.buildForegroundNotification(this));
            }
        }

        super.onCreate();
    }

    public void onDestroy() {
        super.onDestroy();
        // Makes destruction run the full teardown even when no stop was requested.
        stopRecording();
    }
    //endregion

    //region Nested Classes
    public static class StopRecordingReceiver extends BroadcastReceiver {
        /**
         * Holds the service strongly until it is unregistered in updateNotification(false, ...).
         */
        public final CallRecordService service;

        private StopRecordingReceiver(CallRecordService service) {
            this.service = service;
        }

        public void onReceive(Context context, Intent intent) {
            // A tap on the stop button runs the full stopRecording teardown.
            CallRecordService.stopFromReceiver(this.service);
        }
    }

    public static class StartNativeRecordAsyncTask extends AsyncTask<String, Void, String> {
        public final Bundle bundle;
        public final NativeCallRecService nativeCallRecService;

        private StartNativeRecordAsyncTask(NativeCallRecService nativeCallRecService, Bundle bundle) {
            this.nativeCallRecService = nativeCallRecService;
            this.bundle = bundle;
        }

        public String doInBackground(String... strings) {
            // Starts native recording on a pool thread with the bundle's output path, name, limit
            // in minutes and call type.
            nativeCallRecService.d(this.bundle);
            return null;
        }
    }
    //endregion

    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    /**
     * These static helpers expose the timer count, notification updates and stopping to code
     * outside the instance.
     */
    public static int getElapsedSeconds(CallRecordService service) {
        return service.elapsedSeconds;
    }

    public static int incrementElapsedSeconds(CallRecordService service) {
        // Postfix increment returns the old value: 5 returns 5 and leaves the field at 6.
        return service.elapsedSeconds++;
    }

    public static void updateTimerNotification(CallRecordService service, boolean statusRecording, String time) {
        service.updateNotification(statusRecording, time);
    }

    public static void stopFromReceiver(CallRecordService service) {
        service.stopRecording();
    }
}
