/*
 * Shows the list of recorded calls and lets the user search, sort, select, share and delete them.
 * The first time refreshRecordings runs, tracked by a preference, it scans external storage for
 * files whose path holds a fixed marker, moves them into the recordings folder behind a progress
 * dialog, and then asks RecordingList for the entries; later refreshes go straight to
 * RecordingList. Loaded entries land in the recordings list, and each sort or search runs
 * SearchRecordingAsyncTask over that list and pushes its result into the adapter. A long press
 * starts an action mode whose callback drives multi-select, and the delete and share tasks read
 * the adapter's selection flags in the background before finishing that mode, which clears them.
 * Every background task holds the fragment through a weak reference and reports back on the main
 * thread.
 */
package com.app.libs.autocallrecorder.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.app.libs.autocallrecorder.R;
import com.app.libs.autocallrecorder.activities.AddNoteActivity;
import com.app.libs.autocallrecorder.activities.BaseActivity;
import com.app.libs.autocallrecorder.activities.CallPlayerActivity;
import com.app.libs.autocallrecorder.activities.HomeActivity;
import com.app.libs.autocallrecorder.activities.ShowFragmentActivity;
import com.app.libs.autocallrecorder.activities.TabbedActivity;
import com.app.libs.autocallrecorder.adapter.AppListAdaptor;
import com.app.libs.autocallrecorder.enums.SortEnum;
import com.app.libs.autocallrecorder.enums.TabItems;
import com.app.libs.autocallrecorder.interfaces.OnRecordingListener;
import com.app.libs.autocallrecorder.interfaces.OnUpdateNumberListener;
import com.app.libs.autocallrecorder.models.BaseModel;
import com.app.libs.autocallrecorder.models.CallRecordInfo;
import com.app.libs.autocallrecorder.utils.AppUtils;
import com.app.libs.autocallrecorder.utils.Prefs;
import com.app.libs.autocallrecorder.utils.RecordingList;
import com.app.libs.dashboardnew.activity.CallPlayerActivityNew;
import com.app.libs.drive.CloudFragment;
import com.app.libs.drive.GoogleDriveShareActivity;
import com.app.libs.drive.SharedFilesFragment;

import engine.app.analytics.AppAnalyticsKt;
import engine.app.analytics.EngineAnalyticsConstant;
import engine.app.server.v2.Slave;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RecordedFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        SearchView.OnQueryTextListener, OnUpdateNumberListener {
    /**
     * Static, so one flag is shared by all instances; when set, the next resume or visibility
     * change triggers one refresh, because reloadIfRequested clears it before calling onRefresh.
     */
    public static boolean reloadRequested;
    /**
     * Colors handed to the pull-to-refresh spinner in onViewCreated.
     */
    protected final int[] accentColors = {
            Color.parseColor("#0068C1")
    };
    /**
     * Master list filled by loadRecordings and trimmed by DeleteRecordingAsyncTask; the sort and
     * search tasks read it on a worker thread, and the unfiltered recent-first view passes this
     * same list to the adapter.
     */
    protected List<CallRecordInfo> recordings = new ArrayList<>();
    private SearchView searchView;
    private MenuItem searchMenuItem;
    private AppListAdaptor adapter;
    SwipeRefreshLayout swipeRefresh;
    private TextView emptyMessageView, selectionCountView, emptyTextView;
    private View emptyLayout;
    private ImageView emptyImage;
    private ActionMode actionMode;
    private Button sortButton;
    /**
     * Set from the isDialog flag of the last RecordingList callback; when true, onRecordingsLoaded
     * shows the delete prompt.
     */
    private boolean pendingDialog = false;
    /**
     * Number of selected rows, moved up or down by one in toggleItemSelection, recomputed by
     * selectAll and reset to 0 by exitSelectionMode.
     */
    private int selectedCount;
    ActionModeCallback actionModeCallback;
    /**
     * True from the long press that starts the action mode until exitSelectionMode; while set, row
     * taps toggle selection and the sort button does nothing.
     */
    private boolean selectionMode = false;
    /**
     * Set by showRefreshing and refreshRecordings and cleared by hideRefreshing; while true, row
     * taps only show a wait message and long presses and the sort button are ignored.
     */
    boolean loading = false;
    /**
     * Size of the list last delivered by RecordingList; lowered when the player reports a delete,
     * so the count label stays in step without a reload.
     */
    int recordCount = 0;
    /**
     * Filled by the storage scan on a worker thread and then walked by MoveFileAsyncTask; cleared
     * in refreshRecordings just before a scan starts.
     */
    public List<File> filesToMove = new ArrayList<>();
    /**
     * Created by showMoveProgress with its maximum set to the number of queued files, advanced
     * once per moved file and dismissed when the move ends.
     */
    private ProgressDialog progressDialog;
    private ListView listView;

    /**
     * Consumes only the key-up of Enter in the search view, cancelling any pending long press on
     * it; any other key event returns false and passes through.
     */
    private static boolean onSearchKeyUp(View view, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {
            view.cancelLongPress();
            return true;
        }
        return false;
    }

    /**
     * Builds the fragment with the section number stored under "section_number" in its arguments
     * bundle.
     */
    public static RecordedFragment newInstance(int sectionNumber) {
        RecordedFragment fragment = new RecordedFragment();
        Bundle args = new Bundle();
        args.putInt("section_number", sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Queues a file for moving only if its absolute path contains the marker text; other files are
     * left alone. Both the top-level scan and scanDirectory call this for plain files only.
     */
    void collectRecordingFile(File file) {
        if (file.getAbsolutePath().contains("CallerId_Acrcall-channel1-")) {
            filesToMove.add(file);
        }
    }

    /**
     * Reloads when a pager makes this page visible, but only if the fragment is already shown;
     * isVisible() keeps the reload from running before the view exists.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isVisible()) {
            reloadIfRequested();
        }
    }

    private void reloadIfRequested() {
        if (reloadRequested) {
            reloadRequested = false;
            onRefresh();
        }
    }

    /**
     * Runs on the shared thread pool so the delete can run beside other tasks instead of queuing
     * behind them on the serial executor.
     */
    void deleteSelectedFiles() {
        new DeleteFilesAsyncTask(RecordedFragment.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
    }

    /**
     * Deletes the entry's file and then passes the same file to AppUtils.clearFileSegment; entries
     * without a file are skipped.
     */
    public void deleteRecording(CallRecordInfo recordInfo) {
        if (recordInfo.file != null) {
            recordInfo.file.delete();
            AppUtils.clearFileSegment(recordInfo.file);
        }
    }

    /**
     * Deletes entries by their selected flag in the recordings list, whereas deleteSelectedFiles
     * works from the adapter's selectedStates array.
     */
    private void deleteRecordings() {
        new DeleteRecordingAsyncTask(RecordedFragment.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
    }

    /**
     * Undoes enterSelectionMode: clears the static click block, the count and every row's
     * selection, re-enables pull-to-refresh and, inside a TabbedActivity, paging and the drawer.
     * Reached through onDestroyActionMode whenever the action mode finishes.
     */
    private void exitSelectionMode() {
        CloudFragment.clickDisabled = false;
        selectedCount = 0;
        adapter.setSelectionMode(false);
        adapter.setAllSelected(false);
        selectionMode = false;
        actionMode = null;
        swipeRefresh.setEnabled(true);
        FragmentActivity activity = getActivity();
        if (activity instanceof TabbedActivity) {
            ((TabbedActivity) activity).enablePagingAndDrawer();
        }
    }

    /**
     * Starts the contextual action mode with a fresh callback, blocks clicks through the static
     * CloudFragment flag, and locks pull-to-refresh, paging and the drawer so the list cannot
     * change under the selection. The long-press handler sets selectionMode before calling this
     * and toggles the pressed row afterwards.
     */
    private void enterSelectionMode() {
        CloudFragment.clickDisabled = true;
        adapter.setSelectionMode(true);
        actionModeCallback = new ActionModeCallback(RecordedFragment.this, R.menu.f);
        actionMode = getActivity().startActionMode(actionModeCallback);
        swipeRefresh.setEnabled(false);
        FragmentActivity activity = getActivity();
        if (activity instanceof TabbedActivity) {
            ((TabbedActivity) activity).disablePagingAndDrawer();
        }
        updateActionModeTitle(selectedCount);
    }

    private void loadAdView(View view) {

        // Without pending ads nothing is added and the container keeps its layout visibility.
        if (!hasPendingAds()) {
            return;
        }

        LinearLayout adContainer = (LinearLayout) view.findViewById(R.id.A3);
        try {

            // Each time this screen builds its ad, the stored launch counter is read, incremented
            // and written back; for example 4 becomes 5.
            int PREF_APP_LAUNCH_COUNT = Prefs.getIntPref(getActivity(), "PREF_APP_LAUNCH_COUNT", 0);
            int PREF_APP_LAUNCH_COUNT_SAVED = ++PREF_APP_LAUNCH_COUNT;
            Prefs.putIntPref(getActivity(), "PREF_APP_LAUNCH_COUNT", PREF_APP_LAUNCH_COUNT_SAVED);

            // The banner type is a text setting parsed as a number: 1, 2 and 3 choose three
            // different ways to fill the container, and any other number hides it.
            if (Integer.parseInt(Slave.RECORDED_BANNER_TYPE) == 1) {
                adContainer.addView(findViewByTag(EngineAnalyticsConstant.Companion.getRecordedScreenName()));
                adContainer.setVisibility(View.VISIBLE);

            } else if (Integer.parseInt(Slave.RECORDED_BANNER_TYPE) == 2) {
                adContainer.addView(findViewByName(EngineAnalyticsConstant.Companion.getRecordedScreenName()));
                adContainer.setVisibility(View.VISIBLE);

            } else if (Integer.parseInt(Slave.RECORDED_BANNER_TYPE) == 3) {
                addViewToGroup(adContainer, EngineAnalyticsConstant.Companion.getRecordedScreenName());
                adContainer.setVisibility(View.VISIBLE);

            } else {
                adContainer.setVisibility(View.GONE);

            }
        } catch (Exception e) {
            // A value that does not parse as a number lands here and takes the same path as type
            // 1.
            adContainer.addView(findViewByTag(EngineAnalyticsConstant.Companion.getRecordedScreenName()));
            adContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Starts the load and registers a one-shot listener that removes itself after its first
     * callback, so each call adds one listener and each delivery is handled once.
     */
    private void loadRecordings() {

        RecordingList.getInstance().startLoadingRecordings(getContext());
        RecordingList.getInstance().addListener(new OnRecordingListener() {
            @Override
            public void onRecordingsLoaded(List<CallRecordInfo> list, boolean isDialog) {
                // The isDialog flag only arms the prompt here; onRecordingsLoaded below decides
                // whether to show it.
                pendingDialog = isDialog;
                recordCount = list.size();
                if (recordCount > 0) {
                    // When the clone setting is "1", entries reach recordings through
                    // AppUtils.fillListWithModels; otherwise the list is cleared and refilled with
                    // the delivered entries. An empty delivery just clears it.
                    if (Slave.RECORDING_LIST_CLONE.equals("1")) {
                        AppUtils.fillListWithModels(list, recordings, CallRecordInfo.class);
                    } else {
                        recordings.clear();
                        recordings.addAll(list);
                    }
                } else {
                    recordings.clear();
                }

                // The outer method is named explicitly because this anonymous listener has its own
                // onRecordingsLoaded with a different signature.
                RecordedFragment.this.onRecordingsLoaded(null);
                RecordingList.getInstance().removeListener(this);
            }
        });
    }

    /**
     * Runs after the storage scan. With files queued it shows the progress dialog and starts the
     * move, and MoveFileAsyncTask loads the list when it ends; with nothing queued it loads at
     * once.
     */
    private void moveFilesAndLoad() {

        if (filesToMove.size() > 0) {

            String path = Prefs.getStringPref(getContext(), "PREF_RECORDING_PATH");
            boolean showSoundFile = Prefs.getBooleanPref(getContext(), "PREF_SHOW_SOUND_FILE", false);
            // Hidden folder unless sound files are shown
            String dirName = showSoundFile ? "" : ".";
            showMoveProgress(path);
            // The destination is the stored recording path plus a Recordings folder:
            // base/.Recordings when sound files are hidden, base/Recordings when shown. The bare
            // base path goes to the task for its dialog message.
            new MoveFileAsyncTask(this, path).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, path + File.separator + dirName + "Recordings");

        } else {
            loadRecordings();
        }
    }

    /**
     * Shared end point of loads and of the prompted delete: stops the spinner, switches between
     * the list controls and the empty state, then re-applies the current sort, which is what
     * pushes the new entries into the adapter.
     */
    private void onRecordingsLoaded(String result) {
        hideRefreshing();
        if (recordings != null && recordings.size() > 0) {
            emptyLayout.setVisibility(View.GONE);
            emptyImage.setVisibility(View.GONE);
            sortButton.setVisibility(View.VISIBLE);
            selectionCountView.setVisibility(View.VISIBLE);

        } else {
            emptyLayout.setVisibility(View.VISIBLE);
            emptyImage.setVisibility(View.VISIBLE);
            sortButton.setVisibility(View.GONE);
            selectionCountView.setVisibility(View.GONE);
        }

        // The sort button's tag holds the index stored by showSortLabel, so the chosen order
        // survives each reload; the cast needs that tag to be an Integer already.
        applySortIndex((int) sortButton.getTag());

        // Prompt requested by RecordingList. Cancelling notifies a HomeActivity host; confirming
        // clears pendingDialog first, so the onRecordingsLoaded call that DeleteRecordingAsyncTask
        // makes afterwards does not prompt again.
        if (pendingDialog) {
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(getResources().getString(R.string.z))
                        .setCancelable(false)
                        .setNegativeButton(getResources().getString(R.string.f1), (dialog, id) -> {
                            dialog.cancel();

                            if (getActivity() instanceof HomeActivity) {
                                ((HomeActivity) getActivity()).onDeleteDialogCancelled();
                            }
                        })
                        .setPositiveButton(getResources().getString(R.string.w0), (dialog, id) -> {
                            dialog.cancel();
                            pendingDialog = false;
                            deleteRecordings();
                        });

                // The dialog-level cancelable setting overrides the builder's false, so Back can
                // close the prompt while taps outside cannot; any exception while building or
                // showing it is swallowed and the prompt is skipped.
                Dialog alert = builder.create();
                alert.setCancelable(true);
                alert.setCanceledOnTouchOutside(false);
                alert.show();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Shows a horizontal progress dialog sized to the queue, e.g. 12 files give a maximum of 12
     * that fills after 12 increments. Nothing is shown with an empty queue or no activity;
     * MoveFileAsyncTask retries on its first progress update.
     */
    void showMoveProgress(String soundFilePath) {
        int count = filesToMove.size();
        if (count > 0) {
            Activity activity = getActivity();
            if (activity != null) {
                progressDialog = new ProgressDialog(activity);
                progressDialog.setTitle(null);
                progressDialog.setMessage(getResources().getString(R.string.i0) + " " + soundFilePath);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setProgress(0);
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setMax(count);
                progressDialog.show();
            }
        }
    }

    /**
     * Request code 1001 lets onActivityResult recognise the player's answer and drop the row at
     * this position if the player deleted it.
     */
    private void openPlayer(CallRecordInfo data, int pos) {


        final Intent intent = new Intent(getActivity(), CallPlayerActivity.class);
        intent.putExtra("call_data", data);
        intent.putExtra("pos", pos);
        startActivityForResult(intent, 1001);
    }

    /**
     * Walks a directory tree depth first, handing each plain file to collectRecordingFile. A null
     * directory, or one whose listing is null or empty, is skipped quietly. Runs on the scan
     * task's worker thread.
     */
    void scanDirectory(File dir) {
        if (dir != null) {
            File[] fList = dir.listFiles();
            if (fList != null && fList.length > 0) {
                for (File file : fList) {
                    if (file.isDirectory()) {
                        scanDirectory(file);
                    } else {
                        collectRecordingFile(file);
                    }
                }
            }
        }
    }

    /**
     * Full reload. IS_FILE_MOVED is written before the scan starts, so the storage-wide scan and
     * move run only while that preference is unset; afterwards each refresh asks RecordingList
     * directly.
     */
    public void refreshRecordings() {

        loading = true;
        if (Prefs.getBooleanPref(getContext(), "IS_FILE_MOVED", false)) {
            loadRecordings();
        } else {
            Prefs.putBooleanPref(getContext(), "IS_FILE_MOVED", true);
            filesToMove.clear();
            new ScanFilesAsyncTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
        }
    }

    /**
     * Search always filters the recent-first view and resets the label and stored index to 0, so a
     * later reload re-applies recent-first rather than an older filter.
     */
    private void searchRecordings(String query) {
        SortEnum sortEnum = SortEnum.RECENT_CALL;
        showSortLabel(sortEnum, 0);
        new SearchRecordingAsyncTask(this, query.trim()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, sortEnum);
    }

    /**
     * Selecting all counts only entries whose index is 0, e.g. 10 rows of which 2 have index 1
     * give 8, then flags every row in the adapter; deselecting just zeroes the count.
     */
    private void selectAll(boolean selectAll) {
        if (selectAll) {
            selectedCount = 0;
            List<CallRecordInfo> adapterList = adapter.getItems();
            for (CallRecordInfo data : adapterList) {
                if (data.getIndex() == 0)
                    selectedCount++;
            }
        } else {
            selectedCount = 0;
        }

        updateActionModeTitle(selectedCount);
        adapter.setAllSelected(selectAll);
    }

    /**
     * Flips one row, taking its checkbox's selected state as the current value, and writes the new
     * value into adapter.selectedStates at the same position so the bulk tasks see it.
     */
    void toggleItemSelection(View view, int position) {

        AppListAdaptor.ViewHolder holder = (AppListAdaptor.ViewHolder) view.getTag();
        // Get the current state of the checkbox (true or false).
        boolean isCurrentlySelected = holder.checkBox.isSelected();
        // Toggle the state
        isCurrentlySelected = !isCurrentlySelected;
        // Update the adapter
        adapter.selectedStates[position] = isCurrentlySelected;
        holder.checkBox.setSelected(isCurrentlySelected);

        if (isCurrentlySelected)
            selectedCount++;
        else
            selectedCount--;
        updateActionModeTitle(selectedCount);
        // Keeps the select-all box in step, e.g. with 5 rows, selecting the fifth checks it and
        // deselecting one unchecks it. suppressCheckEvents stops this programmatic change from
        // calling selectAll; it is reset here too because setChecked fires no event when the state
        // is unchanged.
        if (actionMode != null && actionModeCallback != null && actionModeCallback.selectAllCheckBox != null) {
            actionModeCallback.suppressCheckEvents = true;
            actionModeCallback.selectAllCheckBox.setChecked(selectedCount >= adapter.getCount());
            actionModeCallback.suppressCheckEvents = false;
        }
    }

    /**
     * Writes the count label as a gray prefix, then the number and a word chosen by count,
     * underlined and in the app color; 1 uses one resource, any other value including 0 the other.
     * Exceptions, such as getString while detached, are logged.
     */
    public void showSelectedCount(int selectedCount) {
        try {
            if (selectionCountView != null) {
                SpannableStringBuilder builder = new SpannableStringBuilder();
                SpannableString str1 = new SpannableString(getString(R.string.o1) + " ");
                str1.setSpan(new ForegroundColorSpan(Color.GRAY), 0, str1.length(), 0);
                builder.append(str1);
                String text = selectedCount + " " + getString(selectedCount == 1 ? R.string.V0 : R.string.X0);
                SpannableString str2 = new SpannableString(text);
                str2.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.a)), 0, str2.length(), 0);
                str2.setSpan(new UnderlineSpan(), 0, str2.length(), 0);
                builder.append(str2);
                selectionCountView.setText(builder, TextView.BufferType.SPANNABLE);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the adapter's items; does nothing before onViewCreated has created the adapter.
     */
    private void updateAdapterList(List<CallRecordInfo> recordings) {
        if (adapter != null) {
            adapter.setItems(recordings);
        }

    }

    /**
     * Titles the action mode with the selectedCount field and the word Selected; does nothing
     * outside selection mode.
     */
    private void updateActionModeTitle(int selectedCount) {
        if (actionMode != null)
            actionMode.setTitle(String.valueOf(this.selectedCount) + " Selected");
    }

    /**
     * Hides the keyboard and puts text into the search box without submitting it; does nothing
     * before the options menu exists.
     */
    public void setSearchQuery(String query) {
        hideKeyboard();
        if (this.searchView != null) {
            this.searchView.setQuery(query, false);

        }
    }

    /**
     * Builds the sort button text as a gray heading and the underlined name of the order, and
     * stores the index as the button's tag, which showSortDialog preselects and onRecordingsLoaded
     * re-applies. An order without a case here shows an empty name.
     */
    private void showSortLabel(SortEnum sortEnum, int index) {
        try {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            String text = getResources().getString(R.string.k1) + "  ";
            SpannableString str1 = new SpannableString(text);
            str1.setSpan(new ForegroundColorSpan(Color.GRAY), 0, str1.length(), 0);
            builder.append(str1);
            String displayText = "";
            switch (sortEnum) {
                case RECENT_CALL:
                    displayText = getString(R.string.T0);
                    break;
                case OLDEST_CALL:
                    displayText = getString(R.string.x0);
                    break;
                case ONLY_RECEIVED_CALL:
                    displayText = getString(R.string.F0);
                    break;
                case ONLY_DIALED_CALL:
                    displayText = getString(R.string.B0);
                    break;
                case ONLY_FAVORITE_CALL:
                    displayText = getString(R.string.D0);
                    break;
            }

            SpannableString str2 = new SpannableString(displayText);
            str2.setSpan(new UnderlineSpan(), 0, str2.length(), 0);
            builder.append(str2);
            sortButton.setTag(index);
            sortButton.setText(builder, TextView.BufferType.SPANNABLE);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The fragment's context is passed in so the worker can look up contact names for the selected
     * rows.
     */
    private void shareToGoogle() {
        new ShareToGoogleAsyncTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, getContext());
    }

    private void shareToOther() {
        new ShareToOtherAsyncTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
    }

    /**
     * Confirming dismisses the dialog and deletes the selected rows; cancelling only dismisses.
     * Taps outside do not close it.
     */
    private void showDeleteConfirmDialog() {

        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
        builder.setMessage(getResources().getString(R.string.y));
        builder.setCancelable(true);
        builder.setPositiveButton(getResources().getString(R.string.w1),
                (dialog, id) -> onDeleteConfirmed(dialog, id));
        builder.setNegativeButton(getResources().getString(R.string.n0),
                (dialog, id) -> dismissDialog(dialog, id));
        Dialog alert = builder.create();
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    private static void dismissDialog(DialogInterface dialog, int id) {
        if (dialog != null) {

            dialog.dismiss();
        }
    }

    private void onDeleteConfirmed(DialogInterface dialog, int id) {
        if (dialog != null) {

            dialog.dismiss();
        }

        deleteSelectedFiles();
    }

    /**
     * Handles a plain row tap once the click listener has ruled out rows with index 1, selection
     * mode and loading.
     */
    public void onRecordingItemClick(CallRecordInfo callInfo, int position) {

          openPlayer(callInfo, position);
    }

    /**
     * After a number edit, clears the search text so nothing stays filtered, then reloads.
     */
    @Override
    public void onNumberUpdated(CallRecordInfo callRecordInfo) {
        hideKeyboardFor(searchView);
        searchView.setQuery("", false);
        refreshRecordings();
    }

    /**
     * Two buttons in the inflated layout start the Google share or the share to other apps, each
     * closing the dialog.
     */
    private void showOptionsDialog() {

        AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.E, null, false);
        view.findViewById(R.id.X).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToGoogle();
                dialog.dismiss();
            }
        });

        view.findViewById(R.id.Y).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToOther();
                dialog.dismiss();
            }
        });

        dialog.setView(view);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Lists the choices from a string array with the current index preselected; applySortIndex
     * maps the picked position to the SortEnum constant with the same ordinal, so the array and
     * the enum must keep the same order.
     */
    private void showSortDialog() {
        int selectedIndex = (int) sortButton.getTag();
        Context context = getActivity();
        ListAdapter lAdapter = new ArrayAdapter<>(context, R.layout.X, getResources()
                .getStringArray(R.array.d));
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(getString(R.string.k1))
                .setSingleChoiceItems(lAdapter, selectedIndex, (dialog, which) -> {
                    dialog.cancel();
                    applySortIndex(which);
                })
                .setView(findViewByTag(EngineAnalyticsConstant.Companion.getRecordedScreenName()))
                .create()
                .show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.H, container, false);
    }

    /**
     * Clears the busy flag at once but posts the spinner change to the view's queue, so it runs on
     * the main thread after the current pass.
     */
    public void hideRefreshing() {
        loading = false;
        swipeRefresh.post(() -> {
            swipeRefresh.setRefreshing(false);
        });
    }

    /**
     * A pull while a search box is expanded with text re-runs that search instead of reloading;
     * with no menu yet, a collapsed box or empty text, it does a full reload.
     */
    @Override
    public void onRefresh() {
        if (searchMenuItem != null) {
            String query = String.valueOf(((SearchView) searchMenuItem.getActionView()).getQuery());
            if (!TextUtils.isEmpty(query) && searchMenuItem.isActionViewExpanded()) {
                onQueryTextSubmit(query);
                return;
            }
        }
        refreshRecordings();
    }

    void showRefreshing() {
        loading = true;
        swipeRefresh.post(() -> {
            swipeRefresh.setRefreshing(true);
        });
    }

    /**
     * No query is given, so RECENT_CALL returns the master list unfiltered.
     */
    private void sortRecordings(SortEnum sortEnum) {
        new SearchRecordingAsyncTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, sortEnum);
    }

    private void applySortIndex(int which) {
        // A value outside the enum's range throws ArrayIndexOutOfBoundsException.
        SortEnum sortEnum = SortEnum.values()[which];
        showSortLabel(sortEnum, which);
        sortRecordings(sortEnum);
    }

    /**
     * For request 1001, a RESULT_OK with type "delete" removes the row at the returned position
     * and lowers the count, e.g. 3 becomes 2 and the label reads 2. A position of -1 skips
     * removal, and when the count reaches 0 a refresh brings up the empty state.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK && "delete".equals(data.getStringExtra("type"))) {

            int position = data.getIntExtra("pos", -1);
            if (position > -1) {
                adapter.removeItem(position);
                showSelectedCount(--recordCount);
            }
            if (recordCount == 0)
                onRefresh();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so the search and drive actions below are added to the host's menu.
        setHasOptionsMenu(true);
    }

    /**
     * Query callbacks come to this fragment, Enter key-up is consumed, and collapsing the search
     * box restores the recent-first list. Expanding is always allowed.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.i, menu);
        searchMenuItem = menu.findItem(R.id.b);
        Activity activity = getActivity();
        final SearchManager searchManager = (SearchManager) activity.getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) searchMenuItem.getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(activity.getComponentName()));
        searchView.setOnQueryTextListener(this);
        searchView.setOnKeyListener((v, keyCode, event) -> onSearchKeyUp(v, keyCode, event));
        searchMenuItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                sortRecordings(SortEnum.RECENT_CALL);
                return true;
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }
        });
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets the stored notification counter to 0 whenever this screen is destroyed.
        Prefs.putIntPref(getContext(), "PREF_NOTICICATION_COUNT", 0);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The drive action logs an analytics event and opens the backup tab in its own activity;
        // every item is still passed to the superclass.
        if (item.getItemId() == R.id.h2) {
            AppAnalyticsKt.logEvent(getActivity(), "RecordingFragmentDrive", "Click_On_Drive_From_Recording");
            Intent intent = new Intent(getContext(), ShowFragmentActivity.class);
            intent.putExtra("type", TabItems.BACKUP.name());
            getActivity().startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onQueryTextChange(String query) {
        // Searches live only past three characters, e.g. "abcd" searches but "abc" does not; an
        // empty box searches with no query, restoring the full list. Lengths 1 to 3 leave the list
        // as it is.
        if (query.length() > 3) {
            searchRecordings(query);
        } else if (query.length() == 0) {
            searchRecordings("");
        }
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        hideKeyboard();
        searchRecordings(query);
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Picks up a reload requested while this screen was in the background.
        reloadIfRequested();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        selectionMode = false;
        emptyMessageView = (TextView) view.findViewById(R.id.k0);
        emptyTextView = (TextView) view.findViewById(R.id.I0);
        sortButton = (Button) view.findViewById(R.id.b0);
        sortButton.setCompoundDrawablesWithIntrinsicBounds(null, null,
                AppCompatResources.getDrawable(getContext(), R.drawable.j), null);
        emptyLayout = view.findViewById(R.id.N3);

        emptyImage = (ImageView) view.findViewById(R.id.v1);

        selectionCountView = (TextView) view.findViewById(R.id.e5);
        listView = (ListView) view.findViewById(R.id.S2);
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.s4);
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorSchemeColors(accentColors);

        // The adapter gets this fragment and whether it is the shared-files subclass.
        adapter = new AppListAdaptor(this, this instanceof SharedFilesFragment);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CallRecordInfo info = (CallRecordInfo) parent.getItemAtPosition(position);
                // Rows whose index is 1 never react to taps.
                if (info.getIndex() == 1) return;
                if (actionMode != null && selectionMode) {

                    toggleItemSelection(view, position);
                    return;
                }
                // A tap while loading shows a wait message instead of opening a player on a list
                // that is about to change.
                if (loading) {
                    AppUtils.showSnackbar(emptyMessageView, "Please wait...");
                    return;
                }

                onRecordingItemClick(info, position);
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                CallRecordInfo info = (CallRecordInfo) parent.getItemAtPosition(position);
                // A null row consumes the press; rows with index 1 and presses while loading
                // return false and start nothing. Only the first long press enters selection mode
                // and selects the pressed row; later ones are consumed with no change.
                if (info == null) return true;
                if (info.getIndex() == 1) return false;
                if (loading) return false;
                if (!selectionMode) {
                    selectionMode = true;
                    enterSelectionMode();
                    toggleItemSelection(view, position);
                    adapter.notifyDataSetChanged();
                }

                return true;
            }
        });

        sortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-sorting is blocked mid-selection because the row positions in selectedStates
                // would no longer match.
                if (selectionMode || loading)
                    return;
                showSortDialog();
            }
        });
        emptyTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty-state link opens the dialer with no number; a failure to start it is
                // logged.
                try {
                    hideProgress();
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Starts the first load; the sort label and its index tag are set just after.
        refreshRecordings();

        loadAdView(view);
        showSortLabel(SortEnum.RECENT_CALL, 0);

        String filePath = getActivity().getIntent().getStringExtra("PARAM_FILE_PATH");
        String fileType = getActivity().getIntent().getStringExtra("PARAM_FILE_TYPE");
        boolean isFromNoti = getActivity().getIntent().hasExtra("PARAM_FROM_NOTI");

        // Only when launched from a notification with both a path and a type: a note type opens
        // AddNoteActivity, a player type opens CallPlayerActivityNew, each given the path and the
        // flag, and for any type a full-screen ad is requested through the host cast to
        // BaseActivity.
        if (isFromNoti && filePath != null && fileType != null) {
            if (fileType.equalsIgnoreCase("PARAM_FILE_NOTE")) {
                Intent intent = new Intent(getActivity(), AddNoteActivity.class);
                intent.putExtra("PARAM_FILE_PATH", filePath);
                intent.putExtra("PARAM_FROM_NOTI", isFromNoti);
                startActivity(intent);
            } else if (fileType.equalsIgnoreCase("PARAM_FILE_PLAYER")) {
                Intent intent = new Intent(getActivity(), CallPlayerActivityNew.class);
                intent.putExtra("PARAM_FILE_PATH", filePath);
                intent.putExtra("PARAM_FROM_NOTI", isFromNoti);
                startActivity(intent);
            }

            ((BaseActivity) getActivity()).getAdHandler().showFullAds(getActivity(), EngineAnalyticsConstant.Companion.getRecordedScreenName());
        }

        // The shared-files subclass shows no sort control.
        if (this instanceof SharedFilesFragment) {
            sortButton.setVisibility(View.GONE);
        }
    }

    /**
     * Moves each queued file into the destination directory on a worker thread, advancing the
     * dialog once per file, then loads the list. targetPath is the base path used only for the
     * dialog message.
     */
    private static class MoveFileAsyncTask extends AsyncTask<String, Integer, String> {

        private final WeakReference<RecordedFragment> fragmentRef;
        private final String targetPath;

        private MoveFileAsyncTask(RecordedFragment fragment, String targetPath) {
            this.fragmentRef = new WeakReference<>(fragment);
            this.targetPath = targetPath;
        }

        @Override
        protected String doInBackground(String... params) {

            // An empty queue skips the move and goes straight to loading.
            if (fragmentRef.get().filesToMove.size() > 0) {
                String targetPath = params[0];
                new File(targetPath).mkdirs();
                int count = 0;
                for (File file : fragmentRef.get().filesToMove) {
                    File targetFile = new File(targetPath + File.separator + file.getName());
                    // When renameTo fails, for example across file systems, AppUtils.moveFile is
                    // used instead.
                    if (!file.renameTo(targetFile)) {
                        AppUtils.moveFile(file, targetFile);
                    }
                    // One progress step per file matches the dialog's maximum; the 10 ms pause
                    // spaces out the updates.
                    publishProgress(++count);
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
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // If the dialog was not shown at the start, the first update tries to create it before
            // incrementing.
            if (fragmentRef.get() == null) return;
            if (fragmentRef.get().progressDialog == null) {
                fragmentRef.get().showMoveProgress(targetPath);
            }
            if (fragmentRef.get().progressDialog != null) {
                fragmentRef.get().progressDialog.incrementProgressBy(1);
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Dismissing may fail if the dialog was never created or the window is gone; that is
            // ignored and the list still loads.
            try {
                fragmentRef.get().progressDialog.dismiss();
            } catch (Exception e) {
            }
            fragmentRef.get().loadRecordings();
        }
    }

    /**
     * Scans the top level of external storage for marker files, recursing into each directory,
     * then hands over to moveFilesAndLoad.
     */
    private static class ScanFilesAsyncTask extends AsyncTask<String, Void, String> {

        private final WeakReference<RecordedFragment> fragmentRef;

        private ScanFilesAsyncTask(RecordedFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        protected String doInBackground(String... params) {
            String recordingStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath();
            File storageDirectory = new File(recordingStoragePath);
            File[] fList = storageDirectory.listFiles();
            if (fList != null) {
                for (File file : fList) {
                    if (file.isDirectory()) {
                        fragmentRef.get().scanDirectory(file);
                    } else {
                        fragmentRef.get().collectRecordingFile(file);
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The spinner change is posted so it runs after the view's current pass.
            fragmentRef.get().swipeRefresh.post(() -> {
                fragmentRef.get().swipeRefresh.setRefreshing(true);
            });

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            fragmentRef.get().swipeRefresh.setRefreshing(false);
            // Stops the spinner before the move, which shows its own progress dialog.
            fragmentRef.get().moveFilesAndLoad();

        }
    }

    /**
     * Deletes the adapter rows flagged in selectedStates on a worker thread, then ends selection
     * mode and reloads.
     */
    private static class DeleteFilesAsyncTask extends AsyncTask<String, Void, String> {

        private final WeakReference<RecordedFragment> fragmentRef;

        private DeleteFilesAsyncTask(RecordedFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        protected String doInBackground(String... params) {

            RecordedFragment fragment = fragmentRef.get();
            List<?> adapterList = fragment.adapter.getItems();
            // Walks rows by position so selectedStates[i] matches item i; only selected rows with
            // index 0 are deleted.
            for (int i = 0; i < adapterList.size(); i++) {
                if (fragment.adapter.selectedStates[i]) {
                    CallRecordInfo info = (CallRecordInfo) adapterList.get(i);
                    if (info.getIndex() == 0) {
                        fragmentRef.get().deleteRecording(info);
                    }
                }
            }
            return null;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            fragmentRef.get().resetState();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            fragmentRef.get().clearActivityState();

            // Finishing the mode runs exitSelectionMode, which clears the selection, so it happens
            // only after the background pass has read it.
            if (fragmentRef.get().actionMode != null) {
                fragmentRef.get().actionMode.finish();
            }
            AppUtils.showSnackbar(fragmentRef.get().emptyMessageView, R.string.Z);
            // Jumps back to the top because the rows below are about to be replaced by the reload.
            fragmentRef.get().listView.setSelection(0);
            fragmentRef.get().refreshRecordings();
        }
    }

    /**
     * Deletes the files of entries whose selected flag is set and keeps the rest in the recordings
     * list, then redraws through onRecordingsLoaded.
     */
    private static class DeleteRecordingAsyncTask extends AsyncTask<String, CallRecordInfo, String> {

        private final WeakReference<RecordedFragment> fragmentRef;

        private DeleteRecordingAsyncTask(RecordedFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        protected String doInBackground(String... params) {
            RecordedFragment fragment = fragmentRef.get();
            List<CallRecordInfo> recordingList = new ArrayList<>();
            // Copies the list, empties the original and re-adds only unselected entries, so the
            // original ends up holding the survivors in their old order.
            recordingList.addAll(fragment.recordings);
            fragment.recordings.clear();
            for (CallRecordInfo recordInfo : recordingList) {
                if (recordInfo.selected) {
                    recordInfo.file.delete();
                    fragment.recordings.remove(recordInfo);
                } else {
                    fragment.recordings.add(recordInfo);
                }
            }
            recordingList.clear();
            return "delete";
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            fragmentRef.get().showRefreshing();

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            fragmentRef.get().onRecordingsLoaded(result);
        }
    }

    /**
     * Filters or reorders the master list for one SortEnum on a worker thread. The query comes
     * only from the two-argument constructor, lowercased; plain sorting leaves it null, which for
     * RECENT_CALL means no filter.
     */
    private static class SearchRecordingAsyncTask extends AsyncTask<SortEnum, Integer, List<CallRecordInfo>> {

        private String query;
        private final WeakReference<RecordedFragment> fragmentRef;

        private SearchRecordingAsyncTask(RecordedFragment fragment, String query) {
            this(fragment);
            this.query = query.toLowerCase();
        }

        private SearchRecordingAsyncTask(RecordedFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        protected List<CallRecordInfo> doInBackground(SortEnum... sortEnum) {
            RecordedFragment fragment = fragmentRef.get();
            List<CallRecordInfo> resultList = new ArrayList<>();
            switch (sortEnum[0]) {
                // Keeps rows with index 0 and reverses their delivered order.
                case OLDEST_CALL:
                    for (BaseModel info : fragment.recordings) {
                        if (info.getIndex() == 0) {
                            resultList.add((CallRecordInfo) info);
                        }
                    }
                    Collections.reverse(resultList);
                    break;
                // For entries not uploaded, the favorite field is first overwritten with
                // AppUtils.isOutgoingCall on the file name; entries whose favorite is then true
                // are kept. Uploaded entries keep their stored value.
                case ONLY_RECEIVED_CALL:
                    for (CallRecordInfo info : fragment.recordings) {
                        if (info.getIndex() == 0) {
                            if (!info.uploaded)
                                info.favorite = AppUtils.isOutgoingCall(info.file.getName());
                            if (info.favorite)
                                resultList.add(info);
                        }
                    }
                    break;

                // Same recomputation as the previous case, keeping entries whose favorite is
                // false, so these two cases split the index-0 entries between them.
                case ONLY_DIALED_CALL:
                    for (CallRecordInfo info : fragment.recordings) {
                        if (info.getIndex() == 0) {
                            if (!info.uploaded)
                                info.favorite = AppUtils.isOutgoingCall(info.file.getName());
                            if (!info.favorite)
                                resultList.add(info);
                        }
                    }
                    break;

                // The deleted field is overwritten with AppUtils.isFlagEnabled on the file name,
                // and entries where it is true are kept.
                case ONLY_FAVORITE_CALL:
                    for (CallRecordInfo info : fragment.recordings) {
                        if (info.getIndex() == 0) {
                            info.deleted = AppUtils.isFlagEnabled(info.file.getName());
                            if (info.deleted)
                                resultList.add(info);
                        }
                    }

                    break;
                case RECENT_CALL:
                default:
                    // With no query the master list itself is returned, rows of every index
                    // included, and the label shows recordCount; this early return skips the
                    // count, the not-found signal and the cloning below.
                    if (TextUtils.isEmpty(query)) {
                        publishProgress(fragment.recordCount);
                        return fragment.recordings;
                    }
                    // A row matches if any space-separated term occurs in its lowercased name,
                    // number and file name joined; e.g. "ann 555" matches a row named Ann even if
                    // its number lacks 555. Entries not uploaded are completed by
                    // AppUtils.fillRecordInfo, and the returned object is what gets added.
                    for (CallRecordInfo info : fragment.recordings) {
                        if (info.getIndex() == 0) {
                            StringBuilder stringBuilder = new StringBuilder();
                            CallRecordInfo sourceInfo;
                            if (info.uploaded)
                                sourceInfo = info;
                            else
                                sourceInfo = AppUtils.fillRecordInfo(fragment.getContext(), info);
                            stringBuilder.append(sourceInfo.contactName);
                            stringBuilder.append(sourceInfo.phoneNumber);
                            stringBuilder.append(sourceInfo.fileName);
                            String[] queryArray = query.split(" ");
                            for (String item : queryArray) {
                                if (stringBuilder.toString().toLowerCase().contains(item)) {
                                    resultList.add(sourceInfo);
                                    break;
                                }
                            }
                        }
                    }
                    break;
            }
            // The count is published first, then -10 when it is 0, so an empty result shows 0 and
            // then the not-found message.
            int count = resultList.size();
            publishProgress(count);
            if (count == 0) {
                // -10 signals that nothing was found
                publishProgress(-10);
            }

            // Only when the clone setting is "1" are the results passed through
            // AppUtils.fillListWithModels into a fresh list.
            if (!Slave.RECORDING_LIST_CLONE.equals("1")) {
                return resultList;
            }

            List<CallRecordInfo> sourceInfo = new ArrayList<>();
            AppUtils.fillListWithModels(resultList, sourceInfo, CallRecordInfo.class);
            return sourceInfo;
            
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            fragmentRef.get().showRefreshing();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            int action = values[0];
            // -10 shows the not-found message; any other value is a count for the label.
            if (action == -10) {
                fragmentRef.get().showMessageResource(R.string.o0);
            } else {
                fragmentRef.get().showSelectedCount(action);
            }
        }

        @Override
        protected void onPostExecute(List<CallRecordInfo> result) {
            super.onPostExecute(result);
            // Stops the spinner and hands the list to the adapter on the main thread.
            fragmentRef.get().hideRefreshing();
            fragmentRef.get().updateAdapterList(result);
            int count = result.size();
        }
    }

    /**
     * Gathers the selected rows for a Google Drive upload, filling in missing numbers from the
     * file name and missing names from contacts, then opens the share screen.
     */
    private static class ShareToGoogleAsyncTask extends AsyncTask<Context, Void, ArrayList<CallRecordInfo>> {

        private final WeakReference<RecordedFragment> fragmentRef;

        private ShareToGoogleAsyncTask(RecordedFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        protected ArrayList<CallRecordInfo> doInBackground(Context... args) {
            ArrayList<CallRecordInfo> resultList = new ArrayList<>();
            RecordedFragment fragment = fragmentRef.get();
            List<?> adapterList = fragment.adapter.getItems();
            for (int i = 0; i < adapterList.size(); i++) {
                if (fragment.adapter.selectedStates[i]) {
                    CallRecordInfo recordInfo = (CallRecordInfo) adapterList.get(i);
                    if (recordInfo != null && recordInfo.file != null) {
                        if (TextUtils.isEmpty(recordInfo.phoneNumber)) {
                            recordInfo.phoneNumber = AppUtils.extractNumber(recordInfo.file.getName());
                        }
                        if (TextUtils.isEmpty(recordInfo.contactName)) {
                            recordInfo.contactName = AppUtils.getContactName(args[0], recordInfo.phoneNumber);
                        }
                        resultList.add(recordInfo);
                    }
                }
            }
            return resultList;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            fragmentRef.get().resetState();
        }

        @Override
        protected void onPostExecute(ArrayList<CallRecordInfo> result) {
            super.onPostExecute(result);
            fragmentRef.get().clearActivityState();
            // The share screen opens only when at least one selected row has a file; selection
            // mode ends either way.
            if (result != null && result.size() > 0) {
                Intent intent = new Intent(fragmentRef.get().getContext(), GoogleDriveShareActivity.class);
                intent.putExtra("PARAM_EXTRA_LIST", result);
                fragmentRef.get().startActivity(intent);
            }

            // Finished only after the worker has read selectedStates, since ending the mode clears
            // them.
            if (fragmentRef.get().actionMode != null) {
                fragmentRef.get().actionMode.finish();
            }
        }

    }

    /**
     * Turns the selected rows' files into file URIs on a worker thread and hands them to
     * AppUtils.shareFiles after ending selection mode.
     */
    private static class ShareToOtherAsyncTask extends AsyncTask<String, Void, ArrayList<Uri>> {

        private final WeakReference<RecordedFragment> fragmentRef;

        private ShareToOtherAsyncTask(RecordedFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        protected ArrayList<Uri> doInBackground(String... args) {
            ArrayList<Uri> resultList = new ArrayList<>();
            RecordedFragment fragment = fragmentRef.get();
            List<?> adapterList = fragment.adapter.getItems();
            for (int i = 0; i < adapterList.size(); i++) {
                if (fragment.adapter.selectedStates[i]) {
                    CallRecordInfo recordInfo = (CallRecordInfo) adapterList.get(i);
                    if (recordInfo != null && recordInfo.file != null) {
                        resultList.add(Uri.fromFile(recordInfo.file));
                    }
                }
            }
            return resultList;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            fragmentRef.get().resetState();
        }

        @Override
        protected void onPostExecute(ArrayList<Uri> result) {
            super.onPostExecute(result);
            fragmentRef.get().clearActivityState();

            if (fragmentRef.get().actionMode != null) {
                fragmentRef.get().actionMode.finish();
            }
            AppUtils.shareFiles(fragmentRef.get().getContext(), result);
        }
    }

    /**
     * Drives the contextual action bar for multi-select; it holds the fragment directly, not
     * weakly, for the life of one action mode.
     */
    protected static class ActionModeCallback implements ActionMode.Callback {
        /**
         * Action view of the select-all item; toggleItemSelection updates it directly to mirror
         * the count.
         */
        private CheckBox selectAllCheckBox;
        private RecordedFragment fragmentRef;
        private final int menuResId;
        /**
         * When true, the next checked-change event skips selectAll; the listener resets it after
         * every event, so it mutes one change at most.
         */
        private boolean suppressCheckEvents;

        public ActionModeCallback(RecordedFragment fragment, int menuResId) {
            this.fragmentRef = fragment;
            this.suppressCheckEvents = false;
            this.menuResId = menuResId;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // The share item opens the share options, the select-all item does nothing here
            // because its checkbox handles it, the download item runs the shared-files download,
            // and any other item asks to confirm a delete. Each returns false.
            if (item.getItemId() == R.id.d) {
                fragmentRef.showOptionsDialog();
                return false;
            } else if (item.getItemId() == R.id.Z3) {
                return false;
            } else if (item.getItemId() == R.id.K0) {
                (((SharedFilesFragment) fragmentRef)).downloadFiles();
                return false;
            } else {

                fragmentRef.showDeleteConfirmDialog();
                return false;
            }
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            MenuInflater inflater = mode.getMenuInflater();
            // Inflates the menu id given to the constructor; that menu must contain the select-all
            // item, whose action view is cast to a CheckBox.
            inflater.inflate(menuResId, menu);
            MenuItem selectAllItem = (MenuItem) menu.findItem(R.id.Z3);
            selectAllCheckBox = (CheckBox) selectAllItem.getActionView();
            selectAllCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (!suppressCheckEvents) {
                        fragmentRef.selectAll(isChecked);
                    }
                    suppressCheckEvents = false;
                }
            });
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // For the shared-files subclass the share item is hidden and the download item shown.
            if (fragmentRef instanceof SharedFilesFragment) {
                menu.findItem(R.id.d).setVisible(false);
                menu.findItem(R.id.K0).setVisible(true);
            }
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Any way of closing the mode, from Back to a task calling finish, ends selection mode
            // here.
            fragmentRef.exitSelectionMode();
        }
    }


}
