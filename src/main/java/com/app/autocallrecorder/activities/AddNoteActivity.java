/*
 * Lets the user write or edit a text note for one recording file, whose path arrives in the
 * PARAM_FILE_PATH extra. onCreate reads the extras, prefills the input and starts LoadContactInfo.
 * That task derives a number and a note from the file name, sets the title and fills the input
 * only while it is still empty. Saving goes through validateAndSave or onBackPressed into
 * saveNote, which renames the path through AppUtils.renameFilePathSegment. Depending on the
 * fromNotification and openedFromCallDorado flags, it then either just finishes or returns the new
 * path and note to the caller.
 */
package com.app.autocallrecorder.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import com.app.autocallrecorder.R;
import com.app.libs.autocallrecorder.activities.BaseActivity;
import com.app.libs.autocallrecorder.models.CallRecordInfo;
import com.app.libs.autocallrecorder.utils.AppUtils;
import com.app.libs.autocallrecorder.utils.Prefs;
import com.app.dashboardnew.fragments.RecordedFragmentnew;

import engine.app.adshandler.AHandler;
import engine.app.analytics.AppAnalyticsKt;
import engine.app.analytics.EngineAnalyticsConstant;

import java.io.File;
import java.lang.ref.WeakReference;

public class AddNoteActivity extends BaseActivity {

    /**
     * Both flags are set in onCreate from whether the extra is present, and they choose the exit
     * branch in saveNote; openedFromCallDorado is checked first, so it wins when both are set.
     */
    public boolean fromNotification = false;
    public boolean openedFromCallDorado = false;
    /**
     * Starts as the incoming path and is replaced by the renamed path in saveNote.
     */
    public String filePath;
    /**
     * The note last loaded or saved; it is the baseline for deciding whether the input has
     * changed.
     */
    public String noteText;
    public AppCompatEditText noteEditText;
    public TextView wordCountView;

    /**
     * Input that is empty after trimming, such as "   ", shows the hint as an error on the field
     * and saves nothing; otherwise the error is cleared and saveNote runs.
     */
    public final void validateAndSave() {
        hideKeyboardFromFocus();
        String noteInput = noteEditText.getText().toString().trim();
        if (noteInput.length() == 0) {
            noteEditText.setError(getResources().getString(R.string.note_input_hint));
        } else {
            noteEditText.setError(null);
            saveNote();
        }
    }

    public final void saveNote() {
        // Compares the untrimmed input with noteText, treating null as "", so unchanged text
        // closes the screen without renaming or returning a result.
        if (noteEditText.getText().toString().equals(noteText == null ? "" : noteText)) {
            finish();
            return;
        }
        noteText = noteEditText.getText().toString();
        // The path becomes whatever AppUtils.renameFilePathSegment returns for the new note, so
        // every branch below uses the updated path.
        filePath = AppUtils.renameFilePathSegment(filePath, noteText);

        // A screen opened from the notification only sets RecordedFragmentnew.pendingRefresh to
        // true, while a normal caller receives the new path and note under PARAM_FILE_PATH and
        // value with RESULT_OK.
        if (openedFromCallDorado) {
            finish();
        } else if (this.fromNotification) {
            CallRecordInfo info = new CallRecordInfo();
            info.file = new File(filePath);
            info.callType = noteText;
            RecordedFragmentnew.pendingRefresh = true;
            finish();
        } else {
            Intent intent = new Intent();
            intent.putExtra("PARAM_FILE_PATH", filePath);
            intent.putExtra("value", noteText);
            setResult(Activity.RESULT_OK, intent);
            finish();
            // The full-screen ad is requested after finish, with this finishing activity as its
            // context.
            AHandler.getInstance().showFullAds(this, "Addnote", "saveclick", false);
        }
    }

    /**
     * Yes saves through saveNote, and No closes the screen without saving.
     */
    public final void showSaveDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("Do you want to save?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                saveNote();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                AddNoteActivity.this.finish();
            }
        });
        builder.create().show();
    }


    /**
     * Check and show ad as per conditions
     */
    public final void showNoteAd() {
        LinearLayout ll_addnote_bannerad = findViewById(R.id.ll_addnote_bannerad);
        // The banner is shown only when the layout contains this container.
        if (ll_addnote_bannerad != null)
            showBannerAd(ll_addnote_bannerad, EngineAnalyticsConstant.Companion.getAddNotePage());
    }

    @Override
    public void onBackPressed() {
        // Asks before leaving only when noteText and the input are not both empty and the input
        // differs from noteText. Example: noteText null with input "abc" shows the dialog.
        // noteText "x" with input "x" goes to saveNote, which finishes because nothing changed,
        // and two empty values do the same.
        if ((!(TextUtils.isEmpty(this.noteText) && this.noteEditText.length() == 0) && !this.noteEditText.getText().toString().equals(this.noteText))) {
            showSaveDialog(this);

        } else {
            saveNote();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The stored language position, 0 when unset, is applied before super.onCreate and
        // setContentView inflate any views.
        AppUtils.changeLanguage(this, Prefs.getInt2(this, "PREF_LANGUAGE_POSTION", 0));
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_add_note);
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(1);
        filePath = getIntent().getStringExtra("PARAM_FILE_PATH");
        System.out.println("AddNoteActivity.onCreate note" + filePath);

        // Without a path the screen closes before the task and listeners are set up, so
        // noteEditText stays unassigned in that case.
        if (TextUtils.isEmpty(filePath)) {
            finish();
            return;
        }
        // The task starts before noteEditText is assigned. Its progress and result callbacks are
        // delivered on the main thread after onCreate returns, by which time the field is set.
        new LoadContactInfo(new WeakReference(this)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, filePath);
        fromNotification = getIntent().hasExtra("PARAM_FROM_NOTI");
        openedFromCallDorado = getIntent().hasExtra("PARAM_FROM_CALL_DORADO");
        if(fromNotification){
            AppAnalyticsKt.trackEvent(this,"PARAM_FILE_NOTE","fromRecordingListAddNote","AN_Recording_Addnote_From_Notification");

        }

        // A note passed in the value extra is written into the field below, before any progress
        // update, so the note derived from the file name never replaces it.
        noteText = getIntent().getStringExtra("value");
        noteEditText = findViewById(R.id.note_input);
        wordCountView = (TextView) findViewById(R.id.word_count);
        ((AppCompatTextView) findViewById(R.id.save)).setOnClickListener(v -> validateAndSave());
        ((Toolbar) findViewById(R.id.toolbar)).setNavigationOnClickListener(v -> onBackPressed());


        noteEditText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                TextView textView = wordCountView;
                // Counts characters, not words: 30 typed characters shows "70 Words".
                int limitWordsCount = 100 - noteEditText.getText().toString().length();
                textView.setText(limitWordsCount + " Words");
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        if (!TextUtils.isEmpty(this.noteText)) {
            this.noteEditText.setText(this.noteText);
            this.noteEditText.setSelection(this.noteEditText.length());
        }

        showNoteAd();

        showInterstitialAd(EngineAnalyticsConstant.Companion.getAddNotePage(), EngineAnalyticsConstant.Companion.getFullAdsEvent());
    }


    /**
     * Holds the activity only through a WeakReference, and every callback re-reads it and does
     * nothing once the activity is gone.
     */
    public static class LoadContactInfo extends AsyncTask<String, String, String> {
        public final WeakReference activityRef;

        private LoadContactInfo(WeakReference weakReference) {
            this.activityRef = weakReference;
        }

        public String doInBackground(String... strings) {
            // The number is parsed from the file name alone, not the full path.
            String name = new File(strings[0]).getName();
            String phoneNumber = AppUtils.extractNumber(name);
            AddNoteActivity parentActivity = (AddNoteActivity) this.activityRef.get();
            if (parentActivity == null) {
                // With the activity gone, the empty result reaches onPostExecute, which also finds
                // the reference cleared and skips the title.
                return "";
            }
            // No view is read here. The field is checked and changed in onProgressUpdate,
            // which runs on the main thread.
            // Progress is [number, note]. The field is filled only when it is still empty and
            // the second entry is non-empty.
            publishProgress(new String[]{phoneNumber, AppUtils.extractCallType(name)});
            String contactName = AppUtils.getContactName(parentActivity, phoneNumber);
            // This becomes the final title: the contact name when one is found, otherwise the raw
            // number already shown by onProgressUpdate.
            return !TextUtils.isEmpty(contactName) ? contactName : phoneNumber;
        }

        public void onPostExecute(String title) {
            super.onPostExecute(title);
            if (this.activityRef.get() != null) {
                ((AddNoteActivity) this.activityRef.get()).setTitle(title);
            }
        }

        public void onProgressUpdate(String... strArr) {
            super.onProgressUpdate(strArr);
            if (this.activityRef.get() == null) {
                return;
            }
            ((AddNoteActivity) this.activityRef.get()).setTitle(strArr[0]);
            if (strArr.length > 1 && !TextUtils.isEmpty(strArr[1])
                    && ((AddNoteActivity) this.activityRef.get()).getNoteInput() != null
                    && ((AddNoteActivity) this.activityRef.get()).getNoteInput().length() == 0) {
                ((AddNoteActivity) this.activityRef.get()).getNoteInput().setText(strArr[1]);
                ((AddNoteActivity) this.activityRef.get()).getNoteInput().setSelection(((AddNoteActivity) this.activityRef.get()).getNoteInput().length());
            }
        }
    }

    /**
     * Used by LoadContactInfo; returns null until onCreate assigns the field.
     */
    private AppCompatEditText getNoteInput() {
        return this.noteEditText;
    }

}
