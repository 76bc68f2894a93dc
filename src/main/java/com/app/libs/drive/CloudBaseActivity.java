/*
 * Base activity that signs a user in with Google Sign-In for the Drive file and app-folder scopes,
 * then works with call recordings through the Drive Android API. Sign-in runs in
 * CloudSignInAsyncTask: a cached account holding both scopes goes straight to initAccount, while
 * an interactive run launches the sign-in intent, whose result comes back to onActivityResult
 * under request code 0. Restore starts at searchBackupFolder, whose query results go to
 * BackupFolderListener, which opens the Drive picker. The picker's result comes back under request
 * code 1 and completes openFileTaskSource, leading on to confirmDownload, checkAndDownload and
 * downloadFile. Subclasses supply onDriveConnected and onSignInFailed, and the Drive methods rely
 * on initAccount having set the two client fields.
 */
package com.app.libs.drive;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

import com.app.libs.autocallrecorder.R;
import com.app.libs.autocallrecorder.activities.BaseActivity;
import com.app.autocallrecorder.fragments.RecordedFragment;
import com.app.libs.autocallrecorder.models.CallRecordInfo;
import com.app.libs.autocallrecorder.utils.AppUtils;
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
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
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

public abstract class CloudBaseActivity extends BaseActivity {
    /**
     * Set only by initAccount and cleared by a failed sign-in or a sign-out; trySilentSignIn,
     * toggleSignIn and searchBackupFolder read it.
     */
    public boolean signedIn = false;
    public Bitmap accountImage;
    /**
     * Static, so shared by all instances; when set, the next onRestart clears it and attempts a
     * silent sign-in.
     */
    public static boolean resumeSignIn;
    /**
     * Replaced on each launchOpenFileActivity call and completed from onActivityResult, so only
     * the latest picker's task receives a result.
     */
    public TaskCompletionSource openFileTaskSource;
    public DriveClient driveClient;
    public DriveResourceClient driveResourceClient;

    public boolean isSignedIn() {
        return signedIn;
    }

    /**
     * Reads the last signed-in account from GoogleSignIn on each call rather than keeping a cached
     * copy.
     */
    public String getAccountName() {
        return getLastAccount(this).getDisplayName();
    }

    public String getAccountEmail() {
        return getLastAccount(this).getEmail();
    }


    public Bitmap getAccountImage() {return accountImage;}

    public void setAccountImage(Bitmap accountImage) {this.accountImage = accountImage;}

    public DriveClient getDriveClient() {return driveClient;}

    public DriveResourceClient getDriveResourceClient() {
        return driveResourceClient;
    }

    /**
     * Assigned by showProgressDialog(int, String); dismissProgress and incrementProgress act on it
     * and so need that call first.
     */
    public ProgressDialog progressDialog;

    public ProgressDialog getProgressDialog() {return progressDialog;}

    public void dismissProgress() {progressDialog.dismiss();}

    public void incrementProgress() {progressDialog.incrementProgressBy(1);}

    public abstract void onDriveConnected();

    public abstract void onSignInFailed();

    @Override
    public void onRestart() {
        super.onRestart();

        // Clearing the flag before the attempt means one request is used up by one restart.
        if (resumeSignIn) {
            resumeSignIn = false;
            trySilentSignIn();
        }
    }

    public void trySilentSignIn() {
        // Non-interactive run: a missing or under-scoped account ends with a null result and no
        // UI.
        if (!signedIn) {
            new CloudSignInAsyncTask(new WeakReference<>(this)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this);
        }
    }


    public void startSignIn() {
        // Interactive run: shows the progress dialog and may launch the sign-in screen, and unlike
        // trySilentSignIn it does not check signedIn first.
        new CloudSignInAsyncTask(new WeakReference<>(this), true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this);
    }

    public void toggleSignIn() {
        if (isSignedIn()) {
            showLogoutDialog();
        } else {
            startSignIn();
        }
    }

    private GoogleSignInAccount getLastAccount(Context context) {
        return GoogleSignIn.getLastSignedInAccount(context);
    }

    public void resetSignIn() {
        signedIn = false;
    }

    /**
     * Holds the activity through a WeakReference so the pending task does not keep it reachable,
     * and it reads the activity again in each callback.
     */
    public static class CloudSignInAsyncTask extends AsyncTask<Context, Void, Object> {
        public final WeakReference<CloudBaseActivity> activityRef;
        public final boolean interactive;

        public CloudSignInAsyncTask(WeakReference<CloudBaseActivity> activityRef) {
            this(activityRef, false);
        }


        public CloudSignInAsyncTask(WeakReference<CloudBaseActivity> activityRef, boolean interactive) {
            this.activityRef = activityRef;
            this.interactive = interactive;
        }
        @Override
        public Object doInBackground(Context... params) {
            CloudBaseActivity activity = this.activityRef.get();

            // params[0] is the Context passed to executeOnExecutor, which both callers set to the
            // activity itself.
            GoogleSignInAccount signedAccount = activity.getLastAccount(params[0]);

            // An account counts only if it holds every scope from getRequiredScopes; for example,
            // one granted just the file scope falls through to the intent or to null.
            if(signedAccount != null && signedAccount.getGrantedScopes().containsAll(activity.getRequiredScopes())){
                return signedAccount;
            }else if(interactive){
                // The sign-in intent is built off the main thread; onPostExecute tells it apart
                // from an account by its type.
                return activity.getSignInClient(params[0]).getSignInIntent();
            }else{
                return null;
            }
        }

        @Override
        public void onPostExecute(Object result) {
            super.onPostExecute(result);



            // A null result, from a silent attempt with no usable account, leaves state untouched
            // and calls no callback.
            if(result != null) {
                CloudBaseActivity serviceActivity = this.activityRef.get();

                // The activity may have been destroyed while the task ran; then the result is
                // dropped.
                if (serviceActivity == null) {
                    return;
                }
                if (result instanceof GoogleSignInAccount) {
                    serviceActivity.initAccount((GoogleSignInAccount) result);

                } else {
                    // request code 0: Google sign-in
                    serviceActivity.startActivityForResult((Intent) result, 0);
                }
            }
        }


        @Override
        public void onPreExecute() {
            super.onPreExecute();

            // Only interactive runs show the dialog; handleSignInFailure dismisses it when sign-in
            // fails.
            if (interactive) {
                this.activityRef.get().showProgressDialog();
            }

        }
    }

    private GoogleSignInClient getSignInClient(Context context) {
        // Requests the same two Drive scopes that getRequiredScopes checks, plus email and profile
        // for the account name, email and photo URL.
        GoogleSignInOptions signInOptions =(new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)).requestScopes(Drive.SCOPE_FILE).requestScopes(Drive.SCOPE_APPFOLDER).requestEmail().requestProfile().build();
        return GoogleSignIn.getClient(context,signInOptions);
    }


    /**
     * Compared against getGrantedScopes with containsAll, so it must list exactly the scopes
     * getSignInClient requests, or a freshly signed-in account would keep failing the check.
     */
    private Set getRequiredScopes() {
        Set scopes = new HashSet(2);
        scopes.add(Drive.SCOPE_FILE);
        scopes.add(Drive.SCOPE_APPFOLDER);
        return scopes;
    }

    private String getAccountPhotoUrl() {
        GoogleSignInAccount account = getLastAccount(this);

        Uri photoUrl = account.getPhotoUrl();
        // An account without a photo yields null, which is passed on to loadAccountImage as it is.
        return photoUrl == null?null:photoUrl.toString();
    }

    private void initAccount(GoogleSignInAccount account) {
        // The application context keeps the clients from being tied to this activity instance.
        driveClient = Drive.getDriveClient(getApplicationContext(), account);
        driveResourceClient = Drive.getDriveResourceClient(getApplicationContext(), account);
        signedIn = true;
        // onDriveConnected runs before the image is cleared and reloaded, so getAccountImage there
        // still returns any earlier image; the new one arrives later through LoadAccountImage.
        onDriveConnected();
        accountImage = null;

        loadAccountImage(getAccountPhotoUrl());
    }

    private void loadAccountImage(String accountPhotoUrl) {
        new LoadAccountImage(new WeakReference<>(this))
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, accountPhotoUrl);
    }

    /**
     * Loads the account photo off the main thread and stores it only if a bitmap came back and the
     * activity still exists; otherwise accountImage stays null.
     */
    public static class LoadAccountImage
            extends AsyncTask<String, Void, Bitmap> {
        public final WeakReference<CloudBaseActivity> activityRef;

        public LoadAccountImage(WeakReference<CloudBaseActivity> activityRef) {
            this.activityRef = activityRef;
        }

        @Override
        public Bitmap doInBackground(String... params) {
            return AppUtils.loadBitmapFromUrl(params[0]);

        }

        @Override
        public void onPostExecute(Bitmap result) {
            CloudBaseActivity activity = activityRef.get();
            if(result != null && activity != null) {
                activity.setAccountImage(result);

            }
        }
    }

	private void showLogoutDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.logout_title));
        builder.setIcon(R.drawable.logout_icon);
        builder.setMessage("Want to logout from this account?");
        // "Yes" closes the dialog and then starts the asynchronous sign-out.
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                dialogInterface.cancel();
                signOutAccount();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                dialogInterface.cancel();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 0: Google sign-in, 1: Drive file picker
        switch (requestCode) {
            case 0:
                // Any code but RESULT_OK, including the user backing out, counts
                // as failure.
                if (resultCode != RESULT_OK) {
                    handleSignInFailure();
                    return;
                }
                // Parses the account out of the returned intent; a failed parse goes down the same
                // failure path as a cancelled sign-in.
                Task<GoogleSignInAccount> result = GoogleSignIn.getSignedInAccountFromIntent(data);
                if (result.isSuccessful()) {
                    initAccount(result.getResult());
                } else {
                    handleSignInFailure();
                }
                break;

            case 1:
                if (resultCode == RESULT_OK) {
                    // The picker returns the chosen item's DriveId as a Parcelable extra.
                    DriveId driveId =  data.getParcelableExtra(OpenFileActivityOptions.EXTRA_RESPONSE_DRIVE_ID);

                    // Completing the source fires the listeners attached to its task, such as
                    // those BackupFolderListener adds.
                    openFileTaskSource.setResult(driveId);
                }else if (!openFileTaskSource.getTask().isComplete()){
                    // A TaskCompletionSource can be completed only once and a second completion
                    // throws, so the isComplete check skips a source that has already finished,
                    // for example one failed in launchOpenFileActivity.
                    openFileTaskSource.setException(new RuntimeException("Unable to open file"));
                }
                break;
        }
    }

    /**
     * Shared by both failure branches of request code 0: clears the flag, removes the dialog an
     * interactive sign-in showed, tells the user, then lets the subclass react.
     */
    private void handleSignInFailure() {
        signedIn = false;
        dismissProgressDialog();
        showShortToast("Sign-in failed.");
        onSignInFailed();
    }
    private void signOutAccount() {
        showProgressDialog();
        // Listeners are bound to this activity, so they are not delivered after it stops.
        getSignInClient(this).signOut().addOnSuccessListener(this, new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void result) {
                dismissProgressDialog();
                // Only the signedIn flag is cleared; the Drive client fields keep their last
                // values.
                resetSignIn();
            }
        }).addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                dismissProgressDialog();
                showShortToast("Error In Sigh Out");
            }
        });
    }

    /**
     * Reads the whole file into memory in chunks of up to 1024 bytes, so a 2500-byte file takes at
     * least three reads; the stream is closed in finally even if a read throws.
     */
    public byte[] readFileBytes(File file) throws IOException {
        InputStream inputStream = new FileInputStream(file);
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();

            int read;

            byte[] bytesData = new byte[1024];
            while ((read = inputStream.read(bytesData)) != -1) {
                buffer.write(bytesData, 0, read);
            }

            return buffer.toByteArray();
        } finally {
            inputStream.close();
        }
    }

    /**
     * Swallows close errors so cleanup inside a catch block cannot replace the original exception.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }


    /**
     * Returns a task that completes only when onActivityResult handles request code 1, or that
     * fails here if the picker cannot be started.
     */
    private Task launchOpenFileActivity(OpenFileActivityOptions options) {
        openFileTaskSource = new TaskCompletionSource();
        // The final local copy lets the continuation fail the source this call created, even if a
        // later call has replaced the field.
        final TaskCompletionSource source = openFileTaskSource;

        getDriveClient().newOpenFileActivityIntentSender(options).continueWith(new Continuation<IntentSender, Void>() {
            @Override
            public Void then(Task<IntentSender> task) throws Exception {
                // request code 1: Drive file picker
                try {
                    // task.getResult throws if getting the intent sender failed; that is caught
                    // along with launch errors, so the returned task still fails instead of
                    // hanging.
                    startIntentSenderForResult(task.getResult(), 1, null, 0, 0, 0);
                } catch (Exception e) {
                    source.setException(e);
                }
                return null;
            }
        });

        return openFileTaskSource.getTask();
    }

    /**
     * The picker opens in the given folder, and the chosen file's DriveId completes the returned
     * task.
     */
    public Task pickBackupFolder(final DriveId folderId) {
        return launchOpenFileActivity(
                new OpenFileActivityOptions.Builder().setActivityStartFolder(folderId).build());

    }

    /**
     * "Yes" hands the id on to checkAndDownload as a DriveFile; "No" finishes the activity when
     * finishOnFailure is set.
     */
    public void confirmDownload(Context context,final DriveId driveId,final boolean finishOnFailure){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("Do you want to download?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
               dialogInterface.cancel();
                checkAndDownload(driveId.asDriveFile(),finishOnFailure);

            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
               dialogInterface.cancel();
                if(finishOnFailure){
                    finish();
                }
            }
        });
        Dialog dialog = builder.create();
        // Neither the back button nor an outside tap closes the dialog, so the user has to pick
        // one of the two buttons.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

    }



    /**
     * Without sign-in it only shows a toast and does not finish, whatever finishOnFailure says.
     */
    public void searchBackupFolder(final boolean finishOnFailure) {
        if(isSignedIn()){
            showProgressDialog();
            getDriveResourceClient().getRootFolder().continueWithTask(new Continuation<DriveFolder,Task<MetadataBuffer>>(){

                @Override
                public Task<MetadataBuffer> then(Task<DriveFolder> task) {
                    // Matches folders that are not trashed; queryChildren applies it only to
                    // direct children of the root, so a backup folder nested deeper is not found.
                    Query baseQuery = new Query.Builder()
                            .addFilter(Filters.and(Filters.eq(
                                    SearchableField.MIME_TYPE, "application/vnd.google-apps.folder"), Filters.eq(SearchableField.TRASHED, false))).build();

                    // task.getResult throws if the root folder lookup failed, which fails the
                    // chained task and sends it to the failure listener below.
                    return getDriveResourceClient().queryChildren(task.getResult(),baseQuery);

                }
            }).addOnSuccessListener(this, new BackupFolderListener(this,finishOnFailure)).addOnFailureListener(this, new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    // Reached when either the root lookup or the query fails; the dialog shown
                    // above is dismissed here, just as BackupFolderListener dismisses it on
                    // success.
                    dismissProgressDialog();
                    e.printStackTrace();
                    showShortToast(e.getMessage());
                    if(finishOnFailure){
                        finish();
                    }


                }
            });

        }else{
            showShortToast(getString(R.string.not_signed_in));
        }
    }




    /**
     * Fetches the file's metadata to work out the local path; an existing local file is not
     * overwritten, and with finishOnFailure set the activity finishes in that case and on a
     * metadata error.
     */
    private void checkAndDownload(final DriveFile file,final boolean finishOnFailure){
        getDriveResourceClient().getMetadata(file).addOnSuccessListener(this, new OnSuccessListener<Metadata>() {
            @Override
            public void onSuccess(Metadata metadata) {
                File localFile = getLocalFile(metadata);
                if(localFile.exists()){
                    showShortToast("File Already exists");
                    if(finishOnFailure){
                        finish();
                    }


                }else{
                    // The id passed on is taken from the fetched metadata rather than from the
                    // DriveFile given to this method.
                    downloadFileInBackground(metadata.getDriveId().asDriveFile(),localFile,finishOnFailure);

                }
            }
        }).addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                showShortToast("Unable to retrieve metadata");
                if(finishOnFailure){
                    finish();
                }

            }
        });

    }


    /**
     * Opens the file read-only and copies its contents into localFile; the listener then gets
     * onSuccess after a full copy or onError with the failure's message.
     */
    public final void downloadFile(final DriveFile driveFile,final File localFile, final OnDriveActionListener listener){
        DriveResourceClient client = getDriveResourceClient();

        OpenFileCallback openCallback = new OpenFileCallback() {
            @Override
            public void onProgress(long bytesDownloaded, long bytesExpected) {

            }

            @Override
            public void onContents(DriveContents contents) {

                InputStream inputStream = null;
                OutputStream outputStream = null;
                try {
                    inputStream = contents.getInputStream();

                    // FileOutputStream creates localFile or truncates an existing one.
                    outputStream = new FileOutputStream(localFile);


                    int read;

                    byte[] bytesData = new byte[1024];
                    while ((read = inputStream.read(bytesData)) != -1) {
                        outputStream.write(bytesData, 0, read);
                    }
                    inputStream.close();
                    outputStream.flush();
                    outputStream.close();
                    // Contents opened read-only are released with discardContents once they are
                    // copied.
                    getDriveResourceClient().discardContents(contents);
                    listener.onSuccess();
                    RecordedFragment.shouldRefresh = true;

                } catch (IOException e) {
                    // On a failed copy both streams are closed, the contents are released and the
                    // partial file is deleted, so a later checkAndDownload does not treat it as
                    // already present.
                    closeQuietly(inputStream);
                    closeQuietly(outputStream);
                    getDriveResourceClient().discardContents(contents);
                    localFile.delete();
                    // Routes through this callback's onError so a failed copy reports the same way
                    // as a failed open.
                    onError(e);
                }

            }

            @Override
            public void onError(Exception e) {
                showShortToast(e.getMessage());
                listener.onError(e.getMessage());
            }
        };

        client.openFile(driveFile, DriveFile.MODE_READ_ONLY,openCallback);
    }


    /**
     * Wraps downloadFile with a progress dialog, toasts and the refresh flag; when finishOnFailure
     * is set the activity finishes after a successful download as well as after an error.
     */
    public void downloadFileInBackground(final DriveFile driveFile,final File localFile,final boolean finishOnFailure){
        showProgressDialog();
        final ExecutorService executor = Executors.newSingleThreadExecutor();
        downloadFile(driveFile, localFile, new OnDriveActionListener() {
            @Override
            public void onSuccess() {
                dismissProgressDialog();
                showShortToast("File successfully downloaded");
                executor.shutdown();
                RecordedFragment.shouldRefresh = true;
                if(finishOnFailure){
                    finish();
                }

            }

            @Override
            public void onError(String error) {
                dismissProgressDialog();
                showShortToast(error);
                executor.shutdown();
                if(finishOnFailure){
                    finish();
                }
            }
        });

    }


    /**
     * Shows a horizontal bar from 0 to max that the user cannot dismiss, and also stores it in
     * progressDialog so dismissProgress and incrementProgress act on it.
     */
    public ProgressDialog showProgressDialog(int max,String progressMessage){
        ProgressDialog mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setTitle(null);
        mProgressDialog.setMessage(progressMessage);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setProgress(0);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setMax(max);
        mProgressDialog.show();
        return progressDialog = mProgressDialog;
    }


    /**
     * Callback used by the download and delete methods; onError carries a message string rather
     * than the exception.
     */
    public interface OnDriveActionListener{
        void onSuccess();
        void onError(String message);
    }


    /**
     * A record with no Drive metadata fails at once through the listener; the listener may be null
     * throughout these delete paths.
     */
    public void deleteRecording(CallRecordInfo callRecordInfo,OnDriveActionListener listener){
        if(callRecordInfo.driveMetadata == null){
            if(listener != null){
                listener.onError("Null CallRecordInfo ");
            }
            return;
        }
        deleteFile(callRecordInfo.driveMetadata.getDriveId().asDriveFile(),listener);
    }

    public final void deleteFile(DriveFile driveFile,final OnDriveActionListener listener){
        // Listeners are tied to this activity's lifecycle, and both outcomes accept a null
        // listener.
        getDriveResourceClient().delete(driveFile).addOnSuccessListener(this, new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                if(listener != null){
                    listener.onSuccess();
                }
            }
        }).addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if(listener != null){
                    listener.onError(e.getMessage());
                }
            }
        });
    }

    public void deleteMetadata(Metadata metadata,final OnDriveActionListener listener){
        if(metadata == null){
            if(listener != null){
                listener.onError("Null Metadata ");
            }
            return;
        }
        deleteFile(metadata.getDriveId().asDriveFile(),listener);
    }


    /**
     * Expects a non-empty list that can be modified: files download one after another, each
     * success removes the head, so a fully successful run empties the caller's list. For three
     * items the bar goes 1, 2, 3 and then the completion alert appears.
     */
    public void downloadAll(List<Metadata> list){
        // max is the item count, so each finished file moves the bar by one step.
        progressDialog = showProgressDialog(list.size(),"Downloading...");
        downloadNext(list,Executors.newSingleThreadExecutor());
    }

    private void downloadNext(final List<Metadata> list,final ExecutorService service){
        // The head of the list is always the next file, and it is removed only after its download
        // succeeds.
        Metadata metadata = list.get(0);
        File localFile = getLocalFile(metadata);
        downloadFile(metadata.getDriveId().asDriveFile(),localFile,new OnDriveActionListener() {
            @Override
            public void onSuccess() {
                list.remove(0);
                incrementProgress();
                if(list.size() == 0){
                    finishDownloads(service);
                    showAlertMessage(getString(R.string.download_complete));
                }else{
                    downloadNext(list,service);
                }
            }

            @Override
            public void onError(String message) {
                // The first error stops the chain: files already saved stay on disk, the failed
                // item and the rest remain in the list, and no completion alert is shown.
                finishDownloads(service);
                showShortToast(message);
            }
        });
    }

    /**
     * Text before AppUtils.FILE_NAME_PREFIX is dropped; a title without it is used whole.
     */
    public File getLocalFile(Metadata metadata){
        String name = metadata.getTitle();

        int prefixIndex = name.indexOf(AppUtils.FILE_NAME_PREFIX);
        if (prefixIndex >= 0) {
            name = name.substring(prefixIndex);
        }
        // getName keeps only the part after the last separator, so a title "a/b.amr" without the
        // prefix becomes "b.amr" and lands directly in the recordings folder.
        name = new File(name).getName();

        return new File(AppUtils.getRecordingsFolder(this),name);

    }

    /**
     * Shared end of downloadAll on success and on error: sets RecordedFragment's refresh flag,
     * dismisses the bar and shuts down the executor.
     */
    private void finishDownloads(ExecutorService service){
        RecordedFragment.shouldRefresh = true;
        dismissProgress();
        service.shutdown();

    }
}
