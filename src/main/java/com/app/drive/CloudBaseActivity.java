/*
 * Connects an activity to a user's Drive account through Google Sign-In and the Drive Android API,
 * then lets subclasses delete remote recordings, download one picked file or a whole list into the
 * local recording folder, and restore from a backup folder. Sign-in runs in CloudSignInAsyncTask:
 * a cached account that already holds both Drive scopes goes straight to setupDriveClients, while
 * an interactive run instead launches the sign-in intent, whose answer comes back through
 * onActivityResult. setupDriveClients fills driveClient and driveResourceClient, which every Drive
 * call reads, so those calls need a finished sign-in. Restoring chains a root-folder query, a file
 * picker bridged through openFileTaskSource, a confirm dialog, a metadata check and a download,
 * and subclasses hear about sign-in through onDriveReady and onSignInError.
 */
package com.app.drive;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

import com.app.autocallrecorder.R;
import com.app.autocallrecorder.activities.BaseActivity;
import com.app.autocallrecorder.fragments.RecordedFragment;
import com.app.autocallrecorder.models.CallRecordInfo;
import com.app.autocallrecorder.utils.AppUtils;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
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

/**
 * Abstract so that each subclass decides what to do once Drive is usable and when sign-in fails.
 */
public abstract class CloudBaseActivity extends BaseActivity {
    /**
     * Request code for the Drive file picker; onActivityResult uses it to complete
     * openFileTaskSource.
     */
    private static final int REQUEST_CODE_OPEN_ITEM = 1;
    /**
     * Request code for the sign-in intent started from CloudSignInAsyncTask.onPostExecute.
     */
    private static final int REQUEST_CODE_SIGN_IN = 0;
    /**
     * Checked and cleared in onRestart, which then runs a silent sign-in; being static, the flag
     * is shared by every instance of every subclass.
     */
    public static boolean pendingSignIn = false;
    public DriveClient driveClient;
    public DriveResourceClient driveResourceClient;
    /**
     * Replaced on each picker launch, so onActivityResult can only complete the task of the most
     * recent picker.
     */
    public TaskCompletionSource openFileTaskSource;
    /**
     * Becomes true only in setupDriveClients and false after a failed sign-in or a sign-out; the
     * Drive clients are not cleared when it drops to false.
     */
    public boolean signedIn = false;
    /**
     * Horizontal dialog for batch downloads; it stays null until showProgressDialog runs, so
     * incrementProgress and dismissProgressDialog require it to exist first.
     */
    public ProgressDialog progressDialog2;
    /**
     * Cleared on every sign-in and filled later by LoadAccountImage, so it is null while the image
     * loads or when loading yields nothing.
     */
    public Bitmap accountImage;

    /**
     * Requests both Drive scopes plus email and profile; signOutAccount builds a client with these
     * same options.
     */
    private GoogleSignInClient buildSignInClient(Context context) {
        return GoogleSignIn.getClient(context,
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestScopes(Drive.SCOPE_FILE)
                        .requestScopes(Drive.SCOPE_APPFOLDER)
                        .requestEmail().requestProfile().build());
    }

    /**
     * Scopes a cached account must already hold for sign-in to skip the interactive step; they
     * mirror those requested in buildSignInClient, and if the two differ a cached account could
     * never pass the check.
     */
    private Set buildScopeSet() {
        Set hashSet = new HashSet(2);
        hashSet.add(Drive.SCOPE_FILE);
        hashSet.add(Drive.SCOPE_APPFOLDER);
        return hashSet;
    }

    /**
     * Returns null when the account has no photo; it expects a cached account to exist.
     */
    private String getPhotoUrl2() {
        Uri photoUrl = getLastSignedInAccount(this).getPhotoUrl();
        return photoUrl == null ? null : photoUrl.toString();
    }

    /**
     * Clients are assigned before onDriveReady so the subclass callback can already use them, and
     * the old image is cleared before the new load so a previous account's picture is not shown
     * meanwhile.
     */
    private void setupDriveClients(GoogleSignInAccount result) {
        driveClient = Drive.getDriveClient(getApplicationContext(), result);
        driveResourceClient = Drive.getDriveResourceClient(getApplicationContext(), result);
        signedIn = true;
        onDriveReady();
        accountImage = null;
        loadAccountImage(getPhotoUrl2());
    }

    /**
     * Runs on the shared thread pool; the weak reference keeps the task from holding the activity
     * alive.
     */
    private void loadAccountImage(String photo) {
        new LoadAccountImage(new WeakReference(this))
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, photo);
    }

    /**
     * Downloads the list one file at a time: the head item is fetched, removed on success, the
     * progress bar advances, and the method recurses on the rest. With three items the bar reads
     * 1, 2, 3 and then the completion dialog appears. The first error ends the batch and leaves
     * the remaining items undone. The list must be mutable and non-empty, since get(0) on an empty
     * list throws.
     */
    private void downloadFiles(List files, ExecutorService executor) {
        Metadata remove = (Metadata) files.get(0);
        downloadContents(remove.getDriveId().asDriveFile(),
                getLocalFile(remove), new OnDriveActionListener() {
                    @Override
                    public void onError(String error) {
                        shutdownDownloads(executor);
                        showToastText(error);
                    }

                    @Override
                    public void onSuccess() {
                        files.remove(0);
                        incrementProgress();
                        if (files.size() == 0) {
                            shutdownDownloads(executor);
                            showMessageDialog(getString(R.string.downloaded_all_successfully));
                        } else {
                            downloadFiles(files, executor);
                        }
                    }
                });
    }

    /**
     * Shared ending for a batch, reached on success and on error alike: flags the recordings list
     * for refresh, closes the progress bar and shuts down the executor.
     */
    private void shutdownDownloads(ExecutorService executor) {
        RecordedFragment.shouldRefresh = true;
        dismissProgressDialog();
        executor.shutdown();
    }

    /**
     * A fresh completion source is created before the IntentSender is requested, and the
     * continuation starts the picker under REQUEST_CODE_OPEN_ITEM; the returned task completes
     * only when onActivityResult reports the user's choice.
     */
    private Task launchOpenFilePicker(OpenFileActivityOptions openFileActivityOptions) {
        openFileTaskSource = new TaskCompletionSource();
        getDriveClient().newOpenFileActivityIntentSender(openFileActivityOptions)
                .continueWith(new Continuation<IntentSender, Void>() {
                    @Override
                    public Void then(Task task) throws IntentSender.SendIntentException {
                        startIntentSenderForResult((IntentSender) task.getResult(),
                                REQUEST_CODE_OPEN_ITEM, null, 0, 0, 0);
                        return null;
                    }
                });
        return openFileTaskSource.getTask();
    }

    /**
     * Skips the download when a local file with the derived name already exists. In both the skip
     * case and the metadata failure case the flag closes the activity, and on the download path it
     * is handed on to downloadFile.
     */
    private void checkAndDownload(DriveFile driveFile, boolean finishAfterwise) {
        getDriveResourceClient().getMetadata(driveFile)
                .addOnSuccessListener(this, new OnSuccessListener<Metadata>() {
                    @Override
                    public void onSuccess(Metadata metadata) {
                        File localFile = getLocalFile(metadata);
                        if (localFile.exists()) {
                            showToastText("File Already exists");
                            if (finishAfterwise) {
                                finish();
                                return;
                            }
                            return;
                        }
                        downloadFile(metadata.getDriveId().asDriveFile(),
                                localFile, finishAfterwise);
                    }
                }).addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(Exception exception) {
                showToastText("Unable to retrieve metadata");
                if (finishAfterwise) {
                    finish();
                }
            }
        });
    }

    /**
     * Yes leads to signOutAccount; No only closes the dialog.
     */
    private void showLogoutDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(com.ironsource.sdk.mediation.R.string.app_name));
        builder.setIcon(R.drawable.ic_google_drive);
        builder.setMessage("Want to logout from this account?");
        builder.setPositiveButton("Yes", new LogoutConfirmClickListener());
        builder.setNegativeButton("No", new DialogCancelClickListener());
        builder.create().show();
    }

    /**
     * Hides the loading dialog that an interactive sign-in shows in onPreExecute, then tells the
     * subclass.
     */
    private void onSignInFailed() {
        signedIn = false;
        dismissDialog();
        showToastText("Sign-in failed.");
        onSignInError();
    }

    /**
     * Only a successful sign-out clears the signed-in flag; on failure the account stays active
     * and the user is just told.
     */
    private void signOutAccount() {
        showLoadingDialog();
        buildSignInClient(this).signOut()
                .addOnSuccessListener(this, new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        dismissDialog();
                        clearSignedIn();
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(Exception exception) {
                        dismissDialog();
                        showToastText("Error In Sigh Out");
                    }
                });
    }

    /**
     * Not cancelable by back or outside touch, and max is set to the item count so each
     * incrementProgress call stands for one file; the dialog is also kept in progressDialog2.
     */
    public ProgressDialog showProgressDialog(int max, String msg) {
        progressDialog2 = new ProgressDialog(this);
        progressDialog2.setTitle(null);
        progressDialog2.setMessage(msg);
        progressDialog2.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog2.setProgress(0);
        progressDialog2.setCancelable(false);
        progressDialog2.setCanceledOnTouchOutside(false);
        progressDialog2.setMax(max);
        progressDialog2.show();
        return progressDialog2;
    }

    /**
     * A record without Drive metadata reports an error instead of deleting; the listener may be
     * null, in which case the outcome is silent.
     */
    public void deleteRecord(CallRecordInfo info, OnDriveActionListener listener) {
        if (info.driveMetadata == null) {
            if (listener != null) {
                listener.onError("Null CallRecordInfo ");
            }
        } else {
            deleteFile(info.driveMetadata.getDriveId().asDriveFile(), listener);
        }
    }

    /**
     * Listeners are bound to this activity, so the Tasks API drops them when the activity stops
     * and no callback arrives after that.
     */
    public final void deleteFile(DriveFile driveFile, final OnDriveActionListener callback) {
        getDriveResourceClient().delete(driveFile).addOnSuccessListener(this, new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        }).addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(Exception exception) {
                if (callback != null) {
                    callback.onError(exception.getMessage());
                }
            }
        });
    }

    /**
     * Same null guard as deleteRecord, for callers that hold raw Drive metadata.
     */
    public void deleteMetadata(Metadata metadata, OnDriveActionListener listener) {
        if (metadata == null) {
            if (listener != null) {
                listener.onError("Null Metadata ");
            }
        } else {
            deleteFile(metadata.getDriveId().asDriveFile(), listener);
        }
    }

    public void dismissProgressDialog() {
        progressDialog2.dismiss();
        progressDialog2.cancel();
    }

    /**
     * The dialog's max equals the list size, matching the one-step-per-file increments in
     * downloadFiles; the list is consumed as files finish.
     */
    public void startDownloads(List<Metadata> records) {
        progressDialog2 = showProgressDialog(records.size(), "Downloading...");
        downloadFiles(records, Executors.newSingleThreadExecutor());
    }

    /**
     * Keeps the title from the first occurrence of AppUtils.FILE_NAME_PREFIX onward, so a title of
     * "x" + prefix + "1.mp3" maps to prefix + "1.mp3" in the recording folder. A title without the
     * prefix gives indexOf -1, and substring(-1) throws.
     */
    public File getLocalFile(Metadata metadata) {
        String title = metadata.getTitle();
        return new File(AppUtils.getRecordingDirectory(this),
                title.substring(title.indexOf(AppUtils.FILE_NAME_PREFIX)));
    }

    /**
     * Silent sign-in: it does nothing when already signed in, and when no cached account has both
     * scopes the task returns null and nothing else happens.
     */
    public void startSignIn() {
        if (!signedIn) {
            new CloudSignInAsyncTask(new WeakReference(this))
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this);
        }
    }

    /**
     * Acts as a toggle: a signed-in user is asked to log out, anyone else is sent through
     * interactive sign-in.
     */
    public void onAccountButtonClick() {
        if (isSignedIn()) {
            showLogoutDialog();
        } else {
            startInteractiveSignIn();
        }
    }

    /**
     * The picker opens in the given folder; the task yields the DriveId the user picks.
     */
    public Task openFilePicker(DriveId driveId) {
        return launchOpenFilePicker(new OpenFileActivityOptions.Builder().setActivityStartFolder(driveId).build());
    }

    /**
     * Reads the whole file into memory in 1 KB chunks, so memory use grows with file size.
     */
    public byte[] readFileBytes(File file) throws IOException {
        InputStream fileInputStream = new FileInputStream(file);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] bArr = new byte[1024];
        while (true) {
            int read = fileInputStream.read(bArr);
            if (read == -1) {
                return byteArrayOutputStream.toByteArray();
            }
            byteArrayOutputStream.write(bArr, 0, read);
        }
    }

    /**
     * Overwrites localFile with the remote bytes, copied in 1 KB chunks. Once copying ends the
     * contents are discarded, which releases them without writing anything back to Drive, and only
     * then is the listener told. An IOException is routed to onError, so the user gets a toast and
     * the listener gets the message.
     */
    public final void downloadContents(DriveFile driveFile, final File localFile, final OnDriveActionListener listener) {
        // 268435456 opens the file read-only
        getDriveResourceClient().openFile(driveFile, 268435456, new OpenFileCallback() {
            @Override
            public void onContents(DriveContents driveContents) {
                try {
                    InputStream inputStream = driveContents.getInputStream();
                    OutputStream fileOutputStream = new FileOutputStream(localFile);
                    byte[] bArr = new byte[1024];
                    while (true) {
                        int read = inputStream.read(bArr);
                        if (read != -1) {
                            fileOutputStream.write(bArr, 0, read);
                        } else {
                            inputStream.close();
                            fileOutputStream.flush();
                            fileOutputStream.close();
                            getDriveResourceClient().discardContents(driveContents);
                            listener.onSuccess();
                            RecordedFragment.shouldRefresh = true;
                            return;
                        }
                    }
                } catch (IOException e) {
                    onError(e);
                }
            }

            @Override
            public void onProgress(long bytesDownloaded, long bytesExpected) {
            }

            @Override
            public void onError(Exception e) {
                showToastText(e.getMessage());
                listener.onError(e.getMessage());
            }
        });
    }

    /**
     * For sign-in, a non-OK result or an unsuccessful account task counts as a failure. For the
     * picker, an OK result completes the task with the chosen DriveId, and a cancel fails it only
     * while it is still pending, since completing a TaskCompletionSource twice throws.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_SIGN_IN:
                if (resultCode != RESULT_OK) {
                    onSignInFailed();
                    return;
                }
                Task signedInAccountFromIntent = GoogleSignIn.getSignedInAccountFromIntent(data);
                if (!signedInAccountFromIntent.isSuccessful()) {
                    onSignInFailed();
                    break;
                } else {
                    setupDriveClients((GoogleSignInAccount) signedInAccountFromIntent.getResult());
                    break;
                }
            case REQUEST_CODE_OPEN_ITEM:
                if (resultCode != RESULT_OK) {
                    if (!openFileTaskSource.getTask().isComplete()) {
                        this.openFileTaskSource.setException(new RuntimeException("Unable to open file"));
                        break;
                    }
                } else {
                    this.openFileTaskSource.setResult((DriveId) data.getParcelableExtra("response_drive_id"));
                    break;
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Resumes a silent sign-in that was flagged while the activity was in the background.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        if (pendingSignIn) {
            pendingSignIn = false;
            startSignIn();
        }
    }

    /**
     * The dialog cannot be dismissed without a button, so one of the two listeners always decides,
     * and both receive the finish flag.
     */
    public void showDownloadDialog(Context context, DriveId result, boolean finish) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("Do you want to download?");
        builder.setPositiveButton("Yes", new DownloadConfirmClickListener(result, finish));
        builder.setNegativeButton("No", new DownloadCancelClickListener(finish));
        AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * Lists non-trashed folders in the Drive root, takes the first one titled "Auto Call Recorder
     * Files", opens the picker inside it and offers to download the picked file. When no such
     * folder exists the user is told, and when the query fails the activity closes if finish is
     * set. Without sign-in only a toast is shown.
     */
    public void restoreBackup(final boolean finish) {
        if (isSignedIn()) {
            showLoadingDialog();
            getDriveResourceClient().getRootFolder().continueWithTask(
                    new Continuation<DriveFolder, Task<MetadataBuffer>>() {
                        @Override
                        public Task<MetadataBuffer> then(Task<DriveFolder> task) {
                            // The query matches children with the folder MIME type that are not in
                            // the trash.
                            return getDriveResourceClient().queryChildren((DriveFolder)
                                    task.getResult(), new Query.Builder().addFilter(
                                    Filters.and(
                                            Filters.eq(SearchableField.MIME_TYPE,
                                                    "application/vnd.google-apps.folder"),
                                            Filters.eq(SearchableField.TRASHED,
                                                    Boolean.valueOf(false)))).build());
                        }
                    }).addOnSuccessListener(this,
                    new OnSuccessListener<MetadataBuffer>() {
                        @Override
                        public void onSuccess(MetadataBuffer buffer) {
                            dismissDialog();
                            // The first matching folder wins; the return after launching the
                            // picker skips the "not found" toast.
                            for (Metadata next : buffer) {
                                if (next.getTitle().equals("Auto Call Recorder Files")
                                        && next.isFolder()) {
                                    openFilePicker(next.getDriveId()).addOnCompleteListener(CloudBaseActivity.this, new OnCompleteListener<DriveId>() {
                                        @Override
                                        public void onComplete(Task task) {
                                            // A cancelled picker or a missing id ends the flow,
                                            // closing the activity only when requested.
                                            if (!task.isSuccessful() || task.getResult() == null) {
                                                if (finish){
                                                    finish();
                                                }
                                               return;
                                            }
                                            showDownloadDialog(CloudBaseActivity.this,(DriveId) task.getResult(),finish);
                                        }
                                    }).addOnSuccessListener(CloudBaseActivity.this, new OnSuccessListener<DriveId>() {
                                        @Override
                                        public void onSuccess(DriveId driveId) {
                                        }
                                    });
                                   return;
                                }
                            }
                            showToastText("No backup file found");
                        }
                    }).addOnFailureListener(this, new OnFailureListener() {
                @Override
                public void onFailure(Exception exception) {
                    dismissDialog();
                    exception.printStackTrace();
                    showToastText(exception.getMessage());
                    if (finish) {
                        finish();
                    }
                }
            });
        } else {
            showToastText(getString(R.string.please_login_to_your_google_account_to_perform_this_action));
        }
    }

    /**
     * Interactive mode makes the task fall back to the sign-in intent and show a loading dialog
     * first.
     */
    public void startInteractiveSignIn() {
        new CloudSignInAsyncTask(new WeakReference(this), true)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this);
    }

    /**
     * Single-file download behind a loading dialog; both outcomes dismiss the dialog, shut down
     * the executor and close the activity when finishWhenDone is set.
     */
    public void downloadFile(DriveFile driveFile, File localFile,
                             final boolean finishWhenDone) {
        showLoadingDialog();
        final ExecutorService executor = Executors.newSingleThreadExecutor();
        downloadContents(driveFile, localFile, new OnDriveActionListener() {
            @Override
            public void onError(String error) {
                dismissDialog();
                showToastText(error);
                executor.shutdown();
                if (finishWhenDone) {
                    finish();
                }
            }

            @Override
            public void onSuccess() {
                dismissDialog();
                showToastText("File successfully downloaded");
                executor.shutdown();
                RecordedFragment.shouldRefresh = true;
                if (finishWhenDone) {
                    finish();
                }
            }
        });
    }

    /**
     * Returns null when no account is cached.
     */
    private GoogleSignInAccount getLastSignedInAccount(Context context) {
        return GoogleSignIn.getLastSignedInAccount(context);
    }

    public DriveClient getDriveClient() {
        return driveClient;
    }

    public DriveResourceClient getDriveResourceClient() {
        return driveResourceClient;
    }

    public ProgressDialog getProgressDialog() {
        return progressDialog2;
    }

    /**
     * Needs a cached account; with none, the lookup returns null and the call fails.
     */
    public String getAccountEmail() {
        return getLastSignedInAccount(this).getEmail();
    }

    public String getAccountName() {
        return getLastSignedInAccount(this).getDisplayName();
    }

    public Bitmap getAccountImage() {
        return accountImage;
    }

    /**
     * One step per finished file, against the max set from the list size.
     */
    public void incrementProgress() {
        progressDialog2.incrementProgressBy(1);
    }

    public boolean isSignedIn() {
        return signedIn;
    }

    public void setAccountImage(Bitmap accountImage) {
        this.accountImage = accountImage;
    }

    /**
     * Called right after the Drive clients are set and signedIn is true.
     */
    public abstract void onDriveReady();

    /**
     * Called after a cancelled or failed interactive sign-in.
     */
    public abstract void onSignInError();

    /**
     * Drops only the flag; the Drive client fields keep their old values.
     */
    public void clearSignedIn() {
        signedIn = false;
    }

    /**
     * Reports the result of delete and download calls; onError receives a message, possibly an
     * exception's.
     */
    public interface OnDriveActionListener {
        void onError(String error);

        void onSuccess();
    }

    /**
     * The result is an account, a sign-in Intent or null, and onPostExecute branches on which one
     * arrives.
     */
    public static class CloudSignInAsyncTask extends AsyncTask<Context, Void, Object> {
        public final WeakReference activityRef;
        public final boolean interactive;

        /**
         * Non-interactive form used by startSignIn.
         */
        private CloudSignInAsyncTask(WeakReference activityRef) {
            this(activityRef, false);
        }

        private CloudSignInAsyncTask(WeakReference activityRef, boolean interactive) {
            this.activityRef = activityRef;
            this.interactive = interactive;
        }

        @Override
        public Object doInBackground(Context... params) {
            CloudBaseActivity cloudBaseActivity = (CloudBaseActivity) activityRef.get();
            GoogleSignInAccount lastSignedInAccount = cloudBaseActivity.getLastSignedInAccount(params[0]);
            if (lastSignedInAccount != null && lastSignedInAccount.getGrantedScopes().containsAll(cloudBaseActivity.buildScopeSet())) {
                return lastSignedInAccount;
            } else if (interactive) {
                return cloudBaseActivity.buildSignInClient(params[0]).getSignInIntent();
            } else {
                return null;
            }
        }

        @Override
        public void onPostExecute(Object result) {
            super.onPostExecute(result);
            if (result != null) {
                CloudBaseActivity cloudBaseActivity = (CloudBaseActivity) activityRef.get();
                if (result instanceof GoogleSignInAccount) {
                    cloudBaseActivity.setupDriveClients((GoogleSignInAccount) result);
                } else {
                    cloudBaseActivity.startActivityForResult((Intent) result, REQUEST_CODE_SIGN_IN);
                }
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            if (interactive) {
                ((CloudBaseActivity) activityRef.get()).showLoadingDialog();
            }
        }
    }

    /**
     * Fetches the account photo off the main thread and stores it only when a bitmap comes back,
     * so a failed load leaves the image null.
     */
    public static class LoadAccountImage extends AsyncTask<String, Void, Bitmap> {
        public final WeakReference activityRef;

        private LoadAccountImage(WeakReference activityRef) {
            this.activityRef = activityRef;
        }

        @Override
        public Bitmap doInBackground(String... params) {
            return AppUtils.loadBitmapFromUrl(params[0]);
        }

        @Override
        public void onPostExecute(Bitmap result) {
            if (result != null) {
                ((CloudBaseActivity) activityRef.get()).setAccountImage(result);
            }
        }
    }
    /**
     * Carries the picked file and the finish flag from the confirm dialog into checkAndDownload.
     */
    class DownloadConfirmClickListener implements DialogInterface.OnClickListener {

        final boolean finishAfter;

        final DriveId driveId;

        DownloadConfirmClickListener(DriveId driveId, boolean finishAfter) {
            this.driveId = driveId;
            this.finishAfter = finishAfter;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
            checkAndDownload(this.driveId.asDriveFile(), this.finishAfter);
        }
    }

    /**
     * Declining the download still closes the activity when the restore flow was asked to finish.
     */
    class DownloadCancelClickListener implements DialogInterface.OnClickListener {
        final boolean finishAfter;

        DownloadCancelClickListener(boolean finishAfter) {
            this.finishAfter = finishAfter;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
            if (this.finishAfter) {
                finish();
            }
        }
    }

    /**
     * Confirms logout by starting the sign-out request.
     */
    class LogoutConfirmClickListener implements DialogInterface.OnClickListener {
        LogoutConfirmClickListener() {
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
            signOutAccount();
        }
    }

    /**
     * Closes the dialog with no other effect.
     */
    class DialogCancelClickListener implements DialogInterface.OnClickListener {
        DialogCancelClickListener() {
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
        }
    }
}
