/*
 * Shows the call recordings stored on Google Drive and lets the user download selected ones to the
 * local recording directory. refreshList queries Drive for "audio/mpeg" files, newest modified
 * first, and hands the result to LoadRecordingAsyncTask. That task keeps only titles that carry
 * the record prefix and a parseable date, sorts them newest first and inserts header rows, then
 * replaces the shared recordings list and updates the adapter. DownLoadAsyncTask reads the
 * adapter's selection flags against that same list and passes the entries that are not yet local
 * to the activity. Both tasks hold the fragment only weakly and stop if it has been collected.
 */
package com.app.drive;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.app.autocallrecorder.adapter.AppListAdaptor;
import com.app.autocallrecorder.fragments.RecordedFragment;
import com.app.autocallrecorder.models.BaseModel;
import com.app.autocallrecorder.models.CallRecordInfo;
import com.app.autocallrecorder.utils.AppUtils;
import com.google.android.gms.drive.DriveResourceClient;
import com.google.android.gms.drive.Metadata;
import com.google.android.gms.drive.MetadataBuffer;
import com.google.android.gms.drive.query.Filters;
import com.google.android.gms.drive.query.Query;
import com.google.android.gms.drive.query.SearchableField;
import com.google.android.gms.drive.query.SortOrder;
import com.google.android.gms.drive.query.SortableField;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class SharedFilesFragment extends RecordedFragment {
    /**
     * Static, so it is shared by every instance; refreshIfPending clears it before reloading, so
     * each set triggers one reload.
     */
    public static boolean refreshPending;
    /**
     * Holds the activity title from before this fragment changed it, so onDestroy can put it back.
     */
    public CharSequence savedTitle = "";

    /**
     * Runs from onResume and when the page becomes visible, so a pending reload happens the next
     * time the user can see the list.
     */
    private void refreshIfPending() {
        if (refreshPending) {
            refreshPending = false;
            refreshList();
        }
    }

    /**
     * The task holds only a weak reference, so a running load does not keep a destroyed fragment
     * alive. The context is passed in to resolve the recording directory.
     */
    public final void loadRecordings(MetadataBuffer metadataBuffer) {
        new LoadRecordingAsyncTask(new WeakReference(this), metadataBuffer).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, getContext());

    }

    public void downloadFiles() {
        new DownLoadAsyncTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
    }

    /**
     * Called on the main thread once the rows are in recordings; the adapter is given that same
     * list object.
     */
    public final void onRecordingsLoaded(int count) {
        showLoader();
        hideLoading();
        showRecordingCount(count);

        if (this.adapter != null) {
            this.adapter.setItems(this.recordings);
        }
    }

    @Override
    public void openRecording(CallRecordInfo callRecordInfo, int i) {

        // The local target is computed from the Drive metadata, so an existing file at that path
        // counts as already downloaded and no second download starts.
        File localFile = ((CloudBaseActivity) getActivity()).getLocalFile(callRecordInfo.driveMetadata);
        if (!fileExists(localFile)) {
            ((CloudBaseActivity) getActivity()).downloadFile(callRecordInfo.driveMetadata.getDriveId().asDriveFile(), localFile, false);
        } else {
            showMessage("File already exists");
        }
    }

    @Override
    public void refreshList() {
        Task<MetadataBuffer> task;
        showLoading();
        // Newest modified files come first, although the load task re-sorts by the date parsed
        // from each title.
        SortOrder build = new SortOrder.Builder().addSortDescending(SortableField.MODIFIED_DATE).build();
        Query build2 = new Query.Builder().setSortOrder(build).addFilter(Filters.eq(SearchableField.MIME_TYPE, "audio/mpeg")).build();
        FragmentActivity activity = getActivity();
        DriveResourceClient client;
        // A null task stands for every case where no query can run: no activity, an activity that
        // is not a CloudBaseActivity, or no Drive client yet.
        if (activity == null || !(activity instanceof CloudBaseActivity) || (client = ((CloudBaseActivity) activity).getDriveResourceClient()) == null) {
            task = null;
        } else {
            task = client.query(build2);
        }
        if (task == null) {
            hideLoading();
            showLoader();
            return;
        }
        // Listeners registered with an activity are dropped when that activity stops, so a late
        // result does not reach a stopped screen.
        task.addOnSuccessListener(getActivity(), new OnSuccessListener<MetadataBuffer>() {
            @Override
            public void onSuccess(MetadataBuffer metadataBuffer) {
                SharedFilesFragment.loadRecordingsStatic(SharedFilesFragment.this, metadataBuffer);
            }
        }).addOnFailureListener(getActivity(), new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                SharedFilesFragment.hideLoadingStatic(SharedFilesFragment.this);
                SharedFilesFragment.showEmptyStatic(SharedFilesFragment.this);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Restores the title saved in onViewCreated.
        SharedFilesFragment.this.getActivity().setTitle(this.savedTitle);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshIfPending();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // The title must be saved before it is overwritten below, or onDestroy would restore the
        // Drive title.
        this.savedTitle = SharedFilesFragment.this.getActivity().getTitle();
        refreshList();
        SharedFilesFragment.this.getActivity().setTitle("File on Google Drive");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            refreshIfPending();
        }
    }

    /**
     * These static accessors give the nested static task classes access to the fragment's
     * inherited fields and methods. Several of them return the same recordings list.
     */
    public static List getRecordList(SharedFilesFragment sharedFilesFragment) {
        return sharedFilesFragment.recordings;
    }

    public static List setRecordList(SharedFilesFragment sharedFilesFragment, List list) {
        sharedFilesFragment.recordings = list;
        return list;
    }

    public static List getRecordListForClear(SharedFilesFragment sharedFilesFragment) {
        return sharedFilesFragment.recordings;
    }

    public static List getRecordListForHeader(SharedFilesFragment sharedFilesFragment) {
        return sharedFilesFragment.recordings;
    }

    public static List getRecordListForAdd(SharedFilesFragment sharedFilesFragment) {
        return sharedFilesFragment.recordings;
    }

    public static void notifyRecordsLoaded(SharedFilesFragment sharedFilesFragment, int count) {
        sharedFilesFragment.onRecordingsLoaded(count);
    }

    public static void hideLoadingStatic(SharedFilesFragment sharedFilesFragment) {
        sharedFilesFragment.hideLoading();
    }

    public static void showEmptyStatic(SharedFilesFragment sharedFilesFragment) {
        sharedFilesFragment.showLoader();
    }

    public static void showLoadingStatic(SharedFilesFragment sharedFilesFragment) {
        sharedFilesFragment.clearNotifications();
    }

    public static List getRecordListForSize(SharedFilesFragment sharedFilesFragment) {
        return sharedFilesFragment.recordings;
    }

    public static AppListAdaptor getAdapter(SharedFilesFragment sharedFilesFragment) {
        return sharedFilesFragment.adapter;
    }

    public static List getRecordListForGet(SharedFilesFragment sharedFilesFragment) {
        return sharedFilesFragment.recordings;
    }

    public static boolean isRecordDownloadedStatic(SharedFilesFragment sharedFilesFragment, CallRecordInfo callRecordInfo) {
        return sharedFilesFragment.isRecordDownloaded(callRecordInfo);
    }

    public static void showToastStatic(SharedFilesFragment sharedFilesFragment, String message) {
        sharedFilesFragment.showMessage(message);
    }

    public static void hideListStatic(SharedFilesFragment sharedFilesFragment) {
        sharedFilesFragment.showLoader();
    }

    public static ActionMode getActionMode(SharedFilesFragment sharedFilesFragment) {
        return sharedFilesFragment.actionMode;
    }

    public static ActionMode getActionModeForFinish(SharedFilesFragment sharedFilesFragment) {
        return sharedFilesFragment.actionMode;
    }

    /**
     * Entry point from the query's success listener.
     */
    public static void loadRecordingsStatic(SharedFilesFragment sharedFilesFragment, MetadataBuffer metadataBuffer) {
        sharedFilesFragment.loadRecordings(metadataBuffer);
    }


    /**
     * True when the file that openRecording would create already exists locally.
     */
    public final boolean isRecordDownloaded(CallRecordInfo callRecordInfo) {
        return fileExists(((CloudBaseActivity) getActivity()).getLocalFile(callRecordInfo.driveMetadata));
    }

    /**
     * The file must not be null.
     */
    public final boolean fileExists(File file) {
        return file.exists();
    }

    /**
     * Builds the displayable rows off the main thread from one query result, then installs them on
     * the main thread. The buffer is owned by this task and released inside doInBackground.
     */
    public static class LoadRecordingAsyncTask extends AsyncTask<Context, Void, Integer> {
        public final WeakReference fragmentRef;
        public final MetadataBuffer buffer;
        /**
         * Filled in the background and read only in onPostExecute, which runs after doInBackground
         * returns.
         */
        private final List rows = new ArrayList();

        private LoadRecordingAsyncTask(WeakReference weakReference, MetadataBuffer metadataBuffer) {
            fragmentRef = weakReference;
            buffer = metadataBuffer;
        }

        @Override
        public Integer doInBackground(Context... contexts) {
            Date parseDate;
            List arrayList = new ArrayList();
            File recordingDirectory = AppUtils.getRecordingDirectory(contexts[0]);
            for (Metadata metadata : buffer) {
                String title = metadata.getTitle();
                // Files whose title lacks the prefix, or whose date cannot be parsed, are skipped
                // entirely, so every kept entry has a non-null date.
                if (title.contains(AppUtils.recordPrefix) && (parseDate = AppUtils.parseDate(title)) != null) {
                    CallRecordInfo callRecordInfo = new CallRecordInfo();
                    callRecordInfo.file2 = new File(recordingDirectory, title);
                    callRecordInfo.date = parseDate;
                    // freeze makes a copy that stays valid after the buffer is released below; the
                    // unfrozen metadata would not.
                    callRecordInfo.driveMetadata = metadata.freeze();
                    callRecordInfo.fileSize = AppUtils.formatFileSize(metadata.getFileSize());
                    callRecordInfo.setViewType(0);
                    arrayList.add(callRecordInfo);
                }
            }
            // Released only after the loop, since iterating the metadata needs the buffer.
            buffer.release();
            Collections.sort(arrayList, new Comparator<CallRecordInfo>() {
                @Override
                public int compare(CallRecordInfo callRecordInfo, CallRecordInfo callRecordInfo2) {
                    Date date = callRecordInfo.date;
                    if (date == null || callRecordInfo2.date == null) {
                        return 0;
                    }
                    // Negating the comparison puts later dates first. The null branch cannot fire
                    // for entries built above, which all have a date.
                    return -date.compareTo(callRecordInfo2.date);
                }
            });

            // The count is taken before headers are inserted, so it covers recordings only.
            int size = arrayList.size();
            // A header row (view type 1) goes before the record at index 6, then before every
            // tenth record after that. For 20 records: records 0–5, header, records 6–15, header,
            // records 16–19, giving 22 rows while 20 is returned.
            int nextHeaderIndex = 6;

            //add header to list
            for (int index = 0; index < arrayList.size(); index++) {
                CallRecordInfo callRecordInfo2 = (CallRecordInfo) arrayList.get(index);
                if (index == nextHeaderIndex) {
                    BaseModel callRecordInfo3 = new CallRecordInfo();
                    callRecordInfo3.setViewType(1);
                    rows.add(callRecordInfo3);
                    nextHeaderIndex += 10;
                }
                rows.add(callRecordInfo2);
            }
            arrayList.clear();
            return size;
        }

        @Override
        public void onPostExecute(Integer count) {
            super.onPostExecute(count);
            SharedFilesFragment fragment = (SharedFilesFragment) fragmentRef.get();
            if (fragment == null) {
                return;
            }
            // An existing list is cleared and refilled in place rather than replaced, so any
            // holder of that list object sees the new rows.
            if (SharedFilesFragment.getRecordList(fragment) == null) {
                SharedFilesFragment.setRecordList(fragment, new ArrayList());
            } else {
                SharedFilesFragment.getRecordListForClear(fragment).clear();
            }
            SharedFilesFragment.getRecordListForAdd(fragment).addAll(rows);
            SharedFilesFragment.notifyRecordsLoaded(fragment, count);
        }
    }

    /**
     * Splits the selected rows into files that still need fetching and files that already exist
     * locally, reports the second count, then hands the first to the activity.
     */
    public static class DownLoadAsyncTask extends AsyncTask<String, Integer, List<Metadata>> {
        public final WeakReference fragmentRef;

        private DownLoadAsyncTask(SharedFilesFragment sharedFilesFragment) {
            this.fragmentRef = new WeakReference(sharedFilesFragment);
        }

        @Override
        public List<Metadata> doInBackground(String... params) {
            ArrayList arrayList = new ArrayList();
            SharedFilesFragment sharedFilesFragment = (SharedFilesFragment) fragmentRef.get();
            if (sharedFilesFragment == null || sharedFilesFragment.getActivity() == null) {
                return arrayList;
            }
            int alreadyDownloaded = 0;
            // Selection flags are indexed by row position, headers included, so the loop walks the
            // full recordings list and skips any row whose view type is not 0.
            for (int index = 0; index < SharedFilesFragment.getRecordListForSize(sharedFilesFragment).size(); index++) {
                if (SharedFilesFragment.getAdapter(sharedFilesFragment).selectedFlags[index]) {
                    CallRecordInfo callRecordInfo = (CallRecordInfo) SharedFilesFragment.getRecordListForGet(sharedFilesFragment).get(index);
                    if (callRecordInfo.getViewType() == 0) {
                        if (SharedFilesFragment.isRecordDownloadedStatic(sharedFilesFragment, callRecordInfo)) {
                            alreadyDownloaded++;
                        } else {
                            arrayList.add(callRecordInfo.driveMetadata);
                        }
                    }
                }
            }
            if (alreadyDownloaded > 0) {
                // The count is sent to the main thread through publishProgress so the message is
                // shown there.
                publishProgress(new Integer[]{Integer.valueOf(alreadyDownloaded)});
            }
            return arrayList;
        }

        @Override
        public void onProgressUpdate(Integer... counts) {
            super.onProgressUpdate(counts);
            int count = counts[0].intValue();
            if (fragmentRef.get() == null) {
                return;
            }
            // For example, a count of 1 gives "1 file already exists" and a count of 3 gives "3
            // files already exists".
            SharedFilesFragment.showToastStatic((SharedFilesFragment) fragmentRef.get(), count + " " + (count == 1 ? "file" : "files") + " already exists");
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Calls the fragment's clearNotifications before the scan starts.
            SharedFilesFragment.showLoadingStatic((SharedFilesFragment) fragmentRef.get());
        }

        @Override
        public void onPostExecute(List<Metadata> list) {
            super.onPostExecute(list);
            SharedFilesFragment sharedFilesFragment = (SharedFilesFragment) fragmentRef.get();
            if (sharedFilesFragment == null) {
                return;
            }
            // Runs whether or not anything is left to download.
            SharedFilesFragment.hideListStatic(sharedFilesFragment);
            // startDownloads runs only when something is left to fetch and an activity is
            // attached. The action mode is finished either way.
            if (list.size() > 0 && sharedFilesFragment.getActivity() != null) {
                ((CloudBaseActivity) sharedFilesFragment.getActivity()).startDownloads(list);
            }
            if (SharedFilesFragment.getActionMode(sharedFilesFragment) != null) {
                SharedFilesFragment.getActionModeForFinish(sharedFilesFragment).finish();
            }
        }
    }

    @Override
    public void deleteRecordingFile(CallRecordInfo callRecordInfo) {
        ((CloudBaseActivity) getActivity()).deleteRecord(callRecordInfo, null);
    }


    /**
     * Always passes false to the superclass, whatever the caller asks for, so this fragment never
     * adds an options menu.
     */
    @Override
    public void setHasOptionsMenu(boolean hasMenu) {
        super.setHasOptionsMenu(false);
    }
}
