/*
 * Shown after a recording is saved, with buttons to keep, delete, rate or share the file named by
 * the "key_file_path" intent extra. It talks to the rest of the app through LocalBroadcastManager
 * on the "custom-event-name" action. Saving sends a rename event that carries the current file
 * name. Deletion runs only when that same action arrives with the listenerEvent
 * "page_player_delele". setupViews registers eventReceiver and onDestroy unregisters it.
 */
package com.app.dashboardnew.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.app.autocallrecorder.R;
import com.app.dashboardnew.custom_prompt.CustomPromptUtil;

import engine.app.adshandler.AHandler;
import engine.app.adshandler.PromptHander;
import engine.app.analytics.EngineAnalyticsConstant;

import java.io.File;

public class AudioSavedActivity extends OtherBaseActivity {
    public Toolbar toolbar;
    /**
     * Set in setupViews; every share button and the delete path read this same instance.
     */
    public File file;
    /**
     * Name part of file as it was when the page opened; sent as the rename_file extra on save.
     */
    public String currentName;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();

    }

    private void onSaveClicked(View v) {
        // Listeners of "custom-event-name" get "page_recording_save" plus the name; eventReceiver
        // also receives it but has no case for that value, so it does nothing here.
        broadcastRenameEvent(this, "page_recording_save", currentName);
        finish();
    }

    private void onDeleteClicked(View v) {
        // Only shows the confirmation; the last argument is the listenerEvent that eventReceiver
        // matches, and the file is deleted only when a broadcast carrying that value arrives.
        CustomPromptUtil.showPrompt(this, "Delete Audio", "Are you sure want to delete?", "Yes", "page_player_delele");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(2131558471);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(2131953268));
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(2131232294);

        //// Setup Views
        setupViews();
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
     * Does nothing without a launching intent, leaving file null and the receiver unregistered.
     */
    public final void setupViews() {
        if (getIntent() != null) {
            // Registered before any button can be pressed so the delete confirmation broadcast
            // can't arrive unheard.
            LocalBroadcastManager.getInstance(this).registerReceiver(eventReceiver, new IntentFilter("custom-event-name"));
            // The "key_file_path" extra must be present, because new File(null) throws
            // NullPointerException.
            file = new File(getIntent().getStringExtra("key_file_path"));
            currentName = file.getName();

            AppCompatTextView btnSaved = findViewById(2131363316);
            AppCompatTextView btnDelete = findViewById(2131363320);
            LinearLayoutCompat btnShare = findViewById(R.id.btnShare);



            LinearLayoutCompat btnShare2 = findViewById(R.id.btnshare);
            LinearLayoutCompat btnShare3 = findViewById(R.id.btnshare3);
            LinearLayoutCompat btnShare4 = findViewById(R.id.btnshare4);
            LinearLayoutCompat btnShare5 = findViewById(R.id.btnshare5);

            LinearLayoutCompat linerremove = findViewById(R.id.linerremove);
            // Despite the view's name, this row opens the rate-us dialog.
            linerremove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new PromptHander().rateUsDialog(true, AudioSavedActivity.this);
                }
            });

            // Each of these four rows sends the same file to one fixed target package, while the
            // generic share button further down leaves the choice of app to the user.
            btnShare2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    shareFileWithApp(AudioSavedActivity.this, file, "com.whatsapp");
                }
            });


            btnShare3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    shareFileWithApp(AudioSavedActivity.this, file, "com.microsoft.teams");
                }
            });


            btnShare4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    shareFileWithApp(AudioSavedActivity.this, file, "com.google.android.gm");
                }
            });

            btnShare5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    shareFileWithApp(AudioSavedActivity.this, file, "com.skype.raider");
                }
            });



            btnSaved.setOnClickListener(view -> onSaveClicked(view));
            btnDelete.setOnClickListener(view -> onDeleteClicked(view));
            btnShare.setOnClickListener(view -> onShareClicked(view));


            // Show Native Ad
            LinearLayout adContainer = findViewById(R.id.adView);
            // The native ad view is appended to adView after any children it already holds.
            View adView = AHandler.getInstance().getNativeAdView(this, EngineAnalyticsConstant.Companion.getAudioSavedPage());
            adContainer.addView(adView);
        }
    }

    /**
     * Starts sharing the recorded file.
     */
    private void onShareClicked(View v) {
        shareFile(this, file);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(eventReceiver);
    }

    /**
     * Acts only on intents carrying a non-null listenerEvent, so the listRefresh broadcast this
     * class sends is ignored. Any exception thrown while handling is caught and dropped, which
     * leaves the page open with no message.
     */
    public BroadcastReceiver eventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String event_message = intent.getStringExtra("listenerEvent");
                System.out.println("PlayerActivity.onClick11.. " + event_message);
                if (event_message != null) {
                    switch (event_message) {


                        case "page_player_delele":
                            // File.delete returns false on failure; then no refresh is sent and
                            // the page stays open.
                            boolean isFileDeleted = getAudioFile(AudioSavedActivity.this).delete();
                            System.out.println("PlayerActivity.onClick " + getAudioFile(AudioSavedActivity.this) + "  " + isFileDeleted);
                            if (isFileDeleted) {
                                // Tells list screens listening on the same action to reload, since
                                // the entry is gone.
                                broadcastListRefreshFrom(AudioSavedActivity.this, AudioSavedActivity.this, true);
                                Toast.makeText(AudioSavedActivity.this, "Deleted Successfully", Toast.LENGTH_SHORT).show();
                                finish();
                            }
                            break;
                    }
                }
            }catch (Exception e){}
        }
    };

    /**
     * Static bridge that lets the anonymous receiver reach the instance method; at its only call
     * here, activity and context are the same object.
     */
    public static void broadcastListRefreshFrom(AudioSavedActivity activity, Context context, Boolean listRefresh) {
        activity.broadcastListRefresh(context, listRefresh);
    }

    public final void broadcastListRefresh(Context context, Boolean listRefresh) {
        Intent intent = new Intent("custom-event-name");
        intent.putExtra("listRefresh", listRefresh);
        // Local broadcasts are delivered only inside this app's process.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public final void broadcastRenameEvent(Context context, String event_message, String renamed_message) {
        Intent intent = new Intent("custom-event-name");
        intent.putExtra("listenerEvent", event_message);
        intent.putExtra("rename_file", renamed_message);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Static accessor the receiver uses to read the file field of the enclosing activity.
     */
    public static File getAudioFile(AudioSavedActivity activity) {
        return activity.file;
    }

}
