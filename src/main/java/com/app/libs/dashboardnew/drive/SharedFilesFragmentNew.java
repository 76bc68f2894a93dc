/*
 * Lists audio files from Google Drive, using the recordings list UI inherited from
 * RecordedFragmentnew. loadFiles asks the host CloudBaseActivityNew's Drive client for audio/mpeg
 * files, newest first. The result buffer goes to LoadRecordingAsyncTask, which turns matching
 * titles into CallRecordInfo or AudioFile rows off the main thread, sorts them, inserts
 * placeholder rows and passes them to refreshList on the main thread. Opening a row, or running
 * DownLoadAsyncTask over the checked rows, skips any file that already exists locally and asks the
 * activity to download the rest. The activity title is replaced while the view exists and is put
 * back in onDestroy.
 */
package com.app.libs.dashboardnew.drive;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.app.libs.autocallrecorder.models.CallRecordInfo;
import com.app.libs.autocallrecorder.utils.AppUtils;
import com.app.libs.dashboardnew.Utils.RecordingListHelper;
import com.app.libs.dashboardnew.fragments.RecordedFragmentnew;
import com.app.libs.dashboardnew.interfaces.AudioDataModel;
import com.app.libs.dashboardnew.model.AudioFile;
import com.google.android.gms.drive.DriveResourceClient;
import com.google.android.gms.drive.Metadata;
import com.google.android.gms.drive.MetadataBuffer;
import com.google.android.gms.drive.query.Filters;
import com.google.android.gms.drive.query.Query;
import com.google.android.gms.drive.query.SearchableField;
import com.google.android.gms.drive.query.SortOrder;
import com.google.android.gms.drive.query.SortableField;
import com.google.android.gms.tasks.Task;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class SharedFilesFragmentNew extends RecordedFragmentnew {

    /**
     * Static flag shared by all instances; when it is set, the next onResume or switch to visible
     * reloads the list once and clears it.
     */
    public static boolean pendingRefresh3;
    /**
     * Captured in onViewCreated before the title is replaced, so that onDestroy can restore it.
     */
    public CharSequence previousTitle = "";

    public SharedFilesFragmentNew() { }

    /**
     * The flag is cleared before loadFiles, so an onResume followed by a visibility change reloads
     * only once.
     */
    private void refreshIfPending3() {
        if (pendingRefresh3) {
            pendingRefresh3 = false;
            loadFiles();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().setTitle(previousTitle);
    }

    /**
     * The task reaches the fragment only through a WeakReference, so a finished fragment is not
     * kept alive and its result is dropped. THREAD_POOL_EXECUTOR lets the task overlap with other
     * AsyncTasks instead of waiting in the serial default queue. The context becomes params[0],
     * which is used to find the recordings folder.
     */
    public final void loadRecordings(MetadataBuffer metadataBuffer) {
        LoadRecordingAsyncTask task = new LoadRecordingAsyncTask(new WeakReference<>(this), metadataBuffer);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, getContext());
    }

    /**
     * Asks the activity which local file matches the row's Drive metadata; DownLoadAsyncTask uses
     * this to skip rows that are already downloaded.
     */
    public final boolean audioFileExists(AudioFile audioFile) {
        CloudBaseActivityNew activity = (CloudBaseActivityNew) getActivity();
        File file = activity.getLocalFileFor(audioFile.getMetadata());
        return fileExists(file);
    }

    public final boolean callRecordExists(CallRecordInfo callRecord) {
        CloudBaseActivityNew activity = (CloudBaseActivityNew) getActivity();
        File file = activity.getLocalFileFor(callRecord.driveMetadata);
        return fileExists(file);
    }

    public final boolean fileExists(File file) {
        return file.exists();
    }

    /**
     * Called on the main thread after a load: clears activity state, hides loading and shows the
     * count, then hands recordings to the adapter only if one exists.
     */
    public final void refreshList(int count) {
        clearActivityState();
        stopLoading();
        updateCountText(count);
        if (adapter != null) {
            adapter.setRecordings(recordings);
        }
    }

    /**
     * Whatever the caller passes, the options menu stays off.
     */
    @Override
    public void setHasOptionsMenu(boolean hasMenu) {
        super.setHasOptionsMenu(false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The title is read before setTitle below; swapping the two would make onDestroy restore
        // the Drive title.
        previousTitle = getActivity().getTitle();
        loadFiles();
        getActivity().setTitle("File on Google Drive");
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshIfPending3();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            refreshIfPending3();
        }
    }

    /**
     * Deletion is left to the activity, with null as its second argument.
     */
    @Override
    public void deleteCallRecord(CallRecordInfo callRecordInfo) {
        CloudBaseActivityNew activity = (CloudBaseActivityNew) getActivity();
        activity.deleteRecording(callRecordInfo, null);
    }

    @Override
    public void openRecording(AudioDataModel model, int position) {
        // Both branches show "File already exists" instead of downloading when the target exists.
        // Call records map to a local file through getLocalFileFor, while AudioFile rows use the
        // path that LoadRecordingAsyncTask built from the recordings folder and the Drive title.
        if (model instanceof CallRecordInfo) {
            CallRecordInfo callRecord = (CallRecordInfo) model;
            CloudBaseActivityNew activity = (CloudBaseActivityNew) getActivity();
            File file = activity.getLocalFileFor(callRecord.driveMetadata);
            if (fileExists(file)) {
                showMessage("File already exists");
                return;
            }
            activity.downloadSingleFile(callRecord.driveMetadata.getDriveId().asDriveFile(), file, false);
        }else if (model instanceof AudioFile) {

            AudioFile item = (AudioFile) model;
            CloudBaseActivityNew activity = (CloudBaseActivityNew) getActivity();
            new StringBuilder().append("Test onClickSingleItem drive..").append(item.getMetadata());

            File file = new File(item.getPath());

            if (fileExists(file)) {
                showMessage("File already exists");
                return;
            }

            activity.downloadSingleFile(item.getMetadata().getDriveId().asDriveFile(), file, false);

        }
    }

    /**
     * Only audio/mpeg files are requested, sorted by modified date, newest first. When the host is
     * not a CloudBaseActivityNew or has no Drive client, loading stops at once. Passing the
     * activity to the listeners ties them to it, so they are removed when it stops; failure resets
     * the loading state.
     */
    @Override
    public void loadFiles() {
        startLoading();
        SortOrder order = null;
        order = new SortOrder.Builder()
                .addSortDescending(SortableField.MODIFIED_DATE)
                .build();
        Query fileQuery1 = new Query.Builder()
                .setSortOrder(order)
                .addFilter(Filters.eq(SearchableField.MIME_TYPE, "audio/mpeg"))
                .build();

        Task<MetadataBuffer> uTaskNew = null;
        if (getActivity() != null && getActivity() instanceof CloudBaseActivityNew) {
            DriveResourceClient driveResourceClient = ((CloudBaseActivityNew) getActivity()).getDriveResourceClient();
            if (driveResourceClient != null) {
                uTaskNew = driveResourceClient.query(fileQuery1);
            }
        }

        if (uTaskNew == null) {
            stopLoading();
            clearActivityState();
            return;
        }

        uTaskNew.addOnSuccessListener(
                        getActivity(),
                        metadataBuffer -> {
                            loadRecordings(metadataBuffer);
                        })
                .addOnFailureListener(getActivity(), e -> {
                    stopLoading();
                    clearActivityState();
                });
    }

    /**
     * The constructor receives the buffer and the fragment reference. rows is filled in
     * doInBackground and read only in onPostExecute, which AsyncTask runs after it.
     */
    public static class LoadRecordingAsyncTask extends AsyncTask<Context, Void, Integer> {

        public final WeakReference fragment;
        public final MetadataBuffer buffer;
        private final List<AudioDataModel> rows = new ArrayList<>();

        public LoadRecordingAsyncTask(WeakReference fragment, MetadataBuffer buffer) {
            this.fragment = fragment;
            this.buffer = buffer;
        }

        @Override
        public Integer doInBackground(Context... params) {
            List<AudioDataModel> tempList = new ArrayList<>();
            File file = AppUtils.getRecordingsFolder(params[0]);
            for (Metadata metadata : buffer) {
                String title = metadata.getTitle();
                new StringBuilder().append("Test onSuccess5555..").append(AppUtils.callChannelId).append("  ").append(title).append("  ").append(AppUtils.audioFilePrefix);
                // callChannelId is tested first, so a title holding both markers becomes a call
                // record; such a title is dropped when parseRecordDate returns null. Titles
                // matching neither marker are skipped.
                if (title.contains(AppUtils.callChannelId)) {
                    Date date = AppUtils.parseRecordDate(title);
                    if (date != null) {
                        CallRecordInfo callRecord = new CallRecordInfo();
                        callRecord.file = new File(file, title);
                        callRecord.date = date;
                        // freeze gives a copy of the metadata that stays usable after
                        // buffer.release below.
                        callRecord.driveMetadata = metadata.freeze();
                        callRecord.status = AppUtils.formatFileSize(metadata.getFileSize());
                        callRecord.setIndex(0);
                        tempList.add(callRecord);
                    }
                } else if (title.contains(AppUtils.audioFilePrefix)) {
                    new StringBuilder().append("Test onSuccess3333..").append(file).append("  ").append(title);
                    // Size and date come from the local file of that name in the recordings
                    // folder; File.length and lastModified give 0 when that file does not exist.
                    File audioFile = new File(file, title);
                    new StringBuilder().append("Test onSuccess4444..").append(audioFile);
                    AudioFile item = new AudioFile();
                    item.setName(audioFile.getName());
                    item.setPath(audioFile.getAbsolutePath());
                    item.setFileSize(audioFile.length());
                    item.setDate(audioFile.lastModified());
                    item.setMetadata(metadata.freeze());

                    tempList.add(item);
                }
            }
            // Released only after the loop, once every kept entry has been frozen.
            buffer.release();

            Collections.sort(tempList, new RecordingListHelper.SortFileDate());

            // count is taken before placeholders are added, so the shown total counts only real
            // recordings.
            int count = tempList.size();
            // a placeholder entry (index 1) goes in at position 6 and then every 10 items
            int recIndex =6;
            // With 20 sorted items, a placeholder goes in before item 6 and recIndex becomes 16,
            // then another before item 16, giving 22 rows in all. With 6 or fewer items, no
            // placeholder is added.
            for (int i = 0; i < tempList.size(); i++) {
                AudioDataModel model = tempList.get(i);
                if(i == recIndex){
                    CallRecordInfo info = new CallRecordInfo();
                    info.setIndex(1);
                    rows.add(info);
                    recIndex = recIndex+10;
                }

                rows.add(model);
            }

            tempList.clear();
            return count;
        }

        /**
         * Runs on the main thread; if the fragment has been collected, the rows are discarded.
         */
        @Override
        public void onPostExecute(Integer count) {
            super.onPostExecute(count);
            SharedFilesFragmentNew fragmentNew = (SharedFilesFragmentNew) fragment.get();
            if (fragmentNew != null) {
                // The list the adapter shows is only changed here, on the main thread.
                if (fragmentNew.recordings == null) {
                    fragmentNew.recordings = new ArrayList<>();
                } else {
                    fragmentNew.recordings.clear();
                }
                fragmentNew.recordings.addAll(rows);
                fragmentNew.refreshList(count);
            }
        }
    }

    /**
     * Collects the checked rows that still need a download. The fragment field must be set before
     * execute, since onPreExecute and doInBackground read it.
     */
    public static class DownLoadAsyncTask extends AsyncTask<String, Integer, List<Metadata>> {

        public WeakReference fragment;

        @Override
        public List<Metadata> doInBackground(String... strings) {

            List<Metadata> list = new ArrayList<>();
            int count = 0;
            SharedFilesFragmentNew fragmentNew = (SharedFilesFragmentNew) fragment.get();
            // checkedStates shares its positions with recordings, so placeholder rows take slots
            // too; rows whose index is not 0 are skipped below.
            for (int i = 0; i < fragmentNew.recordings.size(); i++) {
                if (fragmentNew.adapter.checkedStates[i]) {
                    AudioDataModel audioDataModel = (AudioDataModel) fragmentNew.recordings.get(i);

                    if(audioDataModel instanceof CallRecordInfo){
                        CallRecordInfo info = (CallRecordInfo) audioDataModel;
                        if(info.getIndex() !=0)
                            continue;
                        // Rows whose local copy already exists are counted rather than queued.
                        if (!fragmentNew.callRecordExists(info)) {
                            list.add(info.driveMetadata);
                        } else {
                            count++;
                        }
                    }else if(audioDataModel instanceof AudioFile) {
                        AudioFile info = (AudioFile) audioDataModel;
                        if(info.getIndex() !=0)
                            continue;
                        if (!fragmentNew.audioFileExists(info)) {
                            list.add(info.getMetadata());
                        } else {
                            count++;
                        }
                    }

                }
            }

            // Progress is published only when at least one row was skipped.
            if (count > 0) {
                publishProgress(count);
            }

            return list;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            ((SharedFilesFragmentNew) fragment.get()).showLoading();
        }

        @Override
        public void onProgressUpdate(Integer... values){
            super.onProgressUpdate(values);
            int count = values[0];
            // A count of 1 gives "1 file already exists", and 3 gives "3 files already exists".
            String msg = count + " " + (count == 1 ? "file" : "files") + " already exists";
            ((SharedFilesFragmentNew) fragment.get()).showMessage(msg);
        }

        /**
         * Runs on the main thread and stops if the fragment is gone or detached. Otherwise it
         * clears state, starts downloads only for a non-empty list and ends the action mode if one
         * is open.
         */
        @Override
        public void onPostExecute(List<Metadata> files) {
            super.onPostExecute(files);

            SharedFilesFragmentNew fragmentNew = (SharedFilesFragmentNew) fragment.get();
            if (fragmentNew == null || fragmentNew.getActivity() == null) {
                return;
            }
            fragmentNew.clearActivityState();
            if (files.size() > 0) {
                CloudBaseActivityNew activity = (CloudBaseActivityNew) fragmentNew.getActivity();
                activity.downloadAll(files);
            }

            if (fragmentNew.actionMode != null) {
                fragmentNew.actionMode.finish();
            }
        }
    }
}
