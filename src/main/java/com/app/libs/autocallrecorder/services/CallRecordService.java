/*
 * Records a phone call from inside a started service. onStartCommand passes the call's number and
 * type to startRecording, which checks preferences and the contact lists, creates the output file,
 * raises call volume and then tries audio sources in order through startMediaRecorder and
 * prepareRecorder. The index in audioSource selects the source: 0 voice call, 1 voice recognition,
 * 2 the native recorder, 3 and 4 the microphone; a failure moves to the next index through
 * switchAudioSource. Once recording starts, a() starts a one-second timer that refreshes an
 * ongoing notification with the elapsed time. stopRecording tears everything down, posts the
 * finished-recording notification and stops the service; isStarting and isRecording keep a second
 * start from overlapping the first.
 */
package com.app.libs.autocallrecorder.services;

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
import android.widget.RemoteViews;

import androidx.core.content.ContextCompat;

import com.app.libs.autocallrecorder.AppApplication;
import com.app.libs.autocallrecorder.R;
import com.app.autocallrecorder.activities.AppNotificationActivity;
import com.app.libs.autocallrecorder.models.ContactsInfo;
import com.app.libs.autocallrecorder.receiver.OutgoingReceiver;
import com.app.libs.autocallrecorder.utils.AppUtils;
import com.app.libs.autocallrecorder.utils.DebugLogger;
import com.app.libs.autocallrecorder.utils.Prefs;
import com.app.libs.dashboardnew.Utils.RecordingListHelper;
import com.app.dashboardnew.fragments.RecordedFragmentnew;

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


public class CallRecordService extends Service implements MediaRecorder.OnInfoListener, MediaRecorder.OnErrorListener, NativeRecordingListener {
    public boolean notificationEnabled = true;
    public boolean recordCalls = true;
    public MediaRecorder mediaRecorder = null;
    public RemoteViews remoteViews;    //Notification layout
    public Notification notification;
    public StopRecordingReceiver stopReceiver;
    public Timer timer;
    public boolean isRecording = false;
    public boolean isStarting = false;
    public File recordingFile = null;
    public String phoneNumber = null;
    public String callType = null;
    public AudioManager audioManager;
    public int savedVolume = -1;
    public int audioSource;
    public int outputFormat;
    public int recordDuration;
    public boolean callLimited;
    public Handler handler;
    public int elapsedSeconds = 0; // To track the elapsed time
    public NativeCallRecService nativeRecorder;

    @Override
    public void onCreate() {
        super.onCreate();


        // From Android O a started service must enter the foreground, and id 2 is the same id that
        // updateNotification reposts and setNotificationState cancels, so the timer's updates
        // replace this notification in place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification notification = AppApplication.notification;
            if (notification != null) {
                startForeground(2, notification);
            } else {
                // The notification shared by the application may not exist yet, so a fresh one is
                // built for the foreground start.
                startForeground(2, AppApplication.createForegroundNotification(this));
            }
        }


    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Tears down the recorder, volume and receiver even when the system or another component
        // stops the service instead of the stop button.
        stopRecording();
    }


    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is driven only through onStartCommand.
        return null;
    }


    // Called once recording has actually started
    @Override
    public void a() {
        DebugLogger.debug("CallRecordService", "Hello onRecordingStarted  isRecording = " + isRecording + "  audioSource =  " + audioSource);

        // Both startMediaRecorder and the native recorder can report a start, so a repeat report
        // is ignored and does not start a second timer.
        if (isRecording) return;

        AppAnalyticsKt.logEvent(this, "Notification_Count", "Start_Call_Record_Notification");
        this.isRecording = true;
        // Saves the source that worked so the next startRecording begins with it; for example, if
        // voice call (0) failed and voice recognition (1) started, the next call starts at 1 and
        // skips the failing source.
        Prefs.putIntPref(getApplicationContext(), "PREF_AUDIO_SOURCE_RECORDING", audioSource);
        startTimer();

    }

    // Called by the native recorder when the duration limit is reached
    @Override
    public void b() {
        DebugLogger.error("CallRecordService", "Hello Error in onMaxAudioLimit");
        // Cleared first so stopRecording does not call back into a native recorder that has just
        // reported its limit.
        nativeRecorder = null;
        stopRecording();
    }

    // Called by the native recorder on failure; falls back to the next audio source
    @Override
    public void c() {
        DebugLogger.error("CallRecordService", "Hello RecordService got MediaRecorder onError onRecordingError..: " + audioSource);
        // Here audioSource is 2, the native recorder's index, so the increment moves to 3 and the
        // next try uses the microphone.
        switchAudioSource(getApplicationContext());
    }

    /**
     * Matches on the last ten characters after removing spaces, so "+91 98765 43210" becomes
     * "+919876543210" and then "9876543210", which equals a stored "98765 43210". phoneNumber must
     * be non-null because trim is called on it.
     */
    public final boolean isContactListed(Context context, String phoneNumber, String listName) {

        boolean result = false;
        ArrayList<ContactsInfo> contactsList = Prefs.getContactsList(context, listName);
        // With no saved list, no number counts as listed, so a "selected only" setting records
        // nothing and an "ignored" setting skips nothing.
        if (contactsList == null || contactsList.size() == 0) {
            return false;
        }

        phoneNumber = phoneNumber.trim().replace(" ", "");
        if (phoneNumber.length() > 10) {
            phoneNumber = phoneNumber.substring(phoneNumber.length() - 10);
        }

        for (ContactsInfo contact : contactsList) {
            String number = contact.phoneNumber;
            // Contacts with an empty number are skipped rather than matching an empty call number.
            if (!TextUtils.isEmpty(number)) {
                number = number.trim().replace(" ", "");
                if (number.length() > 10) {
                    number = number.substring(number.length() - 10);
                }
                if (phoneNumber.equals(number)) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Builds the ongoing notification lazily and keeps it so each timer tick only changes its
     * text. stopRecording nulls remoteViews and notification, so the next recording builds them
     * again and registers a new stop receiver.
     */
    public final Notification getOrCreateNotification() {

        if (remoteViews == null) {

            remoteViews = new RemoteViews(getPackageName(), R.layout.B);
            // The stop button broadcasts an action limited to this package, and the receiver
            // registered below turns it into stopRecording.
            Intent intent = new Intent("ACTION_STOP_RECORDING_INTERNAL");
            intent.setPackage(getPackageName());
            PendingIntent pendingIntent = PendingIntent.getBroadcast(getBaseContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            remoteViews.setOnClickPendingIntent(R.id.c0, pendingIntent);
            stopReceiver = new StopRecordingReceiver(this);
            // From Android 13 a runtime receiver must state whether it is exported; this one is
            // not, so other apps cannot stop the recording.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(stopReceiver, new IntentFilter("ACTION_STOP_RECORDING_INTERNAL"), Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(stopReceiver, new IntentFilter("ACTION_STOP_RECORDING_INTERNAL"));
            }
        }

        if (notification == null) {

            Notification.Builder builder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder = new Notification.Builder(this, "default");
            } else {
                builder = new Notification.Builder(this);
            }

            Intent notificationIntent = new Intent();
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            builder.setSmallIcon(R.drawable.x).setAutoCancel(true).setContentIntent(pendingIntent).setOnlyAlertOnce(true).setContent(remoteViews);
            notification = builder.build();
        }

        return notification;
    }

    /**
     * Runs on the timer thread each second; a failure is logged and not thrown, so one bad update
     * does not end the timer task.
     */
    public final void updateNotification(NotificationManager mNotificationManager, String duration) {

        if (mNotificationManager == null) return;

        try {
            Notification notification = getOrCreateNotification();
            // The text is changed on the cached RemoteViews, and notify under id 2 reposts it over
            // the foreground notification.
            remoteViews.setTextViewText(R.id.J2, "" + duration);
            mNotificationManager.notify(2, notification);

        } catch (Exception e) {
            DebugLogger.error("CallRecordService", "Error in notifyRunningNotification " + e.getMessage());
        }


    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The extras use the same keys OutgoingReceiver defines; START_NOT_STICKY keeps the system
        // from restarting the service without a call to record.
        String callType = intent.getStringExtra(OutgoingReceiver.CALL_TYPE_KEY);
        String phoneNumber = intent.getStringExtra(OutgoingReceiver.NUMBER_KEY);
        startRecording(phoneNumber, callType);
        return START_NOT_STICKY;
    }

    @Override
    public void onInfo(MediaRecorder mr, int what, int extra) {
        DebugLogger.info("CallRecordService", "Hello RecordService got MediaRecorder onInfo callback with what: " + what + " extra: " + extra);
        // Only reached when prepareRecorder set a maximum duration because calls are limited.
        if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
            stopRecording();
        }
    }

    @Override
    public void onError(MediaRecorder mr, int what, int extra) {
        DebugLogger.error("CallRecordService", "Hello RecordService got MediaRecorder onError callback with what: " + what + " extra: " + extra);
        // The failed recorder is released here before stopRecording runs the rest of the teardown.
        mr.release();
        stopRecording();
    }


    public void startRecording(String phoneNumber, String callType) {
        Context context;
        int contactRecordId;

        DebugLogger.debug("CallRecordService", "Hello in onStartRecording isRecording= " + isRecording + "  " + isStarting);

        // isStarting is set before any slow step, so a second onStartCommand during setup returns
        // here instead of opening another recorder.
        if (isRecording || isStarting) return;

        isStarting = true;
        context = getApplicationContext();
        // Both settings are read again for every call, so a change takes effect from the next
        // recording.
        recordCalls = Prefs.getBooleanPref(context, "PREF_RECORD_CALLS", true);
        notificationEnabled = Prefs.getBooleanPref(context, "PREF_NOTIFICATION", true);

        if (!this.recordCalls) {
            // stopRecording also stops the service, so a call that must not be recorded leaves
            // nothing running.
            stopRecording();
            return;
        } else {
            this.phoneNumber = phoneNumber;
            this.callType = callType;
        }

        // 1 records only numbers in the selected list, 2 records all but the ignored list, and any
        // other value (0 by default) records every call.
        contactRecordId = Prefs.getIntPref(context, "PREF_CONTACT_RECORD_ID", 0);
        audioSource = Prefs.getIntPref(context, "PREF_AUDIO_SOURCE_RECORDING", -1);
        DebugLogger.debug("CallRecordService", "Hello check audio source for recording  ausioSource = " + audioSource + "   ");
        // -1 means no source has worked yet, so the first try is 0, the voice call source.
        if (audioSource == -1) {
            audioSource = 0;
        }

        if (contactRecordId == 1) {
            if (!isContactListed(context, phoneNumber, "PREF_LIST_SELECTED")) {
                stopRecording();
                return;
            }
        } else if (contactRecordId == 2) {
            if (isContactListed(context, phoneNumber, "PREF_LIST_IGNORED")) {
                stopRecording();
                return;
            }
        }
        outputFormat = MediaRecorder.OutputFormat.AMR_NB;
        // recordDuration is in minutes and only applies when calls are limited.
        recordDuration = Prefs.getIntPref(context, "PREF_RECORD_DURATION", 30);
        recordingFile = AppUtils.createRecordingFile(context, phoneNumber, callType, outputFormat);

        new StringBuilder().append("Test onStartRecording recordingFile: ").append(recordingFile);
        if (recordingFile == null) {
            this.mediaRecorder = null;
            stopRecording();
            return;
        }

        try {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // Communication mode is used from API 29 on and is put back to normal in
            // stopRecording.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            }

            if (audioManager != null) {
                // The current volume is saved before raising it to the maximum so stopRecording
                // can restore it.
                this.savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
                if (Prefs.getBooleanPref(context, "PREF_INCREASE_CALL_VOLUME", true)) {
                    int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
                    audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, maxVolume, 0);
                }
            }
            DebugLogger.debug("CallRecordService", "Hello in onStartRecording 111= " + audioManager);

            startMediaRecorder(context);
        } catch (Exception e) {
            e.printStackTrace();
            DebugLogger.debug("CallRecordService", "Hello in startRecord Exception " + e.getMessage());
            this.mediaRecorder = null;
            stopRecording();
        }
    }

    /**
     * Each failure advances one source and retries; the retries end once prepareRecorder sees an
     * index above 4 and stops. A full run of failures goes 0, 1, 2 (native), 3, 4, then stop.
     */
    public final void switchAudioSource(Context context) {
        DebugLogger.debug("CallRecordService", "RecordService setAudioSourcePostion ..: " + audioSource);
        audioSource++;
        DebugLogger.debug("CallRecordService", "RecordService setAudioSourcePostion ..: " + audioSource);
        startMediaRecorder(context);
    }

    /**
     * Returns true only when the MediaRecorder is configured and prepared so the caller should
     * call start; false means recording was stopped, handed to the native recorder, or already
     * retried on another source.
     */
    public final boolean prepareRecorder(Context context) {
        if (this.audioSource > 4) {
            stopRecording();
            return false;
        }
        if (mediaRecorder == null) {
            return true;
        }

        try {
            // The recorder is reused across retries, so reset returns it to its initial state
            // before a new audio source can be set.
            if (MediaRecorder.getAudioSourceMax() >= 0) {
                mediaRecorder.reset();
            }
            switch (audioSource) {
                case 0:
                    mediaRecorder.setAudioSource(MediaRecorder.AudioSource.VOICE_CALL);
                    break;
                case 1:
                    mediaRecorder.setAudioSource(MediaRecorder.AudioSource.VOICE_RECOGNITION);
                    break;
                case 2:
                    // Index 2 hands the call to the native recorder; returning false keeps
                    // startMediaRecorder from calling start on the MediaRecorder.
                    startNativeRecording(context);
                    return false;
                default:
                    mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                    break;
            }
        } catch (Throwable t) {
            t.printStackTrace();
            switchAudioSource(context);
            return false;
        }

        // Need to keep this ordered
        mediaRecorder.setOutputFormat(outputFormat);
        // MediaRecorder requires the output format before the encoder and the output file; setting
        // them in another order throws IllegalStateException.
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        mediaRecorder.setOutputFile(recordingFile.getAbsolutePath());
        mediaRecorder.setAudioEncodingBitRate(48000);
        mediaRecorder.setAudioSamplingRate(16000);

        // The preference defaults to true, meaning no limit, so callLimited is false unless the
        // user turns the limit on.
        callLimited = !Prefs.getBooleanPref(context, "PREF_NO_CALL_LIMIT", true);
        DebugLogger.debug("CallRecordService", "Hello in startRecord isMic 11 = " + recordingFile.getAbsolutePath() + "  " + callLimited);
        if (callLimited) {
            // Minutes converted to milliseconds, so the default 30 gives 1000 * 60 * 30 =
            // 1,800,000 ms, after which onInfo stops the recording.
            mediaRecorder.setMaxDuration(1000 * 60 * recordDuration);
        }

        mediaRecorder.setOnInfoListener(this);
        mediaRecorder.setOnErrorListener(this);
        try {
            DebugLogger.debug("CallRecordService", "Hello in startRecord isMic try =   " + mediaRecorder);
            mediaRecorder.prepare();
        } catch (IOException e) {
            DebugLogger.debug("CallRecordService", "Hello in startRecord isMic catch =   " + mediaRecorder);
            mediaRecorder.release();
            mediaRecorder = null;
            e.printStackTrace();
            stopRecording();
            return false;
        }
        return true;
    }

    /**
     * Packs the file path, number, duration limit and call type into a Bundle and passes it to the
     * native recorder on a thread-pool thread through StartNativeRecordAsyncTask, so the main
     * thread is not blocked. This service is passed to the native recorder first.
     */
    public final void startNativeRecording(Context context) {

        DebugLogger.debug("CallRecordService", "Hello startNativeRecording  " + recordingFile.getAbsolutePath() + "  " + phoneNumber + "  " + callLimited + "  " + recordDuration + "  " + callType);
        if (context == null) return;
        // Read again because this path returns from prepareRecorder before that method reads the
        // preference.
        callLimited = !Prefs.getBooleanPref(context, "PREF_NO_CALL_LIMIT", true);
        nativeRecorder = new NativeCallRecService();
        nativeRecorder.b(this);
        Bundle b = new Bundle();
        b.putString(ProcessingBase.IntentKey.a.a(), recordingFile.getAbsolutePath());
        b.putString(ProcessingBase.IntentKey.a.d(), phoneNumber);
        b.putInt(ProcessingBase.IntentKey.a.c(),
                callLimited ? recordDuration :
                        -1);
        b.putInt(
                ProcessingBase.IntentKey.a.e(),
                OutgoingReceiver.TYPE_INCOMING.equals(callType) ? ProcessingBase.TypeCall.a.a() : ProcessingBase.TypeCall.a.b());

        StartNativeRecordAsyncTask startNativeRecordAsyncTask = new StartNativeRecordAsyncTask(nativeRecorder, b);
        startNativeRecordAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
    }

    /**
     * The recorder is created once and reused for each source retry; if start throws, the next
     * source is tried.
     */
    public final void startMediaRecorder(Context context) {
        if (mediaRecorder == null) {
            mediaRecorder = new MediaRecorder();
        }
        if (prepareRecorder(context)) {
            try {
                mediaRecorder.start();
                a();
            } catch (Exception e) {
                e.printStackTrace();
                switchAudioSource(context);
            }
        }
    }

    /**
     * Runs the task on the timer's own thread, first at once and then every 1000 ms.
     * elapsedSeconds is formatted as mm:ss, so 125 shows as "02:05"; when isRecording turns false
     * the task clears the notification and cancels its own timer.
     */
    public final void startTimer() {
        DebugLogger.error("CallRecordService", "RecordService got MediaRecorder onError startTimer..: ");
        timer = new Timer();
        elapsedSeconds = 0;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (!isRecording) {
                    setNotificationState(false, "");
                    cancelTimer();
                    return;
                }
                int minutes;
                int seconds;

                seconds = elapsedSeconds % 60;
                minutes = elapsedSeconds / 60;
                String time = String.format(Locale.US, "%02d:%02d", minutes, seconds);
                setNotificationState(true, time);
                elapsedSeconds++;
            }
        }, 0, 1000);
    }

    /**
     * Also clears both flags, so after cancelling the timer a new startRecording is accepted.
     */
    public final void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        this.isRecording = false;
        this.isStarting = false;
    }

    public final void stopRecording() {
        DebugLogger.debug("CallRecordService", "Hello in stopRecordingTask " + isRecording + " " + isStarting);
        // The finished-recording notification is shown only if recording actually started, so an
        // aborted start leaves no "recorded" notice.
        if (isRecording) {
            showRecordingNotification();
        }

        // Cancels the timer, removes the ongoing notification and unregisters the stop receiver
        // before the fields are cleared.
        setNotificationState(false, "");

        stopReceiver = null;
        isRecording = false;
        isStarting = false;
        handler = null;
        phoneNumber = null;


        // reset and release each get their own try so a failure in one still lets the other run
        // and the reference still be dropped.
        if(mediaRecorder != null) {
            try{
                mediaRecorder.reset();
            } catch (Exception e){
                e.printStackTrace();
            }

            try{
                mediaRecorder.release();
            } catch (Exception e){
                e.printStackTrace();
            }
        }
        mediaRecorder = null;

        if (audioManager != null) {
            try {
                // -1 means the volume was never saved, so it is left as it is.
                if (savedVolume != -1) {
                    audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, savedVolume, 0);
                }
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                    audioManager.setMode(AudioManager.MODE_NORMAL);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (nativeRecorder != null) {
            nativeRecorder.c();
        }

        nativeRecorder = null;
        remoteViews = null;
        notification = null;
        audioManager = null;


        // Rescans the recordings so the new file is picked up.
        RecordingListHelper.getInstance().scanRecordings(this);

        Intent stopIntent = new Intent(this, getClass());
        // The service stops itself once teardown is done, whether the recording ended or was never
        // started.
        stopService(stopIntent);

    }


    /**
     * Posts a separate notification under id 1 for the finished file, showing the contact name or
     * the number, with edit and play actions that carry the file path. It also stores a flag under
     * the file path, increments the notification count and sets
     * RecordedFragmentnew.pendingRefresh.
     */
    public final void showRecordingNotification() {

        // Nothing is posted when notifications or call recording are turned off in settings.
        if (!(notificationEnabled && recordCalls)) {
            return;
        }

        Context context = getApplicationContext();
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (mNotificationManager == null) return;

        Prefs.storeBooleanPref(context, recordingFile.getAbsolutePath(), true);


        int noticicationCount;
        noticicationCount = Prefs.getIntPref(context, "PREF_NOTICICATION_COUNT", 0);
        noticicationCount++;

        String recorderName = AppUtils.getContactName(this, phoneNumber);
        // With no contact name the text is the number alone; otherwise it is "name number".
        String msg = (TextUtils.isEmpty(recorderName)) ? phoneNumber : recorderName + " " + phoneNumber;

        String CHANNEL_ID = "default";
        Intent resultIntent = new Intent();
        resultIntent.setClassName(this, "com.app.engine.SplashActivity");
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        resultIntent.putExtra("PARAM_FILE_PATH", recordingFile.getPath());
        resultIntent.putExtra("PARAM_FROM_NOTI", true);
        resultIntent.putExtra("PARAM_FILE_TYPE", "PARAM_FILE_NOTE");

        PendingIntent resultPendingIntentEdit;
        // From Android 12 a PendingIntent must state its mutability, so FLAG_MUTABLE is added
        // there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            resultPendingIntentEdit = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            resultPendingIntentEdit = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        Intent notiIntentEdit = new Intent(this, AppNotificationActivity.class);
        notiIntentEdit.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notiIntentEdit.putExtra("PARAM_FILE_PATH", recordingFile.getPath());
        notiIntentEdit.putExtra("PARAM_FROM_NOTI", true);
        notiIntentEdit.putExtra("PARAM_FILE_TYPE", "PARAM_FILE_PLAYER");

        PendingIntent resultPendingIntentPlayRecording;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            resultPendingIntentPlayRecording = PendingIntent.getActivity(this, 0, notiIntentEdit, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            resultPendingIntentPlayRecording = PendingIntent.getActivity(this, 0, notiIntentEdit, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        final Notification.Builder builder;
        PendingIntent pendingIntent;
        // The content tap opens the same player screen as the play action.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(this, 0, notiIntentEdit, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            pendingIntent = PendingIntent.getActivity(this, 0, notiIntentEdit, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }

        builder.setContentTitle(getResources().getString(R.string.l0))
                .setContentText(msg)
                .setSmallIcon(R.drawable.x)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.a))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setOnlyAlertOnce(true)
                .addAction(android.R.drawable.ic_menu_edit, getResources().getString(R.string.c), resultPendingIntentEdit)
                .addAction(android.R.drawable.ic_media_play, getResources().getString(R.string.b0), resultPendingIntentPlayRecording);

        builder.setColor(ContextCompat.getColor(this, R.color.a));

        // Id 1 differs from the ongoing notification's id 2, so the cancel(2) in
        // setNotificationState does not remove it.
        mNotificationManager.notify(1, builder.build());
        Prefs.putIntPref(context, "PREF_NOTICICATION_COUNT", noticicationCount);
        RecordedFragmentnew.pendingRefresh = true;

        // The media scan for the file runs only when the user has turned this on; the default is
        // off.
        if (Prefs.getBooleanPref(context, "PREF_SHOW_SOUND_FILE", false)) {
            AppUtils.scanMediaFiles(context, new String[]{recordingFile.getAbsolutePath()});
        }
    }

    /**
     * Synchronized because the timer thread and the main thread both call it. With true it only
     * refreshes the text while a timer exists; with false it cancels the timer, removes
     * notification 2 and unregisters the stop receiver.
     */
    public final synchronized void setNotificationState(boolean isRecording, String duration) {


        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (isRecording) {
            if (timer != null) {
                updateNotification(notificationManager, duration);
            }
        } else {
            cancelTimer();

            if (notificationManager != null) {
                notificationManager.cancel(2);
            }

            try {
                if (stopReceiver != null) {
                    // An unregister error, such as for a receiver that was never registered, is
                    // caught so teardown continues.
                    unregisterReceiver(stopReceiver);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            stopReceiver = null;
        }
    }

    @Override
    public void onRebind(Intent intent) {
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Returning false means onRebind is not called for later binds.
        return false;
    }

    /**
     * Lists the three MediaRecorder sources in the order prepareRecorder tries them; all() returns
     * them in that order.
     */
    public enum AudioSourceType {
        VOICE_CALL,
        VOICE_RECOGNITION,
        MIC;

        public static AudioSourceType[] all() {
            return new AudioSourceType[]{VOICE_CALL, VOICE_RECOGNITION, MIC};
        }
    }

    public class LoadAudioSourceData {
    }

    /**
     * Receives the stop button's broadcast from the ongoing notification and stops the recording
     * of the service that registered it.
     */
    public static class StopRecordingReceiver extends BroadcastReceiver {
        public final CallRecordService service;

        public StopRecordingReceiver(CallRecordService service) {
            this.service = service;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            service.stopRecording();
        }
    }

    /**
     * Moves the native recorder's start off the main thread; the string arguments are ignored and
     * the result is always null.
     */
    public static class StartNativeRecordAsyncTask extends AsyncTask<String, Void, String> {
        public final NativeCallRecService nativeRecorder;
        public final Bundle bundle;

        public StartNativeRecordAsyncTask(NativeCallRecService nativeRecorder, Bundle b) {
            this.nativeRecorder = nativeRecorder;
            this.bundle = b;
        }

        @Override
        public String doInBackground(String... selections) {
            this.nativeRecorder.d(this.bundle);
            return null;
        }
    }
}
