/*
 * Wraps blocking Google Drive REST calls in Play services Tasks. Each public async method submits
 * one private helper to a shared single-thread executor and returns a Task that completes with the
 * helper's result or fails with the exception it throws. The helpers create files and folders,
 * download, read, update and delete by file id, and query folders by name through the shared drive
 * client. The constructor sets that client, and it must be in place before any task runs.
 * readUriAsync is the exception: it reads a local content Uri through a ContentResolver instead of
 * Drive.
 */
package com.sample.driveapimigration;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import androidx.core.util.Pair;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.api.client.http.FileContent;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class DriveServiceHelper {
  /**
   * With one worker thread, every async call below runs off the caller's thread and in submission
   * order, never two at once.
   */
  public final Executor executor = Executors.newSingleThreadExecutor();
  public Drive drive;

  /**
   * Where the Drive REST calls go: the Drive client's own root URL, unless the setting
   * drive.root.url points at the Drive server on this machine (com.googleapis.drive.DriveServer
   * sets it when it starts).
   */
  public static String rootUrl() {
    return System.getProperty("drive.root.url", Drive.DEFAULT_ROOT_URL);
  }

  /**
   * Stores driveService as the client that every private helper dereferences, so it must be
   * non-null before any task is submitted.
   */
  public DriveServiceHelper(Drive driveService) {

    if (drive==null){
      this.drive = driveService;
    }

  }

  /**
   * Creates a file with metadata only and no content in folderId, and returns its new id; a null
   * response becomes an IOException, so the Task fails instead of completing with null.
   */
  private String createFile(String folderId, String mimeType, String displayName) throws IOException {
    File metadata = new File()
      .setParents(Collections.singletonList(folderId))
      .setMimeType(mimeType)
      .setName(displayName);
    File googleFile = drive.files().create(metadata).execute();
    if (googleFile == null) {
      throw new IOException("Null result when requesting file creation.");
    }
    return googleFile.getId();
  }

  /**
   * A folder is a Drive file with the folder MIME type; this one is placed under the root alias.
   */
  private String createFolder(String displayName) throws IOException {
    File metadata = new File()
      .setParents(Collections.singletonList("root"))
      .setMimeType("application/vnd.google-apps.folder")
      .setName(displayName);

    File googleFile = drive.files().create(metadata).execute();

    if (googleFile == null) {
      throw new IOException("Null result when requesting file creation.");
    }

    return googleFile.getId();
  }

  private Void downloadFile(java.io.File mFile, String mFileId) throws IOException {
    // Opening the FileOutputStream truncates mFile, and try-with-resources closes it even if the
    // download throws, leaving whatever bytes had arrived.
    try (FileOutputStream outPutStream = new FileOutputStream(mFile)) {
      drive.files().get(mFileId).executeMediaAndDownloadTo(outPutStream);
    }
    // Returns null only to fit the Callable<Void> shape that downloadFileAsync uses.
    return null;
  }

  /**
   * Takes the display name from the first row of the resolver query, then reads the content as
   * text; lines are joined with no separator, so a file holding a, newline, b gives ab. An absent
   * or empty cursor fails with IOException before any content is read.
   */
  public static Pair<String, String> readFileFromUri(ContentResolver resolver, Uri uri) throws IOException {
    String name = "";
    try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
      if (cursor != null && cursor.moveToFirst()) {
        name = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
      } else {
        throw new IOException("Empty cursor returned for file.");
      }
    }

    String fileContents = "";
    try (InputStream is = resolver.openInputStream(uri);
         BufferedReader reader = new BufferedReader(new InputStreamReader(is))) {
      StringBuilder stringBuilder = new StringBuilder();
      String line;
      while ((line = reader.readLine()) != null) {
        stringBuilder.append(line);
      }
      fileContents = stringBuilder.toString();
    }

    return Pair.create(name, fileContents);
  }

  private Pair<String, String> readFile(String mFileId) throws IOException {
    String name = "";
    String fileContents = "";

    // Takes two requests: one for the metadata that holds the name, then one for the media bytes.
    name = drive.files().get(mFileId).execute().getName();

    try (InputStream is = drive.files().get(mFileId).executeMediaAsInputStream();
         BufferedReader reader = new BufferedReader(new InputStreamReader(is))) {
      StringBuilder stringBuilder = new StringBuilder();
      String line;
      while ((line = reader.readLine()) != null) {
        stringBuilder.append(line);
      }
      fileContents = stringBuilder.toString();
    }

    return Pair.create(name, fileContents);
  }

  /**
   * Replaces both the name and the content of mFileId; contentBody is used as the content's MIME
   * type, which matches updateFileAsync passing mimeType into this slot.
   */
  private Void updateFile(String name, String contentBody, java.io.File file, String mFileId) throws IOException {
    File mFile = new File().setName(name);
    FileContent mediaContent = new FileContent(contentBody, file);
    drive.files().update(mFileId, mFile, mediaContent).execute();
    return null;
  }

  /**
   * Matches folders whose name equals name exactly, in any parent; String.valueOf turns a null
   * name into the text null instead of throwing.
   */
  private FileList searchFolder(String name) throws IOException {
    // Escape quotes so the name cannot alter the Drive query
    String escapedName = String.valueOf(name).replace("\\", "\\\\").replace("'", "\\'");
    String query = "mimeType = 'application/vnd.google-apps.folder' and name = '"+escapedName+"' ";
    FileList googleFile = drive.files().list()
      .setQ(query).setSpaces("drive")
      .execute();
    if (googleFile == null) {
      throw new IOException("Null result when requesting file creation.");
    }

    return googleFile;
  }

  /**
   * Turns folderName into the id of the first matching folder, then lists that folder's children
   * with only the fields named in setFields filled in; returns null when no folder has that name.
   */
  private FileList listFilesInFolder(String folderName) throws IOException {
    // Escape quotes so the name cannot alter the Drive query
    String escapedName = String.valueOf(folderName).replace("\\", "\\\\").replace("'", "\\'");
    String query = "mimeType = 'application/vnd.google-apps.folder' and name = '"+escapedName+"' ";
    FileList mFileList = drive.files().list()
      .setQ(query).setSpaces("drive")
      .execute();
    if (!mFileList.getFiles().isEmpty()) {
      String parentId = mFileList.getFiles().get(0).getId();//for getting parent folder id
      // For a folder id abc, this query reads 'abc' in parents.
      String query2 = "'" + parentId + "' in parents";
      FileList googleFile = drive.files().list()
        .setQ(query2)
        .setFields("files(id, name,size,createdTime,modifiedTime,starred,thumbnailLink)").setSpaces("drive")
        .execute();
      if (googleFile == null) {
        throw new IOException("Null result when requesting file creation.");
      }
      return googleFile;
    }
    return null;
  }
  
  public Task<String> createFileAsync(String folderId, String displayName, String mimeType) {
    // A null or empty folderId places the new file at the Drive root.
    if (folderId == null || folderId.equals("")){
      folderId = "root";
    }
    System.out.println("mime type fsjgsdhsjdh"+mimeType);
    // The lambda needs an effectively final copy, because folderId may be reassigned above.
    String finalFolderId = folderId;
    return Tasks.call(executor, () ->
      createFile(finalFolderId, mimeType, displayName));
  }

  public Task<String> createFolderAsync(String displayName) {
    return Tasks.call(executor, () ->
      createFolder(displayName));
  }

  public Task<Void> downloadFileAsync(java.io.File file, String fileId) {
    return Tasks.call(executor, () ->
      downloadFile(file, fileId));
  }

  public Task<Pair<String, String>> readUriAsync(ContentResolver resolver, Uri fileUri) {
    return Tasks.call(executor, () ->
      readFileFromUri(resolver, fileUri));
  }

  public Task<Pair<String, String>> readFileAsync(String fileId) {
    return Tasks.call(executor, () ->
      readFile(fileId));
  }

  public Task<Void> updateFileAsync(String fileId, String name, java.io.File file, String mimeType) {
    // The arguments are reordered for updateFile, and mimeType goes into its contentBody slot.
    return Tasks.call(executor, () ->
      updateFile(name, mimeType, file, fileId));
  }

  public Task<FileList> searchFolderAsync(String name) {
    return Tasks.call(executor, () ->
      searchFolder(name));
  }

  public Task<Void> deleteFileAsync(String fileId) {
    // Sends the delete request directly; the Task fails with whatever exception that request
    // throws.
    return Tasks.call(executor, () -> drive.files().delete(fileId).execute());
  }

  public Task<FileList> listFilesAsync(String folderId) {
    // folderId is passed on as a folder name and matched against folder names, not ids.
    return Tasks.call(executor, () ->
      listFilesInFolder(folderId));
  }

}
