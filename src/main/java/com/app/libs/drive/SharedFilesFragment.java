/*
 * Lists the user's Google Drive MP3 call recordings and lets them be downloaded to local storage.
 * refreshList queries Drive through the hosting CloudBaseActivity. LoadRecordingAsyncTask turns
 * the returned metadata into CallRecordInfo rows on a pool thread, and its onPostExecute copies
 * them into the inherited recordings list before onLoadComplete hands that list to the adapter.
 * Downloads go through openRecording for one row or through downloadFiles for the selected rows,
 * and both skip rows whose local file already exists. Most actions cast the host to
 * CloudBaseActivity without checking it, while refreshList checks first; a true pendingRefresh
 * triggers one reload on the next resume or when the page becomes visible.
 */
package com.app.libs.drive;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.app.autocallrecorder.fragments.RecordedFragment;
import com.app.libs.autocallrecorder.models.BaseModel;
import com.app.libs.autocallrecorder.models.CallRecordInfo;
import com.app.libs.autocallrecorder.utils.AppUtils;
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
     * Activity title captured in onViewCreated before this fragment replaces it, and put back in
     * onDestroy.
     */
    public CharSequence savedTitle = "";
    /**
     * Shared by every instance; refreshIfPending clears it before reloading, so one set triggers
     * exactly one refresh, whichever of onResume or setUserVisibleHint sees it first.
     */
    public static boolean pendingRefresh = false;

    /**
     * Ignores the argument and always passes false, so this fragment never contributes an options
     * menu, whatever the caller asks for.
     */
    @Override
    public void setHasOptionsMenu(boolean newHasOptionsMenu) {
        super.setHasOptionsMenu(false);
    }

    /**
     * Hands the deletion to the hosting activity with a null second argument; the cast throws if
     * the host is not a CloudBaseActivity.
     */
    @Override
    public void deleteRecordingFile(CallRecordInfo recordInfo) {
        ((CloudBaseActivity) getActivity()).deleteRecording(recordInfo, null);
    }

    /**
     * Downloads the tapped recording in the background unless the file it maps to locally already
     * exists, in which case only a message is shown.
     */
    @Override
    public void openRecording(CallRecordInfo recordInfo, int order) {
        CloudBaseActivity baseActivity = (CloudBaseActivity) getActivity();
        File baseDir = baseActivity.getLocalFile(recordInfo.driveMetadata);
        if (fileExists(baseDir)) {
            showMessage("File already exists");
        } else {
            baseActivity.downloadFileInBackground(recordInfo.driveMetadata.getDriveId().asDriveFile(), baseDir, false);
        }
    }

    /**
     * Runs the conversion off the main thread; the weak reference lets the fragment be collected
     * while the task runs, and the task releases the buffer itself.
     */
    public final void loadRecordings(MetadataBuffer buffers) {
        new LoadRecordingAsyncTask(new WeakReference(this), buffers).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, getContext());
    }

    /**
     * Called on the main thread after onPostExecute has filled recordings; count is the number of
     * real recordings, which excludes the inserted type 1 entries.
     */
    public final void onLoadComplete(int count) {
        showLoader();
        hideLoading();
        showRecordingCount(count);
        if (this.adapter != null) {
            this.adapter.setItems(this.recordings);
        }
    }

    /**
     * Asks Drive for every audio/mpeg file, newest-modified first, and hands the result to
     * loadRecordings; the final order comes from the date parsed from each title, not from this
     * sort.
     */
    @Override
    public void refreshList() {
        Task<MetadataBuffer> task;
        DriveResourceClient resourceClient;
        showLoading();
        SortOrder sortOrder = new SortOrder.Builder().addSortDescending(SortableField.MODIFIED_DATE).build();
        Query query = new Query.Builder().setSortOrder(sortOrder).addFilter(Filters.eq(SearchableField.MIME_TYPE, "audio/mpeg")).build();
        FragmentActivity activity = getActivity();
        // A missing host, a host of another type or a missing Drive client each ends in a null
        // task, which is handled below the same way as a failed query.
        if (activity == null || !(activity instanceof CloudBaseActivity) || (resourceClient = ((CloudBaseActivity) activity).getDriveResourceClient()) == null) {
            task = null;
        } else {
            task = resourceClient.query(query);
        }
        if (task == null) {
            hideLoading();
            showLoader();
            return;
        }
        // Both listeners are scoped to the activity, so Play Services drops them when the activity
        // stops and a late result is not delivered.
        task.addOnSuccessListener(getActivity(), new OnSuccessListener<MetadataBuffer>() {
            @Override
            public void onSuccess(MetadataBuffer metadataBuffer) {
                SharedFilesFragment.this.loadRecordings(metadataBuffer);
            }
        }).addOnFailureListener(getActivity(), new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                hideLoading();
                showLoader();
            }
        });
    }

    /**
     * Reports whether the local file the activity maps this Drive entry to exists;
     * DownLoadAsyncTask calls it on a pool thread.
     */
    public final boolean hasLocalFile(CallRecordInfo recordingInfo) {
        return fileExists(((CloudBaseActivity) getActivity()).getLocalFile(recordingInfo.driveMetadata));

    }

    /**
     * Builds the displayed list from one Drive query result without touching the fragment until
     * onPostExecute, which runs on the main thread.
     */
    public static class LoadRecordingAsyncTask extends AsyncTask<Context, Void, Integer> {
        public final WeakReference fragmentRef;
        public final MetadataBuffer buffer;
        /**
         * Recordings plus the inserted type 1 entries, filled in the background and copied into
         * the fragment afterwards.
         */
        private final List<BaseModel> items = new ArrayList<>();

        @Override
        public Integer doInBackground(Context... contextArr) {
            Date date;
            List<CallRecordInfo> recordings = new ArrayList<>();
            File recordingsFolder = AppUtils.getRecordingsFolder(contextArr[0]);
            for (Metadata metadata : this.buffer) {
                String title = metadata.getTitle();
                // Only titles containing the call channel id and carrying a date that parses are
                // kept, so every kept record has a non-null date.
                if (title.contains(AppUtils.callChannelId) && (date = AppUtils.parseRecordDate(title)) != null) {
                    CallRecordInfo recordingInfo = new CallRecordInfo();
                    recordingInfo.file = new File(recordingsFolder, title);
                    recordingInfo.date = date;
                    // freeze keeps a copy that stays usable after the buffer is released below.
                    recordingInfo.driveMetadata = metadata.freeze();
                    recordingInfo.status = AppUtils.formatFileSize(metadata.getFileSize());
                    // Index 0 marks a real recording; DownLoadAsyncTask relies on it to skip the
                    // inserted entries.
                    recordingInfo.setIndex(0);
                    recordings.add(recordingInfo);
                }
            }
            this.buffer.release();
            // Sorts newest first by the date parsed from each title.
            Collections.sort(recordings, new Comparator<CallRecordInfo>() {
                @Override
                public int compare(CallRecordInfo lRecord, CallRecordInfo rRecord) {
                    if (lRecord.date == null || rRecord.date == null) {
                        return 0;
                    }
                    return -lRecord.date.compareTo(rRecord.date);
                }
            });
            // Captured before the extra entries are added, so the count shown excludes them.
            int total = recordings.size();
            int limit = 6;
            // With 20 recordings, an entry goes before recording index 6 (limit becomes 16) and
            // another before index 16 (limit becomes 26), so items holds 22 entries while total
            // stays 20.
            for (int i = 0; i < recordings.size(); i++) {
                CallRecordInfo item = recordings.get(i);
                // An extra entry of type 1 goes in at position 6 and then every ten recordings
                if (i == limit) {
                    BaseModel item2 = new CallRecordInfo();
                    item2.setIndex(1);
                    this.items.add(item2);
                    limit += 10;
                }
                this.items.add(item);
            }
            recordings.clear();
            return total;
        }

        /**
         * Returns early if the fragment was collected; otherwise it replaces the contents of the
         * fragment's list in place, reusing the existing list object when there is one.
         */
        @Override
        public void onPostExecute(Integer count) {
            super.onPostExecute(count);
            SharedFilesFragment reference = (SharedFilesFragment) this.fragmentRef.get();
            if (reference == null) {
                return;
            }
            if (reference.recordings == null) {
                reference.recordings = new ArrayList();
            } else {
                reference.recordings.clear();
            }
            reference.recordings.addAll(this.items);
            reference.onLoadComplete(count);
        }

        public LoadRecordingAsyncTask(WeakReference fragment, MetadataBuffer metadataBuffers) {
            this.fragmentRef = fragment;
            this.buffer = metadataBuffers;
        }
    }

    public void downloadFiles() {
        new DownLoadAsyncTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
    }

    /**
     * Splits the selected recordings into those already stored locally, which are only counted and
     * reported, and those to download, which are returned for downloadAll.
     */
    public static class DownLoadAsyncTask extends AsyncTask<String, Integer, List<Metadata>> {
        public final WeakReference fragmentRef;

        @Override
        public List<Metadata> doInBackground(String... strArr) {
            List<Metadata> driveFiles = new ArrayList<>();
            int count = 0;
            SharedFilesFragment fragment = (SharedFilesFragment) this.fragmentRef.get();
            if (fragment == null || fragment.getActivity() == null) {
                return driveFiles;
            }
            // selectedStates is indexed by position in recordings, the same list that holds the
            // inserted type 1 entries; the index check below skips those.
            for (int i = 0; i < fragment.recordings.size(); i++) {
                if (fragment.adapter.selectedStates[i]) {
                    CallRecordInfo info = (CallRecordInfo) fragment.recordings.get(i);
                    if (info.getIndex() == 0) {
                        if (fragment.hasLocalFile(info)) {
                            count++;
                        } else {
                            driveFiles.add(info.driveMetadata);
                        }
                    }
                }
            }
            // Publishing only a positive count means onProgressUpdate runs at most once, on the
            // main thread, before onPostExecute.
            if (count > 0) {
                publishProgress(new Integer[]{Integer.valueOf(count)});
            }
            return driveFiles;
        }

        public DownLoadAsyncTask(SharedFilesFragment fragment) {
            this.fragmentRef = new WeakReference(fragment);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            ((SharedFilesFragment) this.fragmentRef.get()).clearNotifications();
        }

        @Override
        public void onProgressUpdate(Integer... integers) {
            super.onProgressUpdate(integers);
            int exists = integers[0];
            SharedFilesFragment fragment = (SharedFilesFragment) this.fragmentRef.get();
            if (fragment == null) {
                return;
            }
            // One file gives "1 file already exists"; three give "3 files already exists".
            fragment.showMessage(exists + " " + ((exists == 1) ? "file" : "files") + " already exists");
        }

        @Override
        public void onPostExecute(List<Metadata> metadataList) {
            super.onPostExecute(metadataList);
            SharedFilesFragment fragment = (SharedFilesFragment) this.fragmentRef.get();
            if (fragment == null) {
                return;
            }
            // The action mode is finished whether or not anything was queued, which ends the
            // selection.
            fragment.showLoader();
            if (metadataList.size() > 0 && fragment.getActivity() != null) {
                ((CloudBaseActivity) fragment.getActivity()).downloadAll(metadataList);
            }
            if (fragment.actionMode != null) {
                fragment.actionMode.finish();
            }
        }
    }

    public final boolean fileExists(File baseDir) {
        return baseDir.exists();
    }

    /**
     * The current title is saved before it is replaced, so onDestroy can restore it.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.savedTitle = getActivity().getTitle();
        refreshList();
        getActivity().setTitle("File on Google Drive");
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshIfPending();
    }

    /**
     * A pending refresh also runs when the fragment becomes visible to the user, not only on
     * resume.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            refreshIfPending();
        }
    }

    private void refreshIfPending() {
        if (pendingRefresh) {
            pendingRefresh = false;
            refreshList();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().setTitle(this.savedTitle);
    }

}
