/*
 * Shows recorded calls and audio files in a list with filters, search, multi-select and bulk
 * share, delete and note actions. loadFiles starts each reload: a one-time scan moves caller id
 * files into the recordings folder, then loadRecordings fills recordings from RecordingListHelper
 * and onRecordingsLoaded re-runs the filter whose ordinal sits in the sort button's tag. Every
 * filter and search runs in SearchRecordingAsyncTask on the serial executor and reaches the
 * adapter through setFilteredList. Selection lives in adapter.checkedStates and selectedCount,
 * which the share, delete and note tasks read through weak references to the fragment.
 */
package com.app.libs.dashboardnew.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.app.libs.autocallrecorder.R;
import com.app.libs.autocallrecorder.activities.AddNoteActivity;
import com.app.libs.autocallrecorder.activities.BaseActivity;
import com.app.libs.autocallrecorder.activities.HomeActivity;
import com.app.libs.autocallrecorder.fragments.BaseFragment;
import com.app.libs.autocallrecorder.interfaces.OnUpdateNumberListener;
import com.app.libs.autocallrecorder.models.CallRecordInfo;
import com.app.libs.autocallrecorder.utils.AppUtils;
import com.app.libs.autocallrecorder.utils.Prefs;
import com.app.libs.dashboardnew.Utils.Prefrences;
import com.app.libs.dashboardnew.Utils.RecordingListHelper;
import com.app.libs.dashboardnew.activity.CallPlayerActivityNew;
import com.app.libs.dashboardnew.activity.DashBoardActivityNew;
import com.app.libs.dashboardnew.activity.PlayerActivity;
import com.app.libs.dashboardnew.adaptor.AppListAdaptorNew;
import com.app.libs.dashboardnew.drive.CloudFragmentNew;
import com.app.libs.dashboardnew.drive.GoogleDriveShareActivityNew;
import com.app.libs.dashboardnew.drive.SharedFilesFragmentNew;
import com.app.libs.dashboardnew.enums.SortEnumNew;
import com.app.libs.dashboardnew.interfaces.AudioDataModel;
import com.app.libs.dashboardnew.interfaces.OnCallAndAudioListener;
import com.app.libs.dashboardnew.model.AudioFile;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import engine.app.adshandler.AHandler;
import engine.app.analytics.AppAnalyticsKt;
import engine.app.server.v2.Slave;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Also listens for pull-to-refresh, search text and number updates; onRefresh, the query callbacks
 * and onNumberUpdated each end in a reload or a search.
 */
public class RecordedFragmentnew extends BaseFragment  implements SwipeRefreshLayout.OnRefreshListener, SearchView.OnQueryTextListener, OnUpdateNumberListener {

    public ListView listView;
    public boolean autoRefresh = false;
    public boolean showHint = false;
    public boolean resumed = false;
    public boolean listRefresh = false;
    public SearchView mSearchView;
    public LinearLayout infoLayout;
    public ImageView headerIcon;
    public ImageView mSortIcon;
    public TextView hintText, dialButton;
    /**
     * Full list from the last load; filters and searches only read it, and
     * DeleteRecordingAsyncTask rebuilds it. It is a raw List, so entries are cast to
     * AudioDataModel wherever they are read.
     */
    public List recordings = new ArrayList();
    public boolean showMoveDialog = false;
    public AppListAdaptorNew adapter;
    public boolean selectionMode = false;
    /**
     * True from loadFiles or startLoading until stopLoading; while set, taps on call records,
     * long-press selection and the sort button are refused.
     */
    public boolean loading = false;
    /**
     * Size of the list last delivered by RecordingListHelper; an empty search publishes it as the
     * count, and a delete reported by the call player lowers it by one.
     */
    public int recordingCount = 0;
    public TextView countText;
    public Prefrences prefs;
    public LinearLayout permissionLayout;
    public LinearLayout actionLayout;
    public LinearLayout optionsLayout;
    public LinearLayout shareLayout;
    public CardView listCard;
    public Button sortButton;
    public View emptyView;
    public ImageView emptyIcon;
    /**
     * Static, so every instance shares it; the first instance to resume or become visible clears
     * it and refreshes.
     */
    public static boolean pendingRefresh = false;
    public ImageView arrowIcon;
    public TextView recentTab,favoriteTab,dialedTab,allTab;

    public TextView permissionButton;
    /**
     * Number of checked rows; selectRow keeps it in step with adapter.checkedStates and
     * exitSelectionMode resets it to 0.
     */
    public int selectedCount;
    public String[] audioPermissions = {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.MODIFY_AUDIO_SETTINGS,
            Manifest.permission.VIBRATE,
            Manifest.permission.FOREGROUND_SERVICE,
    };
    /**
     * Requested with code 123 by the permission button when any of them is missing.
     */
    public String[] requestPermissions = {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.MODIFY_AUDIO_SETTINGS,
            Manifest.permission.VIBRATE,
            Manifest.permission.FOREGROUND_SERVICE
    };
    // Files of the caller id recorder that are moved into the recordings folder
    public List callerIdFiles = new ArrayList();
    public SwipeRefreshLayout swipeRefresh;
    public MenuItem searchMenuItem;
    public ActionMode mActionMode;
    public ActionModeCallback actionModeCallback;
    /**
     * Created by showMoveProgress only when caller id files are waiting to be moved; null until
     * then.
     */
    public ProgressDialog progressDialog;
    /**
     * The sheet most recently opened by showMoreOptionsSheet or showShareSheet; the sheet handlers
     * dismiss whichever one is current.
     */
    public BottomSheetDialog mBottomSheetDialog;


    /**
     * Like onDialedTabClick, this only changes which tabs are visible and applies no filter.
     */
    private void onAllTabClick(View view){
        recentTab.setVisibility(View.VISIBLE);
        favoriteTab.setVisibility(View.GONE);
        dialedTab.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the all and favorite tabs, hides the dialed tab and reloads the list with the
     * RECENT_CALL filter.
     */
    private void onRecentTabClick(View view){
        allTab.setTextColor(getResources().getColor(R.color.g, null));
        allTab.setVisibility(View.VISIBLE);
        favoriteTab.setVisibility(View.VISIBLE);
        dialedTab.setVisibility(View.GONE);
        sortRecordings(SortEnumNew.RECENT_CALL);
    }

    private void onDialedTabClick(View view){
        recentTab.setVisibility(View.GONE);
        favoriteTab.setVisibility(View.VISIBLE);
        allTab.setVisibility(View.VISIBLE);

    }

    /**
     * Hides the all tab, shows recent and dialed, and narrows the list with ONLY_FAVORITE_CALL.
     */
    private void onFavoriteTabClick(View view){
        recentTab.setVisibility(View.VISIBLE);
        allTab.setVisibility(View.GONE);
        dialedTab.setVisibility(View.VISIBLE);
        dialedTab.setTextColor(getResources().getColor(R.color.g, null));
        sortRecordings(SortEnumNew.ONLY_FAVORITE_CALL);
    }

    /**
     * With rows checked, their files are deleted in the background by DeleteFilesAsyncTask; with
     * none, a toast is shown instead. The sheet closes either way.
     */
    private void onDeleteItemsClick(View view) {
        if (selectedCount > 0) {
            deleteSelected(false);
            mBottomSheetDialog.dismiss();
        } else {
            showToastResource(R.string.p0);
            mBottomSheetDialog.dismiss();
        }
    }

    /**
     * Shares the checked files through ShareToOtherAsyncTask, or shows the same no-selection text
     * as a message; the sheet is dismissed in both cases.
     */
    private void onShareOptionClick(View view) {
        if (selectedCount > 0)
            shareToOther();
        else
            showMessage(getResources().getString(R.string.p0));
        mBottomSheetDialog.dismiss();

    }


    /**
     * Logs one analytics event for the chosen filter and stores position in the sort button's tag,
     * which onRecordingsLoaded and showFilterPopup later unbox.
     */
    public final void setSortLabel(SortEnumNew sort, int position) {
        try {
            SpannableStringBuilder text = new SpannableStringBuilder();
            SpannableString sb1 = new SpannableString(getResources().getString(R.string.k1) + "  ");
            sb1.setSpan(new ForegroundColorSpan(Color.GRAY), 0, sb1.length(), 0);
            text.append(sb1);
            String memsText = "";
            switch (sort) {
                case RECENT_CALL:
                    AppAnalyticsKt.logEvent(getContext(), "RECENT_CALL", "AN_Filter_Recent_Call");
                    memsText = getString(R.string.U0);
                    break;
                case OLDEST_CALL:
                    AppAnalyticsKt.logEvent(getContext(), "OLDEST_CALL", "Filter_Oldest_Call");
                    memsText = getString(R.string.y0);
                    break;
                case ONLY_RECEIVED_CALL:
                    AppAnalyticsKt.logEvent(getContext(), "ONLY_RECEIVED_CALL", "Filter_Received_Call");
                    memsText = getString(R.string.G0);
                    break;
                case ONLY_DIALED_CALL:
                    memsText = getString(R.string.C0);
                    break;
                case ONLY_AUDIO:
                    AppAnalyticsKt.logEvent(getContext(), "ONLY_AUDIO", "Filter_Only_Audio");
                    memsText = getString(R.string.z0);
                    break;
                case ONLY_FAVORITE_CALL:
                    AppAnalyticsKt.logEvent(getContext(), "ONLY_FAVORITE_CALL", "Filter_Favorite_Call");
                    memsText = getString(R.string.E0);
                    break;
                case ONLY_CALL_RECORD:
                    AppAnalyticsKt.logEvent(getContext(), "ONLY_CALL_RECORD", "AN_Filter_Only_Call_Record");
                    memsText = getString(R.string.A0);
                    break;
            }

            SpannableString sb2 = new SpannableString(memsText);
            UnderlineSpan underlineSpan = new UnderlineSpan();
            sb2.setSpan(underlineSpan, 0, sb2.length(), 0);
            text.append(sb2);
            // setTag is the last step inside the try, so if any resource lookup above throws, the
            // exception is printed and the tag keeps its old value.
            sortButton.setTag(position);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * Collects the checked rows off the UI thread and sends them to GoogleDriveShareActivityNew.
     * It has no constructor, so fragmentRef must be assigned before execute, because onPreExecute
     * dereferences it at once.
     */
    public static class ShareToGoogleAsyncTask extends AsyncTask<Context, Void, ArrayList<AudioDataModel>> {

        public WeakReference<RecordedFragmentnew> fragmentRef;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            fragmentRef.get().resetState();
        }

        @Override
        public ArrayList<AudioDataModel> doInBackground(Context... contexts) {
            ArrayList<AudioDataModel> mFiles = new ArrayList<>();
            RecordedFragmentnew fragment = fragmentRef.get();
            // checkedStates is indexed like adapter.getItems(): row i is selected exactly when
            // checkedStates[i] is true, so the array must be at least as long as the item list.
            List<AudioDataModel> recordings = fragment.adapter.getItems();
            for (int i = 0; i < recordings.size(); i++) {
                if (fragment.adapter.checkedStates[i]) {

                    AudioDataModel mCallInfo = (AudioDataModel) recordings.get(i);
                    if (mCallInfo instanceof CallRecordInfo) {
                        CallRecordInfo mInfo = (CallRecordInfo) mCallInfo;
                        if (mInfo != null && mInfo.file != null) {
                            // A record with no number gets one from AppUtils.extractNumber on its
                            // file name, and the contact name is looked up from that number
                            // afterwards, so the two steps must stay in this order. Both writes
                            // change the shared CallRecordInfo objects themselves.
                            if (TextUtils.isEmpty(mInfo.phoneNumber)) {
                                mInfo.phoneNumber = (AppUtils.extractNumber(mInfo.file.getName()));
                            }
                            if (TextUtils.isEmpty(mInfo.contactName))
                                mInfo.contactName = AppUtils.getContactName(contexts[0], mInfo.phoneNumber);
                            mFiles.add(mInfo);
                        }
                    } else if (mCallInfo instanceof AudioFile) {
                        AudioFile audio = (AudioFile) mCallInfo;
                        File file = new File(audio.getPath());
                        mFiles.add(audio);
                    }
                }
            }
            return mFiles;
        }

        @Override
        public void onPostExecute(ArrayList<AudioDataModel> mFiles) {
            super.onPostExecute(mFiles);
            fragmentRef.get().clearActivityState();
            // Nothing is started when no row was checked, but the action mode below is still
            // finished.
            if (mFiles != null && mFiles.size() > 0) {

                Intent intent = new Intent(fragmentRef.get().getContext(), GoogleDriveShareActivityNew.class);
                // The whole list travels as one extra under PARAM_EXTRA_LIST.
                intent.putExtra("PARAM_EXTRA_LIST", mFiles);
                new StringBuilder().append("Test onPostExecutegoogle...").append(mFiles.size()).append("  ").append(intent).append("   ").append(fragmentRef.get()).append("  ").append(fragmentRef.get().getContext());
                fragmentRef.get().startActivity(intent);

            }
            // finish() makes the framework call ActionModeCallback.onDestroyActionMode, which runs
            // exitSelectionMode; L() is also called here on the dashboard's action bar.
            if (fragmentRef.get().mActionMode != null) {
                fragmentRef.get().mActionMode.finish();
                if (fragmentRef.get().getActivity() instanceof DashBoardActivityNew)
                    ((DashBoardActivityNew) fragmentRef.get().getActivity()).getSupportActionBar().L();
            }

        }

    }

    /**
     * First-run scan of the whole external storage tree for caller id recordings, filling
     * callerIdFiles; when done it hands over to moveCallerIdFiles, which moves them or, if none
     * were found, loads the list directly.
     */
    public static class ScanFilesAsyncTask extends AsyncTask<String, Void, String> {

        public final WeakReference<RecordedFragmentnew> fragmentRef;

        public ScanFilesAsyncTask(RecordedFragmentnew fragment) {
            fragmentRef = new WeakReference<RecordedFragmentnew>(fragment);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // onPreExecute, doInBackground and onPostExecute each check the weak reference first,
            // because the fragment may be gone before the task gets to run.
            if (fragmentRef.get() != null && fragmentRef.get().swipeRefresh != null) {
                fragmentRef.get().swipeRefresh.post(new Runnable() {
                    @Override
                    public void run() {
                        fragmentRef.get().swipeRefresh.setRefreshing(true);
                    }
                });
            }
        }

        @Override
        public String doInBackground(String... strings) {
            String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            File root = new File(rootPath );
            // Top-level files are tested directly and each subdirectory is walked by
            // scanDirectory. listFiles returns null when the root cannot be read; nothing is
            // collected then, and the move step finds an empty list.
            File list[] = root.listFiles();
            if (fragmentRef.get() != null && list != null) {
                for (File f : list) {
                    if (f.isDirectory()) {
                        fragmentRef.get().scanDirectory(f);
                    } else {
                        fragmentRef.get().collectCallerIdFile(f);
                    }
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            if (fragmentRef.get() != null) {
                // This runs on the UI thread, so moveCallerIdFiles can show its progress dialog
                // from here.
                fragmentRef.get().swipeRefresh.setRefreshing(false);
                fragmentRef.get().moveCallerIdFiles();
            }
        }
    }

    /**
     * Moves each collected caller id file into the folder given as the first execute argument,
     * publishing progress per file; targetPath is only the text shown in the progress dialog.
     */
    public static class MoveFileAsyncTask extends AsyncTask<String, Integer, String> {

        public final WeakReference<RecordedFragmentnew> fragmentRef;
        public final String targetPath;

        public MoveFileAsyncTask(RecordedFragmentnew fragment, String path) {
            fragmentRef = new WeakReference<RecordedFragmentnew>(fragment);
            targetPath = path;
        }

        @Override
        public String doInBackground(String... strings) {
            if (fragmentRef.get().callerIdFiles.size() > 0) {
                String path = strings[0];
                File targetDir = new File(path);
                targetDir.mkdirs();
                int i = 0;
                for (Iterator o = fragmentRef.get().callerIdFiles.iterator(); o.hasNext(); ) {
                    File f = (File) o.next();
                    // Each file keeps its name inside the target folder: with PREF_RECORDING_PATH
                    // set to P, file f goes to P/Recordings/f.getName(). renameTo cannot move
                    // across file systems, so AppUtils.moveFile is the fallback whenever it
                    // returns false.
                    File targetFile = new File(path + File.separator + f.getName());
                    if (!f.renameTo(targetFile)) {
                        AppUtils.moveFile(f, targetFile);
                    }
                    i++;
                    // One progress unit is published after each file, so the dialog's bar reaches
                    // its maximum of callerIdFiles.size() when the loop ends; the 10 ms sleep
                    // spaces the updates apart.
                    publishProgress(i);
                    try {
                        Thread.sleep(10);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return null;
        }

        @Override
        public void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            if (fragmentRef.get() == null)
                return;
            // moveCallerIdFiles normally shows the dialog before execute; this creates it only if
            // it is still missing, and showMoveProgress itself does nothing when the activity is
            // gone.
            if (fragmentRef.get().progressDialog == null) {
                fragmentRef.get().showMoveProgress(targetPath);
            }
            if (fragmentRef.get().progressDialog != null)
                fragmentRef.get().progressDialog.incrementProgressBy(1);
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                // The dialog can be null if the activity was gone at show time; the exception is
                // swallowed so the reload below still runs.
                fragmentRef.get().progressDialog.dismiss();
            }catch (Exception e){
            }
            // loadRecordings rather than loadFiles, because IS_FILE_MOVED is already set and the
            // move has finished.
            fragmentRef.get().loadRecordings();
        }
    }


    /**
     * Rebuilds recordings without the records whose selected flag is set, deleting their files,
     * then reports back through onRecordingsLoaded with "delete".
     */
    public static class DeleteRecordingAsyncTask extends AsyncTask<String, CallRecordInfo, String> {


        public final WeakReference<RecordedFragmentnew> fragmentRef;

        public DeleteRecordingAsyncTask(RecordedFragmentnew fragment) {
            fragmentRef = new WeakReference<RecordedFragmentnew>(fragment);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            fragmentRef.get().startLoading();
        }

        @Override
        public String doInBackground(String... strings) {
            RecordedFragmentnew fragment = fragmentRef.get();

            // recordings is copied and cleared first so it can be rebuilt while the copy is
            // iterated; adding to the list being iterated would throw
            // ConcurrentModificationException.
            List cloneRecords = new ArrayList();
            cloneRecords.addAll(fragment.recordings);
            fragment.recordings.clear();

            for (Iterator o = cloneRecords.iterator(); o.hasNext(); ) {
                AudioDataModel mCallInfo = (AudioDataModel) o.next();
                if (mCallInfo instanceof CallRecordInfo) {
                    CallRecordInfo mInfo = (CallRecordInfo) mCallInfo;
                    // This reads each record's own selected flag, not adapter.checkedStates;
                    // unselected records are added back in their old order.
                    if (mInfo.selected) {
                        mInfo.file.delete();
                        fragment.recordings.remove(mInfo);
                    } else {
                        fragment.recordings.add(mInfo);
                    }
                } else if (mCallInfo instanceof AudioFile) {
                    AudioFile audio = (AudioFile) mCallInfo;
                    File file = new File(audio.getPath());
                    file.delete();
                    fragment.recordings.remove(audio);
                }
            }
            cloneRecords.clear();
            return "delete";
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            // onRecordingsLoaded re-applies the saved filter, so the adapter then shows the
            // rebuilt list.
            fragmentRef.get().onRecordingsLoaded(s);
        }
    }


    /**
     * Acts on the checked rows in one of two modes: with addNote false each checked file is
     * deleted; with addNote true nothing is deleted and the path of a checked row is kept for
     * AddNoteActivity.
     */
    public static class DeleteFilesAsyncTask extends AsyncTask<String, Void, String> {


        /**
         * Path handed to AddNoteActivity; stays null when no checked row has index 0.
         */
        public String sharePath;
        public boolean addNote;
        public final WeakReference<RecordedFragmentnew> fragmentRef;

        public DeleteFilesAsyncTask(RecordedFragmentnew fragment, boolean addNote) {
            fragmentRef = new WeakReference<RecordedFragmentnew>(fragment);
            this.addNote = addNote;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            fragmentRef.get().resetState();
        }

        @Override
        public String doInBackground(String... strings) {
            RecordedFragmentnew fragment = fragmentRef.get();
            List recordings = fragment.adapter.getItems();
            for (int i = 0; i < recordings.size(); i++) {
                if (fragment.adapter.checkedStates[i]) {

                    AudioDataModel mCallInfo = (AudioDataModel) recordings.get(i);
                    if (mCallInfo instanceof CallRecordInfo) {
                        CallRecordInfo mInfo = (CallRecordInfo) mCallInfo;
                        // Only rows whose getIndex() is 0 count. In note mode sharePath is
                        // overwritten per row, so with rows 2 and 5 checked it ends as row 5's
                        // path; the note button shows only when exactly one row is checked.
                        if (mInfo != null && mInfo.getIndex() == 0) {
                            if (addNote)
                                sharePath = mInfo.file.getPath();
                            else
                                fragmentRef.get().deleteCallRecord(mInfo);
                        }
                    } else if (mCallInfo instanceof AudioFile) {
                        AudioFile audio = (AudioFile) mCallInfo;
                        if (audio != null && audio.getIndex() == 0) {
                            if (addNote) {
                                sharePath = audio.getPath();
                            } else
                                fragmentRef.get().deleteAudioFile(audio);
                        }
                    }
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            fragmentRef.get().clearActivityState();
            if (fragmentRef.get().mActionMode != null) {
                fragmentRef.get().mActionMode.finish();
                if (fragmentRef.get().getActivity() instanceof DashBoardActivityNew)
                    ((DashBoardActivityNew) fragmentRef.get().getActivity()).getSupportActionBar().L();
            }
            // Note mode opens AddNoteActivity with the chosen path, while delete mode shows a
            // toast instead. Either way the list scrolls to the top and loadFiles reloads it.
            if (addNote) {
                Intent i = new Intent(fragmentRef.get().getContext(), AddNoteActivity.class);
                i.putExtra("PARAM_FILE_PATH", sharePath);
                i.putExtra("PARAM_FROM_NOTI", false);
                fragmentRef.get().getContext().startActivity(i);
            } else {
                Toast.makeText(fragmentRef.get().getActivity(), R.string.Z, Toast.LENGTH_SHORT).show();
            }
            fragmentRef.get().listView.setSelection(0);
            fragmentRef.get().loadFiles();
        }

    }


    /**
     * Produces the list the adapter shows, taken from fragment.recordings: either a text search
     * over call records or one of the SortEnumNew filters. Progress values carry the result count,
     * with -10 meaning nothing matched.
     */
    public static class SearchRecordingAsyncTask extends AsyncTask<SortEnumNew, Integer, List<AudioDataModel>> {


        public String query;
        public final WeakReference<RecordedFragmentnew> fragmentRef;

        /**
         * The query is lower-cased once here and each record's text at match time, so matching
         * ignores case. The one-argument constructor leaves query null, which the RECENT_CALL
         * branch treats as empty.
         */
        public SearchRecordingAsyncTask(RecordedFragmentnew fragment, String query) {
            this(fragment);
            this.query = query.toLowerCase();
        }

        public SearchRecordingAsyncTask(RecordedFragmentnew fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            fragmentRef.get().startLoading();
        }

        @Override
        public List<AudioDataModel> doInBackground(SortEnumNew... sortEnum) {
            RecordedFragmentnew fragment = fragmentRef.get();
            List<AudioDataModel> mFilteredList = new ArrayList<>();
            for (AudioDataModel mModel : (List<AudioDataModel>) fragment.recordings) {
                if (mModel instanceof CallRecordInfo) {
                    CallRecordInfo mCall = (CallRecordInfo) mModel;
                }
            }

            switch (sortEnum[0]) {
                case RECENT_CALL:
                default:
                    // An empty or null query returns fragment.recordings itself, not a copy, after
                    // publishing recordingCount; the fillListWithModels step at the end is skipped
                    // on this path.
                    if (TextUtils.isEmpty(query)) {
                        System.out.println("RecordedFragmentnew.onCombineRecordingLoaded SearchScan recent "+fragment.recordings.size());
                        publishProgress(fragment.recordingCount);
                        return fragment.recordings;
                    }

                    for (AudioDataModel mModel : (List<AudioDataModel>) fragment.recordings) {
                        if (mModel instanceof CallRecordInfo) {
                            CallRecordInfo mCall = (CallRecordInfo) mModel;
                            System.out.println("RecordedFragmentnew.onCombineRecordingLoaded SearchScan recent "+mCall.contactName+"  "+mCall.callType);
                            if (mCall.getIndex() == 0) {
                                // The searched text is contact name, number and file name joined
                                // with no separator; records not uploaded are first completed by
                                // AppUtils.fillRecordInfo. The query is split on spaces and one
                                // matching word is enough, so "ann 555" matches a record named Ann
                                // whatever its number.
                                StringBuilder mBuilder = new StringBuilder();
                                if (!mCall.uploaded)
                                    mCall = AppUtils.fillRecordInfo(fragment.getContext(), mCall);

                                mBuilder.append(mCall.contactName);
                                mBuilder.append(mCall.phoneNumber);
                                mBuilder.append(mCall.fileName);
                                String[] arr = query.split(" ");
                                for (String qry : arr) {
                                    if (mBuilder.toString().toLowerCase().contains(qry)) {
                                        mFilteredList.add(mCall);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    break;
                // Only call records with index 0, in the reverse of their order in recordings.
                case OLDEST_CALL:

                    for (AudioDataModel mModel : (List<AudioDataModel>) fragment.recordings) {
                        if (mModel instanceof CallRecordInfo) {
                            CallRecordInfo mCall = (CallRecordInfo) mModel;
                            if (mCall.getIndex() == 0) {
                                mFilteredList.add(mCall);
                            }
                        }
                    }
                    Collections.reverse(mFilteredList);
                    break;
                // Sets each record's deleted field from AppUtils.isFlagEnabled on its file name
                // and keeps those where it is true; the field is written on the shared record
                // objects.
                case ONLY_FAVORITE_CALL:

                    for (Iterator i = ((List) fragment.recordings).iterator(); i.hasNext(); ) {
                        AudioDataModel mModel = (AudioDataModel) i.next();
                        if (mModel instanceof CallRecordInfo) {
                            CallRecordInfo mCall = (CallRecordInfo) mModel;
                            if (mCall.getIndex() == 0) {
                                mCall.deleted = AppUtils.isFlagEnabled(mCall.file.getName());
                                if (mCall.deleted)
                                    mFilteredList.add(mCall);
                            }
                        }
                    }
                    break;
                // Only AudioFile entries with index 0; call records are left out.
                case ONLY_AUDIO:

                    new StringBuilder().append("Test onPostExecute SearchRecordingAsyncTask  ").append(fragment.recordings);
                    for (Iterator i = ((List) fragment.recordings).iterator(); i.hasNext(); ) {
                        AudioDataModel mModel = (AudioDataModel) i.next();
                        if (mModel instanceof AudioFile) {
                            AudioFile audio = (AudioFile) mModel;
                            if (audio.getIndex() == 0) {
                                mFilteredList.add(audio);
                            }
                        }
                    }
                    break;
                // For records not uploaded, favorite is recomputed from AppUtils.isOutgoingCall on
                // the file name. This case keeps records with favorite true and ONLY_DIALED_CALL
                // keeps the rest, so together the two cover every index-0 call record.
                case ONLY_RECEIVED_CALL:

                    for (Iterator i = ((List) fragment.recordings).iterator(); i.hasNext(); ) {
                        AudioDataModel mModel = (AudioDataModel) i.next();
                        if (mModel instanceof CallRecordInfo) {
                            CallRecordInfo mCall = (CallRecordInfo) mModel;
                            if (mCall.getIndex() == 0) {
                                if (!mCall.uploaded) {
                                    mCall.favorite = AppUtils.isOutgoingCall(mCall.file.getName());
                                }
                                if (mCall.favorite) {
                                    new StringBuilder().append("doInBackground123456: ").append(mCall.phoneNumber);
                                    mFilteredList.add(mCall);
                                }
                            }
                        }
                    }
                    break;
                case ONLY_DIALED_CALL:

                    for (Iterator i = ((List) fragment.recordings).iterator(); i.hasNext(); ) {
                        AudioDataModel mModel = (AudioDataModel) i.next();
                        if (mModel instanceof CallRecordInfo) {
                            CallRecordInfo mCall = (CallRecordInfo) mModel;
                            if (mCall.getIndex() == 0) {
                                if (!mCall.uploaded) {
                                    mCall.favorite = AppUtils.isOutgoingCall(mCall.file.getName());
                                }
                                if (!mCall.favorite) {
                                    mFilteredList.add(mCall);
                                }
                            }
                        }
                    }
                    break;
                // Every index-0 call record in list order, with no audio files.
                case ONLY_CALL_RECORD:

                    for (Iterator i = ((List) fragment.recordings).iterator(); i.hasNext(); ) {
                        AudioDataModel mModel = (AudioDataModel) i.next();
                        if (mModel instanceof CallRecordInfo) {
                            CallRecordInfo mCall = (CallRecordInfo) mModel;
                            if (mCall.getIndex() == 0) {
                                mFilteredList.add(mCall);
                            }
                        }
                    }
                    break;
            }
            // The count is published before -10, so an empty result first shows 0 in the count
            // text and then the no-match toast.
            int size = mFilteredList.size();
            publishProgress(size);
            if (size == 0)
                publishProgress(-10);

            // When Slave.FILL_LIST_FLAG is anything but "1" the filtered list is returned as it
            // is; otherwise it goes through AppUtils.fillListWithModels into a new list, which
            // stays empty when nothing matched.
            if (!Slave.FILL_LIST_FLAG.equals("1"))
                return mFilteredList;

            List<AudioDataModel> mList = new ArrayList<>();
            if (mFilteredList.size() > 0)
                AppUtils.fillListWithModels(mFilteredList, mList, AudioDataModel.class);

            return mList;
        }

        @Override
        public void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            int count = values[0];
            // -10 is reserved for no matches and must not reach updateCountText.
            if (count == -10) {
                fragmentRef.get().showToastResource(R.string.o0);
                return;
            }
            fragmentRef.get().updateCountText(count);
        }

        @Override
        public void onPostExecute(List<AudioDataModel> filteredList) {
            super.onPostExecute(filteredList);
            RecordedFragmentnew fragment = fragmentRef.get();
            fragment.stopLoading();
            // Runs on the UI thread and swaps the adapter's data; what it shows stays until the
            // next search or filter finishes.
            fragment.setFilteredList(filteredList);
            for(AudioDataModel recording:filteredList) {
                System.out.println("RecordedFragmentnew.onCombineRecordingLoaded SearchScan post     "+recording);
                if(recording instanceof CallRecordInfo){
                    CallRecordInfo callRecordInfo=(CallRecordInfo) recording;
                    System.out.println("RecordedFragmentnew.onCombineRecordingLoaded SearchScan post 111 " + callRecordInfo.contactName+ "  "  + callRecordInfo.duration);
                }else {
                    System.out.println("RecordedFragmentnew.onCombineRecordingLoaded SearchScan post audio " + recording);
                }
            }

            int count = filteredList.size();
        }

    }



    /**
     * Undoes the listRefreshReceiver registration made in onViewCreated; permissionReceiver,
     * registered in onCreate, is unregistered here and again in onDetach.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(listRefreshReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(permissionReceiver);

    }

    /**
     * Returns false at the first permission that is not granted; an empty array gives true.
     */
    public final boolean hasAllPermissions(FragmentActivity activity, String[] permissions) {
        boolean status = true;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                status = false;
                break;
            }
        }
        return status;
    }


    /**
     * Runs the contextual action bar for multi-select: its menu items open the share or options
     * sheets, and ending the mode ends selection in the fragment.
     */
    public static class ActionModeCallback implements ActionMode.Callback {
        public final int menuResId;
        /**
         * selectRow sets this to true only around its own setChecked call on checkBox.
         */
        public boolean ignoreChange;
        public CheckBox checkBox;
        public RecordedFragmentnew fragment;


        public ActionModeCallback(RecordedFragmentnew fragment, int menuResId) {
            this.fragment=fragment;
            this.ignoreChange = false;
            this.menuResId=menuResId;
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(menuResId, menu);
            return true;
        }

        /**
         * The share and options items are made visible only when the fragment is a
         * SharedFilesFragmentNew; otherwise they keep the visibility the menu resource gives them.
         */
        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            if(fragment instanceof SharedFilesFragmentNew) {
                menu.findItem(R.id.d).setVisible(true);
                menu.findItem(R.id.G0).setVisible(true);
            }
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

            // R.id.d opens the share sheet, R.id.Z3 does nothing, and R.id.G0 or any other id
            // opens the options sheet; false is returned in every case.
            if (item.getItemId() == R.id.d) {
                fragment.showShareSheet();
                return false;
            } else if (item.getItemId() == R.id.G0) {
                fragment.showMoreOptionsSheet();
                return false;
            }
            if (item.getItemId() == R.id.Z3) {
                return false;
            }
            fragment.showMoreOptionsSheet();
            return false;
        }

        /**
         * Called however the mode ends, by mode.finish() from a task or by the user closing it, so
         * exitSelectionMode runs on all of those paths.
         */
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            fragment.exitSelectionMode();
            if (fragment.getActivity() instanceof DashBoardActivityNew)
                ((DashBoardActivityNew) fragment.getActivity()).getSupportActionBar().L();
        }
    }

    /**
     * Undoes enterSelectionMode: lifts the static click lock, unchecks every row, resets the
     * count, and turns swipe refresh and the activity's paging and drawer back on. Nulling
     * mActionMode stops item taps from toggling rows.
     */
    public final void exitSelectionMode() {

        CloudFragmentNew.clicksDisabled = false;
        selectedCount = 0;
        adapter.setSelectionMode(false);
        adapter.selectAll(false);
        selectionMode = false;
        mActionMode = null;
        swipeRefresh.setEnabled(true);

        FragmentActivity activity = getActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).enablePagingAndDrawer();
        }
    }

    /**
     * Share Intent
     */
    public final void shareToOther() {
        // Runs on the thread pool; the selection is read from adapter.checkedStates once
        // doInBackground starts.
        new ShareToOtherAsyncTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
    }

    /**
     * Opens a full-screen popup of six filter rows under the given view, pre-checks the row whose
     * name prefs.getFirstValue() returns, and wires each row to run its filter, close the popup
     * and save its name under "first" with prefs.putString.
     */
    public final void showFilterPopup(View view) {
        PopupWindow popupWindow = new PopupWindow(this.getActivity());
        View popupView = LayoutInflater.from(getActivity())
                .inflate(R.layout.G, null);
        popupWindow.setFocusable(true);
        popupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(null);
        popupWindow.setContentView(popupView);
        popupWindow.setOutsideTouchable(false);
        popupWindow.showAsDropDown(view);
        // The tag must already hold an Integer; onViewCreated sets one through setSortLabel.
        int position = (Integer) sortButton.getTag();
        getActivity();
        popupView.findViewById(R.id.P2).setOnClickListener(v -> dismissPopup(popupWindow, v));
        CheckBox first = (CheckBox) popupView.findViewById(R.id.g3);
        CheckBox second = (CheckBox) popupView.findViewById(R.id.e3);
        CheckBox third = (CheckBox) popupView.findViewById(R.id.d3);
        CheckBox fourth = (CheckBox) popupView.findViewById(R.id.f3);
        CheckBox fifth = (CheckBox) popupView.findViewById(R.id.c3);
        CheckBox sixth = (CheckBox) popupView.findViewById(R.id.b3);

        RelativeLayout fstLyt = popupView.findViewById(R.id.Q3);
        RelativeLayout scndLyt = popupView.findViewById(R.id.O3);
        RelativeLayout thrdLyt = popupView.findViewById(R.id.K3);
        RelativeLayout fthLyt = popupView.findViewById(R.id.P3);
        RelativeLayout fifthLyt = popupView.findViewById(R.id.I3);
        RelativeLayout sixthLyt = popupView.findViewById(R.id.D3);
        RelativeLayout cancelButton = popupView.findViewById(R.id.G3);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        new StringBuilder().append("displayPopupWindow: ").append(position);
        // The saved names map to rows as first recent, second oldest, third received, fourth
        // dialed, fifth favorite and sixth call records; any other value leaves every box
        // unchecked.
        if (prefs.getFirstValue().equals("first")) {
            first.setChecked(true);
        } else if (prefs.getFirstValue().equals("third")) {
            third.setChecked(true);
        } else if (prefs.getFirstValue().equals("fourth")) {
            fourth.setChecked(true);
        } else if (prefs.getFirstValue().equals("sixth")) {
            sixth.setChecked(true);
        } else if (prefs.getFirstValue().equals("second")) {
            second.setChecked(true);
        } else if (prefs.getFirstValue().equals("fifth")) {
            fifth.setChecked(true);
        }
        fstLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortRecordings(SortEnumNew.RECENT_CALL);
                first.setChecked(true);
                second.setChecked(false);
                third.setChecked(false);
                fourth.setChecked(false);
                fifth.setChecked(false);
                sixth.setChecked(false);
                popupWindow.dismiss();
                prefs.putString("first", "first");
            }
        });

        scndLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortRecordings(SortEnumNew.OLDEST_CALL);
                first.setChecked(false);
                second.setChecked(true);
                third.setChecked(false);
                fourth.setChecked(false);
                fifth.setChecked(false);
                sixth.setChecked(false);
                popupWindow.dismiss();
                prefs.putString("first", "second");
            }
        });

        thrdLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortRecordings(SortEnumNew.ONLY_RECEIVED_CALL);
                first.setChecked(false);
                second.setChecked(false);
                third.setChecked(true);
                fourth.setChecked(false);
                fifth.setChecked(false);
                sixth.setChecked(false);
                popupWindow.dismiss();
                prefs.putString("first", "third");
            }
        });

        fthLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortRecordings(SortEnumNew.ONLY_DIALED_CALL);

                first.setChecked(true);
                second.setChecked(false);
                third.setChecked(false);
                fourth.setChecked(false);
                fifth.setChecked(false);
                sixth.setChecked(false);
                popupWindow.dismiss();
                prefs.putString("first", "fourth");
            }
        });


        fifthLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortRecordings(SortEnumNew.ONLY_FAVORITE_CALL);
                first.setChecked(true);
                second.setChecked(false);
                third.setChecked(false);
                fourth.setChecked(false);
                fifth.setChecked(false);
                sixth.setChecked(false);
                popupWindow.dismiss();
                prefs.putString("first", "fifth");

            }
        });

        sixthLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortRecordings(SortEnumNew.ONLY_CALL_RECORD);
                first.setChecked(true);
                second.setChecked(false);
                third.setChecked(false);
                fourth.setChecked(false);
                fifth.setChecked(false);
                sixth.setChecked(false);
                popupWindow.dismiss();
                prefs.putString("first", "sixth");

            }
        });
    }

    /**
     * Static helper used by the close view's lambda; v is not read.
     */
    public static void dismissPopup(PopupWindow p,View v){
        p.dismiss();
    }

    /**
     * values()[position] throws ArrayIndexOutOfBoundsException for anything outside 0 to
     * values().length - 1.
     */
    public final void sortRecordingsByIndex(int position) {
        sortRecordings(SortEnumNew.values()[position]);
    }

    /**
     * Switches the list into multi-select: sets the static CloudFragmentNew.clicksDisabled, starts
     * a contextual action mode with R.menu.f, and turns off swipe refresh and the activity's
     * paging and drawer. Callers set selectionMode themselves first, as the long-press handler
     * does.
     */
    public final void enterSelectionMode() {

        CloudFragmentNew.clicksDisabled = true;
        adapter.setSelectionMode(true);
        FragmentActivity activity = getActivity();
        new StringBuilder().append("Test enableSelection..").append(activity);
        if (activity instanceof DashBoardActivityNew) {
            ((DashBoardActivityNew) activity).getSupportActionBar().n();
        }

        actionModeCallback = new ActionModeCallback(this, R.menu.f);
        // mActionMode must be set before selectRow runs, because item taps toggle rows only while
        // it is non-null.
        mActionMode = getActivity().startActionMode(actionModeCallback);
        if (getActivity() instanceof DashBoardActivityNew)
            ((DashBoardActivityNew) getActivity()).getSupportActionBar().n();

        swipeRefresh.setEnabled(false);
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).disablePagingAndDrawer();
        }

        // selectedCount is usually still 0 here; the long-press handler calls selectRow right
        // after, which updates the title again.
        updateSelectionTitle(selectedCount);
    }

    /**
     * Checks RECORD_AUDIO only; onViewCreated loads files when this or either storage check below
     * passes.
     */
    public Boolean hasRecordAudioPermission(Context mContext) {
        return (ContextCompat.checkSelfPermission(mContext, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED);
    }

    public Boolean hasReadStoragePermission(Context mContext) {
        return (ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }

    public Boolean hasWriteStoragePermission(Context mContext) {
        return (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Turns the checked rows into content URIs in the background and passes them to
     * AppUtils.shareFiles once the action mode has ended.
     */
    public static class ShareToOtherAsyncTask extends AsyncTask<String, Void, ArrayList<Uri>> {

        public final WeakReference<RecordedFragmentnew> fragmentRef;

        public ShareToOtherAsyncTask(RecordedFragmentnew fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            fragmentRef.get().resetState();
        }

        @Override
        public ArrayList<Uri> doInBackground(String... strings) {
            ArrayList<Uri> mFiles = new ArrayList<>();
            RecordedFragmentnew fragment = fragmentRef.get();
            List<AudioDataModel> recordings = fragment.adapter.getItems();
            for (int i = 0; i < recordings.size(); i++) {

                if (fragment.adapter.checkedStates[i]) {

                    AudioDataModel mCallInfo = (AudioDataModel) recordings.get(i);
                    if (mCallInfo instanceof CallRecordInfo) {
                        CallRecordInfo mInfo = (CallRecordInfo) mCallInfo;
                        if (mInfo != null && mInfo.file != null) {
                            File file = mInfo.file;
                            // The FileProvider authority is the package name plus ".provider", so
                            // package p gives p.provider.
                            mFiles.add(FileProvider.getUriForFile(fragmentRef.get().getContext(),
                                    fragmentRef.get().getContext().getPackageName() + ".provider",
                                    file));
                        }
                    } else if (mCallInfo instanceof AudioFile) {
                        AudioFile audio = (AudioFile) mCallInfo;
                        if (mCallInfo != null)
                            mFiles.add(FileProvider.getUriForFile(fragmentRef.get().getContext(),
                                    fragmentRef.get().getContext().getPackageName() + ".provider",
                                    new File(audio.getPath())));
                    }
                }
            }
            return mFiles;
        }

        @Override
        public void onPostExecute(ArrayList<Uri> mFiles) {
            super.onPostExecute(mFiles);
            fragmentRef.get().clearActivityState();
            if (fragmentRef.get().mActionMode != null) {
                fragmentRef.get().mActionMode.finish();
                if (fragmentRef.get().getActivity() instanceof DashBoardActivityNew)
                    ((DashBoardActivityNew) fragmentRef.get().getActivity()).getSupportActionBar().L();
            }
            // The URIs were gathered in doInBackground, before the selection was cleared above, so
            // clearing it does not change what is shared.
            AppUtils.shareFiles(fragmentRef.get().getContext(), mFiles);
        }

    }

    /**
     * Builds a two-colour label: the R.string.o1 text and a colon in colour g, then the number in
     * colour h. It returns early while countText is not yet bound, and any resource failure is
     * printed, not thrown.
     */
    public void updateCountText(int callCount) {
        try {
            if (countText == null)
                return;
            SpannableStringBuilder noteInfo = new SpannableStringBuilder();
            SpannableString sb1 = new SpannableString(getString(R.string.o1) + ": ");
            sb1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.g, null)), 0, sb1.length(), 0);
            noteInfo.append(sb1);
            SpannableString sb2 = new SpannableString("" + callCount);
            sb2.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.h)), 0, sb2.length(), 0);
            noteInfo.append(sb2);
            countText.setText(noteInfo, TextView.BufferType.SPANNABLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void showAudioOnly() {
        SortEnumNew sort = SortEnumNew.ONLY_AUDIO;
        // sortRecordings then stores the filter's own index in the tag.
        setSortLabel(sort, 5);
        sortRecordings(sort);
    }

    /**
     * Builds a new bottom sheet on each call and keeps it in mBottomSheetDialog so
     * onDeleteItemsClick can dismiss it; the delete row acts on the current selection.
     */
    public final void showMoreOptionsSheet() {
        mBottomSheetDialog = new BottomSheetDialog(requireActivity(), R.style.b);

        mBottomSheetDialog.setContentView(R.layout.w);

        CardView mView = mBottomSheetDialog.findViewById(R.id.E3);
        mView.setBackgroundResource(R.drawable.C);
        TextView deleteItems = mBottomSheetDialog.findViewById(R.id.j4);
        TextView cancel = mBottomSheetDialog.findViewById(R.id.l0);


        deleteItems.setOnClickListener(this::onDeleteItemsClick);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBottomSheetDialog.dismiss();
            }
        });

        mBottomSheetDialog.show();
    }

    /**
     * Share Intent
     */
    public final void showShareSheet() {
        // Same pattern as the options sheet but with R.layout.x: its main row shares the checked
        // files and the cancel row only closes the sheet.
        mBottomSheetDialog = new BottomSheetDialog(requireActivity(), R.style.b);

        mBottomSheetDialog.setContentView(R.layout.x);

        CardView mView = mBottomSheetDialog.findViewById(R.id.E3);
        mView.setBackgroundResource(R.drawable.C);
        TextView share = mBottomSheetDialog.findViewById(R.id.j4);
        TextView cancel = mBottomSheetDialog.findViewById(R.id.l0);


        share.setOnClickListener(this::onShareOptionClick);
        cancel.setOnClickListener(this::onCancelSheetClick);

        mBottomSheetDialog.show();
    }

    /**
     * The loading flag changes at once on the calling thread, while the spinner change is posted
     * to the view's queue and runs on the UI thread later; stopLoading mirrors this.
     */
    public void startLoading() {
        loading = true;
        swipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(true);
            }
        });
    }

    public final void sortRecordings(SortEnumNew s) {
        // The tag keeps this filter for the reload in onRecordingsLoaded.
        sortButton.setTag(s.ordinal());
        // The serial executor runs searches one at a time in the order they are submitted, so when
        // filters are picked quickly, the last one's result is what the adapter is left showing.
        new SearchRecordingAsyncTask(this).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, s);
    }

    public void stopLoading() {
        loading = false;
        swipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(false);
            }
        });
    }



    /**
     * Depth-first walk that passes every file below directory to collectCallerIdFile; a null or
     * empty listing, as for an unreadable folder, ends that branch.
     */
    public final void scanDirectory(File directory) {
        if (directory != null) {
            File[] fList = directory.listFiles();
            if (fList != null && fList.length > 0) {

                for (File file : fList) {
                    if (file.isDirectory()) {
                        scanDirectory(file);
                    } else {
                        collectCallerIdFile(file);

                    }

                }
            }
        }
    }



    /**
     * Matches against the whole absolute path, so a folder whose name contains the marker selects
     * every file inside it. Runs on the scan thread and appends to callerIdFiles, which loadFiles
     * clears before each scan.
     */
    public final void collectCallerIdFile(File file) {
        if (file.getAbsolutePath().contains("CallerId_Acrcall-channel1-")) {
            callerIdFiles.add(file);
        }
    }

    /**
     * Called from DeleteFilesAsyncTask on its background thread; a null path is skipped.
     */
    public void deleteAudioFile(AudioFile file) {
        if (file.getPath() != null) {
            File file1 = new File(file.getPath());
            file1.delete();
        }
    }

    /**
     * Also called off the UI thread: deletes the file, then calls AppUtils.clearFileSegment with
     * the same File; a null file is skipped.
     */
    public void deleteCallRecord(CallRecordInfo callRecordInfo) {
        if (callRecordInfo.file != null) {
            callRecordInfo.file.delete();
            AppUtils.clearFileSegment(callRecordInfo.file);
        }

    }

    /**
     * Refreshes only when the page is both made visible to the user and already visible, so a
     * hidden page does not reload.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isVisible()) {
            refreshIfPending();
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(permissionReceiver);
    }

    /**
     * Resets the PREF_NOTICICATION_COUNT preference to 0 when the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Prefs.putIntPref(getContext(), "PREF_NOTICICATION_COUNT", 0);
    }


    /**
     * Handles the call player started by openCallPlayer with request code 1001; only an OK result
     * whose type extra is "delete" changes the list.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK && "delete".equals(data.getStringExtra("type"))) {
            int pos = data.getIntExtra("pos", -1);
            // The row at pos is removed from the adapter at once and the count text drops by one,
            // say from 4 to 3; at 0 onRefresh runs, and loadFiles then reloads the list in either
            // case.
            if (pos > -1) {
                adapter.removeItem(pos);
                adapter.notifyDataSetChanged();
                updateCountText(--recordingCount);
            }

            if (recordingCount == 0)
                onRefresh();

            loadFiles();
        }
    }

    /**
     * Called after every full load and after DeleteRecordingAsyncTask. It switches between the
     * list and the empty view, then re-runs the filter saved in the sort button's tag, whose
     * SearchRecordingAsyncTask puts the result into the adapter.
     */
    public final void onRecordingsLoaded(String filter) {
        stopLoading();
        for (int j = 0; j <= recordings.size() - 1; j++) {
            System.out.println("RecordedFragmentnew.onCombineRecordingLoaded post" + ((AudioDataModel) recordings.get(j)).getIndex());
            if (recordings.get(j) instanceof CallRecordInfo) {
                System.out.println("RecordedFragmentnew.onCombineRecordingLoaded 111 post " + ((CallRecordInfo) recordings.get(j)).contactName);
                CallRecordInfo callRecordInfo = (CallRecordInfo) recordings.get(j);
                System.out.println("RecordedFragmentnew.onCombineRecordingLoaded 222 post " + callRecordInfo.contactName + "  " + callRecordInfo.duration);

            }
        }

        // The list card and sort controls show only when recordings is non-empty; otherwise the
        // empty view and icon take their place.
        if (recordings != null && recordings.size() > 0) {
            swipeRefresh.setVisibility(View.VISIBLE);
            listCard.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            emptyIcon.setVisibility(View.GONE);
            sortButton.setVisibility(View.VISIBLE);
            arrowIcon.setVisibility(View.VISIBLE);
            countText.setVisibility(View.VISIBLE);

        } else {
            emptyView.setVisibility(View.VISIBLE);
            listCard.setVisibility(View.GONE);
            emptyIcon.setVisibility(View.VISIBLE);
            sortButton.setVisibility(View.GONE);
            arrowIcon.setVisibility(View.GONE);
            countText.setVisibility(View.GONE);
        }

        // The tag holds the last filter's ordinal, so a reload keeps the user's filter instead of
        // falling back to RECENT_CALL.
        int position = (Integer) sortButton.getTag();
        sortRecordingsByIndex(position);

        if (showMoveDialog) {
            try {

                final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(getResources().getString(R.string.z)).setCancelable(false)
                        .setNegativeButton(getResources().getString(R.string.f1), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // Cancelling leaves the files in place and tells a HomeActivity
                                // host through onDialogDismissed.
                                dialog.cancel();
                                if (getActivity() instanceof HomeActivity)
                                    ((HomeActivity) getActivity()).onDialogDismissed();

                            }
                        })
                        .setPositiveButton(getResources().getString(R.string.w0), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                // The flag is cleared before deleteRecordings, whose task calls
                                // back into this method, so the dialog is not shown again on that
                                // second pass.
                                showMoveDialog = false;
                                deleteRecordings();
                            }
                        });
                final AlertDialog alert = builder.create();
                alert.setCancelable(true);
                alert.setCanceledOnTouchOutside(false);
                alert.show();

            } catch (Exception e) {

            }
        }

    }

    public final void deleteRecordings() {

        new DeleteRecordingAsyncTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");

    }


    /**
     * Every search runs the RECENT_CALL path with the trimmed text, and the sort label is first
     * reset to that filter at position 0.
     */
    public final void searchRecordings(String query) {
        new StringBuilder().append("searchRecordings: ").append(query);
        SortEnumNew s = SortEnumNew.RECENT_CALL;
        setSortLabel(s, 0);
        new SearchRecordingAsyncTask(this, query.trim()).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, s);
    }

    public Boolean shouldShowRationale(Activity context, String permission) {
        return context.shouldShowRequestPermissionRationale(permission);
    }

    /**
     * Uses the same request code 123 as the permission button; ActivityCompat delivers the result
     * to the activity rather than to this fragment.
     */
    public final void requestAudioPermissions(String[] requestPermissions) {
        ActivityCompat.requestPermissions(getActivity(), requestPermissions, 123);
    }

    // Shows the number of selected rows in the action mode title
    public final void updateSelectionTitle(int count) {
        if (mActionMode != null)
            mActionMode.setTitle(getResources().getString(R.string.b1) + " : " + selectedCount);
    }

    /**
     * Toggles the row's checkbox through the ViewHolder kept in the view's tag and mirrors the
     * result into adapter.checkedStates[position], which the share, delete and note tasks later
     * read.
     */
    public final void selectRow(View view, int position) {
        new StringBuilder().append("Hello selectRow  ").append(view).append(" ").append(position);
        AppListAdaptorNew.ViewHolder holder = (AppListAdaptorNew.ViewHolder) view.getTag();
        boolean checked = holder.checkBox.isChecked();
        boolean selected = !checked;
        adapter.checkedStates[position] = selected;
        holder.checkBox.setChecked(selected);
        if (selected) {
            selectedCount++;
        } else {
            selectedCount--;
        }

        updateSelectionTitle(selectedCount);

        // The single-item action row, whose tap opens the note screen, shows only when exactly one
        // row is checked; INVISIBLE keeps its space in the layout.
        if (selectedCount == 1) {
            actionLayout.setVisibility(View.VISIBLE);
        } else {
            actionLayout.setVisibility(View.INVISIBLE);

        }
        if (mActionMode != null && actionModeCallback != null && actionModeCallback.checkBox != null) {
            actionModeCallback.ignoreChange = true;
            // The select-all box follows the count: with 3 rows, checking the third gives 3 >= 3
            // and ticks it; ignoreChange is raised around the call.
            actionModeCallback.checkBox.setChecked(selectedCount >= adapter.getCount());
            actionModeCallback.ignoreChange = false;
        }
    }

    /**
     * Pull-to-refresh, broadcasts and pending refreshes all end here. An open search with text is
     * run again instead of reloading; otherwise loadFiles reloads the list.
     */
    @Override
    public void onRefresh() {
        if (searchMenuItem != null) {
            String query = String.valueOf(((SearchView) this.searchMenuItem.getActionView()).getQuery());
            if (!TextUtils.isEmpty(query)) {
                if (this.searchMenuItem.isActionViewExpanded()) {
                    onQueryTextSubmit(query);
                    return;
                }
            }
        }
        loadFiles();
    }

    /**
     * Both branches call searchRecordings; empty text gives an empty query, which shows the whole
     * list again.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        if (newText.length() > 0) {
            searchRecordings(newText);
        } else if (newText.length() == 0) {
            searchRecordings("");
        }

        return true;
    }


    @Override
    public boolean onQueryTextSubmit(String query) {
        refreshActivity();
        searchRecordings(query);
        return true;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.H, container, false);
    }

    // All the initializations goes here
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        selectionMode = false;
        listCard = (CardView) view.findViewById(R.id.L1);
        arrowIcon = (ImageView) view.findViewById(R.id.d1);
        emptyView = view.findViewById(R.id.N3);
        allTab = (TextView) view.findViewById(R.id.k);
        recentTab = (TextView) view.findViewById(R.id.l);
        dialedTab = (TextView) view.findViewById(R.id.U0);
        favoriteTab = (TextView) view.findViewById(R.id.V0);
        allTab.setOnClickListener(this::onAllTabClick);
        recentTab.setOnClickListener(this::onRecentTabClick);
        dialedTab.setOnClickListener(this::onDialedTabClick);
        favoriteTab.setOnClickListener(this::onFavoriteTabClick);
        permissionLayout = (LinearLayout) view.findViewById(R.id.J1);
        permissionButton = (TextView) view.findViewById(R.id.m);
        new StringBuilder().append("onViewCreated:22").append(permissionButton);
        this.prefs = new Prefrences(this.getActivity());
        this.hintText = (TextView) view.findViewById(R.id.k0);
        this.dialButton = view.findViewById(R.id.I0);
        this.actionLayout = (LinearLayout) view.findViewById(R.id.e);
        this.shareLayout = (LinearLayout) view.findViewById(R.id.b4);
        this.optionsLayout = (LinearLayout) view.findViewById(R.id.E0);
        this.sortButton = (Button) view.findViewById(R.id.b0);
        this.emptyIcon = (ImageView) view.findViewById(R.id.v1);
        this.countText = (TextView) view.findViewById(R.id.e5);
        this.listView = (ListView) view.findViewById(R.id.S2);
        this.swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.s4);
        this.swipeRefresh.setOnRefreshListener(this);
        this.swipeRefresh.setColorSchemeColors(Color.parseColor("#0068C1"));
        this.headerIcon = (ImageView) view.findViewById(R.id.O2);
        this.infoLayout = (LinearLayout) view.findViewById(R.id.Q);
        this.mSortIcon = (ImageView) view.findViewById(R.id.t1);
        // The adapter is created and attached before loadFiles runs below, so search results have
        // a list to fill.
        this.adapter = new AppListAdaptorNew(this, false);
        this.listView.setAdapter(this.adapter);
        // On API levels above 27 the list loads if any one of the record, read or write
        // permissions is granted; otherwise the permission layout shows and loading waits for the
        // ALLOW_PERMISSIONS broadcast. Lower levels load at once.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
            if (hasRecordAudioPermission(getContext())||hasReadStoragePermission(getContext())||hasWriteStoragePermission(getContext())) {
                loadFiles();
                listCard.setVisibility(View.GONE);
                permissionLayout.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                swipeRefresh.setVisibility(View.VISIBLE);
            } else {
                permissionLayout.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                swipeRefresh.setVisibility(View.GONE);
                Boolean showRationale = shouldShowRationale(getActivity(), "PERMISSION");
                listCard.setVisibility(View.GONE);
            }
        } else {
            loadFiles();
            listCard.setVisibility(View.GONE);
            swipeRefresh.setVisibility(View.VISIBLE);
        }
        permissionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requests only when at least one permission in requestPermissions is missing;
                // with all granted the tap does nothing.
                if (!hasAllPermissions(getActivity(), requestPermissions)) {
                    ActivityCompat.requestPermissions(getActivity(), requestPermissions, 123);

                }


            }
        });

        // Rows whose getIndex() is 1 ignore taps. In selection mode a tap toggles the row;
        // otherwise it opens the player, except that call records are refused with a snackbar
        // while loading.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AudioDataModel selectedItem = (AudioDataModel) parent.getItemAtPosition(position);
                if (selectedItem != null) {
                    if (selectedItem instanceof CallRecordInfo) {

                        if (((CallRecordInfo) selectedItem).getIndex() == 1)
                            return;

                        if (mActionMode != null && selectionMode) {
                            selectRow(view, position);
                        } else {
                            if (loading) {
                                AppUtils.showSnackbar(hintText, "Please wait...");
                                return;
                            }
                            openRecording(selectedItem, position);
                        }
                    } else if (selectedItem instanceof AudioFile) {
                        if (((AudioFile) selectedItem).getIndex() == 1)
                            return;
                        if (mActionMode != null && selectionMode) {
                            selectRow(view, position);
                        } else {
                            openRecording(selectedItem, position);
                        }
                    }
                }

            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                // A long press on an index-0 row starts selection mode and checks that row, but
                // only when not already selecting. Returning true consumes the press; false comes
                // back for index-1 rows and while loading.
                AudioDataModel selectedItem = (AudioDataModel) parent.getItemAtPosition(position);
                if (selectedItem instanceof CallRecordInfo) {
                    CallRecordInfo selectedRecording = (CallRecordInfo) selectedItem;
                    if (selectedRecording == null)
                        return true;

                    if (selectedRecording.getIndex() == 1)
                        return false;

                    if (loading)
                        return false;


                    if (!selectionMode) {
                        selectionMode = true;
                        enterSelectionMode();
                        selectRow(view, position);
                        adapter.notifyDataSetChanged();
                    }
                } else if (selectedItem instanceof AudioFile) {
                    AudioFile selectedRecording = (AudioFile) selectedItem;
                    if (selectedRecording == null)
                        return true;

                    if (selectedRecording.getIndex() == 1)
                        return false;


                    if (loading)
                        return false;


                    if (!selectionMode) {
                        selectionMode = true;
                        enterSelectionMode();
                        selectRow(view, position);
                        adapter.notifyDataSetChanged();
                    }
                }


                return true;
            }
        });
        // The filter popup opens only when neither selection nor loading is in progress.
        sortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectionMode) {
                    return;
                }
                if (loading) {
                    return;
                }
                showFilterPopup(v);

            }
        });
        // Opens the system dialer with no number after hideProgress; a failure to start it is
        // printed, not thrown.
        this.dialButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    hideProgress();
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        });

        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareSheet();
            }
        });

        optionsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoreOptionsSheet();
            }
        });

        // deleteSelected(true) runs DeleteFilesAsyncTask in note mode, which deletes nothing and
        // opens AddNoteActivity for the checked row.
        actionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteSelected(true);
            }
        });


        // Gives the sort button its first tag, 0, which showFilterPopup and onRecordingsLoaded
        // unbox; listRefreshReceiver stays registered for custom-event-name until onDestroyView.
        setSortLabel(SortEnumNew.RECENT_CALL, 0);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(this.listRefreshReceiver, new IntentFilter("custom-event-name"));

    }


    /**
     * Shows a non-cancelable horizontal progress dialog whose maximum is the number of waiting
     * files: 3 files give a 3-step bar that MoveFileAsyncTask fills one step per file. Nothing
     * shows when the list is empty or the fragment has no activity.
     */
    public void showMoveProgress(String path) {
        int filesCount = callerIdFiles.size();
        if (filesCount > 0) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                progressDialog = new ProgressDialog(activity);
                progressDialog.setTitle(null);
                progressDialog.setMessage(getResources().getString(R.string.i0) + " " +  path);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setProgress(0);
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setMax(filesCount);
                progressDialog.show();

            }
        }
    }

    /**
     * After a record's number changes, the search box is cleared without submitting and the list
     * is reloaded.
     */
    @Override
    public void onNumberUpdated(CallRecordInfo info) {
        hideKeyboardFor(mSearchView);
        if (mSearchView != null) {
            mSearchView.setQuery("", false);
        }
        loadFiles();

    }


    /**
     * Registers permissionReceiver for ALLOW_PERMISSIONS before the view exists; onDestroyView and
     * onDetach unregister it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);//notify the FragmentManager that it should deliver option menu calls to the fragment
        IntentFilter filter = new IntentFilter();
        filter.addAction("ALLOW_PERMISSIONS");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(this.permissionReceiver, filter);
    }

    /**
     * Start of every reload. The first call, while IS_FILE_MOVED is false, sets the flag, empties
     * callerIdFiles and starts the storage scan; every later call goes straight to loadRecordings.
     */
    public void loadFiles() {
        loading = true;
        boolean isFileMoved = Prefs.getBooleanPref(getContext(), "IS_FILE_MOVED", false);
        if (isFileMoved) {
            loadRecordings();
        } else {
            // The flag is written before the scan starts, so a call made while the scan is still
            // running already takes the loadRecordings path.
            Prefs.putBooleanPref(getContext(), "IS_FILE_MOVED", true);
            callerIdFiles.clear();
            new ScanFilesAsyncTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
        }
    }

    // Moves the scanned caller id files into the recordings folder, or loads the list when there are none
    public final void moveCallerIdFiles() {
        if (callerIdFiles.size() <= 0) {
            loadRecordings();
            return;
        }
        String path = Prefs.getStringPref(getContext(), "PREF_RECORDING_PATH");
        Prefs.getBooleanPref(getContext(), "PREF_SHOW_SOUND_FILE", false);
        showMoveProgress(path);
        // Files go into a Recordings folder under PREF_RECORDING_PATH while the dialog message
        // shows the base path; showMoveProgress runs first so the dialog exists before the first
        // progress update.
        new MoveFileAsyncTask(this, path).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, path + File.separator + "Recordings");
    }

    /**
     * Call records open the call player for a result; audio files open PlayerActivity by path and
     * then ask AHandler for a full-screen ad.
     */
    public void openRecording(AudioDataModel audioDataModel, int pos) {
        if (audioDataModel instanceof CallRecordInfo) {
            CallRecordInfo recForPlayng = (CallRecordInfo) audioDataModel;
            openCallPlayer(recForPlayng, pos);
        } else if (audioDataModel instanceof AudioFile) {
            AudioFile selectedRecording = (AudioFile) audioDataModel;
            startActivity(new Intent(getActivity(), PlayerActivity.class).putExtra("key_file_path", selectedRecording.getPath()));
            AHandler.getInstance().showFullAds(getActivity(), false);
        }
    }


    /**
     * pos goes out with the record and comes back in onActivityResult, where it picks the adapter
     * row to remove; 1001 is the code that method checks.
     */
    public final void openCallPlayer(CallRecordInfo recForPlayng, int pos) {
        Intent intent = new Intent(getActivity(), CallPlayerActivityNew.class);
        intent.putExtra("call_data", recForPlayng);
        intent.putExtra("pos", pos);
        startActivityForResult(intent, 1001);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.j, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }


    @Override
    public void onResume() {
        super.onResume();
        new StringBuilder().append("Test onResume111..").append(pendingRefresh);
        refreshIfPending();

    }


    /**
     * The static flag is cleared before onRefresh, so each time pendingRefresh is set it causes
     * one refresh, in whichever instance gets here first.
     */
    public final void refreshIfPending() {
        if (pendingRefresh) {
            pendingRefresh = false;
            onRefresh();
        }
    }

    /**
     * isFromNotes picks DeleteFilesAsyncTask's note mode; false deletes the checked files.
     */
    public void deleteSelected(boolean isFromNotes) {
        new DeleteFilesAsyncTask(this, isFromNotes).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
    }

    private void onCancelSheetClick(View view) {
        mBottomSheetDialog.dismiss();
    }



    /**
     * Keeps the result in filteredList and hands it to the adapter; on the empty-query path it is
     * the same object as recordings.
     */
    public final void setFilteredList(List filteredList) {
        this.filteredList = filteredList;
        if (adapter != null)
            adapter.setRecordings(filteredList);
    }

    public List filteredList;
    /**
     * Handles the custom-event-name broadcast: the listRefresh extra is stored in the field of
     * that name and, when true, triggers onRefresh; any exception is swallowed.
     */
    public BroadcastReceiver listRefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                Boolean listRefresh = intent.getBooleanExtra("listRefresh", false);
                System.out.println("12345 got the message for listRefresh" + listRefresh);
                RecordedFragmentnew.this.listRefresh = listRefresh;
                if (RecordedFragmentnew.this.listRefresh) {
                    onRefresh();
                }
            } catch (Exception e) {
            }

        }
    };
    /**
     * Runs when ALLOW_PERMISSIONS arrives: loads the files and swaps the permission layout for the
     * list area.
     */
    public BroadcastReceiver permissionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadFiles();
            permissionLayout.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            swipeRefresh.setVisibility(View.VISIBLE);
        }
    };



    /**
     * Asks RecordingListHelper to scan and registers a one-shot listener. On the callback,
     * recordings is refilled from the result, or cleared when it is empty, onRecordingsLoaded
     * updates the screen, and the listener removes itself so later scans do not call it.
     */
    public final void loadRecordings() {
        RecordingListHelper.getInstance().scanRecordings(getContext());
        RecordingListHelper.getInstance().addListener(new OnCallAndAudioListener() {
            @Override
            public void onCallAndAudioListLoaded(List recordingList) {
                showMoveDialog = showMoveDialog;
                // recordingCount is the count an empty search publishes.
                recordingCount = recordingList.size();
                if (recordingCount > 0) {
                    for (int j = 0; j <= recordingList.size() - 1; j++) {
                        System.out.println("RecordedFragmentnew.onCombineRecordingLoaded " + ((AudioDataModel) recordingList.get(j)).getIndex());
                        if (recordingList.get(j) instanceof CallRecordInfo) {
                            System.out.println("RecordedFragmentnew.onCombineRecordingLoaded 111  " + ((CallRecordInfo) recordingList.get(j)).contactName);
                            CallRecordInfo callRecordInfo = (CallRecordInfo) recordingList.get(j);
                            System.out.println("RecordedFragmentnew.onCombineRecordingLoaded 222 " + callRecordInfo.contactName + "  " + callRecordInfo.duration);

                        }
                    }
                    // recordings is filled in place through AppUtils.fillListWithModels, so the
                    // field keeps the same list object the tasks read.
                    AppUtils.fillListWithModels(recordingList, recordings, AudioDataModel.class);
                } else {
                    recordings.clear();
                }

                RecordedFragmentnew.this.onRecordingsLoaded(null);
                RecordingListHelper.getInstance().removeListener(this);
            }
        });

    }


}
