/*
 * Signs the user in to Google with Drive file and app-data scopes, builds Drive clients from that
 * account, and restores, downloads or deletes Drive backup files against the local recordings
 * folder. Sign-in runs through CloudSignInAsyncTask, which either returns a cached account holding
 * every required scope, handed to initDriveClients, or a sign-in intent whose result comes back in
 * onActivityResult under request code 0. A restore starts in findBackupFiles, which lists root
 * folders, opens the file picker in the backup folder through launchOpenFileActivity and the
 * shared openFileTask, and after a confirmation downloads the chosen file through downloadIfAbsent
 * and downloadFile. Bulk restores chain downloadSequentially calls that consume a list one item at
 * a time and step downloadProgressDialog. Subclasses supply the onDriveClientReady and
 * onSignInError hooks.
 */
package com.app.dashboardnew.drive;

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

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.app.autocallrecorder.R;
import com.app.libs.autocallrecorder.activities.BaseActivity;
import com.app.libs.autocallrecorder.models.CallRecordInfo;
import com.app.libs.autocallrecorder.utils.AppUtils;
import com.app.dashboardnew.fragments.RecordedFragmentnew;
import com.app.dashboardnew.interfaces.AudioDataModel;
import com.app.dashboardnew.model.AudioFile;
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
import com.sample.driveapimigration.SignInPreference;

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
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class  CloudBaseActivityNew extends BaseActivity {

    /**
     * Static, so every instance shares it; onRestart clears it and then makes a silent sign-in
     * attempt when it was set.
     */
    public static boolean signInPending = false;
    /**
     * Assigned by showProgressDialog; incrementDownloadProgress and dismissProgress use it without
     * a null check, so it must exist before a download chain starts.
     */
    public ProgressDialog downloadProgressDialog;
    /**
     * Null until initDriveClients runs; launchOpenFileActivity reads it through getDriveClient, so
     * the picker needs a completed sign-in.
     */
    public DriveClient driveClient;
    /**
     * Null until initDriveClients runs; every query, open, metadata and delete call goes through
     * getDriveResourceClient.
     */
    public DriveResourceClient driveResourceClient;
    /**
     * Set to true only by initDriveClients and set to false by onSignedOut and onSignInFailed;
     * startSignIn, findBackupFiles and onLoginClicked branch on it.
     */
    public boolean signedIn = false;
    /**
     * Replaced by each launchOpenFileActivity call, so onActivityResult completes only the most
     * recently opened picker's task.
     */
    public TaskCompletionSource<DriveId> openFileTask;
    /**
     * Reset to null for each new account and filled later by LoadAccountImage, so getAccountImage
     * returns null until the bitmap has loaded.
     */
    public Bitmap accountImage;

    /**
     * Static forwarders to instance methods of the given activity; the nested static AsyncTasks
     * and the anonymous listeners reach the activity through them.
     */
    public static GoogleSignInAccount getSignedInAccount(CloudBaseActivityNew cloudBaseActivityNew, Context context) {
        return cloudBaseActivityNew.getLastSignedInAccount(context);
    }

    public static Set getScopesFor(CloudBaseActivityNew cloudBaseActivityNew) {
        return cloudBaseActivityNew.getRequiredScopes();
    }

    public static void continueDownloads(CloudBaseActivityNew cloudBaseActivityNew, List list, ExecutorService executorService) {
        cloudBaseActivityNew.downloadSequentially(list, executorService);
    }

    public static void performSignOut(CloudBaseActivityNew cloudBaseActivityNew) {
        cloudBaseActivityNew.signOutAccount();
    }

    public static GoogleSignInClient getSignInClientFor(CloudBaseActivityNew cloudBaseActivityNew, Context context) {
        return cloudBaseActivityNew.getSignInClient(context);
    }

    public static void applyAccount(CloudBaseActivityNew cloudBaseActivityNew, GoogleSignInAccount googleSignInAccount) {
        cloudBaseActivityNew.initDriveClients(googleSignInAccount);
    }

    public static void downloadFileFor(CloudBaseActivityNew cloudBaseActivityNew, DriveFile driveFile, boolean finishAfter) {
        cloudBaseActivityNew.downloadIfAbsent(driveFile, finishAfter);
    }

    public static void finishDownloadsFor(CloudBaseActivityNew cloudBaseActivityNew, ExecutorService executorService) {
        cloudBaseActivityNew.onDownloadsFinished(executorService);
    }

    public static void showMessageFor(CloudBaseActivityNew cloudBaseActivityNew, String message) {
        cloudBaseActivityNew.showMessageDialog(message);
    }

    /**
     * Must match the scopes requested in getSignInClient; CloudSignInAsyncTask accepts a cached
     * account only when its granted scopes contain both of these.
     */
    public final Set getRequiredScopes() {
        HashSet hashSet = new HashSet(2);
        hashSet.add(new Scope("https://www.googleapis.com/auth/drive.file"));
        hashSet.add(new Scope("https://www.googleapis.com/auth/drive.appdata"));
        return hashSet;
    }

    /**
     * Reads the photo URI of the last signed-in account and turns it into a string, returning null
     * when the account has no photo.
     */
    public final String getAccountPhotoUrl() {
        GoogleSignInAccount lastSignedInAccount = getLastSignedInAccount(this);
        Uri photoUrl = lastSignedInAccount.getPhotoUrl();
        if (photoUrl == null) {
            return null;
        }
        return photoUrl.toString();
    }

    /**
     * Silent attempt: the task is built without showSignInIntent, so it only reuses a cached
     * account with all scopes and does nothing otherwise. It is skipped entirely once signedIn is
     * true.
     */
    public void startSignIn() {
        if (!signedIn) {
            new CloudSignInAsyncTask(new WeakReference<>(this)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this);
        }
    }

    /**
     * Clients are built and signedIn is set before onDriveClientReady, so the subclass hook can
     * use Drive at once. The old image is cleared before the new load starts, so it never stays
     * attached to a different account.
     */
    public final void initDriveClients(GoogleSignInAccount account) {
        driveClient = Drive.getDriveClient(getApplicationContext(), account);
        driveResourceClient = Drive.getDriveResourceClient(getApplicationContext(), account);
        signedIn = true;
        onDriveClientReady();
        accountImage = null;
        loadAccountImage(getAccountPhotoUrl());
    }

    /**
     * Runs on the shared pool; the weak reference lets a destroyed activity be collected, and the
     * result is applied only when the activity still exists.
     */
    public final void loadAccountImage(String url) {
        new LoadAccountImage(new WeakReference<>(this)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
    }

    /**
     * Called by initDriveClients once both Drive clients exist and signedIn is true.
     */
    public abstract void onDriveClientReady();

    /**
     * Called by onSignInFailed after signedIn is cleared, the loading dialog dismissed and the
     * failure toast shown.
     */
    public abstract void onSignInError();

    /**
     * Both outcomes dismiss the loading dialog shown first. The listeners are bound to this
     * activity, so they are dropped if the activity stops before the sign-out finishes.
     */
    public final void signOutAccount() {
        showLoadingDialog();
        getSignInClient(this).signOut().
                addOnSuccessListener(this, aVoid -> {
                    dismissDialog();
                    onSignedOut();
                })
                .addOnFailureListener(this, e -> {
                    dismissDialog();
                    showToastText("Error In Sigh Out");
                });
    }

    public void onSignedOut() {
        // The Drive client fields keep their values; only the flag and the stored preference
        // change here.
        signedIn = false;
        // the upload screen reads these to sign in again
        new SignInPreference(this).setLoggedIn(false);
        new SignInPreference(this).saveAccount(null);
    }

    /**
     * finishAfter means the activity finishes once the user has chosen. The dialog cannot be dismissed
     * without pressing Yes or No.
     */
    public void showDownloadConfirmation(final Context context, final DriveId driveId, final boolean finishAfter) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("Do you want to download?");
        // Yes hands the Drive id to downloadIfAbsent, which then decides, through finishAfter,
        // whether the activity ends after the download.
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int which) {
                dialogInterface.cancel();
                CloudBaseActivityNew.downloadFileFor(CloudBaseActivityNew.this, driveId.asDriveFile(), finishAfter);
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int which) {
                dialogInterface.cancel();
                // No finishes the activity only when finishAfter is set; otherwise the screen
                // stays open.
                if (finishAfter) {
                    finish();
                }
            }
        });
        Dialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Lists non-trashed folders directly under the Drive root and passes them to
     * onBackupFilesListed. When not signed in, only a toast appears, and finishOnError is ignored.
     */
    public void findBackupFiles(boolean finishOnError) {
        if (!signedIn) {
            showToastText(getString(R.string.err_not_signed_in));
        } else {
            // The loading dialog is dismissed either in onBackupFilesListed or in the failure
            // listener below.
            showLoadingDialog();
            BaseActivity activity = this;
            CloudBaseActivityNew cloudBaseActivityNew = this;
            getDriveResourceClient().getRootFolder().
                    continueWithTask(new Continuation<DriveFolder, Task<MetadataBuffer>>() {

                        // Receives the root-folder task; getResult throws when that task failed,
                        // which fails the chained task and reaches the failure listener.
                        public Task then(Task task) {
                            // Only folders that are not in the trash match, and queryChildren
                            // limits the search to direct children of the root.
                            Query build = new Query.Builder()
                                    .addFilter(Filters.and(
                                            Filters.eq(SearchableField.MIME_TYPE, "application/vnd.google-apps.folder"),
                                            Filters.eq(SearchableField.TRASHED, false)))
                                    .build();
                            return getDriveResourceClient().queryChildren((DriveFolder) task.getResult(), build);
                        }
                    })
                    .addOnSuccessListener(activity, buffer -> cloudBaseActivityNew.onBackupFilesListed(finishOnError, buffer))
                    .addOnFailureListener(activity, new OnFailureListener() {
                        public void onFailure(Exception exception) {
                            dismissDialog();
                            exception.printStackTrace();
                            showToastText(exception.getMessage());
                            // finishOnError lets a caller that exists only to restore close itself
                            // when listing fails.
                            if (finishOnError) {
                                finish();
                            }
                        }
                    });
        }
    }

    /**
     * Takes only the first folder whose title exactly matches the backup folder name, opens the
     * picker inside it and stops scanning. An empty buffer, or one without that folder, ends in
     * the "No backup file found" toast.
     */
    private void onBackupFilesListed(boolean finishOnError, MetadataBuffer metadataBuffer) {
        boolean found = false;
        dismissDialog();
        Iterator it = metadataBuffer.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            Metadata metadata = (Metadata) it.next();
            if (metadata.getTitle().equals("Auto Call Recorder Files") && metadata.isFolder()) {
                openFolderPicker(metadata.getDriveId()).addOnCompleteListener(this, new OnCompleteListener<DriveId>() {
                    public void onComplete(Task<DriveId> task) {
                        // The same flag is passed on as finishAfter, so with finishOnError set, a
                        // successful pick also ends the activity once the user answers the
                        // confirmation.
                        if (task.isSuccessful() && task.getResult() != null) {
                            DriveId result = task.getResult();
                            showDownloadConfirmation(CloudBaseActivityNew.this, result, finishOnError);
                        } else if (finishOnError) {
                            finish();
                        }
                    }
                }).addOnSuccessListener(this, new OnSuccessListener<DriveId>() {
                    public void onSuccess(DriveId driveId) {
                    }
                });
                found = true;
                break;
            }
        }
        // Released after the loop because Metadata objects from the buffer are not valid after
        // release; the folder's DriveId was already taken.
        metadataBuffer.release();
        if (!found) {
            showToastText("No backup file found");
        }
    }

    /**
     * Interactive sign-in: onPreExecute shows the loading dialog, and when no cached account has
     * all scopes, the sign-in screen opens with request code 0. Unlike startSignIn, it does not
     * check signedIn.
     */
    public void requestSignIn() {
        new CloudSignInAsyncTask(new WeakReference<>(this), true)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this);
    }

    public DriveClient getDriveClient() {
        return driveClient;
    }

    public DriveResourceClient getDriveResourceClient() {
        return driveResourceClient;
    }

    public void onLoginClicked() {
        new StringBuilder()
                .append("onClickLogin A15 : ")
                .append(isSignedIn());
        // Toggles the account: signed in leads to the logout confirmation, signed out to
        // interactive sign-in.
        if (isSignedIn()) {
            showLogoutDialog();
        } else {
            requestSignIn();
        }
    }

    /**
     * Dismisses the loading dialog shown by requestSignIn and notifies the subclass through
     * onSignInError.
     */
    public final void onSignInFailed() {
        signedIn = false;
        dismissDialog();
        showToastText("Sign-in failed.");
        onSignInError();
    }

    /**
     * The local name is the title from the first occurrence of FILE_NAME_PREFIX onward, or else
     * from audioFilePrefix onward. Any leading text is dropped, so "copy of " + prefix +
     * "1.amr" becomes prefix + "1.amr". With neither prefix the name is empty, and the result is
     * the recordings folder itself.
     */
    public File localFileFor(Metadata metadata) {
        String title = metadata.getTitle();
        String downloadFileName;
        // FILE_NAME_PREFIX is tested first, so a title holding both prefixes is cut at
        // FILE_NAME_PREFIX even when audioFilePrefix appears earlier.
        if (title.contains(AppUtils.FILE_NAME_PREFIX)) {
            downloadFileName = title.substring(title.indexOf(AppUtils.FILE_NAME_PREFIX));
        } else if (title.contains(AppUtils.audioFilePrefix)) {
            downloadFileName = title.substring(title.indexOf(AppUtils.audioFilePrefix));
        } else {
            downloadFileName = "";
        }
        return fileInDownloadDir(downloadFileName);
    }

    /**
     * getName() keeps only the last path segment, so a title holding separators still lands
     * directly in the recordings folder. For example, "a/b/x.amr" becomes "x.amr". "." and ".."
     * are mapped to an empty name.
     */
    private File fileInDownloadDir(String downloadFileName) {
        String fileName = new File(downloadFileName).getName();
        if (fileName.equals(".") || fileName.equals("..")) {
            fileName = "";
        }
        return new File(AppUtils.getRecordingsFolder(this), fileName);
    }

    /**
     * Applies the same naming rule as localFileFor, taking the title from the REST model's
     * getName.
     */
    public File localFileForApiFile(com.google.api.services.drive.model.File file) {
        String title = file.getName();
        new StringBuilder()
                .append("Hello getDownloadFileNameNew hiii one>>> ")
                .append(title);
        String downloadFileName;
        if (title.contains(AppUtils.FILE_NAME_PREFIX)) {
            downloadFileName = title.substring(title.indexOf(AppUtils.FILE_NAME_PREFIX));
        } else if (title.contains(AppUtils.audioFilePrefix)) {
            downloadFileName = title.substring(title.indexOf(AppUtils.audioFilePrefix));
        } else {
            downloadFileName = "";
        }
        return fileInDownloadDir(downloadFileName);
    }

    /**
     * Yes signs out through performSignOut; No only closes. This dialog keeps the default cancel
     * behaviour, unlike the download confirmation.
     */
    public final void showLogoutDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(com.ironsource.sdk.mediation.R.string.app_name));
        builder.setIcon(2131232475);
        builder.setMessage("Want to logout from this account?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int which) {
                dialogInterface.cancel();
                CloudBaseActivityNew.performSignOut(CloudBaseActivityNew.this);
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int which) {
                dialogInterface.cancel();
            }
        });
        builder.create().show();
    }

    /**
     * Opens the file with the Drive client and copies its contents to destination inside
     * onContents. On success the streams are closed, the contents handle is discarded and the
     * listener is told. An IOException cleans up and goes through onError, which is also where a
     * failure to open the file arrives. Progress callbacks are ignored, so callers see only the
     * final outcome.
     */
    public final void downloadDriveFile(DriveFile driveFile, final File destination, final OnDriveActionListener listener) {
        OpenFileCallback callback = new OpenFileCallback() {

            public void onProgress(long bytesDownloaded, long bytesExpected) {
            }

            public void onContents(DriveContents driveContents) {
                InputStream inputStream = null;
                OutputStream fileOutputStream = null;
                try {
                    inputStream = driveContents.getInputStream();
                    fileOutputStream = new FileOutputStream(destination);
                    // A 1024-byte buffer; each write uses only the count that was read, so the
                    // last short chunk is not padded, and read returns -1 at end of stream.
                    byte[] buffer = new byte[1024];
                    while (true) {
                        int read = inputStream.read(buffer);
                        if (read == -1) {
                            break;
                        }
                        fileOutputStream.write(buffer, 0, read);
                    }
                    inputStream.close();
                    fileOutputStream.flush();
                    fileOutputStream.close();
                    // Contents are discarded only after both streams are closed. On the error path
                    // they are discarded after the streams are closed in the catch block.
                    getDriveResourceClient().discardContents(driveContents);
                    listener.onSuccess();
                    // Raised after listener.onSuccess, so it is set even when the listener itself
                    // does not set it.
                    RecordedFragmentnew.pendingRefresh = true;
                } catch (IOException e) {
                    closeQuietly(inputStream);
                    closeQuietly(fileOutputStream);
                    getDriveResourceClient().discardContents(driveContents);
                    // A partly written file would pass for a finished download later.
                    if (fileOutputStream != null) {
                        destination.delete();
                    }
                    onError(e);
                }
            }

            // Shows the message as a toast and passes the same text to the listener; both the open
            // failure and the copy failure end here.
            public void onError(Exception exception) {
                showToastText(exception.getMessage());
                listener.onError(exception.getMessage());
            }
        };
        // 268435456 opens the file read-only
        getDriveResourceClient().openFile(driveFile, 268435456, callback);
    }

    /**
     * Used on the error path, where a failing close must not replace the IOException already being
     * handled.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * Both outcomes dismiss the loading dialog and shut down the executor. finishAfter decides whether the
     * activity finishes afterwards.
     */
    public void downloadFile(DriveFile driveFile, File file, final boolean finishAfter) {
        showLoadingDialog();
        // Shut down on both outcomes below.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        downloadDriveFile(driveFile, file, new OnDriveActionListener() {
            public void onError(String message) {
                dismissDialog();
                showToastText(message);
                executor.shutdown();
                if (finishAfter) {
                    finish();
                }
            }

            public void onSuccess() {
                dismissDialog();
                // Reports success before the activity may finish, so the toast is shown even when
                // finishAfter ends the screen.
                showToastText("File successfully downloaded");
                executor.shutdown();
                RecordedFragmentnew.pendingRefresh = true;
                if (finishAfter) {
                    finish();
                }
            }
        });
    }

    /**
     * Expects a non-empty list of Metadata that can be changed: the progress maximum equals its
     * size, and downloadSequentially reads element 0 and removes items as they finish.
     */
    public void downloadFiles(List list) {
        downloadProgressDialog = showProgressDialog(list.size(), "Downloading...");
        downloadSequentially(list, Executors.newSingleThreadExecutor());
    }

    /**
     * Downloads the head of the list to localFileFor's path; each success removes it, steps the
     * progress and calls itself again for the next head. With three items, progress goes 1, 2, 3,
     * and after the third the list is empty, so the chain ends with the completion message. An
     * error stops the chain and leaves the remaining items in the list. There is no existence
     * check, unlike downloadIfAbsent, so a local file with the same name is overwritten.
     */
    public final void downloadSequentially(final List list, final ExecutorService executorService) {
        downloadDriveFile(((Metadata) list.get(0)).getDriveId().asDriveFile(), localFileFor(
                ((Metadata) list.get(0))), new OnDriveActionListener() {
            public void onError(String message) {
                CloudBaseActivityNew.finishDownloadsFor(CloudBaseActivityNew.this, executorService);
                showToastText(message);
            }

            public void onSuccess() {
                // Removes the item from the caller's own list, so the list shrinks as the chain
                // advances.
                list.remove(0);
                incrementDownloadProgress();
                if (list.size() == 0) {
                    CloudBaseActivityNew.finishDownloadsFor(CloudBaseActivityNew.this, executorService);
                    CloudBaseActivityNew cloudBaseActivityNew = CloudBaseActivityNew.this;
                    CloudBaseActivityNew.showMessageFor(cloudBaseActivityNew, cloudBaseActivityNew.getString(R.string.all_backup_files_downloaded));
                    return;
                }
                CloudBaseActivityNew.continueDownloads(CloudBaseActivityNew.this, list, executorService);
            }
        });
    }

    /**
     * A null metadata reports an error to the listener, if there is one, without calling Drive.
     */
    public void deleteMetadataFile(Metadata metadata, OnDriveActionListener listener) {
        if (metadata == null) {
            if (listener != null) {
                listener.onError("Null Metadata ");
            }
            return;
        }
        deleteDriveFile(metadata.getDriveId().asDriveFile(), listener);
    }

    /**
     * Handles two model types; for any other type nothing happens and the listener is never
     * called. Both null cases report the same message text.
     */
    public void deleteAudioModel(AudioDataModel audioDataModel, OnDriveActionListener listener) {
        if (audioDataModel instanceof CallRecordInfo) {
            CallRecordInfo callRecordInfo = (CallRecordInfo) audioDataModel;
            if (callRecordInfo.driveMetadata == null) {
                if (listener != null) {
                    listener.onError("Null CallRecordInfo ");
                }
                return;
            }
            deleteDriveFile(callRecordInfo.driveMetadata.getDriveId().asDriveFile(), listener);
        } else if (audioDataModel instanceof AudioFile) {
            AudioFile audioFileModel = (AudioFile) audioDataModel;
            if (audioFileModel.getMetadata() == null) {
                if (listener != null) {
                    listener.onError("Null CallRecordInfo ");
                }
                return;
            }
            deleteDriveFile(audioFileModel.getMetadata().getDriveId().asDriveFile(), listener);
        }
    }

    /**
     * The listener is optional, and both callbacks are bound to this activity, so they are skipped
     * once it has stopped.
     */
    public final void deleteDriveFile(DriveFile driveFile, final OnDriveActionListener listener) {
        getDriveResourceClient().delete(driveFile).
                addOnSuccessListener(this, new OnSuccessListener<Void>() {
                    public void onSuccess(Void aVoid) {
                        if (listener != null) {
                            listener.onSuccess();
                        }
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    public void onFailure(Exception exception) {
                        if (listener != null) {
                            listener.onError(exception.getMessage());
                        }
                    }
                });
    }

    /**
     * Ends a download chain on both completion and error, closing the progress dialog and the
     * executor.
     */
    public final void onDownloadsFinished(ExecutorService executorService) {
        RecordedFragmentnew.pendingRefresh = true;
        dismissProgress();
        executorService.shutdown();
    }

    /**
     * Needs downloadProgressDialog set by showProgressDialog first. Only downloadFiles does that before
     * starting the chain.
     */
    public void incrementDownloadProgress() {
        downloadProgressDialog.incrementProgressBy(1);
    }

    /**
     * Stores the dialog in the field as well as returning it, so later increments and
     * dismissProgress reach the same dialog. It cannot be cancelled by the user, so it closes only
     * through dismissProgress.
     */
    public ProgressDialog showProgressDialog(int maxProgress, String message) {
        downloadProgressDialog = new ProgressDialog(this);
        downloadProgressDialog.setTitle(null);
        downloadProgressDialog.setMessage(message);
        downloadProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        downloadProgressDialog.setProgress(0);
        downloadProgressDialog.setCancelable(false);
        downloadProgressDialog.setCanceledOnTouchOutside(false);
        downloadProgressDialog.setMax(maxProgress);
        downloadProgressDialog.show();
        return downloadProgressDialog;
    }

    /**
     * Requires downloadProgressDialog to have been created by showProgressDialog.
     */
    public void dismissProgress() {
        downloadProgressDialog.dismiss();
        downloadProgressDialog.cancel();
    }

    /**
     * Checks only that an account is cached, not its scopes, unlike CloudSignInAsyncTask.
     */
    public boolean hasLastSignedInAccount() {
        return GoogleSignIn.getLastSignedInAccount(CloudBaseActivityNew.this) != null;
    }

    public final GoogleSignInAccount getLastSignedInAccount(Context context) {
        return GoogleSignIn.getLastSignedInAccount(context);
    }

    /**
     * Builds new options on each call with the same two Drive scopes as getRequiredScopes, plus
     * email and profile.
     */
    public final GoogleSignInClient getSignInClient(Context context) {
        return GoogleSignIn.getClient(context, new GoogleSignInOptions.Builder(
                GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestScopes(new Scope("https://www.googleapis.com/auth/drive.file"))
                .requestScopes(new Scope("https://www.googleapis.com/auth/drive.appdata"))
                .requestEmail().requestProfile().build());
    }

    public ProgressDialog getProgressDialog() {
        return downloadProgressDialog;
    }

    /**
     * Needs a last signed-in account, as getAccountName does, since the result of
     * getLastSignedInAccount is used directly.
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

    public boolean isSignedIn() {
        return signedIn;
    }

    public void setAccountImage(Bitmap bitmap) {
        this.accountImage = bitmap;
    }

    // Tells listeners of the recordings list that the backup state may have changed
    public final void sendBackupRefreshBroadcast() {
        // Receivers match this exact action string and read the backupRefresh extra.
        Intent intent = new Intent("Saved_AUdio_Recording");
        intent.putExtra("backupRefresh", true);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public void onBackPressed() {
        // Sent before super.onBackPressed, so receivers are told before the activity finishes.
        sendBackupRefreshBroadcast();
        super.onBackPressed();
    }

    public void onRestart() {
        super.onRestart();
        // The flag is cleared before the attempt, so one request leads to one silent sign-in.
        if (signInPending) {
            signInPending = false;
            startSignIn();
        }

    }

    /**
     * Request code 0 is the sign-in screen started by CloudSignInAsyncTask, and 1 is the Drive
     * file picker started by launchOpenFileActivity. Any other
     * result, or a null intent, counts as cancel or failure.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != 0) {
            if (requestCode == 1) {
                if (resultCode != RESULT_OK || data == null) {
                    // Completing a TaskCompletionSource twice throws, and launchOpenFileActivity
                    // may already have failed it, so the task is checked first.
                    if (!openFileTask.getTask().isComplete()) {
                        openFileTask.setException(new RuntimeException("Unable to open file"));
                    }
                } else {
                    // The picked id comes from the response_drive_id extra and completes the task
                    // that openFolderPicker returned.
                    DriveId driveId = (DriveId) data.getParcelableExtra("response_drive_id");
                    openFileTask.setResult(driveId);
                }
            }
        } else if (resultCode != RESULT_OK || data == null) {
            onSignInFailed();
        } else {
            // The task from getSignedInAccountFromIntent is already complete, so isSuccessful can
            // be checked at once without a listener.
            Task signedInAccountFromIntent = GoogleSignIn.getSignedInAccountFromIntent(data);
            if (signedInAccountFromIntent.isSuccessful()) {
                // The login state and account are saved before initDriveClients, so
                // onDriveClientReady already sees them stored.
                SignInPreference signInPreference = new SignInPreference(CloudBaseActivityNew.this);
                signInPreference.setLoggedIn(true);
                signInPreference.saveAccount(((GoogleSignInAccount) signedInAccountFromIntent.getResult()).getAccount());
                initDriveClients((GoogleSignInAccount) signedInAccountFromIntent.getResult());
            } else {
                onSignInFailed();
            }
        }
    }

    /**
     * Opens the picker starting inside the given folder and returns the task that completes with
     * the picked DriveId.
     */
    public Task openFolderPicker(DriveId driveId) {
        return launchOpenFileActivity(new OpenFileActivityOptions.Builder().setActivityStartFolder(driveId).build());
    }

    /**
     * The field is replaced before the intent is requested, so onActivityResult completes this
     * call's task. The local copy keeps the failure path tied to this call's source even if a
     * later call replaces the field.
     */
    public final Task launchOpenFileActivity(OpenFileActivityOptions openFileActivityOptions) {
        openFileTask = new TaskCompletionSource<DriveId>();
        final TaskCompletionSource<DriveId> source = openFileTask;
        getDriveClient()
                .newOpenFileActivityIntentSender(openFileActivityOptions).
                continueWith(new Continuation<IntentSender, Void>() {
                    public Void then(Task<IntentSender> task) throws IntentSender.SendIntentException {
                        // Request code 1 must match the picker branch in onActivityResult, or the
                        // returned task never completes. A picker that cannot be opened fails
                        // the task.
                        try {
                            startIntentSenderForResult(task.getResult(), 1, null, 0, 0, 0);
                        } catch (Exception e) {
                            source.setException(e);
                        }
                        return null;
                    }
                });
        return openFileTask.getTask();
    }

    /**
     * Reads the whole file into memory; an empty file gives an empty array, and try-with-resources
     * closes the input on every path.
     */
    public byte[] readFileBytes(File file) throws IOException {
        try (InputStream fileInputStream = new FileInputStream(file)) {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            while (true) {
                int read = fileInputStream.read(buffer);
                if (read == -1) {
                    return byteArrayOutputStream.toByteArray();
                }
                byteArrayOutputStream.write(buffer, 0, read);
            }
        }
    }

    /**
     * The destination name comes from the file's metadata, so metadata is fetched first. When finishAfter is
     * true, every outcome finishes the activity.
     */
    public final void downloadIfAbsent(DriveFile driveFile, final boolean finishAfter) {
        getDriveResourceClient()
                .getMetadata(driveFile)
                .addOnSuccessListener(this, new OnSuccessListener<Metadata>() {
                    public void onSuccess(Metadata metadata) {
                        // The destination comes from the title as localFileFor derives it.
                        File localFile = localFileFor(metadata);
                        // The check is only whether the path exists. It also holds when the title
                        // had neither prefix and the path resolved to the recordings folder.
                        if (localFile.exists()) {
                            showToastText("File Already exists");
                            if (finishAfter) {
                                finish();
                                return;
                            }
                            return;
                        }
                        // Downloads the same file through its metadata's DriveId, which shows the
                        // loading dialog and handles finishAfter on both outcomes.
                        downloadFile(metadata.getDriveId().asDriveFile(), localFile, finishAfter);
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    public void onFailure(Exception exception) {
                        showToastText("Unable to retrieve metadata");
                        if (finishAfter) {
                            finish();
                        }
                    }
                });
    }

    /**
     * Results of Drive downloads and deletes; exactly one of the two methods is called for each
     * attempt that reaches Drive.
     */
    public interface OnDriveActionListener {
        void onError(String message);

        void onSuccess();
    }

    /**
     * Holds the activity weakly so the image load does not keep a finished activity alive.
     */
    public static class LoadAccountImage extends AsyncTask<String, Void, Bitmap> {
        public final WeakReference activityRef;

        private LoadAccountImage(WeakReference weakReference) {
            this.activityRef = weakReference;
        }

        public Bitmap doInBackground(String... urls) {
            // Fetches the bitmap off the main thread; onPostExecute ignores a null result.
            return AppUtils.loadBitmapFromUrl(urls[0]);
        }

        public void onPostExecute(Bitmap bitmap) {
            CloudBaseActivityNew activity = (CloudBaseActivityNew) activityRef.get();
            if (bitmap != null && activity != null) {
                activity.setAccountImage(bitmap);
            }
        }
    }

    /**
     * doInBackground returns a cached account holding all required scopes, a sign-in intent when
     * showSignInIntent is set, or null otherwise.
     */
    public static class CloudSignInAsyncTask extends AsyncTask<Context, Void, Object> {
        public final WeakReference activityRef;
        public final boolean showSignInIntent;

        private CloudSignInAsyncTask(WeakReference weakReference) {
            this(weakReference, false);
        }

        private CloudSignInAsyncTask(WeakReference weakReference, boolean showSignInIntent) {
            this.activityRef = weakReference;
            this.showSignInIntent = showSignInIntent;
        }

        public Object doInBackground(Context... contexts) {
            CloudBaseActivityNew cloudBaseActivityNew = (CloudBaseActivityNew) this.activityRef.get();
            GoogleSignInAccount signedInAccount = getSignedInAccount(cloudBaseActivityNew, contexts[0]);
            // An account missing either Drive scope is treated like no account, so the interactive
            // path asks again for consent.
            if (signedInAccount != null && signedInAccount.getGrantedScopes().containsAll(getScopesFor(cloudBaseActivityNew))) {
                return signedInAccount;
            }
            if (this.showSignInIntent) {
                return getSignInClientFor(cloudBaseActivityNew, contexts[0]).getSignInIntent();
            }
            return null;
        }

        public void onPostExecute(Object result) {
            super.onPostExecute(result);
            new StringBuilder()
                    .append("Test onPostExecutegoogle44444...")
                    .append(result);
            // Null comes only from the silent path, which showed no dialog, so returning here
            // leaves nothing open.
            if (result != null) {
                CloudBaseActivityNew cloudBaseActivityNew = (CloudBaseActivityNew) this.activityRef.get();
                if (cloudBaseActivityNew == null) {
                    return;
                }
                if (result instanceof GoogleSignInAccount) {
                    new StringBuilder()
                            .append("Test onPostExecutegoogle44446...")
                            .append(result);
                    applyAccount(cloudBaseActivityNew, (GoogleSignInAccount) result);
                } else {
                    new StringBuilder()
                            .append("Test onPostExecutegoogle44447...")
                            .append(result);
                    // Request code 0 routes the result to the sign-in branch of onActivityResult.
                    cloudBaseActivityNew.startActivityForResult((Intent) result, 0);
                }
            }
        }

        public void onPreExecute() {
            super.onPreExecute();
            // Only the interactive path shows the loading dialog; onSignInFailed dismisses it when
            // sign-in fails.
            if (showSignInIntent) {
                ((CloudBaseActivityNew) activityRef.get()).showLoadingDialog();
            }
        }
    }

}
