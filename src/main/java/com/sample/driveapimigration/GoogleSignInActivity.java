package com.sample.driveapimigration;

import android.accounts.Account;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.util.Pair;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.DriveScopes;
import com.google.api.services.drive.model.FileList;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Signs in to Google and finds or creates the Drive folder named by the "FolderName" extra. It
 * then uploads the files from "PARAM_EXTRA_LIST" into that folder one at a time, skipping names
 * that are already there.
 */
public class GoogleSignInActivity extends AppCompatActivity {
  private static final int REQUEST_CODE_SIGN_IN = 1;
  private static final int REQUEST_CODE_OPEN_DOCUMENT = 2;
  /**
   * This field is static, so every instance shares it. fileName prefixes each uploaded name with
   * it.
   */
  public static String currentFolderName;

  public DriveServiceHelper driveHelper;

  public String fileId;
  public String folderId;
  public ProgressBar progressBar;

  public SignInPreference signInPreference;
  public String folderName;
  public List existingFileNames;
  public ArrayList<File> filesToShare;
  public int uploadedCount = 0;
  public ProgressDialog progressDialog;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_google_sign_in);
    progressBar = findViewById(R.id.progress_bar);
    signInPreference = new SignInPreference(getApplicationContext());
    folderName = getIntent().getStringExtra("FolderName");
    // A missing or empty extra sets the folder name to "root".
    if(folderName==null || folderName.equals("")){
      folderName="root";
    }
    currentFolderName=folderName;

    if (!signInPreference.isLoggedIn()) {
      startSignIn();
    } else {
      // When logged in with no saved account, the screen stays idle: no Drive service is built and
      // nothing is uploaded.
      if (signInPreference.getAccount() != null) {
        initDriveService(signInPreference.getAccount());
      }
    }

  }

  @Override
  public void onActivityResult(int requestCode,
                               int resultCode,
                               Intent resultData) {
    // A cancelled or failed sign-in arrives here with a result other than RESULT_OK and only shows
    // a toast.
    switch (requestCode) {
      case REQUEST_CODE_SIGN_IN:
        if (resultCode == Activity.RESULT_OK && resultData != null) {
          handleSignInResult(resultData);
        }else{
          Toast.makeText(this, "Login failed", Toast.LENGTH_SHORT).show();
        }
        break;

      case REQUEST_CODE_OPEN_DOCUMENT:
        if (resultCode == Activity.RESULT_OK && resultData != null) {
          Uri uri = resultData.getData();
          if (uri != null) {
            openPickedFile(uri);
          }
        }
        break;
    }

    super.onActivityResult(requestCode, resultCode, resultData);
  }

  public final void handleSignInResult(Intent result) {
    GoogleSignIn.getSignedInAccountFromIntent(result)
      .addOnSuccessListener(this::onSignInSuccess)
      .addOnFailureListener(this::onSignInFailure);
  }

  private void onSignInSuccess(GoogleSignInAccount googleAccount) {
    new StringBuilder()
      .append("Signed in as ")
      .append(googleAccount.getEmail());

    // onCreate reads this flag and the saved account to decide whether to show sign-in again.
    signInPreference.setLoggedIn(true);
    signInPreference.saveAccount(googleAccount.getAccount());
    initDriveService(googleAccount.getAccount());
  }

  private void onSignInFailure(@NonNull Exception exception) {
    Log.e("GoogleSignInActivity", "Unable to sign in.", exception);
    signInPreference.setLoggedIn(false);
  }

  public final void openPickedFile(Uri uri) {
    if (driveHelper != null) {
      new StringBuilder()
        .append("Opening ")
        .append(uri.getPath());

      driveHelper.readUriAsync(getContentResolver(), uri)
        .addOnSuccessListener(this::onFileRead)
        .addOnFailureListener(GoogleSignInActivity::logFilePickerError);
    }
  }

  private void onFileRead(Pair<String, String> result) {
    String name = result.first;
    String content = result.second;
    clearFileId();
  }

  public final void clearFileId() {
    fileId = null;
  }

  public static void logFilePickerError(Exception exception) {
    Log.e("GoogleSignInActivity", "Unable to open file from picker.", exception);
  }

  private void uploadReadFile(String fileId, File file, Pair<String, String> result) {
    setFileId(fileId);
    saveFile(result.first, file);
  }

  /**
   * Reads the remote file's name, then saves the local file's content under that name.
   */
  public final void readFile(String fileId, File file) {
    if (driveHelper != null) {
      new StringBuilder()
        .append("Reading file ")
        .append(fileId);
      driveHelper.readFileAsync(fileId)
        .addOnSuccessListener(result -> uploadReadFile(fileId, file, result))
        .addOnFailureListener((data) -> logFileReadError(data));
    }
  }

  public static void logFileReadError(Exception exception) {
    Log.e("GoogleSignInActivity", "Couldn't read file.", exception);
  }

  /**
   * The credential asks only for the drive.file scope, which reaches only files this app created
   * or opened.
   */
  public final void initDriveService(Account googleAccount) {
    GoogleAccountCredential credential =
      GoogleAccountCredential.usingOAuth2(
        this, Collections.singleton(DriveScopes.DRIVE_FILE));
    credential.setSelectedAccount(googleAccount);
    Drive googleDriveService =
      new Drive.Builder(
        AndroidHttp.newCompatibleTransport(),
        new GsonFactory(),
        credential)
        .setRootUrl(DriveServiceHelper.rootUrl())
        .setApplicationName(getResources().getString(R.string.app_name))
        .build();
    driveHelper = new DriveServiceHelper(googleDriveService);
    // Building the service starts the folder search right away, and that search drives the whole
    // upload chain.
    searchFolder();
  }

  public final void startSignIn() {
    GoogleSignInOptions signInOptions =
      new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
        .requestEmail()
        .requestScopes(new Scope(DriveScopes.DRIVE_FILE))
        .requestScopes(new Scope(DriveScopes.DRIVE_APPDATA))
        .build();
    GoogleSignInClient client = GoogleSignIn.getClient(this, signInOptions);
    startActivityForResult(client.getSignInIntent(), REQUEST_CODE_SIGN_IN);
  }

  public final void saveFile(String name, File file) {
    if (driveHelper != null && fileId != null) {
      new StringBuilder()
        .append("Saving ")
        .append(fileId);
      String filecontentType = getMimeType(file);
      driveHelper.updateFileAsync(fileId, name, file, filecontentType)
        .addOnFailureListener((data) -> logSaveError(data))
        // the updates run one after another, so the screen closes once the last file's has ended
        .addOnCompleteListener(task -> {
          if (file == filesToShare.get(filesToShare.size() - 1)) finish();
        });
    }
  }

  public static void logSaveError(Exception exception) {
    Log.e("GoogleSignInActivity", "Unable to save file via REST.", exception);
  }

  public final void setFileId(String fileId) {
    this.fileId = fileId;
  }

  public final void searchFolder() {
    if (driveHelper != null) {
      driveHelper.searchFolderAsync(folderName)
        .addOnSuccessListener(this::onFolderSearched)
        .addOnFailureListener(this::onFolderSearchError);
    }
  }

  /**
   * Uses the first of possibly several folders with this name. If none is found, a folder is
   * created and the search runs again.
   */
  private void onFolderSearched(FileList fileList) {
    Log.e("GoogleSignInActivity", "Search folfer" + fileList);
    if (fileList.getFiles().size() > 0) {
      listFiles(fileList.getFiles().get(0).getId());
    } else {
      createFolder();
    }
  }

  /**
   * A failed search is handled like "not found", so a folder is created.
   */
  private void onFolderSearchError(Exception exception) {
    Log.e("GoogleSignInActivity", "Couldn't create file.", exception);

    createFolder();
  }

  public final void listFiles(String folId) {
    if (driveHelper != null) {
      // The helper looks the folder up again by name. folId is only passed through to the uploads.
      driveHelper.listFilesAsync(folderName)
        .addOnSuccessListener(result -> onFilesListed(folId, result))
        .addOnFailureListener((data) -> onFilesListError(data));
    }
  }

  private void onFilesListed(String folId, FileList result) {

    // A null result means no folder matched the name. Sharing still starts, with existingFileNames
    // left as it was.
    if (result != null) {
      Log.e("GoogleSignInActivity", "Search folfer" + result.size());
      existingFileNames = new ArrayList();
      for(com.google.api.services.drive.model.File f: result.getFiles()){
        existingFileNames.add(f.getName());
      }
    }
    startSharing(folId);
  }

  public final void startSharing(String folId){
    // The extra must be a non-empty list. A directory adds only its immediate children, not nested
    // contents. The first get below throws if the expanded list is empty.
    ArrayList<File> mFilesToShare = (ArrayList<File>) getIntent().getSerializableExtra("PARAM_EXTRA_LIST");
    filesToShare = new ArrayList<>();
    for (File f : mFilesToShare){
      if (f.isDirectory()) {
        File[] listOfFiles = f.listFiles();
        filesToShare.addAll(Arrays.asList(listOfFiles));
      }else{
        filesToShare.add(f);
      }
    }
    uploadedCount=0;
    showProgressDialog(filesToShare.size(),"Sharing...");
    uploadNext(folId,filesToShare.get(uploadedCount));
  }

  private void onFilesListError(Exception exception) {
    Log.e("GoogleSignInActivity", "Couldn't create file.", exception);
    createFolder();
  }

  public final void createFolder() {
    if (driveHelper != null) {
      driveHelper.createFolderAsync(folderName)
        .addOnSuccessListener(this::onFolderCreated)
        .addOnFailureListener(GoogleSignInActivity::logFolderCreateError);
    }
  }

  /**
   * The new id is stored, but the search that follows supplies the id the uploads use.
   */
  private void onFolderCreated(String folId) {
    this.folderId = folId;
    searchFolder();
    Log.e("GoogleSignInActivity", "create folfer" + folId);
  }

  public static void logFolderCreateError(Exception exception) {
    Log.e("GoogleSignInActivity", "Couldn't create file.", exception);
  }

  public ProgressDialog showProgressDialog(int size,String message) {
    progressDialog = new ProgressDialog(this);
    progressDialog.setTitle(null);
    progressDialog.setMessage(message);
    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    progressDialog.setProgress(0);
    progressDialog.setCancelable(false);
    progressDialog.setCanceledOnTouchOutside(false);
    progressDialog.setMax(size);
    progressDialog.show();
    return progressDialog;

  }

  /**
   * Uploads run strictly one after another. Each skip or creation calls advanceUpload, which
   * starts the next file.
   */
  public final void uploadNext(String folId,File item) {
    String newName = fileName(item);
    if(isAlreadyUploaded(newName)){
      advanceUpload(folId,false);
    }else{
      createRemoteFile(newName, folId, item);
    }
  }

  /**
   * A failed create only logs the error, so advanceUpload is not called and no further files are
   * uploaded.
   */
  public final void createRemoteFile(String newName, String folId,File item) {
    if (driveHelper != null) {
      String filecontentType = getMimeType(item);
      driveHelper.createFileAsync(folId, newName, filecontentType)
        .addOnSuccessListener((result) -> onFileCreated(folId,item, result))
        .addOnFailureListener((data) -> logUploadCreateError(data));
    }
  }

  /**
   * The folder name is prefixed with no separator: folder "Backup" and "a.txt" give "Backupa.txt".
   * The skip check compares against this prefixed name.
   */
  public final String fileName(File item) {
    String name = item.getName();
    return currentFolderName + name;
  }

  /**
   * The file is counted before its content is written. readFile then fetches the new file and
   * saves the local content into it.
   */
  private void onFileCreated(String folId, File item, String newFileId) {
    advanceUpload(folId,true);
    readFile(newFileId, item);
  }

  /**
   * Progress moves only for created files, so it equals uploadedCount only when nothing was
   * skipped. With 3 files and 1 skipped, progress is 2 against a count of 3, which gives the
   * "already synchronized" toast and finish().
   */
  public final void advanceUpload(String folId,boolean uploaded) {
    uploadedCount++;
    if(uploaded) {
      incrementProgress();
    }
    if (uploadedCount>=filesToShare.size()){
      dismissProgress();
      progressBar.setVisibility(View.GONE);
      if (getProgressDialog().getProgress() == uploadedCount) {
        Toast.makeText(this, "Files Uploaded Successfully", Toast.LENGTH_SHORT).show();
      }else{
        Toast.makeText(this, "Some files are already synchronized", Toast.LENGTH_SHORT).show();
        finish();
      }
    }else{
      uploadNext(folId,filesToShare.get(uploadedCount));
    }

  }

  /**
   * Until a listing arrives, every file counts as new.
   */
  public final boolean isAlreadyUploaded(String fileName) {
    if (existingFileNames == null) return false;
    return existingFileNames.contains(fileName);
  }

  public ProgressDialog getProgressDialog() {
    return progressDialog;
  }

  public void incrementProgress() {
    progressDialog.incrementProgressBy(1);
  }

  public void dismissProgress() {
    progressDialog.dismiss();
    progressDialog.cancel();
  }

  public static void logUploadCreateError(Exception exception) {
    Log.e("GoogleSignInActivity", "Couldn't create file.", exception);
  }

  public static String getMimeType(File file) {
    String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(getFileExtension(file));
    if (mimeType == null) {
      mimeType = "*/*";
    }
    return mimeType;
  }

  public static String getFileExtension(File file) {
    return extractExtension(file.getName());
  }

  /**
   * Takes the text after the last dot: "a.tar.gz" gives "gz", while "a." and "readme" give "".
   */
  public static String extractExtension(String name) {
    String extension = "";
    if (name.contains(".")) {
      extension = name.substring(name.lastIndexOf('.') + 1);
    }
    return extension;
  }

}
