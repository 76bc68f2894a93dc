/*
 * Lists, downloads and deletes recordings backed up to the user's Google Drive. refreshRecordings
 * reads the remembered account. connectDriveAccount builds a Drive client and asks
 * DriveServiceHelper for the file list. LoadRecordingAsyncTask then turns each Drive file into a
 * call record or audio file off the main thread, replaces the inherited recordings list and hands
 * it to the adapter. Opening an item, or downloading the selection through DownLoadAsyncTask,
 * fetches the Drive file to its local path unless a local file already exists; the static helpers
 * give the nested tasks access to the fragment's inherited fields.
 */
package com.app.dashboardnew.drive;

import android.accounts.Account;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app.libs.autocallrecorder.models.CallRecordInfo;
import com.app.libs.autocallrecorder.utils.AppUtils;
import com.app.libs.dashboardnew.Utils.RecordingListHelper;
import com.app.libs.dashboardnew.Utils.Storage;
import com.app.dashboardnew.adaptor.AppListAdaptorNew;
import com.app.dashboardnew.fragments.RecordedFragmentnew;
import com.app.dashboardnew.interfaces.AudioDataModel;
import com.app.dashboardnew.model.AudioFile;
import com.google.android.gms.tasks.Tasks;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.DriveScopes;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;
import com.ironsource.sdk.mediation.R;
import com.sample.driveapimigration.DriveServiceHelper;
import com.sample.driveapimigration.SignInPreference;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class SharedFilesFragmentNew extends RecordedFragmentnew {
    /**
     * Static, so any code can ask every instance to reload; refreshIfPending2 clears it before
     * reloading, so one request causes one reload.
     */
    public static boolean pendingRefresh2 = false;
    /**
     * Activity title saved in onViewCreated and put back in onDestroy.
     */
    public CharSequence previousTitle = "";
    /**
     * Built by connectDriveAccount and null until an account has been connected; listing,
     * downloading and deleting all go through it.
     */
    public DriveServiceHelper driveServiceHelper;


    /**
     * Both delete overrides remove the Drive copy by its REST id, not a file on the device.
     */
    @Override
    public void deleteCallRecord(CallRecordInfo recordInfo) {
        deleteFromDrive(recordInfo);
    }

    @Override
    public void deleteAudioFile(AudioFile audioFile) {
        deleteFromDrive(audioFile);
    }

    /**
     * Runs on the delete task's worker thread: the listed items are Drive REST files, so they go by
     * their REST id, and the list reloads only once they are gone.
     */
    private void deleteFromDrive(AudioDataModel model) {
        try {
            // Blocks until Drive answers; a failure is only logged and is not passed on to the
            // caller.
            Tasks.await(driveServiceHelper.deleteFileAsync(model.getFile().getId()));
        } catch (Exception e) {
            Log.e("DriveBackup", "Couldn't delete file.", e);
        }
    }

    /**
     * Builds list items from Drive file metadata on a pool thread and installs them on the main
     * thread. The fragment is held weakly, so a closed screen can be collected, and the result is
     * then dropped.
     */
    public static class LoadRecordingAsyncTask extends AsyncTask<Context, Void, Integer> {

        public final WeakReference<SharedFilesFragmentNew> fragmentRef;
        /**
         * Drive files to convert; items collects the converted list, ad slots included, for
         * onPostExecute.
         */
        public final List<File> records;
        private final List<AudioDataModel> items = new ArrayList<>();

        @Override
        public Integer doInBackground(Context... arg) {
            List<AudioDataModel> recordings = new ArrayList<>();
            Context context = arg[0];
            java.io.File recordingsDir = AppUtils.getRecordingsFolder(context);
            java.io.File audioFileDir = new Storage(context).getAudioDir();
            for (File recordMetadata : records) {
                String fileName = recordMetadata.getName();
                new StringBuilder().append("Test onSuccess5555..").append(AppUtils.callChannelId).append("  ").append(fileName).append("  ").append(AppUtils.audioFilePrefix);
                // The branches are exclusive, so a name that contains the call channel id but has
                // no parsable date is dropped rather than tried as an audio file; names matching
                // neither test are dropped too.
                if (fileName.contains(AppUtils.callChannelId)) {
                    Date date = AppUtils.parseRecordDate(fileName);
                    if (date != null) {
                        CallRecordInfo record = new CallRecordInfo();
                        CallRecordInfo recordInfo = record;
                        // file points to the same name inside the local recordings directory.
                        recordInfo.file = new java.io.File(recordingsDir, fileName);
                        recordInfo.setFile(recordMetadata);
                        recordInfo.date = date;
                        // status holds the Drive size formatted for display; index 0 marks a real
                        // recording, as opposed to an ad slot.
                        recordInfo.status = AppUtils.formatFileSize(recordMetadata.getSize().longValue());
                        recordInfo.setIndex(0);
                        recordings.add(recordInfo);
                    }
                } else if (fileName.contains(AppUtils.audioFilePrefix)) {
                    new StringBuilder().append("Test onSuccess3333..").append(audioFileDir).append("  ").append(fileName);
                    // named as on the device: the upload put the folder name in front
                    java.io.File actualFile = new java.io.File(audioFileDir, fileName.substring(fileName.indexOf(AppUtils.audioFilePrefix)));
                    new StringBuilder().append("Test onSuccess4444..").append(actualFile);

                    // Name and path come from the local location; size and modified time come from
                    // Drive, and the Drive metadata is kept for later download and delete.
                    AudioFile audioFile = new AudioFile();
                    audioFile.setFileName(actualFile.getName());
                    audioFile.setFilePath(actualFile.getAbsolutePath());
                    audioFile.setDuration(recordMetadata.getSize());
                    audioFile.setLastModified(recordMetadata.getModifiedTime().getValue());
                    audioFile.setFile(recordMetadata);
                    recordings.add(audioFile);
                }
            }
            // Sorted with the helper's date comparator before ad slots go in, so the slots land at
            // fixed positions in the final order.
            Collections.sort(recordings, new RecordingListHelper.SortFileDate());

            // A slot goes before the 7th recording and then before every 10th after it: 20
            // recordings get slots before recordings 7 and 17, 22 items in all, while fewer than 7
            // recordings get no slot.
            int adIndex = 6;
            // size counts recordings only, not ad slots, and is what onPostExecute reports.
            int size = recordings.size();
            for (int i = 0; i < recordings.size(); i++) {
                AudioDataModel recordInfo = recordings.get(i);
                if(i == adIndex) {
                    // placeholder item that the list shows as an ad slot
                    CallRecordInfo adItem = new CallRecordInfo();
                    adItem.setIndex(1);
                    adIndex = adIndex + 10;
                    items.add(adItem);
                }
                items.add(recordInfo);

            }
            recordings.clear();

            return size;
        }

        @Override
        public void onPostExecute(Integer size) {
            super.onPostExecute(size);
            SharedFilesFragmentNew fragment = fragmentRef.get();
            // A collected fragment means the screen is gone, so the result is discarded.
            if (fragment == null) return;
            // An existing list is cleared and refilled in place, so the same list object is kept;
            // only a null list is given a new one.
            if (SharedFilesFragmentNew.getRecordList(fragment) == null) {
                setRecordList(fragment, new ArrayList<>());
            } else {
                getRecordListForClear(fragment).clear();
            }
            getRecordListForInsert(fragment).addAll(items);
            notifyRecordingsLoaded(fragment, size);

        }


        private LoadRecordingAsyncTask(WeakReference<SharedFilesFragmentNew> fragmentRef, List<File> records) {
            this.fragmentRef = fragmentRef;
            this.records = records;
        }
    }

    /**
     * Runs on the shared thread pool; the context passed here is the one doInBackground uses to
     * find the local folders.
     */
    public final void loadRecordings(List<File> files) {
        LoadRecordingAsyncTask asyncTask = new LoadRecordingAsyncTask(new WeakReference<>(SharedFilesFragmentNew.this), files);
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, getContext());
    }

    /**
     * Collects the selected recordings that are not yet on the device on a worker thread, reports
     * how many were already present, then starts their downloads on the main thread.
     */
    public static class DownLoadAsyncTask extends AsyncTask<String, Integer, List<AudioDataModel>> {
        public final WeakReference<SharedFilesFragmentNew> fragmentRef;

        @Override
        public List<AudioDataModel> doInBackground(String... params) {

            List<AudioDataModel> metaData = new ArrayList<>();

            SharedFilesFragmentNew sharedFilesFragment = fragmentRef.get();
            if (sharedFilesFragment == null || sharedFilesFragment.getActivity() == null) return metaData;

            int fileAlreadyExists = 0;

            // selectedStates is indexed in step with recordings, so both must share one order and
            // the array must be at least as long; selected ad slots, whose index is not 0, are
            // skipped.
            for (int i = 0; i < getRecordListForSize(sharedFilesFragment).size(); i++) {
                if (getAdapter(sharedFilesFragment).selectedStates[i]) {
                    AudioDataModel audioDataModel = getRecordListForDownload(sharedFilesFragment).get(i);
                    if(audioDataModel instanceof CallRecordInfo) {
                        CallRecordInfo callRecordInfo = (CallRecordInfo) audioDataModel;
                        if(callRecordInfo.getIndex() == 0) {
                            if (!checkCallRecordDownloaded(sharedFilesFragment, callRecordInfo)) {
                                metaData.add(callRecordInfo);
                            } else {
                                fileAlreadyExists++;
                            }
                        }
                    } else if(audioDataModel instanceof AudioFile) {
                        AudioFile audioFile = (AudioFile) audioDataModel;
                        if(audioFile.getIndex() == 0) {
                            if (!checkAudioFileDownloaded(sharedFilesFragment, audioFile)) {
                                metaData.add(audioFile);
                            } else {
                                fileAlreadyExists++;

                            }
                        }
                    }
                }
            }
            // One progress update carries the whole already-present count, and none is sent when
            // the count is zero.
            if (fileAlreadyExists > 0) {
                publishProgress(fileAlreadyExists);
            }

            return metaData;
        }

        @Override
        public void onPostExecute(List<AudioDataModel> fileMetaData) {
            super.onPostExecute(fileMetaData);
            SharedFilesFragmentNew fragment = fragmentRef.get();
            if (fragment == null || fragment.getActivity() == null) return;
            hideProgress(fragment);

            // Each one is downloaded as opening it does (Drive REST); the action mode is finished
            // either way.
            for (AudioDataModel model : fileMetaData) {
                // openRecording checks the local file again before downloading; the position
                // argument is 0 here.
                fragment.openRecording(model, 0);
            }
            if(fragment.actionMode != null) fragment.actionMode.finish();
        }

        @Override
        public void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            final int count = values[0];
            // For example, 1 gives "1 file already exists" and 3 gives "3 files already exists".
            String statusMessage = count + " " + ((count == 1) ? "file" : "files") + " already exists";
            if (fragmentRef.get() != null) showStatusMessage(fragmentRef.get(), statusMessage);

        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // showProgress only forwards to clearNotifications on the fragment.
            showProgress(fragmentRef.get());

        }

        private DownLoadAsyncTask(SharedFilesFragmentNew fragment) {
            this.fragmentRef = new WeakReference<>(fragment);

        }
    }

    /**
     * doInBackground ignores the string argument and reads the selection from the adapter.
     */
    public void downloadSelectedFiles() {
        DownLoadAsyncTask asyncTask = new DownLoadAsyncTask(SharedFilesFragmentNew.this);
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
    }
    public final boolean isAudioFileDownloaded(AudioFile audioFile) {
        java.io.File file = new java.io.File(audioFile.getFilePath());
        return fileExists(file);
    }
    /**
     * The local path comes from the host CloudBaseActivityNew's mapping of the Drive file, the
     * same path openRecording downloads to.
     */
    public final boolean isCallRecordDownloaded(CallRecordInfo callRecord) {
        java.io.File file = ((CloudBaseActivityNew) getActivity()).localFileForApiFile(callRecord.getFile());
        return fileExists(file);
    }
    /**
     * number is the recording count without ad slots and goes to updateSelectionCount, while the
     * adapter gets the full list with the slots.
     */
    public final void onRecordingsLoaded(final int number) {
        new StringBuilder().append("onPostExecute A15 : ").append(number);
        showLoader();
        hideLoading();
        updateSelectionCount(number);
        if (this.adapter != null) {
            this.adapter.setItems(recordings);
        }
    }

    /**
     * A null listing shows the empty view. Otherwise the files are copied and the load task is
     * started, and the empty view is hidden before the task's result arrives; a failure along the
     * way is only printed.
     */
    private void onFilesListed(FileList result) {
        // Once the screen is gone there is nothing to show the list on.
        if (getActivity() == null) return;
        showLoader();
        if (result != null) {
            showLoading();
            try {
                List<File> recordsList = new ArrayList<>();
                recordsList.addAll(result.getFiles());

                loadRecordings(recordsList);

                emptyView.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void openRecording(AudioDataModel audioDataModel, int pos) {

        File recordMetadata = audioDataModel.getFile();
        java.io.File dnPath = null;
        if(audioDataModel instanceof CallRecordInfo){
            dnPath = ((CloudBaseActivityNew) getActivity()).localFileForApiFile(recordMetadata);
            new StringBuilder().append("Hello onClickSingleItem hello >>> ").append(dnPath);

            if (fileExists(dnPath)) {
                showMessage("File already exists");
                return;
            } else if (!dnPath.exists()) dnPath.getParentFile().mkdirs();
        } else if(audioDataModel instanceof AudioFile){
            AudioFile file = (AudioFile) audioDataModel;
            dnPath = new java.io.File(file.getFilePath());

            if (fileExists(dnPath)) {
                showMessage("File already exists");
                return;
            }
        }
        new StringBuilder().append("Hello onClickSingleItem dn pathh ").append(dnPath);

        clearNotifications();
        // Downloads by Drive id through DriveServiceHelper; the listeners below handle the
        // outcome.
        driveServiceHelper.downloadFileAsync(dnPath, recordMetadata.getId())
                .addOnSuccessListener(this::onDownloadSuccess)
                .addOnFailureListener(this::onDownloadFailure);
    }

    private void onDownloadSuccess(Void aVoid) {
        Log.e("DriveBackup",  "Download successfully");
        // Set before the detached check, so the flag is raised even if the screen has already
        // gone.
        pendingRefresh =  true;
        // Once the screen is gone there is nothing to show the result on.
        if (getActivity() == null) return;
        Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.download_file_succsefully), Toast.LENGTH_LONG).show();
        showLoader();
    }

    private void onDownloadFailure(Exception e) {
        if (getActivity() == null) return;
        Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.download_error) , Toast.LENGTH_LONG).show();
        Log.e("DriveBackup",  "something happened.please try again..", e);
        showLoader();
    }
    /**
     * Asks only for the DRIVE_FILE scope, which limits the client to files this app created or
     * opened; the listing is requested by the name "Auto Call Recorder Files".
     */
    public final void connectDriveAccount(Account account) {
        clearNotifications();
        GoogleAccountCredential credential = GoogleAccountCredential.usingOAuth2(getActivity(), Collections.singleton(DriveScopes.DRIVE_FILE));
        credential.setSelectedAccount(account);
        Drive googleDriveService = new Drive.Builder(AndroidHttp.newCompatibleTransport(), new GsonFactory(), credential).setRootUrl(DriveServiceHelper.rootUrl()).setApplicationName(getActivity().getResources().getString(R.string.app_name)).build();
        // Replaces any earlier helper, so later downloads and deletes use this account.
        driveServiceHelper = new DriveServiceHelper(googleDriveService);
        driveServiceHelper.listFilesAsync("Auto Call Recorder Files")
                .addOnSuccessListener(this::onFilesListed)
                .addOnFailureListener(this::onListListener);

    }


    /**
     * A failed listing shows the empty view and logs the error instead of the list.
     */
    private void onListListener(Exception e) {
        if (getActivity() == null) return;
        emptyView.setVisibility(View.VISIBLE);
        showLoader();
        Log.e("DriveBackupFragment", "Couldn't sync file.", e);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().setTitle(previousTitle);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The title is saved before it is changed so onDestroy can restore it; the list is loaded
        // again each time the view is created.
        previousTitle = getActivity().getTitle();
        refreshRecordings();
        getActivity().setTitle("File on Google Drive");
    }

    @Override
    public void refreshRecordings() {

        // With no remembered account, nothing is loaded and the current list stays as it is.
        SignInPreference signInPreference = new SignInPreference(getActivity());
        if (signInPreference.getAccount() != null) {
            connectDriveAccount(signInPreference.getAccount());
        }
    }

    @Override
    public void setHasOptionsMenu(boolean hasMenu) {
        // Whatever is requested, the fragment never asks for an options menu.
        super.setHasOptionsMenu(false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Becoming visible, like resuming, is where a pending request in pendingRefresh2 gets
        // handled.
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser) refreshIfPending2();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshIfPending2();
    }
    private void refreshIfPending2() {
        if(pendingRefresh2) {
            pendingRefresh2 = false;
            refreshRecordings();
        }
    }

    //region static helper functions for outer class access
    public static boolean checkCallRecordDownloaded(SharedFilesFragmentNew fragment, CallRecordInfo callRecordInfo) {
        return fragment.isCallRecordDownloaded(callRecordInfo);
    }
    public static boolean checkAudioFileDownloaded(SharedFilesFragmentNew fragment, AudioFile audioFile) {
        return fragment.isAudioFileDownloaded(audioFile);
    }
    public static void showStatusMessage(SharedFilesFragmentNew fragment, String msg) {
        fragment.showMessage(msg);
    }
    /**
     * hideProgress forwards to showLoader, and showProgress forwards to clearNotifications.
     */
    public static void hideProgress(SharedFilesFragmentNew fragment) {
        fragment.showLoader();
    }
    /**
     * All the getRecordList helpers return the same inherited recordings list, and setRecordList
     * replaces it.
     */
    public static List<AudioDataModel> setRecordList(SharedFilesFragmentNew fragment, List<AudioDataModel> list) {
        fragment.recordings = list;
        return fragment.recordings;
    }
    public static List<AudioDataModel> getRecordListForClear(SharedFilesFragmentNew fragment) {
        return fragment.recordings;
    }
    public static List<AudioDataModel> getRecordListForAdd(SharedFilesFragmentNew fragment) {
        return fragment.recordings;
    }
    public static List<AudioDataModel> getRecordListForInsert(SharedFilesFragmentNew fragment) {
        return fragment.recordings;
    }

    public static AppListAdaptorNew getAdapter(SharedFilesFragmentNew fragment) {
        return fragment.adapter;
    }
    public static List<AudioDataModel> getRecordListForDownload(SharedFilesFragmentNew fragment) {
        return fragment.recordings;
    }
    public static List<AudioDataModel> getRecordListForSize(SharedFilesFragmentNew fragment) {
        return fragment.recordings;
    }
    public static List<AudioDataModel> getRecordList(SharedFilesFragmentNew fragment) {
        return fragment.recordings;
    }
    public static void notifyRecordingsLoaded(SharedFilesFragmentNew fragment, int size) {
        fragment.onRecordingsLoaded(size);
    }
    public static void showProgress(SharedFilesFragmentNew fragment) {
        fragment.clearNotifications();
    }
    //endregion

    public final boolean fileExists(java.io.File f) {
        return f.exists();
    }
}
