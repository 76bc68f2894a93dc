/*
 * Shows saved recordings in a list where call records and audio files can be filtered, sorted,
 * searched, played, shared and deleted. While the IS_FILE_MOVED preference is unset, a refresh
 * first scans external storage for files whose path contains "call-channel1-" and moves them into
 * the configured recording folder. Once that preference is set, refreshes go straight to
 * RecordingListHelper, whose result is filtered by fragmentType into recordings and allRecordings.
 * Every reload ends in updateListState, which re-runs the current sort through
 * SearchRecordingAsyncTask, and that task's result is what the adapter shows. A long press starts
 * an action mode whose callback drives select-all, share and delete over the adapter's
 * selectedStates array, while static AsyncTask classes do the slow work and reach the fragment
 * through a WeakReference.
 */
package com.app.dashboardnew.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.app.autocallrecorder.activities.AddNoteActivity;
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.activities.DialpadActivity;
import com.app.libs.autocallrecorder.activities.HomeActivity;
import com.app.autocallrecorder.activities.TabbedActivity;
import com.app.autocallrecorder.databinding.RecordingListSortingLayoutBinding;
import com.app.autocallrecorder.fragments.BaseFragment;
import com.app.libs.autocallrecorder.interfaces.OnUpdateNumberListener;
import com.app.libs.autocallrecorder.models.CallRecordInfo;
import com.app.libs.autocallrecorder.utils.AppUtils;
import com.app.libs.autocallrecorder.utils.DebugLogger;
import com.app.libs.autocallrecorder.utils.Prefs;
import com.app.dashboardnew.Utils.DialogButtonListener;
import com.app.dashboardnew.Utils.DialogUtils;
import com.app.libs.dashboardnew.Utils.RecordingListHelper;
import com.app.libs.dashboardnew.activity.CallPlayerActivityNew;
import com.app.dashboardnew.activity.DashBoardActivityNew;
import com.app.dashboardnew.activity.PlayerActivity;
import com.app.libs.dashboardnew.activity.ShowFragmentToolsActivity;
import com.app.dashboardnew.adaptor.AppListAdaptorNew;
import com.app.dashboardnew.drive.CloudFragmentNew;
import com.app.dashboardnew.drive.SharedFilesFragmentNew;
import com.app.dashboardnew.enums.SortEnumNew;
import com.app.libs.dashboardnew.enums.TabItemsNew;
import com.app.dashboardnew.interfaces.AudioDataModel;
import com.app.libs.dashboardnew.interfaces.OnCallAndAudioListener;
import com.app.dashboardnew.model.AudioFile;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.ironsource.sdk.mediation.R;
import com.sample.driveapimigration.GoogleSignInActivity;

import engine.app.adshandler.AHandler;
import engine.app.analytics.AppAnalyticsKt;
import engine.app.analytics.EngineAnalyticsConstant;
import engine.app.server.v2.Slave;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Three callbacks feed the same reload path: a pull on the swipe layout calls onRefresh, the
 * search view calls onQueryTextChange and onQueryTextSubmit, and a number change calls
 * onNumberUpdated, which reloads through refreshRecordings.
 */
public class RecordedFragmentnew extends BaseFragment
        implements SwipeRefreshLayout.OnRefreshListener, SearchView.OnQueryTextListener, OnUpdateNumberListener {
    /**
     * The prefix is put in front of FOLDER_SUFFIX only when the PREF_SHOW_SOUND_FILE preference is
     * off; moveFilesThenLoad builds the folder name from the two.
     */
    public static final String FOLDER_PREFIX = ".";
    public static final String FOLDER_SUFFIX = "Recordings";
    /**
     * Request code for the call player started by openCallPlayer; onActivityResult only acts on
     * results that carry this code, RESULT_OK and a "type" extra equal to EXTRA_DELETE.
     */
    public static final int DELETE_CODE = 1001;
    public static final String EXTRA_DELETE = "delete";
    /**
     * This field is static, so it is shared by every instance of this class and its subclasses.
     * refreshIfPending clears it before reloading, so setting it once causes one reload in the
     * next fragment that resumes or becomes visible.
     */
    public static boolean pendingRefresh = false;
    public ListView listView;
    public SwipeRefreshLayout swipeRefresh;
    public Button sortButton;
    public AppListAdaptorNew adapter;
    public ActionMode actionMode;
    public ActionModeCallback actionModeCallback;
    public TextView messageView;
    public TextView selectionCountView;
    public ProgressDialog progressDialog;
    public LinearLayout adContainer;
    public View emptyView;
    public AppCompatImageView emptyImageView;
    public TextView headerView;
    public TextView titleView;
    public AppCompatImageView dialpadButton;
    public TextView descriptionView;
    public TextView subtitleView;
    public MenuItem searchMenuItem;
    public SearchView searchView;

    /**
     * Number of rows ticked in selection mode. toggleRowSelection moves it up or down by one,
     * selectAll sets it outright and exitSelectionMode sets it to zero. showShareDialog and
     * confirmDelete refuse to start while it is zero or less.
     */
    public int selectedCount;
    public boolean selectionMode;
    /**
     * Set by refreshRecordings and showLoading and cleared by hideLoading. While it is set, clicks
     * on call rows only show a wait message, and long presses, the sort button and the dial text
     * do nothing.
     */
    public boolean loading;
    /**
     * Size of the last list loaded and filtered by type. SearchRecordingAsyncTask shows it as the
     * count for an empty query, and onActivityResult lowers it by one for each deletion reported
     * by the player.
     */
    public int recordingCount;
    /**
     * A value of 0 keeps only call records and 1 keeps only audio files. Any other value,
     * including the default -1, keeps both. The same value also picks the header texts, the add
     * action and the options shown in the sort dialog.
     */
    public int fragmentType;
    /**
     * Working list that every SearchRecordingAsyncTask filters or sorts. The adapter receives
     * either this same list object or a new list built from it.
     */
    public List recordings;
    /**
     * Full list from the last load. toggleRowSelection compares selectedCount with its size to
     * decide whether the select-all box is ticked.
     */
    public List allRecordings;
    /**
     * Files found by the storage scan. It is filled on the scan task's worker thread, then read by
     * showMoveProgress for the bar maximum and by MoveFileAsyncTask for the files to move.
     */
    public List pendingFiles;
    /**
     * Copied from RecordingListHelper.deleteDue on each load. When it is true, updateListState
     * offers to delete the marked call records; only the OK button clears it.
     */
    public boolean showMissingDialog;
    public boolean listRefreshFlag;

    public final int[] refreshColors;
    public BroadcastReceiver refreshReceiver;

    /**
     * These defaults are in place before onCreate reads the arguments. The receiver object is
     * created once per fragment object and is registered and unregistered with the lifecycle of
     * each view.
     */
    public RecordedFragmentnew() {
        this.refreshColors = new int[]{Color.parseColor("#0068C1")};
        this.recordings = new ArrayList();
        this.showMissingDialog = false;
        this.selectionMode = false;
        this.loading = false;
        this.recordingCount = 0;
        this.fragmentType = -1;
        this.allRecordings = new ArrayList();
        this.pendingFiles = new ArrayList();
        this.refreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    // Both extras default to false, so a "custom-event-name" broadcast that
                    // carries neither extra changes nothing.
                    Boolean refreshListFlag = Boolean.valueOf(intent.getBooleanExtra("listRefresh", false));
                    Boolean removeMenu = Boolean.valueOf(intent.getBooleanExtra("RemoveContextualMenu", false));
                    DebugLogger.log("RecordedFragmentnew", "12345 got the message for listRefresh" + refreshListFlag + "  " + removeMenu + "  " + actionMode);
                    listRefreshFlag = refreshListFlag.booleanValue();
                    // A refresh request goes through onRefresh, so when the search view is
                    // expanded and holds a query, that query is resubmitted instead of reloading
                    // the full list.
                    if (listRefreshFlag) {
                        onRefresh();
                    }
                    // Finishing the action mode already calls exitSelectionMode through the
                    // callback's onDestroyActionMode; the direct call after it assigns the same
                    // reset values again.
                    if (removeMenu.booleanValue() && actionMode != null) {
                        actionMode.finish();
                        exitSelectionMode();
                    }
                } catch (Exception e) {
                }
            }
        };
    }

    /**
     * The search view's key listener uses this. On release of the Enter key it cancels any pending
     * long press and consumes the event. All other keys and the Enter press-down return false, so
     * the search view still handles them.
     */
    public static boolean handleEnterKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {
            v.cancelLongPress();
            return true;
        }
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the layout is inflated here. Every view lookup and listener setup waits for
        // onViewCreated.
        return inflater.inflate(2131558837, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Walks the tree depth first, so a file in a subfolder of a subfolder is still passed to
     * collectCallFile. A directory whose listFiles returns null, for example because it cannot be
     * read, is skipped along with everything under it.
     */
    public final void scanDirectory(File directory) {
        if (directory != null) {
            File[] entries = directory.listFiles();
            if (entries != null && entries.length > 0) {
                for (File entry : entries) {
                    if (entry.isDirectory()) {
                        scanDirectory(entry);
                    } else {
                        collectCallFile(entry);
                    }
                }
            }
        }
    }

    public final void collectCallFile(File file) {
        // The test is on the whole absolute path, so a file also matches when only one of its
        // parent folder names contains the marker.
        if (file.getAbsolutePath().contains("call-channel1-")) {
            pendingFiles.add(file);
        }
    }

    /**
     * The static flag is cleared before onRefresh runs, so a refresh started while it is running
     * does not trigger a second reload for the same request.
     */
    public final void refreshIfPending() {
        if (pendingRefresh) {
            pendingRefresh = false;
            onRefresh();
        }
    }

    /**
     * Routes a tap by model type. Rows whose getIndex() is 1 are ignored, and in selection mode
     * the tap ticks the row instead of opening it. For call rows only, an ongoing load shows
     * "Please wait..." in place of the player.
     */
    private void onRecordingClicked(AdapterView<?> parent, View view, int position, long id) {
        System.out.println("RecordedFragmentnew.onItemClick asdlfasjDgklasjlFKa");
        AudioDataModel model = (AudioDataModel) parent.getItemAtPosition(position);
        if (model == null) {
            return;
        }
        if (model instanceof CallRecordInfo) {
            CallRecordInfo call = (CallRecordInfo) model;
            if (call.getIndex() == 1) {
                return;
            }
            // Selection is tested before the loading flag, so even during a reload a tap on a call
            // row still ticks it while the action mode is active.
            if (actionMode != null && selectionMode) {
                toggleRowSelection(view, position);
            } else if (loading) {
                AppUtils.showSnackbar(messageView, "Please wait...");
            } else {
                openRecording(model, position);
            }
        } else if (model instanceof AudioFile) {
            AudioFile audio = (AudioFile) model;
            if (audio.getIndex() == 1) {
                return;
            }
            if (actionMode != null && selectionMode) {
                toggleRowSelection(view, position);
            } else {
                openRecording(model, position);
            }
        }
    }

    /**
     * Instances of the SharedFilesFragmentNew subclass never enter selection mode through a long
     * press. For the other types, rows whose getIndex() is 1 and any long press during a load
     * return false.
     */
    private boolean onRecordingLongClicked(AdapterView<?> parent, View view, int position, long id) {
        if (this instanceof SharedFilesFragmentNew) {
            return false;
        }
        AudioDataModel model = (AudioDataModel) parent.getItemAtPosition(position);
        if (model instanceof CallRecordInfo) {
            CallRecordInfo call = (CallRecordInfo) model;
            if (call == null) {
                return true;
            }
            if (call.getIndex() == 1) {
                return false;
            }
            if (loading) {
                return false;
            }
            // Only the first long press enters selection mode, starts the action mode and ticks
            // the pressed row. Later long presses while selecting return true without changing
            // anything.
            if (!selectionMode) {
                selectionMode = true;
                enableSelection();
                toggleRowSelection(view, position);
                adapter.notifyDataSetChanged();
            }
        } else if (model instanceof AudioFile) {
            AudioFile audio = (AudioFile) model;
            if (audio == null) {
                return true;
            }
            if (audio.getIndex() == 1) {
                return false;
            }
            if (loading) {
                return false;
            }
            if (!selectionMode) {
                selectionMode = true;
                enableSelection();
                toggleRowSelection(view, position);
                adapter.notifyDataSetChanged();
            }
        }
        // Returning true tells the list that the long press was consumed.
        return true;
    }

    /**
     * Records an analytics event and then, like the dial text, opens the system dialer for call
     * lists (type 0) or the voice recording tool for any other type. Unlike onDialClicked, it runs
     * even in selection mode or during a load.
     */
    private void onAddClicked(View view) {
        try {
            EngineAnalyticsConstant.Companion constants = EngineAnalyticsConstant.Companion;
            trackEvent(constants.getRecordingScreen(), constants.getAddRecordingClick());
            if (fragmentType == 0) {
                startActivity(new Intent(Intent.ACTION_DIAL));
            } else {
                openToolsTab(TabItemsNew.VOICERECORDING);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same target choice as onAddClicked, but nothing happens while selecting or loading, and no
     * analytics event is sent.
     */
    private void onDialClicked(View view) {
        if (selectionMode || loading) {
            return;
        }
        try {
            if (fragmentType == 0) {
                startActivity(new Intent(Intent.ACTION_DIAL));
            } else {
                openToolsTab(TabItemsNew.VOICERECORDING);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The checked radio id is passed to applySort before the dialog is cancelled, so the sort
     * starts even though the dialog closes right away.
     */
    private void onSortOptionSelected(AlertDialog dialog, RadioGroup group, int checkedId) {
        applySort(checkedId);
        dialog.cancel();
    }

    /**
     * The type travels in the arguments Bundle under "fragment_type_key", which onCreate reads.
     * Calling the bare constructor leaves the type at -1, so the list shows both kinds of
     * recording.
     */
    public static RecordedFragmentnew newInstance(int fragmentType) {
        RecordedFragmentnew fragment = new RecordedFragmentnew();
        Bundle args = new Bundle();
        args.putInt("fragment_type_key", fragmentType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        try {
            // If the fragment has no arguments, getArguments returns null and the call throws. The
            // exception is caught, and fragmentType keeps the constructor value -1.
            fragmentType = getArguments().getInt("fragment_type_key", -1);
        } catch (Exception e) {
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(2131689497, menu);
        searchMenuItem = menu.findItem(2131361927);
        Activity activity = getActivity();
        SearchManager searchManager = (SearchManager) activity.getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) searchMenuItem.getActionView();
        searchView.setPadding(16, 0, 0, 0);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(activity.getComponentName()));
        searchView.setOnQueryTextListener(this);
        // Enter key releases are consumed by handleEnterKey; typed text still reaches
        // onQueryTextChange through the query listener set above.
        searchView.setOnKeyListener((view, keyCode, event) -> handleEnterKey(view, keyCode, event));
        // Closing the search view runs a sort-only search with no query, which puts the full
        // working list back in the adapter and drops any search filter.
        searchMenuItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionCollapse(MenuItem menuItem) {
                searchBySort(SortEnumNew.RECENT_CALL);
                return true;
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem menuItem) {
                return true;
            }
        });
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This pairs with the registration in onViewCreated, so each created view registers the
        // receiver once and takes it off again when the view is destroyed.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(refreshReceiver);
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Queries of one or two characters do not trigger a search. For example, typing "jo"
        // leaves the list as it was, "joh" searches, and clearing the box runs an empty search
        // that restores the whole list.
        if (newText.length() > 2) {
            searchRecordings(newText);
        } else if (newText.length() == 0) {
            searchRecordings("");
        }
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Unlike typing, submitting searches at any length, so a one-letter query only filters
        // once it is submitted.
        refreshAds();
        searchRecordings(query);
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Handles a pending refresh request first. The banner choice below reads the empty view's
        // visibility from the previous load, and refreshRecordings then reloads on every resume.
        refreshIfPending();
        if (getActivity() instanceof DashBoardActivityNew) {
            // With nothing to list, the activity banner is hidden and a new banner view from
            // AHandler is put into this fragment's own container; with rows, the activity banner
            // is shown again.
            if (emptyView.getVisibility() == View.VISIBLE) {
                System.out.println("RecordedFragmentnew.onViewCreated asdfjkhasjhfajkSH 003");
                ((DashBoardActivityNew) getActivity()).bannerLayout.setVisibility(View.GONE);
                if (adContainer != null) {
                    adContainer.removeAllViews();
                    adContainer.addView(AHandler.getInstance().getBannerView(requireActivity(), EngineAnalyticsConstant.Companion.getRecordingScreen()));
                }
            } else {
                System.out.println("RecordedFragmentnew.onViewCreated asdfjkhasjhfajkSH 004");
                ((DashBoardActivityNew) getActivity()).bannerLayout.setVisibility(View.VISIBLE);
            }
        }
        refreshRecordings();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new view always starts outside selection mode, even if the previous view was destroyed
        // while rows were ticked.
        selectionMode = false;
        dialpadButton = view.findViewById(2131362986);
        getActivity();
        dialpadButton.setOnClickListener(v -> openDialpad(v));
        messageView = view.findViewById(2131362362);
        titleView = view.findViewById(2131362810);
        emptyImageView = view.findViewById(2131363815);
        headerView = view.findViewById(2131362362);
        descriptionView = view.findViewById(2131363817);
        subtitleView = view.findViewById(2131364060);
        sortButton = view.findViewById(2131362275);
        sortButton.setCompoundDrawablesWithIntrinsicBounds(null, null, AppCompatResources.getDrawable(getContext(), 2131231952), null);
        emptyView = view.findViewById(2131364193);
        adContainer = view.findViewById(2131362161);
        selectionCountView = view.findViewById(2131364675);
        listView = view.findViewById(2131363946);
        swipeRefresh = view.findViewById(2131364401);
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorSchemeColors(refreshColors);
        // The adapter is created with the fragment itself, and the selection code reads the
        // adapter's selectedStates and ViewHolder tags directly.
        adapter = new AppListAdaptorNew(this, false);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        listView.setOnItemClickListener((parent, itemView, position, id) -> onRecordingClicked(parent, itemView, position, id));
        listView.setOnItemLongClickListener((parent, itemView, position, id) -> onRecordingLongClicked(parent, itemView, position, id));
        sortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!selectionMode && !loading) {
                    showSortDialog();
                }
            }
        });
        titleView.setOnClickListener(v -> onAddClicked(v));
        subtitleView.setOnClickListener(v -> onDialClicked(v));
        // This stores tag 0 on the sort button before anything reads it. applySort and
        // showSortDialog both cast the tag to Integer and unbox it, so it must not be null when a
        // load finishes.
        setSortLabel(SortEnumNew.RECENT_CALL, 0);
        String filePath = getActivity().getIntent().getStringExtra("PARAM_FILE_PATH");
        String fileType = getActivity().getIntent().getStringExtra("PARAM_FILE_TYPE");
        boolean isFromNotification = getActivity().getIntent().hasExtra("PARAM_FROM_NOTI");
        // The deep link from a notification is followed only when the intent carries
        // PARAM_FROM_NOTI, a path and a type, and the "_from_notification_play" preference is
        // false. The type chooses between the note screen (which also shows a full-screen ad) and
        // the call player.
        if (isFromNotification && filePath != null && fileType != null && !Prefs.getBoolean2(getActivity(), "_from_notification_play", false)) {
            if (fileType.equalsIgnoreCase("PARAM_FILE_NOTE")) {
                Intent intent = new Intent(getActivity(), AddNoteActivity.class);
                intent.putExtra("PARAM_FILE_PATH", filePath);
                intent.putExtra("PARAM_FROM_NOTI", isFromNotification);
                startActivity(intent);
                AHandler.getInstance().showFullAdsForPage(getActivity(), EngineAnalyticsConstant.Companion.getRecordingScreen());
            } else if (fileType.equalsIgnoreCase("PARAM_FILE_PLAYER")) {
                Intent intent = new Intent(getActivity(), CallPlayerActivityNew.class);
                intent.putExtra("PARAM_FILE_PATH", filePath);
                intent.putExtra("PARAM_FROM_NOTI", isFromNotification);
                startActivity(intent);
            }
        }
        // Registered after the views are looked up, because the receiver may call onRefresh and
        // exitSelectionMode, which use swipeRefresh and the adapter.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(refreshReceiver, new IntentFilter("custom-event-name"));
        updateHeaderViews();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isVisible()) {
            refreshIfPending();
        }
    }

    @Override
    public void onNumberUpdated(CallRecordInfo logEntry) {
        dismissKeyboard(searchView);
        refreshRecordings();
    }

    /**
     * Sets loading at once so the click guards take effect before any background work starts. The
     * IS_FILE_MOVED preference decides between a direct load and the scan-and-move path, which
     * reaches loadRecordings through moveFilesThenLoad.
     */
    public void refreshRecordings() {
        loading = true;
        boolean alreadyMoved = Prefs.getBoolean2(getContext(), "IS_FILE_MOVED", false);
        if (alreadyMoved) {
            loadRecordings();
            return;
        }
        // The preference is written before the scan starts, so any refresh after this one skips
        // the scan, even while this scan is still running.
        Prefs.putBoolean(getContext(), "IS_FILE_MOVED", true);
        // The list is emptied before the scan so that files found by an earlier scan are not
        // counted or moved twice.
        pendingFiles.clear();
        new ScanFilesAsyncTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
    }

    /**
     * Registers a listener with RecordingListHelper after init. When it is called, the listener
     * filters the delivered list by type, stores it in both fields and calls updateListState. The
     * listener removes itself after the first delivery, so every call to this method handles
     * exactly one result.
     */
    public final void loadRecordings() {
        RecordingListHelper.getInstance().init(getContext());
        RecordingListHelper.getInstance().addListener(new OnCallAndAudioListener() {
            @Override
            public void onRecordingsLoaded(List recordings) {
                // Rows are removed from the delivered list in place. For example, with type 0 and
                // a list of three call records and two audio files, the two audio files are
                // removed and recordingCount becomes 3.
                Iterator<AudioDataModel> iterator = recordings.iterator();
                while (iterator.hasNext()) {
                    AudioDataModel model = iterator.next();
                    if (fragmentType == 0) {
                        if (model instanceof AudioFile) {
                            iterator.remove();
                        }
                    } else if (fragmentType == 1) {
                        if (model instanceof CallRecordInfo) {
                            iterator.remove();
                        }
                    }
                }
                showMissingDialog = RecordingListHelper.getInstance().deleteDue;
                recordingCount = recordings.size();
                RecordedFragmentnew.this.allRecordings.clear();
                RecordedFragmentnew.this.allRecordings.addAll(recordings);
                if (recordingCount > 0) {
                    // How the rows are copied depends on Slave.COPY_LIST_STATUS. When it is "1",
                    // the rows are passed through AppUtils.fillListWithModels into the working
                    // list; otherwise the working list is cleared and refilled directly.
                    if (Slave.COPY_LIST_STATUS.equals("1")) {
                        AppUtils.fillListWithModels(recordings, RecordedFragmentnew.this.recordings, AudioDataModel.class);
                    } else {
                        RecordedFragmentnew.this.recordings.clear();
                        RecordedFragmentnew.this.recordings.addAll(recordings);
                    }
                } else {
                    RecordedFragmentnew.this.recordings.clear();
                }
                // A null result is passed because updateListState does not read its argument; the
                // call hides the spinner, sets the empty views and reapplies the current sort.
                updateListState(null);
                RecordingListHelper.getInstance().removeListener(this);
            }
        });
    }

    @Override
    public void onRefresh() {
        // When the search view is expanded and holds text, a pull resubmits that query, so the
        // filtered view survives the refresh. An empty or collapsed search reloads everything.
        if (searchMenuItem != null) {
            SearchView searchView = (SearchView) searchMenuItem.getActionView();
            String query = String.valueOf(searchView.getQuery());
            if (!TextUtils.isEmpty(query) && searchMenuItem.isActionViewExpanded()) {
                onQueryTextSubmit(query);
                return;
            }
        }
        refreshRecordings();
    }

    /**
     * Lists the top level of external storage on a worker thread and passes each entry to the
     * fragment's scan methods, which fill pendingFiles. When it finishes, the main thread stops
     * the spinner and calls moveFilesThenLoad.
     */
    public static class ScanFilesAsyncTask extends AsyncTask<String, Void, String> {
        public final WeakReference fragmentRef;

        @Override
        public String doInBackground(String... args) {
            File rootDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
            File[] files = rootDir.listFiles();
            // The fragment reference is checked once before the loop; the WeakReference does not
            // keep the fragment reachable while the scan runs.
            if (fragmentRef.get() != null && files != null) {
                for (File entry : files) {
                    if (entry.isDirectory()) {
                        ((RecordedFragmentnew) fragmentRef.get()).scanDirectory(entry);
                    } else {
                        ((RecordedFragmentnew) fragmentRef.get()).collectCallFile(entry);
                    }
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            if (fragmentRef.get() != null) {
                if (((RecordedFragmentnew) fragmentRef.get()).swipeRefresh != null) {
                    ((RecordedFragmentnew) fragmentRef.get()).swipeRefresh.setRefreshing(false);
                }
                ((RecordedFragmentnew) fragmentRef.get()).moveFilesThenLoad();
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The spinner is started through post, so it is switched on from the view's message
            // queue after the current main-thread work, not during onPreExecute itself.
            if (fragmentRef.get() != null && ((RecordedFragmentnew) fragmentRef.get()).swipeRefresh != null) {
                ((RecordedFragmentnew) fragmentRef.get()).swipeRefresh.post(new Runnable() {
                    @Override
                    public void run() {
                        ((RecordedFragmentnew) fragmentRef.get()).swipeRefresh.setRefreshing(true);
                    }
                });
            }
        }

        private ScanFilesAsyncTask(RecordedFragmentnew fragment) {
            fragmentRef = new WeakReference(fragment);
        }
    }

    /**
     * Moves only when the scan found files; otherwise it loads at once. For example, with
     * PREF_RECORDING_PATH "/sdcard/Rec" and PREF_SHOW_SOUND_FILE false, the files go to
     * "/sdcard/Rec/.Recordings", and with the preference true they go to "/sdcard/Rec/Recordings".
     */
    public final void moveFilesThenLoad() {
        if (pendingFiles.size() > 0) {
            String targetPath = Prefs.getStringOrDefault(getContext(), "PREF_RECORDING_PATH");
            boolean showHiddenFiles = !Prefs.getBoolean2(getContext(), "PREF_SHOW_SOUND_FILE", false);
            // The progress dialog is created before the move task starts; MoveFileAsyncTask
            // creates it on the first progress update if it is still null.
            showMoveProgress(targetPath);
            String destinationPath = targetPath + File.separator + (showHiddenFiles ? FOLDER_PREFIX : "") + FOLDER_SUFFIX;
            new MoveFileAsyncTask(this, targetPath).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, destinationPath);
        } else {
            loadRecordings();
        }
    }

    /**
     * Call records open in the call player, which can report a deletion back through
     * onActivityResult. Audio files open in PlayerActivity by path, with no result expected,
     * followed by a full-screen ad request.
     */
    public void openRecording(AudioDataModel model, int position) {
        if (model instanceof CallRecordInfo) {
            openCallPlayer((CallRecordInfo) model, position);
        } else if (model instanceof AudioFile) {
            Intent intent = new Intent(getActivity(), PlayerActivity.class);
            AudioFile audio = (AudioFile) model;
            intent.putExtra("key_file_path", audio.getFilePath());
            startActivity(intent);
            AHandler.getInstance().showFullAds(getActivity(), "Voice Rec", "listitemclick", false);
        }
    }

    /**
     * The row's model and its list position are passed as extras. The player returns the same
     * "pos" with a "delete" type when the recording was removed, and onActivityResult uses it to
     * drop that row.
     */
    public final void openCallPlayer(CallRecordInfo callInfo, int position) {
        Intent intent = new Intent(getActivity(), CallPlayerActivityNew.class);
        intent.putExtra("call_data", callInfo);
        intent.putExtra("pos", position);
        startActivityForResult(intent, DELETE_CODE);
        AHandler.getInstance().showFullAds(getActivity(), "Call Rec", "reclistclick", false);
    }

    /**
     * Called after each load and after the marked-record delete. It hides the spinner, switches
     * between the empty view and the list controls based on the working list, and reapplies the
     * sort saved in the sort button's tag.
     */
    public final void updateListState(String result) {
        hideLoading();
        List recordings = this.recordings;
        if (recordings != null && recordings.size() > 0) {
            emptyView.setVisibility(View.GONE);
            sortButton.setVisibility(View.VISIBLE);
            selectionCountView.setVisibility(View.VISIBLE);
            if (getActivity() instanceof DashBoardActivityNew) {
                ((DashBoardActivityNew) getActivity()).bannerLayout.setVisibility(View.VISIBLE);
            }
        } else {
            emptyView.setVisibility(View.VISIBLE);
            sortButton.setVisibility(View.GONE);
            selectionCountView.setVisibility(View.GONE);
            if (getActivity() instanceof DashBoardActivityNew) {
                ((DashBoardActivityNew) getActivity()).bannerLayout.setVisibility(View.GONE);
            }
        }
        // This re-runs the saved sort over the fresh list. For example, a tag of
        // R.id.oldest_button sorts oldest first again after a reload, while tag 0 from
        // onViewCreated falls to the default case and restores the recent order.
        applySort((Integer) sortButton.getTag());
        if (showMissingDialog) {
            try {
                // Any failure while building or showing the dialog, for example when the fragment
                // is no longer attached, is caught, and the list update above still stands.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(getResources().getString(2131952190)).setCancelable(false)
                        .setNegativeButton(getResources().getString(R.string.settings), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                dialogInterface.cancel();
                                if (getActivity() instanceof HomeActivity) {
                                    ((HomeActivity) getActivity()).openSettings();
                                }
                            }
                        }).setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                dialogInterface.cancel();
                                showMissingDialog = false;
                                // The flag is cleared before the delete task starts, so the
                                // updateListState that the task calls when done does not show this
                                // dialog again.
                                deleteMarkedRecordings();
                            }
                        });
                // These calls on the built dialog take effect after the builder's
                // setCancelable(false), so Back closes the dialog but a touch outside it does not.
                Dialog dialog = builder.create();
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result whose "type" extra equals "delete" is handled.
        if (requestCode == DELETE_CODE && resultCode == Activity.RESULT_OK && EXTRA_DELETE.equals(data.getStringExtra("type"))) {
            // -1 is used when the player sent no position, and in that case no row is removed.
            int position = data.getIntExtra("pos", -1);
            if (position > -1) {
                adapter.removeItem(position);
                // For example, with three rows and "pos" 1, row 1 leaves the adapter,
                // recordingCount drops to 2 and the count label shows 2. When the count reaches 0,
                // onRefresh runs, and refreshRecordings then runs as well.
                updateSelectionCount(--recordingCount);
            }
            if (recordingCount == 0) {
                onRefresh();
            }
            refreshRecordings();
        }
    }

    /**
     * Moves every file in pendingFiles into the destination folder given as the first parameter.
     * It publishes one progress step per file, then dismisses the dialog and loads the list on the
     * main thread. targetPath is kept only so the dialog can be rebuilt with the right message.
     */
    public static class MoveFileAsyncTask extends AsyncTask<String, Integer, String> {
        public final WeakReference fragmentRef;
        public final String targetPath;

        @Override
        public String doInBackground(String... params) {
            if (((RecordedFragmentnew) fragmentRef.get()).pendingFiles.size() > 0) {
                String destinationPath = params[0];
                // mkdirs creates any missing parent folders, and it returns false without throwing
                // when the folder already exists.
                new File(destinationPath).mkdirs();
                int progress = 0;
                for (File file : (List<File>) ((RecordedFragmentnew) fragmentRef.get()).pendingFiles) {
                    File destFile = new File(destinationPath + File.separator + file.getName());
                    // Fall back to copying when the file cannot be moved directly
                    if (!file.renameTo(destFile)) {
                        AppUtils.moveFile(file, destFile);
                    }
                    progress++;
                    // The count grows by one for each file whether the rename or the copy fallback
                    // was used, so the bar ends at the number of files, not at the number moved
                    // successfully.
                    publishProgress(progress);
                    try {
                        // A 10 ms pause follows each file, so moving 100 files takes at least
                        // about one second on top of the moves themselves.
                        Thread.sleep(10L);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(String result) {
            // Dismissing the dialog may throw, for example when it was never created because the
            // activity was gone. The exception is ignored so the list still loads.
            super.onPostExecute(result);
            try {
                ((RecordedFragmentnew) fragmentRef.get()).progressDialog.dismiss();
            } catch (Exception ignore) {
            }
            ((RecordedFragmentnew) fragmentRef.get()).loadRecordings();
        }

        @Override
        public void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            if (fragmentRef.get() == null) {
                return;
            }
            // The dialog is created here if showMoveProgress returned early before the task
            // started. The second null check covers the case where it still could not be created.
            if (((RecordedFragmentnew) fragmentRef.get()).progressDialog == null) {
                ((RecordedFragmentnew) fragmentRef.get()).showMoveProgress(targetPath);
            }
            if (((RecordedFragmentnew) fragmentRef.get()).progressDialog != null) {
                ((RecordedFragmentnew) fragmentRef.get()).progressDialog.incrementProgressBy(1);
            }
        }

        private MoveFileAsyncTask(RecordedFragmentnew fragment, String path) {
            fragmentRef = new WeakReference(fragment);
            targetPath = path;
        }
    }

    /**
     * Does nothing when there are no pending files or no activity. The bar's maximum is the number
     * of files, so for example four files fill it in four steps of one each from onProgressUpdate.
     */
    public void showMoveProgress(String path) {
        int totalFiles = pendingFiles.size();
        if (totalFiles > 0) {
            FragmentActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            progressDialog = new ProgressDialog(activity);
            progressDialog.setTitle(null);
            progressDialog.setMessage(getResources().getString(2131952836) + " " + path);
            progressDialog.setProgressStyle(1);
            progressDialog.setProgress(0);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMax(totalFiles);
            progressDialog.show();
        }
    }

    /**
     * The adapter exists only after onViewCreated, so a search result that arrives before then is
     * dropped.
     */
    public final void updateAdapterList(List list) {
        if (adapter != null) {
            adapter.setItems(list);
        }
    }

    /**
     * The flag changes at once so the click guards react, while the spinner change is posted to
     * the view's queue.
     */
    public void showLoading() {
        loading = true;
        swipeRefresh.post(() -> showRefreshSpinner());
    }

    /**
     * This clears the loading flag that refreshRecordings or showLoading set.
     */
    public void hideLoading() {
        loading = false;
        swipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(false);
            }
        });
    }

    /**
     * Runs without a query, so a RECENT_CALL sort hands back the whole working list. The serial
     * executor runs searches one after another in the order they were started, so the last request
     * is the last one applied to the adapter.
     */
    public final void searchBySort(SortEnumNew sort) {
        new SearchRecordingAsyncTask(this).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, sort);
    }

    /**
     * A text search always resets the label to the recent sort with tag 0 and filters in the
     * recent order. The query is trimmed here and lowercased in the task's constructor, so leading
     * and trailing spaces and letter case do not matter.
     */
    public final void searchRecordings(String query) {
        SortEnumNew sort = SortEnumNew.RECENT_CALL;
        setSortLabel(sort, 0);
        new SearchRecordingAsyncTask(this, query.trim()).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, sort);
    }

    /**
     * Builds the sort button text from a grey two-space prefix and the underlined name of the
     * sort, and sends an analytics event for each sort. The sortId is stored as the button tag,
     * which applySort and showSortDialog later read back.
     */
    public final void setSortLabel(SortEnumNew sort, int sortId) {
        try {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            SpannableString invisibleSpan = new SpannableString("  ");
            invisibleSpan.setSpan(new ForegroundColorSpan(Color.GRAY), 0, invisibleSpan.length(), 0);
            builder.append(invisibleSpan);
            String sortText = "";
            switch (sort) {
                case RECENT_CALL:
                    AppAnalyticsKt.logEvent(getActivity(), "Recording_Fragments_Filter", "RECENT_CALL", "AN_Filter_Recent_Call");
                    sortText = getString(2131953174);
                    break;
                case OLDEST_CALL:
                    AppAnalyticsKt.logEvent(getActivity(), "Recording_Fragments_Filter", "OLDEST_CALL", "AN_Filter_Oldest_Call");
                    AppAnalyticsKt.logEvent(getActivity(), "Recording_Fragments_Filter", "RECENT_CALL", "AN_Filter_Recent_Call");
                    sortText = getString(2131953007);
                    break;
                case ONLY_RECEIVED_CALL:
                    AppAnalyticsKt.logEvent(getActivity(), "Recording_Fragments_Filter", "ONLY_RECEIVED_CALL", "AN_Filter_Received_Call");
                    AppAnalyticsKt.logEvent(getActivity(), "Recording_Fragments_Filter", "RECENT_CALL", "AN_Filter_Recent_Call");
                    sortText = getString(2131953017);
                    break;
                case ONLY_DIALED_CALL:
                    AppAnalyticsKt.logEvent(getActivity(), "Recording_Fragments_Filter", "ONLY_DIALED_CALL", "AN_Filter_Dialed_Call");
                    sortText = getString(2131953013);
                    break;
                case ONLY_FAVORITE_CALL:
                    AppAnalyticsKt.logEvent(getActivity(), "Recording_Fragments_Filter", "ONLY_FAVORITE_CALL", "AN_Filter_Favorite_Call");
                    sortText = getString(2131953015);
                    break;
                case ONLY_AUDIO:
                    AppAnalyticsKt.logEvent(getActivity(), "Recording_Fragments_Filter", "ONLY_AUDIO", "AN_Filter_Only_Audio");
                    sortText = getString(2131953010);
                    break;
                case ONLY_CALL_RECORD:
                    AppAnalyticsKt.logEvent(getActivity(), "Recording_Fragments_Filter", "ONLY_CALL_RECORD", "AN_Filter_Only_Call_Record");
                    sortText = getString(2131953011);
                    break;
                case SORT_A_TO_Z:
                    AppAnalyticsKt.logEvent(getActivity(), "Recording_Fragments_Filter", "ONLY_CALL_RECORD", "AN_Filter_Only_Call_Record");
                    sortText = getString(2131951652);
                    break;
                case SORT_Z_TO_A:
                    AppAnalyticsKt.logEvent(getActivity(), "Recording_Fragments_Filter", "ONLY_CALL_RECORD", "AN_Filter_Only_Call_Record");
                    sortText = getString(2131953623);
                    break;
                case DATE_WISE_SORT:
                    AppAnalyticsKt.logEvent(getActivity(), "Recording_Fragments_Filter", "ONLY_CALL_RECORD", "AN_Filter_Only_Call_Record");
                    sortText = getString(2131952159);
                    break;
                default:
                    break;
            }
            SpannableString dropdownSpan = new SpannableString(sortText);
            dropdownSpan.setSpan(new UnderlineSpan(), 0, dropdownSpan.length(), 0);
            builder.append(dropdownSpan);
            // The tag must hold a radio button id for the dialog to check the right option;
            // applySort maps any other value to the recent sort.
            sortButton.setTag(Integer.valueOf(sortId));
            sortButton.setText(builder, TextView.BufferType.SPANNABLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the tools screen on the given tab, then asks AHandler for a full-screen ad.
     */
    public final void openToolsTab(TabItemsNew tabItemsNew) {
        boolean isFromNotification = getActivity().getIntent().getBooleanExtra("PARAM_FROM_NOTI", false);
        String filePath = getActivity().getIntent().getStringExtra("PARAM_FILE_PATH");
        String fileType = getActivity().getIntent().getStringExtra("PARAM_FILE_TYPE");
        Intent intent = new Intent(getActivity(), ShowFragmentToolsActivity.class);
        intent.putExtra("type", tabItemsNew.name());
        // When this screen was opened from a notification, its type and path extras are passed on,
        // so the tools screen receives the same deep-link data.
        if (isFromNotification) {
            intent.putExtra("PARAM_FILE_TYPE", fileType);
            intent.putExtra("PARAM_FILE_PATH", filePath);
            intent.putExtra("PARAM_FROM_NOTI", isFromNotification);
        }
        startActivity(intent);
        AHandler handler = AHandler.getInstance();
        FragmentActivity activity = getActivity();
        EngineAnalyticsConstant.Companion constants = EngineAnalyticsConstant.Companion;
        handler.showFullAds(activity, constants.getRecordingScreen(), constants.getAddRecordingClick(), false);
    }

    /**
     * Writes the count label as a grey space followed by the count and a noun in the accent color,
     * underlined. The noun resource is picked by whether count equals 1, so 1 uses one string
     * while 0 and 2 both use the other.
     */
    public void updateSelectionCount(int count) {
        try {
            if (selectionCountView != null) {
                SpannableStringBuilder spannable = new SpannableStringBuilder();
                SpannableString actionSpan = new SpannableString(" ");
                actionSpan.setSpan(new ForegroundColorSpan(Color.GRAY), 0, actionSpan.length(), 0);
                spannable.append(actionSpan);
                String fileTypeText = getString(count == 1 ? 2131953188 : 2131953200);
                SpannableString counterSpan = new SpannableString(count + " " + fileTypeText);
                counterSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.colorAccent)), 0, counterSpan.length(), 0);
                counterSpan.setSpan(new UnderlineSpan(), 0, counterSpan.length(), 0);
                spannable.append(counterSpan);
                selectionCountView.setText(spannable, TextView.BufferType.SPANNABLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets header, description and action texts for the type. Type 0 shows the dialpad button and
     * hides the subtitle, type 1 shows the subtitle and hides the dialpad, and any other type
     * hides the title, subtitle and dialpad and swaps the empty-state image.
     */
    public final void updateHeaderViews() {
        if (fragmentType == 0) {
            headerView.setText(2131952944);
            descriptionView.setText(2131951997);
            titleView.setText(2131952752);
            titleView.setCompoundDrawablesWithIntrinsicBounds(2131232118, 0, 0, 0);
            subtitleView.setVisibility(View.GONE);
            dialpadButton.setVisibility(View.VISIBLE);
        } else if (fragmentType == 1) {
            headerView.setText(2131952966);
            descriptionView.setText(2131953197);
            titleView.setText(2131953419);
            titleView.setCompoundDrawablesWithIntrinsicBounds(2131232374, 0, 0, 0);
            subtitleView.setVisibility(View.VISIBLE);
            dialpadButton.setVisibility(View.GONE);
        } else {
            emptyImageView.setImageDrawable(ContextCompat.getDrawable(getActivity(), 2131231974));
            headerView.setText(2131952937);
            descriptionView.setText(2131952938);
            subtitleView.setVisibility(View.GONE);
            dialpadButton.setVisibility(View.GONE);
            titleView.setVisibility(View.GONE);
        }
    }

    /**
     * Undoes enableSelection. It resets the CloudFragmentNew click flag, clears every tick in the
     * adapter, drops the action mode reference, allows swipe refresh again and unlocks paging on a
     * TabbedActivity host.
     */
    public final void exitSelectionMode() {
        CloudFragmentNew.clicksDisabled = false;
        selectedCount = 0;
        adapter.setSelectionMode(false);
        adapter.setAllSelected(false);
        selectionMode = false;
        actionMode = null;
        swipeRefresh.setEnabled(true);
        FragmentActivity activity = getActivity();
        if (activity instanceof TabbedActivity) {
            ((TabbedActivity) activity).unlockPagingAndDrawer();
        }
    }

    /**
     * Turns on the adapter's selection display and starts the contextual action mode. Swipe
     * refresh is disabled so a reload cannot replace the rows while they are being ticked. The
     * callback is kept in a field so toggleRowSelection can reach its select-all box.
     */
    public final void enableSelection() {
        CloudFragmentNew.clicksDisabled = true;
        adapter.setSelectionMode(true);
        FragmentActivity activity = getActivity();
        actionModeCallback = new ActionModeCallback(this, 2131689487);
        actionMode = getActivity().startActionMode(actionModeCallback);
        swipeRefresh.setEnabled(false);
        if (activity instanceof TabbedActivity) {
            ((TabbedActivity) activity).lockPagingAndDrawer();
        }
        updateActionTitle(selectedCount);
    }

    /**
     * For example, with three ticked rows the title reads "3 Selected".
     */
    public final void updateActionTitle(int selectedCount) {
        if (actionMode != null) {
            actionMode.setTitle(String.valueOf(this.selectedCount) + " Selected");
        }
    }

    /**
     * Selecting counts only rows whose getIndex() is 0, so five rows of which one has index 1 give
     * "4 Selected". The adapter is then told to mark all rows, or none when select is false.
     */
    public final void selectAll(boolean select) {
        if (select) {
            selectedCount = 0;
            for (AudioDataModel model : (List<AudioDataModel>) adapter.getItems()) {
                if (model instanceof CallRecordInfo) {
                    CallRecordInfo call = (CallRecordInfo) model;
                    if (call.getIndex() == 0) {
                        selectedCount++;
                    }
                } else if (model instanceof AudioFile) {
                    AudioFile audio = (AudioFile) model;
                    if (audio.getIndex() == 0) {
                        selectedCount++;
                    }
                }
            }
        } else {
            selectedCount = 0;
        }
        updateActionTitle(selectedCount);
        adapter.setAllSelected(select);
    }

    /**
     * The row's current tick is read from its ViewHolder and inverted. The new value is stored in
     * the adapter's selectedStates at the list position, which is the array the share and delete
     * tasks later read.
     */
    public final void toggleRowSelection(View view, int position) {
        AppListAdaptorNew.ViewHolder holder = (AppListAdaptorNew.ViewHolder) view.getTag();
        boolean selected = !holder.selectBox.isSelected();
        adapter.selectedStates[position] = selected;
        holder.selectBox.setSelected(selected);
        if (selected) {
            selectedCount++;
        } else {
            selectedCount--;
        }
        updateActionTitle(selectedCount);
        if (actionMode != null && actionModeCallback != null && actionModeCallback.selectAllBox != null) {
            // Update the "select all" box without triggering its listener
            actionModeCallback.ignoreCheckChange = true;
            // The box is ticked only when every loaded row is ticked. For example, with 4 loaded
            // rows, ticking the fourth one ticks the box, and unticking any row unticks it.
            actionModeCallback.selectAllBox.setChecked(selectedCount == allRecordings.size());
            actionModeCallback.ignoreCheckChange = false;
        }
    }

    /**
     * The dialog offers call-only filters for every type except 1, and name sorts only for type 1.
     * It opens with the radio button whose id is stored in the sort button's tag already checked.
     */
    public final void showSortDialog() {
        int selectedSortId = (Integer) sortButton.getTag();
        RecordingListSortingLayoutBinding binding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.recording_list_sorting_layout, null, false);
        AlertDialog dialog = new MaterialAlertDialogBuilder(getActivity()).setView(binding.getRoot()).setBackground(ContextCompat.getDrawable(getContext(), 2131231839)).create();
        dialog.show();
        if (fragmentType == 1) {
            binding.incomingCallsButton.setVisibility(View.GONE);
            binding.outgoingCallsButton.setVisibility(View.GONE);
            binding.favoritesButton.setVisibility(View.GONE);
            binding.allCallRecordingButton.setVisibility(View.GONE);
            binding.aToZButton.setVisibility(View.VISIBLE);
            binding.zToAButton.setVisibility(View.VISIBLE);
        } else {
            binding.incomingCallsButton.setVisibility(View.VISIBLE);
            binding.outgoingCallsButton.setVisibility(View.VISIBLE);
            binding.favoritesButton.setVisibility(View.VISIBLE);
            binding.allCallRecordingButton.setVisibility(View.VISIBLE);
            binding.aToZButton.setVisibility(View.GONE);
            binding.zToAButton.setVisibility(View.GONE);
        }
        binding.cancelButton.setOnClickListener(v -> dismissDialog(dialog, v));
        // The saved option is checked before the listener is attached, so opening the dialog does
        // not start a sort by itself.
        binding.radiGroup.check(selectedSortId);
        binding.radiGroup.setOnCheckedChangeListener((radioGroup, checkedId) -> onSortOptionSelected(dialog, radioGroup, checkedId));
    }

    private void openDialpad(View view) {
        startActivity(new Intent(getContext(), DialpadActivity.class));
    }

    private void showRefreshSpinner() {
        swipeRefresh.setRefreshing(true);
    }

    public static void dismissDialog(AlertDialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Maps a radio button id to its sort, saves that id as the button tag through setSortLabel,
     * and starts the sort-only search.
     */
    public final void applySort(int checkedId) {
        switch (checkedId) {
            case R.id.a_to_z_button:
                setSortLabel(SortEnumNew.SORT_A_TO_Z, R.id.a_to_z_button);
                searchBySort(SortEnumNew.SORT_A_TO_Z);
                break;
            case R.id.all_call_recording_button:
                setSortLabel(SortEnumNew.ONLY_CALL_RECORD, R.id.all_call_recording_button);
                searchBySort(SortEnumNew.ONLY_CALL_RECORD);
                break;
            case R.id.date_button:
                setSortLabel(SortEnumNew.DATE_WISE_SORT, R.id.date_button);
                searchBySort(SortEnumNew.DATE_WISE_SORT);
                break;
            case R.id.favorites_button:
                setSortLabel(SortEnumNew.ONLY_FAVORITE_CALL, R.id.favorites_button);
                searchBySort(SortEnumNew.ONLY_FAVORITE_CALL);
                break;
            case R.id.incoming_calls_button:
                setSortLabel(SortEnumNew.ONLY_RECEIVED_CALL, R.id.incoming_calls_button);
                searchBySort(SortEnumNew.ONLY_RECEIVED_CALL);
                break;
            case R.id.oldest_button:
                setSortLabel(SortEnumNew.OLDEST_CALL, R.id.oldest_button);
                searchBySort(SortEnumNew.OLDEST_CALL);
                break;
            case R.id.outgoing_calls_button:
                setSortLabel(SortEnumNew.ONLY_DIALED_CALL, R.id.outgoing_calls_button);
                searchBySort(SortEnumNew.ONLY_DIALED_CALL);
                break;
            case R.id.z_to_a_button:
                setSortLabel(SortEnumNew.SORT_Z_TO_A, R.id.z_to_a_button);
                searchBySort(SortEnumNew.SORT_Z_TO_A);
                break;
            // Any unknown id, including the tag 0 set at startup, selects the recent sort and
            // saves R.id.recent_button as the new tag.
            default:
                setSortLabel(SortEnumNew.RECENT_CALL, R.id.recent_button);
                searchBySort(SortEnumNew.RECENT_CALL);
                break;
        }
    }

    /**
     * On a background thread, deletes the files of call records that have selected (expired) set.
     * It then rebuilds the list from a snapshot that holds the other rows. Started from the OK
     * button of the dialog in updateListState, and the "delete" result is passed on to
     * updateListState.
     */
    public static class DeleteRecordingAsyncTask extends AsyncTask<String, CallRecordInfo, String> {
        public final WeakReference fragmentRef;

        @Override
        public String doInBackground(String... params) {
            RecordedFragmentnew fragment = (RecordedFragmentnew) fragmentRef.get();
            // The copy lets the working list be cleared and refilled while the loop walks the
            // copy; adding to an ArrayList while iterating it would throw
            // ConcurrentModificationException.
            List tempList = new ArrayList();
            tempList.addAll(fragment.recordings);
            fragment.recordings.clear();
            for (Object item : tempList) {
                if (item instanceof CallRecordInfo) {
                    CallRecordInfo info = (CallRecordInfo) item;
                    if (info.selected) {
                        info.file.delete();
                        fragment.recordings.remove(info);
                    } else {
                        fragment.recordings.add(info);
                    }
                } else if (item instanceof AudioFile) {
                    // Voice memos carry no age mark: the expiry offer is about call recordings.
                    fragment.recordings.add(item);
                }
            }
            tempList.clear();
            return "delete";
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            ((RecordedFragmentnew) fragmentRef.get()).updateListState(result);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            ((RecordedFragmentnew) fragmentRef.get()).showLoading();
        }

        private DeleteRecordingAsyncTask(RecordedFragmentnew fragment) {
            fragmentRef = new WeakReference(fragment);
        }
    }

    /**
     * Rows with a null path are skipped, and a failed delete is not reported.
     */
    public void deleteAudioFile(AudioFile audio) {
        if (audio.getFilePath() != null) {
            new File(audio.getFilePath()).delete();
        }
    }

    /**
     * After the file is deleted, its path is passed to AppUtils.scanMediaFiles.
     */
    public void deleteCallRecord(CallRecordInfo call) {
        if (call.file != null) {
            call.file.delete();
            AppUtils.scanMediaFiles(getContext(), new String[]{call.file.getAbsolutePath()});
        }
    }

    /**
     * Deletes the rows ticked in the adapter, after confirmDelete's positive button.
     */
    public void deleteSelectedFiles() {
        new DeleteFilesAsyncTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
    }

    public final void deleteMarkedRecordings() {
        new DeleteRecordingAsyncTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
    }

    /**
     * The tag stored here is read by applySort at the next updateListState, and a value that
     * matches none of its cases falls to the default recent sort.
     */
    public void showAudioOnly() {
        setSortLabel(SortEnumNew.ONLY_AUDIO, 5);
        searchBySort(SortEnumNew.ONLY_AUDIO);
    }

    /**
     * Deletes the file behind each ticked row on a worker thread. Afterwards it ends the action
     * mode, shows a snackbar, scrolls to the top and reloads the list.
     */
    public static class DeleteFilesAsyncTask extends AsyncTask<String, Void, String> {
        public final WeakReference fragmentRef;

        @Override
        public String doInBackground(String... params) {
            RecordedFragmentnew fragment = (RecordedFragmentnew) fragmentRef.get();
            List items = fragment.adapter.getItems();
            // selectedStates is indexed by the same positions as the adapter's items, so the
            // adapter must keep it at least as long as the list.
            for (int i = 0; i < items.size(); i++) {
                if (fragment.adapter.selectedStates[i]) {
                    AudioDataModel model = (AudioDataModel) items.get(i);
                    if (model instanceof CallRecordInfo) {
                        CallRecordInfo call = (CallRecordInfo) model;
                        if (call.getIndex() == 0) {
                            ((RecordedFragmentnew) fragmentRef.get()).deleteCallRecord(call);
                        }
                    } else if (model instanceof AudioFile) {
                        AudioFile audio = (AudioFile) model;
                        if (audio.getIndex() == 0) {
                            ((RecordedFragmentnew) fragmentRef.get()).deleteAudioFile(audio);
                        }
                    }
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            ((RecordedFragmentnew) fragmentRef.get()).showLoader();
            if (((RecordedFragmentnew) fragmentRef.get()).actionMode != null) {
                ((RecordedFragmentnew) fragmentRef.get()).actionMode.finish();
            }
            AppUtils.showSnackbar(((RecordedFragmentnew) fragmentRef.get()).messageView, 2131952632);
            ((RecordedFragmentnew) fragmentRef.get()).listView.setSelection(0);
            ((RecordedFragmentnew) fragmentRef.get()).refreshRecordings();
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            ((RecordedFragmentnew) fragmentRef.get()).clearNotifications();
        }

        private DeleteFilesAsyncTask(RecordedFragmentnew fragment) {
            fragmentRef = new WeakReference(fragment);
        }
    }

    /**
     * Produces the adapter list for one sort or query from the working list, on a worker thread.
     * The result count is published to the count label, and onPostExecute hands the list to the
     * adapter and switches the empty view.
     */
    public static class SearchRecordingAsyncTask extends AsyncTask<SortEnumNew, Integer, List<AudioDataModel>> {
        public final WeakReference fragmentRef;
        /**
         * Set only by the two-argument constructor, already lowercased. It stays null for
         * sort-only searches, so the recent sort returns the full list.
         */
        public String searchQuery;

        @Override
        public List doInBackground(SortEnumNew... params) {
            RecordedFragmentnew fragment = (RecordedFragmentnew) fragmentRef.get();
            List filteredList = new ArrayList();
            SortEnumNew sortType = params[0];
            switch (sortType) {
                case ONLY_AUDIO:
                    for (AudioDataModel model : (List<AudioDataModel>) fragment.recordings) {
                        if (model instanceof AudioFile) {
                            AudioFile audio = (AudioFile) model;
                            if (audio.getIndex() == 0) {
                                filteredList.add(audio);
                            }
                        }
                    }
                    break;
                case SORT_A_TO_Z:
                    filteredList.addAll(fragment.recordings);
                    // Names are compared ignoring case: call records by contact name and audio
                    // files by file name. Unlike the filter cases, this sort keeps rows whose
                    // getIndex() is 1.
                    Collections.sort(filteredList, (o1, o2) -> {
                        String name1 = o1 instanceof CallRecordInfo ? ((CallRecordInfo) o1).contactName : ((AudioFile) o1).getFileName();
                        String name2 = o2 instanceof CallRecordInfo ? ((CallRecordInfo) o2).contactName : ((AudioFile) o2).getFileName();
                        return name1.compareToIgnoreCase(name2);
                    });
                    break;
                case SORT_Z_TO_A:
                    filteredList.addAll(fragment.recordings);
                    Collections.sort(filteredList, (o1, o2) -> {
                        String name1 = o1 instanceof CallRecordInfo ? ((CallRecordInfo) o1).contactName : ((AudioFile) o1).getFileName();
                        String name2 = o2 instanceof CallRecordInfo ? ((CallRecordInfo) o2).contactName : ((AudioFile) o2).getFileName();
                        return name2.compareToIgnoreCase(name1);
                    });
                    break;
                case DATE_WISE_SORT:
                    for (AudioDataModel model : (List<AudioDataModel>) fragment.recordings) {
                        if (model instanceof CallRecordInfo) {
                            CallRecordInfo call = (CallRecordInfo) model;
                            if (call.getIndex() == 0) {
                                filteredList.add(call);
                            }
                        } else if (model instanceof AudioFile) {
                            AudioFile audio = (AudioFile) model;
                            if (audio.getIndex() == 0) {
                                filteredList.add(audio);
                            }
                        }
                    }
                    // Sorts in ascending order of modification time, so a row modified at 100
                    // comes before one modified at 200, and the oldest file is listed first.
                    Collections.sort(filteredList, (o1, o2) -> {
                        long date1 = o1 instanceof CallRecordInfo ? ((CallRecordInfo) o1).file.lastModified() : ((AudioFile) o1).getLastModified();
                        long date2 = o2 instanceof CallRecordInfo ? ((CallRecordInfo) o2).file.lastModified() : ((AudioFile) o2).getLastModified();
                        return Long.compare(date1, date2);
                    });
                    break;
                case ONLY_CALL_RECORD:
                    for (AudioDataModel model : (List<AudioDataModel>) fragment.recordings) {
                        if (model instanceof CallRecordInfo) {
                            CallRecordInfo call = (CallRecordInfo) model;
                            if (call.getIndex() == 0) {
                                filteredList.add(call);
                            }
                        }
                    }
                    break;
                case ONLY_FAVORITE_CALL:
                    for (AudioDataModel model : (List<AudioDataModel>) fragment.recordings) {
                        if (model instanceof CallRecordInfo) {
                            CallRecordInfo call = (CallRecordInfo) model;
                            if (call.getIndex() == 0) {
                                // The favorite result is written into deleted on the model object
                                // itself, which the working list shares.
                                call.deleted = AppUtils.isFlagEnabled(call.file.getName());
                                if (call.deleted) {
                                    filteredList.add(call);
                                }
                            }
                        }
                    }
                    break;
                case ONLY_DIALED_CALL:
                    for (AudioDataModel model : (List<AudioDataModel>) fragment.recordings) {
                        if (model instanceof CallRecordInfo) {
                            CallRecordInfo call = (CallRecordInfo) model;
                            if (call.getIndex() == 0) {
                                // favorite holds the received-call result. It is recomputed from
                                // the file name unless uploaded is set, in which case the stored
                                // value is used. Dialed calls are the ones that are not received.
                                if (!call.uploaded) {
                                    call.favorite = AppUtils.isOutgoingCall(call.file.getName());
                                }
                                if (!call.favorite) {
                                    filteredList.add(call);
                                }
                            }
                        }
                    }
                    break;
                case ONLY_RECEIVED_CALL:
                    for (AudioDataModel model : (List<AudioDataModel>) fragment.recordings) {
                        if (model instanceof CallRecordInfo) {
                            CallRecordInfo call = (CallRecordInfo) model;
                            if (call.getIndex() == 0) {
                                if (!call.uploaded) {
                                    call.favorite = AppUtils.isOutgoingCall(call.file.getName());
                                }
                                if (call.favorite) {
                                    filteredList.add(call);
                                }
                            }
                        }
                    }
                    break;
                case OLDEST_CALL:
                    for (AudioDataModel model : (List<AudioDataModel>) fragment.recordings) {
                        if (model instanceof CallRecordInfo) {
                            CallRecordInfo call = (CallRecordInfo) model;
                            if (call.getIndex() == 0) {
                                filteredList.add(call);
                            }
                        } else if (model instanceof AudioFile) {
                            AudioFile audio = (AudioFile) model;
                            if (audio.getIndex() == 0) {
                                filteredList.add(audio);
                            }
                        }
                    }
                    // Keeps the rows whose getIndex() is 0 in the order they were loaded, then
                    // reverses them.
                    Collections.reverse(filteredList);
                    break;
                case RECENT_CALL:
                default:
                    // An empty or null query returns the working list object itself, with the full
                    // count, and skips the copy step below.
                    if (TextUtils.isEmpty(searchQuery)) {
                        publishProgress(fragment.recordingCount);
                        return fragment.recordings;
                    }
                    for (AudioDataModel model : (List<AudioDataModel>) fragment.recordings) {
                        if (model instanceof CallRecordInfo) {
                            CallRecordInfo call = (CallRecordInfo) model;
                            if (call.getIndex() == 0) {
                                StringBuilder searchTarget = new StringBuilder();
                                // For call records without uploaded, matching uses the object
                                // returned by AppUtils.loadCallInfo, and that object is what is
                                // added to the results.
                                if (!call.uploaded) {
                                    call = AppUtils.fillRecordInfo(fragment.getContext(), call);
                                }
                                searchTarget.append(call.contactName);
                                searchTarget.append(call.phoneNumber);
                                searchTarget.append(call.fileName);
                                // The query is split on single spaces, and a row matches when any
                                // term appears in its lowercased contact name, number and file
                                // name joined without separators. For example, "ann 555" matches a
                                // row whose name contains "ann" even if its number has no "555".
                                String[] queryTerms = searchQuery.split(" ");
                                for (String term : queryTerms) {
                                    if (searchTarget.toString().toLowerCase().contains(term)) {
                                        filteredList.add(call);
                                        break;
                                    }
                                }
                            }
                        } else if (model instanceof AudioFile) {
                            AudioFile audio = (AudioFile) model;
                            if (audio.getIndex() == 0) {
                                StringBuilder searchTarget = new StringBuilder();
                                searchTarget.append(audio.getFileName());
                                searchTarget.append(audio.getFilePath());
                                String[] queryTerms = searchQuery.split(" ");
                                for (String term : queryTerms) {
                                    if (searchTarget.toString().toLowerCase().contains(term)) {
                                        filteredList.add(audio);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    break;
            }
            // The count is shown even when it is zero. -10 is published afterwards only as an
            // empty-result marker, which onProgressUpdate ignores.
            int resultCount = filteredList.size();
            publishProgress(resultCount);
            if (resultCount == 0) {
                publishProgress(-10);
            }
            // When Slave.COPY_LIST_STATUS is "1", the rows are passed through
            // AppUtils.fillListWithModels into a new list; otherwise the filtered list is returned
            // as it is.
            if (!Slave.COPY_LIST_STATUS.equals("1")) {
                return filteredList;
            }
            ArrayList result = new ArrayList();
            if (filteredList.size() > 0) {
                AppUtils.fillListWithModels(filteredList, result, AudioDataModel.class);
            }
            return result;
        }

        @Override
        public void onPostExecute(List result) {
            super.onPostExecute(result);
            RecordedFragmentnew fragment = (RecordedFragmentnew) fragmentRef.get();
            // The loading flag is cleared before the adapter update, so clicks work again as soon
            // as the rows appear.
            fragment.hideLoading();
            fragment.updateAdapterList(result);
            if (result.size() == 0) {
                fragment.showMessage("No Recording Found");
                fragment.emptyView.setVisibility(View.VISIBLE);
                if (((RecordedFragmentnew) fragmentRef.get()).getActivity() instanceof DashBoardActivityNew) {
                    ((DashBoardActivityNew) ((RecordedFragmentnew) fragmentRef.get()).getActivity()).bannerLayout.setVisibility(View.GONE);
                }
            } else {
                fragment.emptyView.setVisibility(View.GONE);
                if (((RecordedFragmentnew) fragmentRef.get()).getActivity() instanceof DashBoardActivityNew) {
                    ((DashBoardActivityNew) ((RecordedFragmentnew) fragmentRef.get()).getActivity()).bannerLayout.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            int count = progress[0];
            // -10 only marks an empty result
            if (count == -10) {
                return;
            }
            ((RecordedFragmentnew) fragmentRef.get()).updateSelectionCount(count);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            ((RecordedFragmentnew) fragmentRef.get()).showLoading();
        }

        public SearchRecordingAsyncTask(RecordedFragmentnew fragment) {
            fragmentRef = new WeakReference(fragment);
        }

        /**
         * The query is lowercased once here, so matching only needs to lowercase each row's text.
         */
        public SearchRecordingAsyncTask(RecordedFragmentnew fragment, String query) {
            this(fragment);
            searchQuery = query.toLowerCase();
        }
    }

    /**
     * Runs the contextual bar for selection mode: it inflates the given menu, ties the select-all
     * checkbox to selectAll, sends share, download and delete items to the fragment, and leaves
     * selection mode when the bar closes.
     */
    public static class ActionModeCallback implements ActionMode.Callback {
        public RecordedFragmentnew fragment;
        public CheckBox selectAllBox;
        public final int menuResId;
        /**
         * Set around changes to the box made by code, so that toggleRowSelection can update the
         * box without selectAll resetting every row.
         */
        public boolean ignoreCheckChange;

        public ActionModeCallback(RecordedFragmentnew fragment, int menuResId) {
            this.fragment = fragment;
            this.ignoreCheckChange = false;
            this.menuResId = menuResId;
        }

        @Override
        public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
            actionMode.getMenuInflater().inflate(menuResId, menu);
            selectAllBox = (CheckBox) menu.findItem(2131364279).getActionView();
            selectAllBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The flag is reset after each change, so only the single change made by code
                    // is ignored, and the user's next tap on the box works again.
                    if (!ignoreCheckChange) {
                        fragment.selectAll(isChecked);
                    }
                    ignoreCheckChange = false;
                }
            });
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
            // For the shared-files subclass, the share item is hidden and the item with the other
            // menu id is shown in its place.
            if (fragment instanceof SharedFilesFragmentNew) {
                menu.findItem(R.id.action_share).setVisible(false);
                menu.findItem(2131362897).setVisible(true);
            }
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode actionMode, MenuItem item) {
            if (item.getItemId() == R.id.action_share) {
                fragment.showShareDialog();
                return false;
            } else if (item.getItemId() == 2131364279) {
                return false;
            } else if (item.getItemId() == 2131362897) {
                ((SharedFilesFragmentNew) fragment).downloadSelectedFiles();
                return false;
            } else {
                fragment.confirmDelete();
                return false;
            }
        }

        @Override
        public void onDestroyActionMode(ActionMode actionMode) {
            // This runs however the bar closes, from Back, from the close button or from a
            // finish() call, so all three paths reset the selection the same way.
            fragment.exitSelectionMode();
        }
    }

    /**
     * Collects the files of the ticked rows on a worker thread and starts the sign-in activity
     * with them and a folder name. Contact data missing from a call record is filled in on the
     * model itself before its file is added.
     */
    public static class ShareToGoogleAsyncTask extends AsyncTask<Context, Void, ArrayList<File>> {
        public final WeakReference fragmentRef;

        @Override
        public ArrayList<File> doInBackground(Context... contexts) {
            ArrayList extraList = new ArrayList();
            RecordedFragmentnew fragment = (RecordedFragmentnew) fragmentRef.get();
            List items = fragment.adapter.getItems();
            System.out.println("Audio file path jhjhjhj " + items.size());
            for (int i = 0; i < items.size(); i++) {
                if (fragment.adapter.selectedStates[i]) {
                    AudioDataModel model = (AudioDataModel) items.get(i);
                    if (model instanceof CallRecordInfo) {
                        CallRecordInfo call = (CallRecordInfo) model;
                        if (call != null && call.file != null) {
                            // The number is taken from the file name when it is empty, so the
                            // contact name lookup below can use it.
                            if (TextUtils.isEmpty(call.phoneNumber)) {
                                call.phoneNumber = AppUtils.extractNumber(call.file.getName());
                            }
                            if (TextUtils.isEmpty(call.contactName)) {
                                call.contactName = AppUtils.getContactName(contexts[0], call.phoneNumber);
                            }
                            extraList.add(call.file);
                        }
                    } else if (model instanceof AudioFile) {
                        AudioFile audio = (AudioFile) model;
                        System.out.println("Audio file path " + audio.getFilePath());
                        extraList.add(new File(audio.getFilePath()));
                    }
                }
            }
            return extraList;
        }

        @Override
        public void onPostExecute(ArrayList<File> fileList) {
            super.onPostExecute(fileList);
            ((RecordedFragmentnew) fragmentRef.get()).showLoader();
            // The activity starts only when at least one file was collected, but the action mode
            // ends either way.
            if (fileList != null && fileList.size() > 0) {
                Intent intent = new Intent(((RecordedFragmentnew) fragmentRef.get()).getContext(), GoogleSignInActivity.class);
                intent.putExtra("PARAM_EXTRA_LIST", fileList);
                intent.putExtra("FolderName", "Auto Call Recorder Files");
                ((RecordedFragmentnew) fragmentRef.get()).startActivity(intent);
            }
            if (((RecordedFragmentnew) fragmentRef.get()).actionMode != null) {
                ((RecordedFragmentnew) fragmentRef.get()).actionMode.finish();
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            ((RecordedFragmentnew) fragmentRef.get()).clearNotifications();
        }

        private ShareToGoogleAsyncTask(RecordedFragmentnew fragment) {
            fragmentRef = new WeakReference(fragment);
        }
    }

    public final void shareToGoogleDrive() {
        new ShareToGoogleAsyncTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, getContext());
    }

    public final void shareToOther() {
        new ShareToOtherAsyncTask(this, getActivity()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
    }

    /**
     * Builds content URIs for the ticked rows' files on a worker thread, ends the action mode and
     * passes the URIs to AppUtils.shareFiles. The activity is held weakly alongside the fragment
     * because it is the context and package source for the URIs.
     */
    public static class ShareToOtherAsyncTask extends AsyncTask<String, Void, ArrayList<Uri>> {
        public final WeakReference fragmentRef;
        public final WeakReference activityRef;

        @Override
        public ArrayList<Uri> doInBackground(String... strings) {
            ArrayList extraList = new ArrayList();
            RecordedFragmentnew fragment = (RecordedFragmentnew) fragmentRef.get();
            List items = fragment.adapter.getItems();
            for (int i = 0; i < items.size(); i++) {
                if (fragment.adapter.selectedStates[i]) {
                    AudioDataModel model = (AudioDataModel) items.get(i);
                    if (model instanceof CallRecordInfo) {
                        CallRecordInfo call = (CallRecordInfo) model;
                        if (call != null && call.file != null) {
                            // The authority is the package name plus ".provider";
                            // FileProvider.getUriForFile throws IllegalArgumentException if that
                            // authority is not declared or the file lies outside its configured
                            // paths.
                            extraList.add(FileProvider.getUriForFile(
                                    (Context) activityRef.get(),
                                    ((Activity) activityRef.get()).getPackageName() + ".provider",
                                    call.file
                            ));
                        }
                    } else if (model instanceof AudioFile) {
                        AudioFile audio = (AudioFile) model;
                        if (model != null) {
                            File file = new File(audio.getFilePath());
                            extraList.add(FileProvider.getUriForFile(
                                    (Context) activityRef.get(),
                                    ((Activity) activityRef.get()).getPackageName() + ".provider",
                                    file
                            ));
                        }
                    }
                }
            }
            return extraList;
        }

        @Override
        public void onPostExecute(ArrayList<Uri> uriList) {
            super.onPostExecute(uriList);
            ((RecordedFragmentnew) fragmentRef.get()).showLoader();
            if (((RecordedFragmentnew) fragmentRef.get()).actionMode != null) {
                ((RecordedFragmentnew) fragmentRef.get()).actionMode.finish();
            }
            AppUtils.shareFiles(((RecordedFragmentnew) fragmentRef.get()).getContext(), uriList);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            ((RecordedFragmentnew) fragmentRef.get()).clearNotifications();
        }

        private ShareToOtherAsyncTask(RecordedFragmentnew fragment, Activity activity) {
            fragmentRef = new WeakReference(fragment);
            activityRef = new WeakReference(activity);
        }
    }

    /**
     * Needs at least one ticked row, otherwise it only shows a message. The dialog offers two
     * targets, each starting its share task and then dismissing the dialog, with an AHandler
     * banner placed between them.
     */
    public final void showShareDialog() {
        if (selectedCount <= 0) {
            showMessage(getResources().getString(2131952955));
            return;
        }
        AlertDialog shareDialog = new AlertDialog.Builder(getActivity(), 2132018268).create();
        shareDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        View shareView = LayoutInflater.from(getActivity()).inflate(2131558808, null, false);
        shareView.findViewById(2131362256).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToGoogleDrive();
                shareDialog.dismiss();
            }
        });
        ((LinearLayout) shareView.findViewById(2131362157)).addView(
                AHandler.getInstance().getBannerView(requireActivity(), EngineAnalyticsConstant.Companion.getRecordingScreen())
        );
        shareView.findViewById(2131362263).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToOther();
                shareDialog.dismiss();
            }
        });
        shareDialog.setView(shareView);
        shareDialog.setCancelable(true);
        shareDialog.setCanceledOnTouchOutside(false);
        shareDialog.show();
    }

    /**
     * Also needs at least one ticked row. Deleting starts only from the dialog's positive button;
     * the negative button does nothing.
     */
    public final void confirmDelete() {
        if (selectedCount <= 0) {
            showMessage(getResources().getString(2131952955));
            return;
        }
        DialogUtils.showConfirmDialog(
                getActivity(),
                getResources().getString(2131952191),
                getResources().getString(2131951863),
                new DialogButtonListener() {
                    @Override
                    public void onNegativeClick() {
                    }

                    @Override
                    public void onPositiveClick() {
                        deleteSelectedFiles();
                    }
                }
        );
    }

    /**
     * Asks again for the given permissions (the retry of the libs permission dialog), under the
     * request code 123 the libs copy uses.
     */
    public final void requestAudioPermissions(String[] requestPermissions) {
        androidx.core.app.ActivityCompat.requestPermissions(getActivity(), requestPermissions, 123);
    }
}
