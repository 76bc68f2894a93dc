/*
 * Abstract activity base that signs the user in to Google with Drive file and app-folder scopes,
 * builds the Drive clients, and then lets the user find, pick and download recordings from Drive
 * or delete them. Sign-in runs on a background AsyncTask that either reuses a cached account or
 * launches the sign-in intent (request code 0); onActivityResult finishes it and calls
 * initDriveClients, which sets the shared client fields and signedIn and then calls the subclass
 * hook onDriveClientReady. Every Drive operation reads those fields, so sign-in has to finish
 * first. Picking a file goes through a TaskCompletionSource that the picker result (request code
 * 1) completes, and downloads stream the Drive contents into the recordings folder while a
 * progress dialog is shown.
 */
package com.app.libs.dashboardnew.drive;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.app.libs.autocallrecorder.R;
import com.app.libs.autocallrecorder.activities.BaseActivity;
import com.app.libs.autocallrecorder.models.CallRecordInfo;
import com.app.libs.autocallrecorder.utils.AppUtils;
import com.app.libs.dashboardnew.fragments.RecordedFragmentnew;
import com.app.libs.dashboardnew.interfaces.AudioDataModel;
import com.app.libs.dashboardnew.model.AudioFile;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveClient;
import com.google.android.gms.drive.DriveContents;
import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.DriveResourceClient;
import com.google.android.gms.drive.Metadata;
import com.google.android.gms.drive.MetadataBuffer;
import com.google.android.gms.drive.OpenFileActivityOptions;
import com.google.android.gms.drive.events.OpenFileCallback;
import com.google.android.gms.drive.query.Filters;
import com.google.android.gms.drive.query.Query;
import com.google.android.gms.drive.query.SearchableField;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class CloudBaseActivityNew extends BaseActivity {

    /**
     * Null until initDriveClients runs; it is used to build the file-picker intent.
     */
    public DriveClient driveClient;
    public DriveResourceClient driveResourceClient;
    /**
     * Replaced on each startOpenFileActivity call and completed in onActivityResult under request
     * code 1.
     */
    public TaskCompletionSource openFileTask;
    /**
     * Set true only by initDriveClients and set false by sign-in failure or sign-out; isSignedIn
     * reads it to guard findBackupFile and the sign-in entry points.
     */
    public boolean signedIn = false;
    /**
     * Horizontal dialog used by batch downloads; incrementProgress and dismissProgress dereference
     * it, so showProgressDialog(int, String) must run before them.
     */
    public ProgressDialog progressDialog5;
    public Bitmap accountImage;


    /**
     * Static, so it can be set before the activity stops; onRestart consumes it once and then
     * tries a silent sign-in.
     */
    public static boolean restartSignInPending;


    /**
     * Looks up the Drive metadata, maps it to a local path with getLocalFileFor and downloads only
     * when that path does not exist yet. isFromDownloadDialog makes the activity finish on every
     * outcome: file already present, metadata failure, download success or download error.
     */
    private void fetchAndDownload(final DriveFile webFile, final boolean isFromDownloadDialog) {
        getDriveResourceClient().getMetadata(webFile)
                .addOnSuccessListener(this,
                        new OnSuccessListener<Metadata>() {
                            @Override
                            public void onSuccess(Metadata metadata) {
                                File file = getLocalFileFor(metadata);

                                if (file.exists() ) {
                                    showShortToast("File Already exists");
                                    if(isFromDownloadDialog)finish();
                                    return;
                                }

                                downloadSingleFile(metadata.getDriveId().asDriveFile(), file,isFromDownloadDialog);
                            }
                        })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        showShortToast("Unable to retrieve metadata");
                        if(isFromDownloadDialog)finish();
                    }
                });
    }

    private void showLogoutDialog() {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setTitle(getResources().getString(R.string.e));
        builder1.setIcon(R.drawable.a);
        builder1.setMessage("Want to logout from this account?");
        builder1.setPositiveButton(
                "Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(
                            DialogInterface dialog,
                            int id) {
                        dialog.cancel();
                        signOutAccount();
                    }
                });

        builder1.setNegativeButton(
                "No",
                new DialogInterface.OnClickListener() {
                    public void onClick(
                            DialogInterface dialog,
                            int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alert11 = builder1.create();
        alert11.show();
    }

    private void onSignInFailed() {
        signedIn = false;
        dismissProgressDialog();
        showShortToast("Sign-in failed.");
        onAuthFailed();
    }

    /**
     * Each call replaces openFileTask, and the picker result later completes it in
     * onActivityResult. The local source is captured so that a failure to launch fails the task
     * this call returned. If building the intent sender fails, task.getResult() throws inside the
     * try block and that exception fails the task too.
     */
    private Task startOpenFileActivity(OpenFileActivityOptions openOptions) {
        openFileTask = new TaskCompletionSource<>();
        final TaskCompletionSource source = openFileTask;
        getDriveClient()
                .newOpenFileActivityIntentSender(openOptions)
                .continueWith(new Continuation<IntentSender, Void>() {
                    @Override
                    public Void then(@NonNull Task<IntentSender> task) throws Exception {
                        // A picker that cannot be opened fails the task.
                        try {
                            // Request code 1 is the one that onActivityResult routes to
                            // openFileTask.
                            startIntentSenderForResult(
                                    task.getResult(), 1, null, 0, 0, 0);
                        } catch (Exception e) {
                            source.setException(e);
                        }
                        return null;
                    }
                });
        return openFileTask.getTask();
    }


    private void signOutAccount() {
        showProgressDialog();
        getSignInClient(this).signOut()
                .addOnSuccessListener(this, new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        dismissProgressDialog();
                        // Only the flag is reset; the Drive client fields keep their values, and
                        // later calls rely on isSignedIn to gate access.
                        clearSignedIn();
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        dismissProgressDialog();
                        showShortToast("Error In Sigh Out");
                    }
                });
    }




    /**
     * Builds a new client on each call that asks for the Drive file and app-folder scopes plus
     * email and profile, matching the set in getRequiredScopes.
     */
    private GoogleSignInClient getSignInClient(Context context) {
        GoogleSignInOptions.Builder builder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestScopes(Drive.SCOPE_FILE).requestScopes(Drive.SCOPE_APPFOLDER)
                .requestEmail().requestProfile();

         return GoogleSignIn.getClient(context, builder.build());
     }

    /**
     * A cached account counts as signed in only when it was granted both of these scopes;
     * CloudSignInAsyncTask compares against this set.
     */
    private Set getRequiredScopes() {
        Set<Scope> requiredScopes = new HashSet<>(2);
        requiredScopes.add(Drive.SCOPE_FILE);
        requiredScopes.add(Drive.SCOPE_APPFOLDER);
        return requiredScopes;
    }



    @Nullable
    private String getAccountPhotoUrl() {
        GoogleSignInAccount account = getLastSignedInAccount(this);
        Uri accountPhotoUrl = account.getPhotoUrl();
        if (accountPhotoUrl == null) {
            return null;
        }
        return accountPhotoUrl.toString();
    }

    private GoogleSignInAccount getLastSignedInAccount(Context context) {
        return GoogleSignIn.getLastSignedInAccount(context);
    }

    /**
     * The clients and signedIn are set before onDriveClientReady, so the subclass can use Drive
     * inside that hook. accountImage is cleared first so getAccountImage returns null until
     * LoadAccountImage delivers the new bitmap.
     */
    private void initDriveClients(@NonNull GoogleSignInAccount account) {
        driveClient = Drive.getDriveClient(getApplicationContext(), account);
        driveResourceClient = Drive.getDriveResourceClient(getApplicationContext(), account);
        signedIn = true;
        onDriveClientReady();

        //Load Account Image
        accountImage = null;
        loadAccountImage(getAccountPhotoUrl());

    }

    /**
     * In the background it returns the cached account when that account already has every required
     * scope. Otherwise it returns the sign-in intent when interactive, or null. onPostExecute then
     * either initializes the Drive clients, launches the intent under request code 0, or does
     * nothing for null.
     */
    public static class CloudSignInAsyncTask extends AsyncTask<Context, Void, Object> {
        /**
         * Weak reference so a running task does not keep a finished activity alive.
         */
        public final WeakReference reference;
        public final boolean interactive;

        @Override
        protected Object doInBackground(Context... params) {
            CloudBaseActivityNew activity = (CloudBaseActivityNew) reference.get();
            GoogleSignInAccount account = activity.getLastSignedInAccount(params[0]);
            // For example, an account granted only the file scope fails containsAll and falls
            // through to the interactive branch or to null.
            if (account != null && account.getGrantedScopes().containsAll(activity.getRequiredScopes())) {
                return account;
            }
            // A non-interactive run with no suitable cached account yields null, so a silent
            // attempt never prompts the user.
            return interactive ? activity.getSignInClient(params[0]).getSignInIntent() : null;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);

            new StringBuilder().append("Test onPostExecutegoogle44444...").append(result);

            if (result != null) {

                CloudBaseActivityNew activity = (CloudBaseActivityNew) reference.get();
                // The activity may have been collected while the background work ran; in that case
                // the result is dropped.
                if (activity == null) {
                    return;
                }
                if (result instanceof GoogleSignInAccount) {
                    activity.initDriveClients((GoogleSignInAccount) result);
                    return;
                }
                activity.startActivityForResult((Intent) result, 0);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress spinner is shown only for interactive sign-in; onSignInFailed dismisses
            // it on failure.
            if (interactive) {
                ((CloudBaseActivityNew) reference.get()).showProgressDialog();
            }
        }

        /**
         * Non-interactive form used by startSignInIfNeeded for silent sign-in.
         */
        public CloudSignInAsyncTask(WeakReference activityReference) {
            this(activityReference, false);
        }

        public CloudSignInAsyncTask(WeakReference activityReference, boolean interactive) {
            this.reference = activityReference;
            this.interactive = interactive;
        }
    }

    /**
     * Uses the thread-pool executor so the image load does not queue behind other AsyncTasks on
     * the default serial executor.
     */
    private void loadAccountImage(String imageUrl) {
        new LoadAccountImage(new WeakReference(this))
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, imageUrl);
    }

    public static class LoadAccountImage extends AsyncTask<String, Void, Bitmap> {
        public final WeakReference reference;

        public LoadAccountImage(WeakReference reference) {
            this.reference = reference;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            return AppUtils.loadBitmapFromUrl(params[0]);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            CloudBaseActivityNew activity = (CloudBaseActivityNew) reference.get();
            // A failed load (null bitmap) leaves accountImage null, as initDriveClients set it.
            if (result != null && activity != null) {
                activity.setAccountImage(result);
            }
        }
    }

    /**
     * Outcome callback for downloads and deletes: onSuccess when the Drive call finished, onError
     * with a message otherwise.
     */
    public interface OnDriveActionListener {
        void onError(String message);

        void onSuccess();
    }

    /**
     * Opens the Drive picker starting in the given folder; the returned task completes with the
     * selected DriveId, or fails if the user cancels.
     */
    public Task openFolderPicker(DriveId driveId) {
        OpenFileActivityOptions openOptions =
                new OpenFileActivityOptions.Builder()
                        .setActivityStartFolder(driveId)
                        .build();
        return startOpenFileActivity(openOptions);
    }


    /**
     * Sets the progress max to the list size, so with 3 files the bar moves 0→1→2→3. downloadNext
     * removes entries from this list, so it must be mutable, and it reads index 0 straight away,
     * so an empty list throws IndexOutOfBoundsException.
     */
    public void downloadAll(List<Metadata> metadats) {
        this.progressDialog5 = this.showProgressDialog(metadats.size(), "Downloading...");
        this.downloadNext(metadats, Executors.newSingleThreadExecutor());
    }

    /**
     * Files download one after another: the next download starts only from the previous one's
     * success callback. The first error ends the batch and leaves the remaining entries untouched.
     */
    private void downloadNext(final List<Metadata> webFiles, final ExecutorService es) {
        Metadata metadata = webFiles.get(0);
        downloadFile(metadata.getDriveId().asDriveFile(), getLocalFileFor(metadata), new OnDriveActionListener() {
            @Override
            public void onSuccess() {
                // The head is removed before the size check. With 2 files, the first success
                // leaves size 1 and recurses; the second leaves 0 and finishes the batch with the
                // completion alert.
                webFiles.remove(0);
                incrementProgress();
                if (webFiles.size() == 0) {
                    finishDownloads(es);
                    showAlertMessage(getString(R.string.G));
                } else {
                    downloadNext(webFiles, es);
                }
            }

            @Override
            public void onError(@NonNull String message) {
                finishDownloads(es);
                showShortToast(message);
            }
        });
    }


    /**
     * Marks the recordings list for refresh, dismisses progressDialog5 and shuts down the
     * executor; it runs on both success and error.
     */
    private void finishDownloads(ExecutorService es) {
        RecordedFragmentnew.needsRefresh = true;
        dismissProgress();
        es.shutdown();
    }

    /**
     * Opens the file read-only and copies its contents into localFile, replacing any existing file
     * there. On success the contents are discarded and the listener is notified; a failure to open
     * goes to onError, which toasts the message and passes it to the listener.
     */
    public final void downloadFile(final DriveFile driveFile, final File localFile, final OnDriveActionListener listener) {

        final OpenFileCallback openCallback = new OpenFileCallback() {
            @Override
            public void onContents(@NonNull DriveContents driveContents) {
                try {
                    InputStream is = driveContents.getInputStream();
                    OutputStream os = null;
                    try {
                        os = new FileOutputStream(localFile);

                        byte[] buffer = new byte[1024];

                        int bytesRead;

                        while ((bytesRead = is.read(buffer)) != -1) {
                            os.write(buffer, 0, bytesRead);
                        }

                        os.flush();
                    } finally {
                        // Nested finally blocks close the output stream even when closing the
                        // input stream throws.
                        try {
                            is.close();
                        } finally {
                            if (os != null) {
                                os.close();
                            }
                        }
                    }

                    // The contents were opened read-only and nothing is committed, so they are
                    // discarded to release them.
                    getDriveResourceClient().discardContents(driveContents);
                    listener.onSuccess();
                    RecordedFragmentnew.needsRefresh=true;

                } catch (IOException e) {
                    // The contents are let go and a partly written file is removed, so it cannot
                    // pass for a finished download. An IOException goes through the same path as
                    // an open failure: a toast plus listener.onError.
                    getDriveResourceClient().discardContents(driveContents);
                    if (localFile.isFile()) {
                        localFile.delete();
                    }
                    // This calls the callback's own onError below, not listener.onError directly.
                    onError(e);
                }
            }

            @Override
            public void onProgress(long bytesDownloaded, long bytesExpected) {

            }

            @Override
            public void onError(@NonNull Exception e) {
                showShortToast(e.getMessage());
                listener.onError(e.getMessage());
            }
        };

        getDriveResourceClient().openFile(driveFile, DriveFile.MODE_READ_ONLY, openCallback);
    }


    /**
     * Yes downloads the chosen file through fetchAndDownload; No only closes the dialog, and also
     * finishes the activity when isFromDownload is set.
     */
    public void confirmDownload(final Context context, final DriveId driveId, final boolean isFromDownload) {

        AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
        builder1.setMessage("Do you want to download?");
        builder1.setPositiveButton(
                "Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(
                            DialogInterface dialog,
                            int id) {
                        dialog.cancel();
                        fetchAndDownload(driveId.asDriveFile(),isFromDownload);


                    }
                });

        builder1.setNegativeButton(
                "No",
                new DialogInterface.OnClickListener() {
                    public void onClick(
                            DialogInterface dialog,
                            int id) {
                        dialog.cancel();
                        if(isFromDownload)finish();

                    }
                });

        AlertDialog alert11 = builder1.create();
        // The dialog cannot be dismissed by back or by an outside tap, so one of the two buttons
        // always decides what happens next.
        alert11.setCancelable(false);
        alert11.setCanceledOnTouchOutside(false);
        alert11.show();
    }

    /**
     * Needs a completed sign-in, because the Drive client fields are set only then. The flow finds
     * the backup folder among the root's children, opens the picker there, and passes the chosen
     * file to confirmDownload.
     */
    public void findBackupFile(final boolean isFromDownload) {
        if (!isSignedIn()) {
            showShortToast(getString(R.string.e0));
            return;
        }
        showProgressDialog();
        getDriveResourceClient().getRootFolder()
                .continueWithTask(new Continuation<DriveFolder, Task<MetadataBuffer>>() {
                    @Override
                    public Task then(@NonNull Task<DriveFolder> task) {
                        // Only non-trashed folders directly under the root are returned; the title
                        // is matched afterwards in the loop.
                        Query q = new Query.Builder()
                                .addFilter(Filters.and(Filters.eq(SearchableField.MIME_TYPE, "application/vnd.google-apps.folder"), Filters.eq(SearchableField.TRASHED, Boolean.FALSE)))
                                .build();
                        return getDriveResourceClient().queryChildren(task.getResult(), q);
                    }
                })
                .addOnSuccessListener(this,
                        new OnSuccessListener<MetadataBuffer>() {
                            @Override
                            public void onSuccess(MetadataBuffer metadataBuffer) {
                                dismissProgressDialog();
                                // The first folder with the exact title wins. The buffer is
                                // released before the early return and again on the no-match path,
                                // so each path releases it once.
                                for (Metadata m : metadataBuffer) {
                                    if (m.getTitle().equals("Auto Call Recorder Files") && m.isFolder()) {
                                        openFolderPicker(m.getDriveId()).addOnCompleteListener(CloudBaseActivityNew.this, new OnCompleteListener<DriveId>() {
                                            @Override
                                            public void onComplete(@NonNull Task<DriveId> task) {
                                                // A cancelled picker fails the task in
                                                // onActivityResult and lands in the else branch.
                                                if (task.isSuccessful() && task.getResult() != null) {
                                                    DriveId driveId = task.getResult();
                                                    confirmDownload(CloudBaseActivityNew.this, driveId,isFromDownload);
                                                }else {
                                                    if(isFromDownload)finish();
                                                }
                                            }
                                        }).addOnSuccessListener(CloudBaseActivityNew.this, new OnSuccessListener<DriveId>() {
                                            @Override
                                            public void onSuccess(DriveId driveId) {
                                            }
                                        });
                                        metadataBuffer.release();
                                        return;
                                    }

                                }

                                metadataBuffer.release();
                                // With no matching folder, only a toast is shown, and the activity
                                // is not finished even when isFromDownload is set.
                                showShortToast("No backup file found");
                            }
                        })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        dismissProgressDialog();
                        e.printStackTrace();
                        showShortToast(e.getMessage());
                        if(isFromDownload)finish();
                    }
                });
    }

    public void startSignIn() {
        new CloudSignInAsyncTask(new WeakReference(this), true)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this);
    }

    /**
     * Shows the spinner, downloads one file and finishes the activity afterwards when
     * isFromDownloadDialog is set. The executor is shut down in both callbacks.
     */
    public void downloadSingleFile(final DriveFile webFile, final File file,final boolean isFromDownloadDialog) {

        showProgressDialog();
        final ExecutorService es = Executors.newSingleThreadExecutor();

        downloadFile(webFile, file, new OnDriveActionListener() {
            @Override
            public void onSuccess() {
                dismissProgressDialog();
                showShortToast("File successfully downloaded");
                es.shutdown();
                RecordedFragmentnew.needsRefresh=true;
                if(isFromDownloadDialog)finish();
            }

            @Override
            public void onError(@NonNull String message) {
                dismissProgressDialog();
                showShortToast(message);
                es.shutdown();
                if(isFromDownloadDialog)finish();
            }
        });
    }



    /**
     * Replaces progressDialog5 with a non-cancelable horizontal bar that starts at 0 with the
     * given max; the title argument is shown as the message.
     */
    public ProgressDialog showProgressDialog(int max, String title) {
        progressDialog5 = new ProgressDialog(this);
        progressDialog5.setTitle(null);
        progressDialog5.setMessage(title);
        progressDialog5.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog5.setProgress(0);
        progressDialog5.setCancelable(false);
        progressDialog5.setCanceledOnTouchOutside(false);
        progressDialog5.setMax(max);
        progressDialog5.show();
        return progressDialog5;
    }

    public void clearSignedIn() {
        signedIn = false;
    }

    /**
     * Keeps the title from the first occurrence of the main prefix onward, for example "Backup " +
     * prefix + "123" becomes prefix + "123". The alternative prefix is tried only when the main
     * one is absent.
     */
    public File getLocalFileFor(Metadata metadata) {
        String title = metadata.getTitle();
        String fileName = title;
        if (title.contains(AppUtils.RECORDING_NAME_PREFIX)) {
            fileName = title.substring(title.indexOf(AppUtils.RECORDING_NAME_PREFIX));
        } else if (title.contains(AppUtils.RECORDING_NAME_PREFIX_ALT)) {
            fileName = title.substring(title.indexOf(AppUtils.RECORDING_NAME_PREFIX_ALT));
        } else {
            // With neither prefix, the empty name makes new File(folder, "") resolve to the
            // recordings folder itself, so fetchAndDownload's exists check passes whenever that
            // folder exists.
            fileName = "";
        }
        return new File(AppUtils.getRecordingsFolder(this), fileName);
    }

    public void dismissProgress() {
        progressDialog5.dismiss();
    }

    public DriveClient getDriveClient() {
        return driveClient;
    }

    public DriveResourceClient getDriveResourceClient() {
        return driveResourceClient;
    }

    public ProgressDialog getProgressDialog() {
        return progressDialog5;
    }

    /**
     * Dereferences the last signed-in account, so this and getAccountDisplayName are valid only
     * while an account is cached.
     */
    public String getAccountEmail() {
        return getLastSignedInAccount(this).getEmail();
    }

    public String getAccountDisplayName() {
        return getLastSignedInAccount(this).getDisplayName();
    }

    public Bitmap getAccountImage() {
        return accountImage;
    }

    /**
     * Called once per finished file in a batch download.
     */
    public void incrementProgress() {
        this.progressDialog5.incrementProgressBy(1);
    }

    public boolean isSignedIn() {
        return this.signedIn;
    }

    public void setAccountImage(Bitmap bitmap) {
        this.accountImage = bitmap;
    }


    /**
     * Only CallRecordInfo and AudioFile models are handled; for any other type the listener is
     * never called. A missing Drive metadata reports an error instead of calling Drive.
     */
    public void deleteRecording(AudioDataModel model, final OnDriveActionListener listener) {
        if (model instanceof CallRecordInfo) {
            CallRecordInfo callRecordInfo = (CallRecordInfo) model;
            final Metadata metadata = callRecordInfo.driveMetadata;
            if (metadata == null) {
                if (listener != null) {
                    listener.onError("Null CallRecordInfo ");
                }
                return;
            }
            deleteDriveFile(metadata.getDriveId().asDriveFile(), listener);
        } else if (model instanceof AudioFile) {
            AudioFile audioFile = (AudioFile) model;
            if (audioFile.getMetadata() == null) {
                if (listener != null) {
                    listener.onError("Null CallRecordInfo ");
                }
                return;
            }
            deleteDriveFile(audioFile.getMetadata().getDriveId().asDriveFile(), listener);
        }
    }

    public void deleteMetadataFile(final Metadata metadata, final OnDriveActionListener listener) {
        if (metadata == null) {
            if (listener != null) {
                listener.onError("Null Metadata ");
            }
            return;
        }
        deleteDriveFile(metadata.getDriveId().asDriveFile(), listener);
    }

    /**
     * The callback may be null. The listeners are bound to this activity, so the Tasks API removes
     * them when the activity stops and a result arriving later is not delivered.
     */
    public final void deleteDriveFile(DriveFile driveFile, final OnDriveActionListener callback) {
        getDriveResourceClient().delete(driveFile)
                .addOnSuccessListener(this,
                        new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void aVoid) {
                                if (callback != null) {
                                    callback.onSuccess();
                                }
                            }
                        })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        if (callback != null) {
                            callback.onError(e.getMessage());
                        }
                    }
                });
    }

    /**
     * Called by initDriveClients after the clients and signedIn are set.
     */
    public abstract void onDriveClientReady();

    /**
     * Called from onSignInFailed after the flag is reset and the spinner dismissed.
     */
    public abstract void onAuthFailed();


    /**
     * Sends the backup-refresh broadcast before the activity closes.
     */
    public void onBackPressed() {
        sendBackupRefreshBroadcast();
        super.onBackPressed();
        return;
    }

    /**
     * Request code 0 carries the sign-in result and 1 carries the picker result.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 0: sign-in result, 1: file picker result
        switch (requestCode) {
            case 0:
                // A cancelled sign-in returns a result code other than RESULT_OK and is treated
                // the same as a failed one.
                if (resultCode == RESULT_OK) {
                    Task<GoogleSignInAccount> getAccountTask = GoogleSignIn.getSignedInAccountFromIntent(intent);
                    if (getAccountTask.isSuccessful()) {
                        this.initDriveClients(getAccountTask.getResult());
                    } else {
                        this.onSignInFailed();
                    }
                } else {
                    this.onSignInFailed();
                    return;
                }
                break;
            case 1:
                if (resultCode == RESULT_OK) {
                    // The picker puts the chosen DriveId under this extra name.
                    DriveId selectedDriveId = (DriveId) intent.getParcelableExtra("response_drive_id");
                    openFileTask.setResult(selectedDriveId);
                } else if (!openFileTask.getTask().isComplete()) {
                    openFileTask.setException(new RuntimeException("Unable to open file"));
                }
        }
    }


    /**
     * A local broadcast stays inside this app's process; receivers registered for this action get
     * the backupRefresh flag.
     */
    private void sendBackupRefreshBroadcast() {
        Intent it = new Intent("Saved_AUdio_Recording");
        it.putExtra("backupRefresh", true);
        LocalBroadcastManager.getInstance(CloudBaseActivityNew.this).sendBroadcast(it);
    }

    /**
     * Reads the whole file into memory in 1024-byte chunks. Only the file stream needs closing,
     * because a ByteArrayOutputStream holds no system resource.
     */
    public byte[] readFileBytes(File file) throws IOException {

        InputStream is = new FileInputStream(file);
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[1024];

            int bytesRead;

            while ((bytesRead = is.read(buffer)) != -1) {
                os.write(buffer, 0, bytesRead);
            }

            return os.toByteArray();
        } finally {
            is.close();
        }

    }


    public void onRestart() {
        super.onRestart();
        // The flag is cleared before signing in, so one pending request triggers one attempt.
        if (restartSignInPending) {
            restartSignInPending = false;
            startSignInIfNeeded();
        }
    }

    /**
     * Silent only: it reuses a cached account with the required scopes and never shows the sign-in
     * screen.
     */
    public void startSignInIfNeeded() {
        if (isSignedIn()) {
            return;
        }
        new CloudSignInAsyncTask(new WeakReference(this)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this);
    }

    /**
     * Acts as a toggle: when signed in it asks to log out, otherwise it starts interactive
     * sign-in.
     */
    public void onSignInClicked() {
        if (isSignedIn()) {
            showLogoutDialog();
        } else {
            startSignIn();
        }
    }


}
