/*
 * Shows the device's call recordings in a swipe-to-refresh list, with a sort filter, text search,
 * multi-selection, and actions to delete or share the selected files. Loading starts in
 * refreshList. On the first run, gated by a preference flag, ScanFilesAsyncTask collects matching
 * files from external storage and moveScannedFiles hands them to MoveFileAsyncTask before
 * loadRecordings runs; on later runs loadRecordings runs directly. Each load fills recordings and
 * calls updateViews, which re-applies the sort stored in sortButton's tag through
 * SearchRecordingAsyncTask, and that task writes the filtered rows into the adapter. The nested
 * tasks reach the fragment through weak references and read or change its recordings,
 * scannedFiles, loading and adapter state, in doInBackground on a pool thread and in the other
 * callbacks on the main thread. A long press starts selection mode, ActionModeCallback drives it,
 * and ending the action mode always returns through disableSelectionMode.
 */
package com.app.autocallrecorder.fragments;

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
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.app.autocallrecorder.activities.AddNoteActivity;
import com.app.libs.autocallrecorder.activities.BaseActivity;
import com.app.libs.autocallrecorder.activities.CallPlayerActivity;
import com.app.libs.autocallrecorder.activities.HomeActivity;
import com.app.libs.autocallrecorder.activities.ShowFragmentActivity;
import com.app.autocallrecorder.activities.TabbedActivity;
import com.app.libs.autocallrecorder.adapter.AppListAdaptor;
import com.app.libs.autocallrecorder.enums.SortEnum;
import com.app.libs.autocallrecorder.enums.TabItems;
import com.app.libs.autocallrecorder.interfaces.OnRecordingListener;
import com.app.libs.autocallrecorder.interfaces.OnUpdateNumberListener;
import com.app.libs.autocallrecorder.models.CallRecordInfo;
import com.app.libs.autocallrecorder.utils.AppUtils;
import com.app.libs.autocallrecorder.utils.Prefs;
import com.app.libs.autocallrecorder.utils.RecordingList;
import com.app.libs.drive.CloudFragment;
import com.app.libs.drive.GoogleDriveShareActivity;
import com.app.libs.drive.SharedFilesFragment;
import com.ironsource.sdk.mediation.R;

import engine.app.analytics.AppAnalyticsKt;
import engine.app.analytics.EngineAnalyticsConstant;
import engine.app.server.v2.Slave;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * List screen for recordings that also listens for pull-to-refresh, search text and number
 * updates. sortButton's tag holds the current SortEnum index and is the only record of which sort
 * is active.
 */
public class RecordedFragment extends BaseFragment
        implements SwipeRefreshLayout.OnRefreshListener, SearchView.OnQueryTextListener, OnUpdateNumberListener {
    /**
     * Filled by showRecordingCount and hidden by updateViews when recordings is empty.
     */
    public TextView countText;
    public SwipeRefreshLayout refreshLayout;
    public ListView listView;
    public TextView messageView;
    public Button sortButton;
    public TextView dialText;
    /**
     * Shown together with emptyImage only when recordings is null or empty; sortButton and
     * countText are hidden in that case.
     */
    public View emptyLayout;
    public ImageView emptyImage;
    /**
     * Holds the rows currently on screen and the per-position selectedStates array that the share
     * and delete tasks read.
     */
    public AppListAdaptor adapter;
    /**
     * Created by showMoveProgress, either before MoveFileAsyncTask starts or lazily from its first
     * progress update, and dismissed in that task's onPostExecute.
     */
    public ProgressDialog progressDialog;
    /**
     * Non-null from enableSelectionMode until disableSelectionMode; the item click handler uses it
     * with inSelectionMode to route taps into selection instead of playback.
     */
    public ActionMode actionMode;
    public ActionModeCallback actionModeCallback;
    /**
     * Number of rows the user has marked. It is raised and lowered by toggleItemSelection,
     * recomputed by selectAll, and reset to 0 by disableSelectionMode.
     */
    public int selectedCount;
    /**
     * One-entry colour list passed to the refresh spinner, so the spinner uses this single colour.
     */
    public final int[] colors = new int[]{Color.parseColor("#0068C1")};

    public SearchView searchView;
    public MenuItem searchMenuItem;
    /**
     * The full list from the last load and the source that every filter in
     * SearchRecordingAsyncTask reads. When Slave.listAdsFlag is "1" it is built by
     * AppUtils.fillListWithModels, so it can hold rows whose getIndex is not 0; the filters keep
     * only type 0 rows.
     */
    public List recordings = new ArrayList<>();
    /**
     * Copied from the loader's hasExpiredRecords flag. While true, each updateViews call shows the
     * settings/OK dialog. The OK button clears it before deleting, so the updateViews call that
     * follows the delete does not show the dialog again.
     */
    public boolean showMoveDialog = false;
    /**
     * Static, so one flag is shared by every instance of this fragment and its subclasses.
     * refreshIfNeeded clears it and refreshes on resume or when the page becomes visible.
     */
    public static boolean shouldRefresh = false;
    public boolean inSelectionMode = false;
    /**
     * Set by refreshList and showLoading and cleared by hideLoading. While it is true, taps only
     * show a snackbar, and long presses and the sort button do nothing.
     */
    public boolean loading = false;
    /**
     * Size of the list last delivered by RecordingList. An empty search publishes this value
     * instead of a filtered size, and onActivityResult lowers it by one after the player deletes a
     * row.
     */
    public int recordingCount = 0;
    /**
     * Keep all scanned files
     */
    public List scannedFiles = new ArrayList<>();

    /**
     * Key listener for the search view. On the key-up of ENTER it cancels any pending long press
     * and consumes the event. Every other key, and the ENTER key-down, returns false so the view
     * handles them normally.
     */
    public static boolean handleEnterKey(View view, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                view.cancelLongPress();
                return true;
            }
        }
        return false;
    }

    /**
     * Positive-button handler of the delete confirmation. It closes the dialog first and then
     * deletes the rows checked in the adapter through DeleteFilesAsyncTask.
     */
    private void onDeleteConfirmed(DialogInterface dialogInterface, int which) {
        if (dialogInterface != null) {
            dialogInterface.dismiss();
        }
        deleteSelectedFiles();
    }

    /**
     * Factory that stores sectionNumber in the arguments bundle under "section_number", so the
     * value is kept when the system recreates the fragment.
     */
    public static RecordedFragment newInstance(int sectionNumber) {
        RecordedFragment recordedFragment = new RecordedFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("section_number", sectionNumber);
        recordedFragment.setArguments(bundle);
        return recordedFragment;
    }

    /**
     * Inflates without attaching, because the fragment container adds the returned view itself.
     */
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_recording, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Reset because a recreated view starts with no action mode, so an earlier selection state
        // must not carry over.
        inSelectionMode = false;

        messageView = view.findViewById(R.id.message_view);
        dialText = view.findViewById(R.id.txt_dial);
        sortButton = view.findViewById(R.id.sort_btn);
        // Puts the drop-down arrow on the right side of the sort label that showSortFilter writes.
        sortButton.setCompoundDrawablesWithIntrinsicBounds(null, null,
                AppCompatResources.getDrawable(getContext(), R.drawable.ic_arrow_drop_down), null);
        emptyLayout = view.findViewById(R.id.empty_layout);
        emptyImage = view.findViewById(R.id.imgEmpty);
        countText = view.findViewById(R.id.main_count_txt);
        listView = view.findViewById(R.id.app_listview);
        refreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeColors(colors);

        // For the shared-files subclass the adapter is built in that mode, the sort button is
        // hidden at the end of this method, and onPrepareActionMode swaps share for download.
        boolean isSharedFiles = this instanceof SharedFilesFragment;
        adapter = new AppListAdaptor(this, isSharedFiles);
        listView.setAdapter(adapter);

        //register for item click listener
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Rows whose getIndex is 1 ignore taps. In selection mode a tap toggles the row. While
            // loading, a tap only shows a snackbar. Otherwise the player opens, and the position
            // goes along so that onActivityResult can remove the row after a delete.
            @Override
            public void onItemClick(AdapterView adapterView, View view, int position, long id) {
                CallRecordInfo recording = (CallRecordInfo) adapterView.getItemAtPosition(position);
                if (recording.getIndex() == 1) {
                    return;
                }
                if (actionMode != null && inSelectionMode) {
                    toggleItemSelection(view, position);
                } else if (loading) {
                    AppUtils.showSnackbar(messageView, "Please wait...");
                } else {
                    openRecording(recording, position);

                }
            }
        });

        //register for long item click listener
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            // A null row swallows the press. Rows of index 1, or any press while loading, return
            // false so the event is not consumed. The first long press enters selection mode and
            // marks the pressed row; later long presses in selection mode are consumed without
            // changes.
            @Override
            public boolean onItemLongClick(AdapterView adapterView, final View view, final int position,
                    long id) {
                CallRecordInfo recording = (CallRecordInfo) adapterView.getItemAtPosition(position);
                if (recording == null) {
                    return true;
                }
                if (recording.getIndex() == 1) {
                    return false;
                }
                if (loading) {
                    return false;
                }
                if (!inSelectionMode) {
                    inSelectionMode = true;
                    enableSelectionMode();
                    toggleItemSelection(view, position);
                    // Redraws every row so that all of them show their selection controls, not
                    // only the pressed one.
                    adapter.notifyDataSetChanged();
                }
                return true;
            }
        });

        //register for sort click listener
        sortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignored during selection or loading, because picking a sort re-filters the
                // adapter while the selection array or a running load still refers to the current
                // rows.
                if (!inSelectionMode && !loading) {
                    showSortDialog();
                }
            }
        });

        //register for dial number click listener
        dialText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Opens the dialer with no number. An exception from the analytics call or
                    // from startActivity, such as no app handling ACTION_DIAL, is printed and
                    // ignored.
                    trackEvent(EngineAnalyticsConstant.Companion.getRecordingScreen(),
                            EngineAnalyticsConstant.Companion.getDialButtonEvent());
                    startActivity(new Intent(Intent.ACTION_DIAL));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Starts the asynchronous load. showSortFilter below then stores index 0 in sortButton's
        // tag, which updateViews and showSortDialog later unbox.
        refreshList();

        //show ad
        showAdBanner(view);

        //show sort filter
        showSortFilter(SortEnum.RECENT_CALL, 0);

        // These extras come from the activity's launch intent. When the launch came from a
        // notification and both path and type are present, the matching note or player screen
        // opens at once; the type is compared ignoring case.
        String fileName =
                getActivity().getIntent().getStringExtra("PARAM_FILE_PATH");
        String fileType =
                getActivity().getIntent().getStringExtra("PARAM_FILE_TYPE");
        boolean isFromNoti =
                getActivity().getIntent().hasExtra("PARAM_FROM_NOTI");

        // A type matching neither constant opens no screen, but the interstitial ad below is still
        // requested.
        if (isFromNoti && fileName != null && fileType != null) {
            if (fileType.equalsIgnoreCase("PARAM_FILE_NOTE")) {
                Intent intent =
                        new Intent(getActivity(), AddNoteActivity.class);
                intent.putExtra("PARAM_FILE_PATH", fileName);
                intent.putExtra("PARAM_FROM_NOTI", isFromNoti);
                startActivity(intent);
            } else if (fileType.equalsIgnoreCase("PARAM_FILE_PLAYER")) {
                Intent in =
                        new Intent(getActivity(), CallPlayerActivity.class);
                in.putExtra("PARAM_FILE_PATH", fileName);
                in.putExtra("PARAM_FROM_NOTI", isFromNoti);
                startActivity(in);
            }
            //show interstitial Ad
            ((BaseActivity) getActivity()).getAdHandler()
                    .showInterstitialAd(getActivity(), EngineAnalyticsConstant.Companion.getRecordingScreen());

        }

        if (isSharedFiles) {
            sortButton.setVisibility(View.GONE);
        }

    }


    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Without this call the framework never calls onCreateOptionsMenu for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.menu_main, menu);
        // The search field is the action view of the search menu item, linked to the activity's
        // searchable configuration and to this fragment's query callbacks.
        searchMenuItem = menu.findItem(R.id.action_search);
        Activity activity = getActivity();
        SearchManager searchManager = (SearchManager) activity.getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) searchMenuItem.getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(activity.getComponentName()));
        searchView.setOnQueryTextListener(this);
        searchView.setOnKeyListener((view, keyCode, keyEvent) -> handleEnterKey(view, keyCode, keyEvent));
        // Collapsing search runs RECENT_CALL with no query, which reaches the default branch of
        // the search task and restores the whole list. Both callbacks return true so expand and
        // collapse proceed.
        searchMenuItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionCollapse(MenuItem menuItem) {
                searchBySort(SortEnum.RECENT_CALL);
                return true;
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem menuItem) {
                return true;
            }
        });
        super.onCreateOptionsMenu(menu, menuInflater);
    }


    /**
     * Runs only when connected, and raises PREF_APP_LAUNCH_COUNT by one on each call.
     * Slave.bannerAdType "1", "2" and "3" pick one of three banner sources; any other number hides
     * the layout. A null or non-numeric value makes parseInt throw, and the catch then adds the
     * type 1 view; for example, "x" shows the same banner as "1".
     */
    public final void showAdBanner(View view) {
        if (isConnected()) {
            LinearLayout adViewLayout = view.findViewById(R.id.adMobViewLayout);
            try {
                int counted = Prefs.getInt(getActivity(), "PREF_APP_LAUNCH_COUNT", 0);
                counted++;
                Prefs.setInt(getActivity(), "PREF_APP_LAUNCH_COUNT", counted);
                if (Integer.parseInt(Slave.bannerAdType) == 1) {
                    adViewLayout.addView(getAdViewByName(EngineAnalyticsConstant.Companion.getRecordingScreen()));
                    adViewLayout.setVisibility(View.VISIBLE);

                } else if (Integer.parseInt(Slave.bannerAdType) == 2) {
                    adViewLayout.addView(getBannerView());
                    adViewLayout.setVisibility(View.VISIBLE);
                } else if (Integer.parseInt(Slave.bannerAdType) == 3) {
                    showAd(adViewLayout, EngineAnalyticsConstant.Companion.getRecordingScreen());
                    adViewLayout.setVisibility(View.VISIBLE);
                } else {
                    adViewLayout.setVisibility(View.GONE);
                }

            } catch (Exception e) {
                adViewLayout.addView(getAdViewByName(EngineAnalyticsConstant.Companion.getRecordingScreen()));
                adViewLayout.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Asks RecordingList to start loading, then registers a one-shot listener. The listener copies
     * the result into recordings, records the expired-records flag and count, calls updateViews,
     * and removes itself, so each call handles exactly one delivery.
     */
    public final void loadRecordings() {
        RecordingList.getInstance().startLoadingRecordings(getContext());
        RecordingList.getInstance().addListener(new OnRecordingListener() {
            @Override
            public void onRecordingsLoaded(List list, boolean hasExpiredRecords) {
                showMoveDialog = hasExpiredRecords;
                recordingCount = list.size();
                // An empty result clears recordings, so updateViews shows the empty layout and the
                // default search returns an empty list.
                if (recordingCount > 0) {
                    if (Slave.listAdsFlag.equals("1")) {
                        AppUtils.fillListWithModels(list, recordings, CallRecordInfo.class);
                    } else {
                        recordings.clear();
                        recordings.addAll(list);
                    }
                } else {
                    recordings.clear();
                }
                updateViews(null);
                RecordingList.getInstance().removeListener(this);
            }
        });
    }

    /**
     * Deletes by the adapter's selectedStates. deleteRecordings, by contrast, deletes by each
     * row's selected field.
     */
    public void deleteSelectedFiles() {
        new DeleteFilesAsyncTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
    }

    @Override
    public void onNumberUpdated(CallRecordInfo callRecordInfo) {
        dismissKeyboard(searchView);
        searchView.setQuery("", false);
        refreshList();
    }

    @Override
    public void onRefresh() {
        if (searchMenuItem != null) {
            String searchStr = String.valueOf(((SearchView) searchMenuItem.getActionView()).getQuery());
            if (!TextUtils.isEmpty(searchStr)) {
                if (searchMenuItem.isActionViewExpanded()) {
                    onQueryTextSubmit(searchStr);
                    return;
                }
            }
        }
        refreshList();

    }

    /**
     * The storage scan and move run only while IS_FILE_MOVED is false. The flag is written before
     * the scan starts, so every later call, even one made while the first scan is still running,
     * goes straight to loadRecordings.
     */
    public void refreshList() {
        loading = true;
        if (!Prefs.getBoolean(getContext(), "IS_FILE_MOVED", false)) {
            Prefs.setBoolean(getContext(), "IS_FILE_MOVED", true);
            scannedFiles.clear();
            new ScanFilesAsyncTask(this)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
        } else {
            loadRecordings();
        }
    }

    /**
     * Used to add a recording file to the list
     *
     * @param file the recording file
     */
    public final void addRecordingFile(File file) {
        // Matches against the full path, so a file inside a folder whose name contains the marker
        // is also collected.
        if (file.getAbsolutePath().contains("call-channel1-")) {
            scannedFiles.add(file);
        }
    }

    /**
     * Scan a directory for recording files
     *
     * @param file the directory to scan
     */
    public final void scanDirectory(File file) {
        if (file != null) {
            File[] files = file.listFiles();
            if (files != null && files.length > 0) {
                for (File child : files) {
                    if (child.isDirectory()) {
                        scanDirectory(child);
                    } else {
                        addRecordingFile(child);
                    }
                }
            }
        }
    }

    /**
     * Does nothing when no files were scanned or the fragment has no activity, which leaves
     * progressDialog null. The dialog cannot be cancelled, so the user waits until
     * MoveFileAsyncTask dismisses it.
     */
    public void showMoveProgress(String prefPath) {
        int filesCount = scannedFiles.size();
        if (filesCount > 0) {
            Activity activity = getActivity();
            if (activity != null) {
                progressDialog = new ProgressDialog(activity);
                progressDialog.setTitle(null);
                progressDialog.setMessage(getResources().getString(R.string.moving_file)
                        + " " + prefPath);
                // The horizontal bar's maximum is the number of scanned
                // files, one step per moved file.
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
     * Ends the loading state and toggles the empty layout. It then re-applies the sort in
     * sortButton's tag, which refreshes the adapter and count through SearchRecordingAsyncTask,
     * and finally shows the settings/OK dialog when showMoveDialog is set.
     */
    public final void updateViews(String result) {
        hideLoading();
        if (recordings != null && recordings.size() > 0) {
            emptyLayout.setVisibility(View.GONE);
            emptyImage.setVisibility(View.GONE);
            sortButton.setVisibility(View.VISIBLE);
            countText.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
            emptyImage.setVisibility(View.VISIBLE);
            sortButton.setVisibility(View.GONE);
            countText.setVisibility(View.GONE);
        }
        // Unboxing the tag requires showSortFilter to have set it first; onViewCreated does this
        // with index 0.
        setSortOption((Integer) sortButton.getTag());

        if (!this.showMoveDialog) {
            return;
        }
        // Any exception while building or showing this dialog is swallowed, so the list update
        // above is kept even when the dialog cannot appear.
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(getResources().getString(R.string.if_not_shown)).setCancelable(false)
                    .setNegativeButton(getResources().getString(R.string.settings), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            dialogInterface.cancel();
                            // The settings button only calls onShareClicked when the host is
                            // HomeActivity; in any other host it just closes the dialog.
                            if (getActivity() instanceof HomeActivity) {
                                ((HomeActivity) getActivity()).onShareClicked();
                            }
                        }
                    })
                    .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            dialogInterface.cancel();
                            // Cleared before deleting, because DeleteRecordingAsyncTask ends in
                            // updateViews, and a true flag would show this dialog again.
                            showMoveDialog = false;
                            deleteRecordings();
                        }
                    });
            Dialog dialog = builder.create();
            // Back can dismiss the dialog, but a touch outside it does not.
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } catch (Exception unused) {
        }
    }

    /**
     * Maps a position to SortEnum by declaration order; for example, index 0 is the first
     * constant. An index outside the enum throws. The label is updated first, then the list is
     * filtered with the new sort.
     */
    public final void setSortOption(int sortIndex) {
        SortEnum sortEnum = SortEnum.values()[sortIndex];
        showSortFilter(sortEnum, sortIndex);
        searchBySort(sortEnum);
    }

    /**
     * Builds a grey "Sort" prefix followed by the underlined name of the choice, logs one
     * analytics event for that choice, and stores sortIndex as the button's tag. If anything
     * throws, the stack trace is printed and the tag and text keep their old values.
     */
    public final void showSortFilter(SortEnum sortEnum, int sortIndex) {
        try {
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            String sortLabel = getResources().getString(R.string.sort) + "  ";
            SpannableString spannableString = new SpannableString(sortLabel);
            spannableString.setSpan(
                    new ForegroundColorSpan(Color.GRAY),
                    0,
                    spannableString.length(),
                    0);
            spannableStringBuilder.append(spannableString);

            String choiceLabel = "";
            switch (sortEnum) {
                case RECENT_CALL:
                    AppAnalyticsKt
                            .logEvent(getActivity(), "Recording_Fragments_Filter", "RECENT_CALL",
                                    "AN_Filter_Recent_Call");
                    choiceLabel = getString(R.string.most_recent_call);
                    break;

                case OLDEST_CALL:
                    AppAnalyticsKt
                            .logEvent(getActivity(), "Recording_Fragments_Filter", "OLDEST_CALL",
                                    "AN_Filter_Oldest_Call");
                    choiceLabel = getString(R.string.oldest_call);
                    break;

                case ONLY_RECEIVED_CALL:
                    AppAnalyticsKt
                            .logEvent(getActivity(), "Recording_Fragments_Filter", "ONLY_RECEIVED_CALL",
                                    "AN_Filter_Received_Call");
                    choiceLabel = getString(R.string.only_received_calls);
                    break;

                case ONLY_DIALED_CALL:
                    AppAnalyticsKt
                            .logEvent(getActivity(), "Recording_Fragments_Filter", "ONLY_DIALED_CALL",
                                    "AN_Filter_Dialed_Call");
                    choiceLabel = getString(R.string.only_dialed_call);
                    break;

                case ONLY_FAVORITE_CALL:
                    AppAnalyticsKt
                            .logEvent(getActivity(), "Recording_Fragments_Filter", "ONLY_FAVORITE_CALL",
                                    "AN_Filter_Favorite_Call");
                    choiceLabel = getString(R.string.only_favorite_calls);
                    break;
            }

            // A SortEnum value missing from the switch leaves choiceLabel empty, so only the grey
            // prefix shows.
            SpannableString underlinedChoice = new SpannableString(choiceLabel);
            underlinedChoice.setSpan(new UnderlineSpan(), 0, underlinedChoice.length(), 0);
            spannableStringBuilder.append(underlinedChoice);
            sortButton.setTag(sortIndex);
            sortButton.setText(spannableStringBuilder, TextView.BufferType.SPANNABLE);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Deletes every loaded row whose selected field is true. This is reached from the OK button of
     * the dialog in updateViews.
     */
    public final void deleteRecordings() {
        new DeleteRecordingAsyncTask(this)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
    }

    /**
     * With nothing scanned it only loads. Otherwise the target folder is PREF_RECORDING_PATH plus
     * "Recordings", prefixed with a dot when PREF_SHOW_SOUND_FILE is false. For example, prefix P
     * and a false flag give P/.Recordings, and a true flag gives P/Recordings.
     */
    public final void moveScannedFiles() {
        if (scannedFiles.size() <= 0) {
            loadRecordings();
        } else {
            String prefPath =
                    Prefs.getString(getContext(), "PREF_RECORDING_PATH");
            boolean showHiddenFile =
                    !Prefs.getBoolean(getContext(), "PREF_SHOW_SOUND_FILE", false);
            showMoveProgress(prefPath);
            new MoveFileAsyncTask(this, prefPath).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                    prefPath + File.separator + (showHiddenFile ? "." : "") + "Recordings");
        }
    }

    /**
     * Skipped when the view has not built the adapter yet.
     */
    public final void updateAdapter(List list) {
        if (adapter != null) {
            adapter.setItems(list);
        }
    }

    /**
     * setRefreshing is posted to the layout's queue instead of called directly, so it runs on the
     * main thread after any pending layout pass.
     */
    public void showLoading() {
        loading = true;
        refreshLayout.post(() -> refreshLayout.setRefreshing(true));
    }

    public void hideLoading() {
        loading = false;
        refreshLayout.post(() -> refreshLayout.setRefreshing(false));
    }

    /**
     * Moves each scanned file into the folder passed to execute. A rename is tried first, and the
     * file is copied when the rename fails. Progress is published after each file, and the task
     * then closes the dialog and loads the recordings. targetPath is used only to build the dialog
     * message when the dialog has to be created late.
     */
    public static class MoveFileAsyncTask extends AsyncTask<String, Integer, String> {
        public final WeakReference fragmentRef;
        public final String targetPath;

        private MoveFileAsyncTask(RecordedFragment fragment, String targetPath) {
            this.fragmentRef = new WeakReference(fragment);
            this.targetPath = targetPath;
        }

        @Override
        public String doInBackground(String... strArr) {
            if (((RecordedFragment) fragmentRef.get()).scannedFiles.size() > 0) {
                int movedCount = 0;
                String targetDir = strArr[0];
                // mkdirs reports false when the folder already exists; its result is not checked,
                // and the loop runs either way.
                new File(targetDir).mkdirs();
                for (File file : (List<File>) ((RecordedFragment) fragmentRef.get()).scannedFiles) {
                    // The file keeps its own name inside the target folder.
                    File targetFile = new File(targetDir + File.separator + file.getName());
                    if (!file.renameTo(targetFile)) {
                        AppUtils.copyFile(file, targetFile);
                    }
                    movedCount++;
                    // Each update adds 1 to a bar whose maximum is the scanned count. For example,
                    // 40 files end at 40/40, and the 10 ms pause lets each step appear.
                    publishProgress(movedCount);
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
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            // Dismissal failures are swallowed, for example when the dialog was never created, so
            // loadRecordings below still runs.
            try {
                ((RecordedFragment) fragmentRef.get()).progressDialog.dismiss();
            } catch (Exception unused) {
            }
            ((RecordedFragment) fragmentRef.get()).loadRecordings();
        }

        @Override
        public void onProgressUpdate(Integer... numArr) {
            super.onProgressUpdate(numArr);
            // Creates the dialog on the first update if it is still missing, then advances it by
            // one when it exists.
            if (fragmentRef.get() == null) {
                return;
            }
            if (((RecordedFragment) fragmentRef.get()).progressDialog == null) {
                ((RecordedFragment) fragmentRef.get()).showMoveProgress(targetPath);
            }
            if (((RecordedFragment) fragmentRef.get()).progressDialog != null) {
                ((RecordedFragment) fragmentRef.get()).progressDialog.incrementProgressBy(1);
            }
        }
    }

    /**
     * Resets the label to the most-recent sort and runs the search with RECENT_CALL, which goes to
     * the text-matching default branch. The query is trimmed here, and the task constructor
     * lowercases it.
     */
    public final void searchRecordings(String query) {
        SortEnum recent = SortEnum.RECENT_CALL;
        showSortFilter(recent, 0);
        new SearchRecordingAsyncTask(RecordedFragment.this, query.trim())
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, recent);
    }

    /**
     * Produces the rows for one sort or one text query from the fragment's recordings.
     * doInBackground filters on a pool thread, progress updates show the count or react to an
     * empty result, and onPostExecute puts the rows into the adapter.
     */
    public static class SearchRecordingAsyncTask extends AsyncTask<SortEnum, Integer, List<CallRecordInfo>> {
        public String query;
        public final WeakReference fragmentRef;

        public SearchRecordingAsyncTask(RecordedFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public List doInBackground(SortEnum... sortEnumArr) {
            // Reads recordings from the pool thread while the fragment can still change it on the
            // main thread.
            RecordedFragment fragment = (RecordedFragment) this.fragmentRef.get();
            List newRecList = new ArrayList<>();
            switch (sortEnumArr[0]) {
                // Keeps type 0 rows and reverses the loaded order. For example, loaded rows A, B,
                // C become C, B, A.
                case OLDEST_CALL:
                    for (CallRecordInfo callRecordInfo : (List<CallRecordInfo>) fragment.recordings) {
                        if (callRecordInfo.getIndex() == 0) {
                            newRecList.add(callRecordInfo);
                        }
                    }
                    Collections.reverse(newRecList);
                    break;
                case ONLY_RECEIVED_CALL:
                    for (CallRecordInfo callRecordInfo : (List<CallRecordInfo>) fragment.recordings) {
                        // For rows without uploaded set, isOutgoingCall runs on the file name and
                        // the result is written into the shared row object, not a copy.
                        if (callRecordInfo.getIndex() == 0) {
                            // For these two filters, favorite holds the result of
                            // isOutgoingCall. Rows with uploaded set keep whatever favorite
                            // they already had.
                            if (!callRecordInfo.uploaded) {
                                // This writes the shared row, so whatever favorite held before
                                // this filter is lost for rows without uploaded set.
                                callRecordInfo.favorite = AppUtils.isOutgoingCall(callRecordInfo.file.getName());
                            }
                            if (callRecordInfo.favorite) {
                                newRecList.add(callRecordInfo);
                            }
                        }
                    }
                    break;
                case ONLY_DIALED_CALL:
                    for (CallRecordInfo callRecordInfo : (List<CallRecordInfo>) fragment.recordings) {
                        if (callRecordInfo.getIndex() == 0) {
                            if (!callRecordInfo.uploaded) {
                                // ONLY_RECEIVED_CALL and ONLY_DIALED_CALL apply the same write
                                // before they test it, so switching between them gives
                                // complementary lists.
                                callRecordInfo.favorite = AppUtils.isOutgoingCall(callRecordInfo.file.getName());
                            }
                            // This is the complement of ONLY_RECEIVED_CALL: it keeps type 0 rows
                            // whose favorite is false after the same check.
                            if (!callRecordInfo.favorite) {
                                newRecList.add(callRecordInfo);
                            }
                        }
                    }
                    break;
                case ONLY_FAVORITE_CALL:
                    for (CallRecordInfo callRecordInfo : (List<CallRecordInfo>) fragment.recordings) {
                        // The result is stored in the row's deleted field, which is then the test
                        // for this filter.
                        if (callRecordInfo.getIndex() == 0) {
                            // For this filter, deleted is overwritten with the favourite check on
                            // every run.
                            callRecordInfo.deleted = AppUtils.isFlagEnabled(callRecordInfo.file.getName());
                            if (callRecordInfo.deleted) {
                                newRecList.add(callRecordInfo);
                            }
                        }
                    }
                    break;
                default:
                    // A null or empty query returns recordings itself, rows of every index
                    // included, and publishes recordingCount. This is the path for searchBySort,
                    // which sets no query, and for a cleared search.
                    if (TextUtils.isEmpty(query)) {
                        publishProgress(fragment.recordingCount);
                        return fragment.recordings;
                    }
                    for (CallRecordInfo callRecordInfo : (List<CallRecordInfo>) fragment.recordings) {
                        if (callRecordInfo.getIndex() == 0) {
                            if (!callRecordInfo.uploaded) {
                                // fillRecordInfo may return a different object, and that returned
                                // object is the one matched and added.
                                callRecordInfo = AppUtils.fillRecordInfo(fragment.getContext(), callRecordInfo);
                            }
                            // The fields are joined with no separator, so a word can match across
                            // a boundary. For example, a name ending in "an" followed by "na"
                            // contains "anna".
                            StringBuilder objectContent = new StringBuilder();
                            objectContent.append(callRecordInfo.fileName);
                            objectContent.append(callRecordInfo.contactName);
                            objectContent.append(callRecordInfo.callType);
                            // Splits the query on single spaces and adds a row when any word is a
                            // substring, adding each row once. For example, "ann 555" matches a
                            // row holding either word. Two spaces in a row produce an empty word,
                            // which every string contains, so every type 0 row then matches.
                            String[] splitted = query.split(" ");
                            for (String item : splitted) {
                                if (objectContent.toString().toLowerCase().contains(item)) {
                                    newRecList.add(callRecordInfo);
                                    break;
                                }
                            }
                        }
                    }
                    break;
            }
            // The match count is published first. An empty result also publishes -10, which
            // onProgressUpdate treats as a request to open the premium tab.
            int length = newRecList.size();
            publishProgress(length);
            if (length == 0) {
                publishProgress(-10);
            }
            // When listAdsFlag is "1" the result is passed through fillListWithModels, but the
            // count published above covers only the matched rows.
            if (!Slave.listAdsFlag.equals("1")) {
                return newRecList;
            }
            List<CallRecordInfo> rectList = new ArrayList<>();
            AppUtils.fillListWithModels(newRecList, rectList, CallRecordInfo.class);
            return rectList;
        }

        /**
         * Ends loading, replaces the adapter's rows, and shows "No Recording Found" only for an
         * empty list.
         */
        @Override
        public void onPostExecute(List list) {
            super.onPostExecute(list);
            RecordedFragment fragment = (RecordedFragment) fragmentRef.get();
            fragment.hideLoading();
            fragment.updateAdapter(list);
            if (list.size() == 0) {
                fragment.showMessage("No Recording Found");
            }
        }

        /**
         * -10 is the sentinel published for an empty result; any other value is shown as the
         * recording count.
         */
        @Override
        public void onProgressUpdate(Integer... numArr) {
            super.onProgressUpdate(numArr);
            int progress = numArr[0];
            if (progress == -10) {
                ((RecordedFragment) fragmentRef.get()).openTab(R.string.tab_premium);
            } else {
                ((RecordedFragment) fragmentRef.get()).showRecordingCount(progress);
            }
        }

        /**
         * Starts the spinner on the main thread before filtering begins.
         */
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            ((RecordedFragment) fragmentRef.get()).showLoading();
        }

        /**
         * The query is lowercased here, and the joined content is lowercased before matching, so
         * the search ignores case.
         */
        public SearchRecordingAsyncTask(RecordedFragment fragment, String query) {
            this(fragment);
            this.query = query.toLowerCase();
        }
    }

    /**
     * Writes a grey R.string.recordings label followed by the count and R.string.file or
     * R.string.files, coloured and underlined. The singular is used only for a count of exactly 1,
     * so 0 and 2 both use the plural. The write is skipped when the view is gone, and errors are
     * printed.
     */
    public void showRecordingCount(int count) {
        try {
            if (countText != null) {
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                String label = getString(R.string.recordings);
                SpannableString spannableString = new SpannableString(label + " ");
                spannableString.setSpan(
                        new ForegroundColorSpan(Color.GRAY),
                        0,
                        spannableString.length(),
                        0);
                spannableStringBuilder.append(spannableString);
                StringBuilder sb = new StringBuilder();
                sb.append(count);
                sb.append(" ");
                sb.append(getString(count == 1 ? R.string.file : R.string.files));
                SpannableString spannableString2 = new SpannableString(sb.toString());
                spannableString2.setSpan(
                        new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.colorAccent)), 0,
                        spannableString2.length(),
                        0);
                spannableString2.setSpan(new UnderlineSpan(), 0, spannableString2.length(), 0);
                spannableStringBuilder.append(spannableString2);
                countText.setText(spannableStringBuilder, TextView.BufferType.SPANNABLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lists the top level of external storage on a pool thread. Folders are searched through
     * scanDirectory and plain files are checked directly, both adding to scannedFiles. The spinner
     * runs from onPreExecute to onPostExecute, which then passes the result to moveScannedFiles.
     */
    public static class ScanFilesAsyncTask extends AsyncTask<String, Void, String> {
        public final WeakReference fragmentRef;

        private ScanFilesAsyncTask(RecordedFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public String doInBackground(String... strArr) {
            // A null listFiles result, for example when storage cannot be read, skips the loop and
            // leaves scannedFiles empty, so moveScannedFiles only loads.
            File[] listFiles = new File(Environment.getExternalStorageDirectory().getAbsolutePath()).listFiles();
            if (listFiles != null) {
                for (File file : listFiles) {
                    // Goes through the fragment's reference on the pool thread, so the fragment
                    // must stay alive until the scan ends.
                    if (file.isDirectory()) {
                        ((RecordedFragment) this.fragmentRef.get()).scanDirectory(file);
                    } else {
                        ((RecordedFragment) this.fragmentRef.get()).addRecordingFile(file);
                    }
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(String result) {
            // The spinner is stopped directly here because onPostExecute already runs on the main
            // thread.
            super.onPostExecute(result);
            ((RecordedFragment) this.fragmentRef.get()).refreshLayout.setRefreshing(false);
            ((RecordedFragment) this.fragmentRef.get()).moveScannedFiles();
        }

        @Override
        public void onPreExecute() {
            // The spinner is posted to the refresh layout's queue so it starts after any pending
            // layout work.
            super.onPreExecute();
            ((RecordedFragment) this.fragmentRef.get()).refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    ((RecordedFragment) ScanFilesAsyncTask.this.fragmentRef.get()).refreshLayout.setRefreshing(true);
                }
            });
        }
    }

    /**
     * No query is set, so OLDEST and the three "only" filters work over all loaded rows, and
     * RECENT_CALL returns the full loaded list.
     */
    public final void searchBySort(SortEnum sortEnum) {
        new SearchRecordingAsyncTask(this)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, sortEnum);
    }

    /**
     * Hides the keyboard through the host activity, then sets the text with submit false, so
     * onQueryTextSubmit is not called.
     */
    public void setSearchQuery(String query) {
        ((BaseActivity) getActivity()).hideKeyboardFromFocus();
        if (searchView != null) {
            searchView.setQuery(query, false);
        }
    }

    /**
     * Resets PREF_NOTICICATION_COUNT to 0 each time this fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Prefs.setInt(getContext(), "PREF_NOTICICATION_COUNT", 0);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.action_drive) {
            AppAnalyticsKt
                    .logEvent(getActivity(), "Drive_Click", "RecordingFragmentDrive", "AN_Click_On_Drive_From_Recording");
            Intent intent = new Intent(getContext(), ShowFragmentActivity.class);
            intent.putExtra("type", TabItems.BACKUP.name());
            getActivity().startActivity(intent);
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        if (newText.length() > 3) {
            searchRecordings(newText);
        } else if (newText.length() == 0) {
            searchRecordings("");
        }
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        ((BaseActivity) getActivity()).hideKeyboardFromFocus();
        searchRecordings(query);
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshIfNeeded();
    }

    /**
     * The flag is cleared before onRefresh runs, so a second call during that refresh does not
     * start another.
     */
    public final void refreshIfNeeded() {
        if (shouldRefresh) {
            shouldRefresh = false;
            onRefresh();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isVisible()) {
            refreshIfNeeded();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 is the request code used by openPlayer. "pos" is the
        // list position that openPlayer sent.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK && "delete".equals(data.getStringExtra("type"))) {
            // A missing "pos" gives -1, which skips the removal but still checks the count. When
            // the count reaches 0 a full refresh reloads the list.
            int position = data.getIntExtra("pos", -1);
            if (position > -1) {
                adapter.removeItem(position);
                --recordingCount;
                showRecordingCount(recordingCount);
            }
            if (this.recordingCount == 0) {
                onRefresh();
            }
        }
    }

    /**
     * Called by the item click handler. It is not final, unlike openPlayer, so subclasses can open
     * rows differently.
     */
    public void openRecording(CallRecordInfo callRecordInfo, int position) {
        openPlayer(callRecordInfo, position);
    }

    /**
     * The position goes with the record so that onActivityResult can remove exactly that row when
     * the player reports a delete.
     */
    public final void openPlayer(CallRecordInfo callRecordInfo, int position) {
        Intent intent = new Intent(getActivity(), CallPlayerActivity.class);
        intent.putExtra("call_data", callRecordInfo);
        intent.putExtra("pos", position);
        startActivityForResult(intent, 1001);
    }

    /**
     * Deletes the file and reports the deletion through AppUtils. A row with a null file is
     * skipped. It is called from DeleteFilesAsyncTask on a pool thread.
     */
    public void deleteRecordingFile(CallRecordInfo callRecordInfo) {
        if (callRecordInfo.file != null) {
            callRecordInfo.file.delete();
            AppUtils.notifyFileDeleted(callRecordInfo.file);
        }
    }

    /**
     * Sets the static CloudFragment.clickDisabled, which is shared across fragments, switches the
     * adapter to selection, starts the action mode with menu_selection, and disables
     * pull-to-refresh. The title starts at the current selectedCount.
     */
    public final void enableSelectionMode() {
        CloudFragment.clickDisabled = true;
        adapter.setSelectionMode(true);
        actionModeCallback = new ActionModeCallback(this, R.menu.menu_selection);
        actionMode = getActivity().startActionMode(actionModeCallback);
        refreshLayout.setEnabled(false);
        FragmentActivity activity = getActivity();
        // This is paired with unlockPagingAndDrawer in disableSelectionMode.
        if (activity instanceof TabbedActivity) {
            ((TabbedActivity) activity).lockPagingAndDrawer();
        }
        updateActionModeTitle(selectedCount);
    }

    /**
     * Undoes each step of enableSelectionMode and clears every row's selection. It runs from
     * onDestroyActionMode, so every way the action mode can end, from back, done, or a finished
     * task, passes through here. It never finishes the action mode itself.
     */
    public final void disableSelectionMode() {
        CloudFragment.clickDisabled = false;
        selectedCount = 0;
        adapter.setSelectionMode(false);
        adapter.setAllSelected(false);
        inSelectionMode = false;
        actionMode = null;
        refreshLayout.setEnabled(true);
        FragmentActivity activity = getActivity();
        if (activity instanceof TabbedActivity) {
            ((TabbedActivity) activity).unlockPagingAndDrawer();
        }
    }

    /**
     * Titles the action mode with the selectedCount field, followed by " Selected". Nothing
     * happens when no action mode is active.
     */
    public final void updateActionModeTitle(int count) {
        if (actionMode != null) {
            actionMode.setTitle(String.valueOf(selectedCount) + " Selected");
        }
    }

    /**
     * Selecting all counts only type 0 rows. For example, 6 rows of which 1 has index 1 give 4...
     * rather, give 5 selected. Clearing sets the count to 0. The adapter then marks or clears all
     * rows.
     */
    public final void selectAll(boolean select) {
        if (select) {
            selectedCount = 0;
            for (CallRecordInfo callRecordInfo : (List<CallRecordInfo>) adapter.getItems()) {
                if (callRecordInfo.getIndex() == 0) {
                    selectedCount++;
                }
            }
        } else {
            selectedCount = 0;
        }
        updateActionModeTitle(selectedCount);
        adapter.setAllSelected(select);
    }


    public final void toggleItemSelection(View view, int position) {
        AppListAdaptor.ViewHolder viewHolder = (AppListAdaptor.ViewHolder) view.getTag();
        // The checkbox's selected state, not its checked state, decides the toggle. selectedStates
        // and selectedCount are both updated from it, so the three must stay in step.
        boolean selected = !viewHolder.checkBox.isSelected();
        adapter.selectedStates[position] = selected;
        viewHolder.checkBox.setSelected(selected);
        if (selected) {
            selectedCount++;
        } else {
            selectedCount--;
        }
        updateActionModeTitle(selectedCount);
        if (actionMode != null && actionModeCallback != null) {
            if (actionModeCallback.selectAllCheckBox != null) {
                // The flag is raised around setChecked so that the select-all listener does not
                // call selectAll and overwrite the row-by-row selection. The listener also lowers
                // the flag itself.
                actionModeCallback.ignoreCheckChange = true;
                CompoundButton checkBox = actionModeCallback.selectAllCheckBox;
                // all items selected checks the select-all box
                checkBox.setChecked(selectedCount >= adapter.getCount());
                actionModeCallback.ignoreCheckChange = false;
            }
        }
    }

    /**
     * Uses the framework AlertDialog. Yes deletes the rows checked in selectedStates through
     * onDeleteConfirmed, No only closes the dialog, and back cancels it, but a touch outside does
     * not.
     */
    public final void showDeleteConfirmDialog() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
        builder.setMessage(getResources().getString(R.string.if_not_shown_del));
        builder.setCancelable(true);
        builder.setPositiveButton(getResources().getString(R.string.yes),
                (dialog, which) -> RecordedFragment.this.onDeleteConfirmed(dialog, which));
        builder.setNegativeButton(getResources().getString(R.string.no),
                (dialog, which) -> dismissDialog(dialog, which));
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Button handler that only closes the dialog. A null dialog is ignored.
     */
    public static void dismissDialog(DialogInterface dialog, int which) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Custom two-button chooser. The view with id delete_socios starts the Google Drive share, and
     * share_socios shares to other apps; each closes the chooser after starting its task.
     */
    public final void showShareOrDeleteDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.action_list_item, null, false);
        view.findViewById(R.id.delete_socios).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RecordedFragment.this.shareToGoogleDrive();
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.share_socios).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RecordedFragment.this.shareToOtherApps();
                dialog.dismiss();
            }
        });
        dialog.setView(view);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Preselects the index stored in the tag. The layout and the string array are passed as raw
     * resource ids. The chosen position goes straight to setSortOption, so the array entries must
     * line up with SortEnum's order.
     */
    public final void showSortDialog() {
        int selectedIndex = (Integer) sortButton.getTag();
        FragmentActivity activity = getActivity();
        ArrayAdapter<String> sortAdapter =
                new ArrayAdapter<>(activity, 2131559043, getResources().getStringArray(2130903084));
        new AlertDialog.Builder(activity).setTitle(getString(R.string.sort))
                .setSingleChoiceItems(sortAdapter, selectedIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.cancel();
                        setSortOption(which);
                    }
                }).create().show();
    }

    /**
     * The Context argument lets the background task look up contact names.
     */
    public final void shareToGoogleDrive() {
        new ShareToGoogleAsyncTask(this)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, getContext());
    }

    public final void shareToOtherApps() {
        new ShareToOtherAsyncTask(this)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
    }

    /**
     * Collects the selected rows that have a file and fills in their missing names, writing into
     * the shared row objects. It then opens GoogleDriveShareActivity with the list when there are
     * any and ends the action mode.
     */
    public static class ShareToGoogleAsyncTask
            extends AsyncTask<Context, Void, ArrayList<CallRecordInfo>> {

        public final WeakReference fragmentRef;

        private ShareToGoogleAsyncTask(RecordedFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public ArrayList doInBackground(Context... contextArr) {
            ArrayList arrayList = new ArrayList<>();
            RecordedFragment fragment = (RecordedFragment) this.fragmentRef.get();
            List<CallRecordInfo> items = fragment.adapter.getItems();
            for (int i = 0; i < items.size(); i++) {
                // Selection is read from selectedStates by position, so that array must be at least
                // as long as the adapter's item list.
                if (fragment.adapter.selectedStates[i]) {
                    CallRecordInfo callRecordInfo = items.get(i);
                    if (!(callRecordInfo == null || callRecordInfo.file == null)) {
                        if (TextUtils.isEmpty(callRecordInfo.contactName)) {
                            // contactName falls back to the number taken from the file name, and
                            // fileName then comes from a contact lookup of that value. Both writes
                            // last beyond this share because the rows are shared.
                            callRecordInfo.contactName = AppUtils.extractNumber(callRecordInfo.file.getName());
                        }
                        if (TextUtils.isEmpty(callRecordInfo.fileName)) {
                            callRecordInfo.fileName = AppUtils.getContactName(contextArr[0], callRecordInfo.contactName);
                        }
                        arrayList.add(callRecordInfo);
                    }
                }
            }
            return arrayList;
        }

        @Override
        public void onPostExecute(ArrayList arrayList) {
            super.onPostExecute(arrayList);
            ((RecordedFragment) this.fragmentRef.get()).clearActivityState();
            if (arrayList != null && arrayList.size() > 0) {
                Intent intent = new Intent(((RecordedFragment) this.fragmentRef.get()).getContext(), GoogleDriveShareActivity.class);
                // The list travels as an intent extra, which requires CallRecordInfo to be
                // storable in an intent, as openPlayer also requires.
                intent.putExtra("PARAM_EXTRA_LIST", arrayList);
                ((RecordedFragment) this.fragmentRef.get()).startActivity(intent);
            }
            if (((RecordedFragment) this.fragmentRef.get()).actionMode != null) {
                ((RecordedFragment) this.fragmentRef.get()).actionMode.finish();
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            ((RecordedFragment) this.fragmentRef.get()).showLoader();
        }
    }

    /**
     * Turns each selected row's file into a file URI and passes the list to AppUtils.shareFiles,
     * even when the list is empty. The action mode is finished before sharing.
     */
    public static class ShareToOtherAsyncTask extends AsyncTask<String, Void, ArrayList<Uri>> {
        public final WeakReference fragmentRef;

        private ShareToOtherAsyncTask(RecordedFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public ArrayList doInBackground(String... strArr) {
            ArrayList arrayList = new ArrayList<>();
            RecordedFragment fragment = (RecordedFragment) this.fragmentRef.get();
            List<CallRecordInfo> items = fragment.adapter.getItems();
            for (int i = 0; i < items.size(); i++) {
                if (fragment.adapter.selectedStates[i]) {
                    CallRecordInfo callRecordInfo = items.get(i);
                    if (!(callRecordInfo == null || callRecordInfo.file == null)) {
                        arrayList.add(Uri.fromFile(callRecordInfo.file));
                    }
                }
            }
            return arrayList;
        }

        @Override
        public void onPostExecute(ArrayList arrayList) {
            super.onPostExecute(arrayList);
            ((RecordedFragment) this.fragmentRef.get()).clearActivityState();
            if (((RecordedFragment) this.fragmentRef.get()).actionMode != null) {
                ((RecordedFragment) this.fragmentRef.get()).actionMode.finish();
            }
            AppUtils.shareFiles(((RecordedFragment) this.fragmentRef.get()).getContext(), arrayList);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            ((RecordedFragment) this.fragmentRef.get()).showLoader();
        }
    }

    /**
     * Deletes the file of each selected type 0 row on a pool thread. It then ends the action mode,
     * shows a confirmation, scrolls to the top, and reloads through refreshList.
     */
    public static class DeleteFilesAsyncTask extends AsyncTask<String, Void, String> {
        public final WeakReference fragmentRef;

        private DeleteFilesAsyncTask(RecordedFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public String doInBackground(String... strArr) {
            RecordedFragment fragment = (RecordedFragment) this.fragmentRef.get();
            List<CallRecordInfo> items = fragment.adapter.getItems();
            for (int i = 0; i < items.size(); i++) {
                // Reads selectedStates by position, so it relies on the adapter's rows not
                // changing while the task runs.
                if (fragment.adapter.selectedStates[i]) {
                    CallRecordInfo callRecordInfo = items.get(i);
                    if (callRecordInfo.getIndex() == 0) {
                        ((RecordedFragment) this.fragmentRef.get()).deleteRecordingFile(callRecordInfo);
                    }
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            ((RecordedFragment) this.fragmentRef.get()).clearActivityState();
            if (((RecordedFragment) this.fragmentRef.get()).actionMode != null) {
                ((RecordedFragment) this.fragmentRef.get()).actionMode.finish();
            }
            AppUtils.showSnackbar(((RecordedFragment) this.fragmentRef.get()).messageView, R.string.title_recording_deleted);
            ((RecordedFragment) this.fragmentRef.get()).listView.setSelection(0);
            ((RecordedFragment) this.fragmentRef.get()).refreshList();
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            ((RecordedFragment) this.fragmentRef.get()).showLoader();
        }
    }

    /**
     * Drives the selection action bar. It inflates the given menu, links the select-all checkbox
     * to selectAll, routes item clicks to the fragment, and returns the fragment to normal mode
     * when the bar closes.
     */
    public static class ActionModeCallback implements ActionMode.Callback {
        public final int menuResId;
        public RecordedFragment fragment;
        public CheckBox selectAllCheckBox;
        /**
         * Set by toggleItemSelection just before it changes the select-all box in code, so the
         * checkbox listener ignores that one change.
         */
        public boolean ignoreCheckChange;

        public ActionModeCallback(RecordedFragment fragment, int resId) {
            this.fragment = fragment;
            this.ignoreCheckChange = false;
            this.menuResId = resId;
        }

        @Override
        public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
            if (menuItem.getItemId() == R.id.action_share) {
                fragment.showShareOrDeleteDialog();
                return false;
            } else if (menuItem.getItemId() == R.id.action_select_all) {
                return false;
            } else if (menuItem.getItemId() == R.id.action_download) {
                ((SharedFilesFragment) fragment).downloadFiles();
                return false;
            } else {
                fragment.showDeleteConfirmDialog();
                return false;
            }
        }

        @Override
        public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {

            // The menu must contain action_select_all with a CheckBox action view, or the cast and
            // listener below fail.
            actionMode.getMenuInflater().inflate(menuResId, menu);
            MenuItem selectAllItem = menu.findItem(R.id.action_select_all);
            selectAllCheckBox = (CheckBox) selectAllItem.getActionView();
            selectAllCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    // Only a change made by the user selects or clears all rows. The flag is
                    // lowered after each change either way.
                    if (!ActionModeCallback.this.ignoreCheckChange) {
                        fragment.selectAll(isChecked);
                    }
                    ActionModeCallback.this.ignoreCheckChange = false;
                }
            });
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
            if (fragment instanceof SharedFilesFragment) {
                menu.findItem(R.id.action_share).setVisible(false);
                menu.findItem(R.id.action_download).setVisible(true);
            }
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode actionMode) {
            fragment.disableSelectionMode();
        }

    }

    /**
     * Rebuilds recordings in place. It copies the list, clears it, deletes the file of each row
     * whose selected field is true, and re-adds every other row in order. "delete" is then passed
     * to updateViews on the main thread.
     */
    public static class DeleteRecordingAsyncTask
            extends AsyncTask<String, CallRecordInfo, String> {

        public final WeakReference fragmentRef;

        private DeleteRecordingAsyncTask(RecordedFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public String doInBackground(String... strArr) {
            RecordedFragment fragment = (RecordedFragment) this.fragmentRef.get();
            List newRecList = new ArrayList<>();
            newRecList.addAll(fragment.recordings);
            fragment.recordings.clear();
            for (Object newRec : newRecList) {
                CallRecordInfo callRecordInfo = (CallRecordInfo) newRec;
                // Only entries with selected set have their file deleted. Every other entry is
                // added back to recordings in its original order.
                if (callRecordInfo.selected) {
                    // A row with selected set and a null file makes this call throw.
                    callRecordInfo.file.delete();
                    fragment.recordings.remove(callRecordInfo);
                } else {
                    fragment.recordings.add(callRecordInfo);
                }
            }
            newRecList.clear();
            return "delete";
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            ((RecordedFragment) this.fragmentRef.get()).updateViews(result);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            ((RecordedFragment) this.fragmentRef.get()).showLoading();
        }
    }


}
