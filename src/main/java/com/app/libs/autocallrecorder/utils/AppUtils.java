/*
 * Static helpers for a call recorder: they build, parse and rename recording files whose names
 * hold their fields between the markers TP1 to TP7, locate the recordings folder from preferences,
 * share and play files, and start screens. A name from buildRecordingName carries its creation
 * time in milliseconds after TP1, the number after TP3, the call type after TP4, an initially
 * empty segment after TP5 and a 0/1 flag after TP6. extractNumber, parseRecordDate,
 * extractCallType and isFlagEnabled read those fields back, while updateNumber, renameFileSegment
 * and markRecordingStatus rewrite them by renaming the file on disk. getRecordingsFolder and
 * ensureRecordingsDirectory both derive the folder from the PREF_RECORDING_PATH and
 * PREF_SHOW_SOUND_FILE preferences, so they resolve the same place. The remaining helpers wrap
 * platform services: contacts lookup, media scanning, snackbars, locale changes and activity
 * intents.
 */
package com.app.libs.autocallrecorder.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.Contacts;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.app.libs.autocallrecorder.R;
import com.app.libs.autocallrecorder.interfaces.OnUpdateNumberListener;
import com.app.libs.autocallrecorder.models.BaseModel;
import com.app.libs.autocallrecorder.models.CallRecordInfo;
import com.app.libs.autocallrecorder.receiver.OutgoingReceiver;
import com.app.dashboardnew.activity.DashBoardActivityNew;
import com.google.android.material.snackbar.Snackbar;

import engine.app.analytics.AppAnalyticsKt;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AppUtils {
    public static String callChannelId = "call-channel";
    public static String audioFilePrefix = "Audio_";
    /**
     * Prints at most two decimals and drops trailing zeros, so 1.5 prints as 1.5 and 2.0 as 2;
     * formatFileSize relies on this.
     */
    public static final DecimalFormat sizeFormat = new DecimalFormat("#.##");
    /**
     * SimpleDateFormat is not thread-safe, so these shared instances should be used from one
     * thread at a time.
     */
    public static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("dd MMM yyyy · hh:mm aa");
    public static final SimpleDateFormat timeFormat = new SimpleDateFormat("· hh:mm aa");
    public static final SimpleDateFormat dayOfWeekFormat = new SimpleDateFormat("EEEE", Locale.getDefault());

    /**
     * Whole days between date and now. For example, 5 days ago with a dayCount of 4 returns true.
     * A null date or a negative dayCount returns false.
     */
    public static boolean isDayDifferenceAbove(Date date, int dayCount) {
        if (date == null) {
            return false;
        }
        if (dayCount < 0) {
            return false;
        }
        // Integer division drops partial days, so 4 days 23 hours counts as 4, and Math.abs makes
        // a future date count the same as a past one.
        long days = Math.abs(System.currentTimeMillis() - date.getTime()) / (24L * 60 * 60 * 1000);
        return days > dayCount;
    }

    // Recording file names carry their fields between the markers TP1..TP7
    public static String buildRecordingName(String phoneNumber, String callType) {
        // For example, number 555 and type in at 1000 ms give a name ending in
        // TP11000TP2TP3555TP4inTP5TP60TP7, where TP5TP6 is the empty segment and 0 is the flag.
        return "CallerId_Acrcall-channel1-1-TP1" + System.currentTimeMillis() + "TP2TP3" + phoneNumber + "TP4" + callType + "TP5TP60TP7";
    }

    public static void moveFile(File src, File dst) {
        try {
            if (src.isDirectory() || dst.isDirectory()) {
                return;
            }
            // canWrite is false for a file that does not exist, so nothing is copied unless dst is
            // already present and writable.
            if (!dst.canWrite()) {
                return;
            }
            File file = new File(dst.getParent());
            if (!file.exists()) {
                file.mkdirs();
            }
            try (FileInputStream fInputStream = new FileInputStream(src);
                 FileOutputStream fOutputStream = new FileOutputStream(dst)) {
                byte[] buffer = new byte[1024];
                int count;
                while ((count = fInputStream.read(buffer)) != -1) {
                    fOutputStream.write(buffer, 0, count);
                }
                fOutputStream.flush();
            }
            // src is deleted only after the copy finished without an exception; any failure is
            // logged and leaves src where it was.
            src.delete();
        } catch (FileNotFoundException e) {
            Log.e("tag", e.getMessage());
        } catch (Exception e) {
            Log.e("tag", e.getMessage());
        }
    }

    public static void openLauncherActivity(Context context) {
        Intent i = new Intent();
        // Targets the splash activity by class name inside the caller's package; the flags open it
        // in a new task and clear the existing one, so the app restarts from its launcher screen.
        i.setClassName(context, "com.app.engine.SplashActivity");
        ComponentName cn = i.getComponent();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN);
        mainIntent.setComponent(cn);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(mainIntent);
    }

    public static File renameFileSegment(File f, String newSegmentString) {
        if (!f.exists()) {
            return f;
        }
        String oldPath = f.getAbsolutePath();
        // Keeps everything through TP5 and everything from TP6 on, putting newSegmentString
        // between them: ...TP4inTP5TP60TP7.amr with "call note" becomes ...TP4inTP5call
        // noteTP60TP7.amr.
        int tp5End = oldPath.indexOf("TP5") + "TP5".length();
        String skipPart = oldPath.substring(0, tp5End);
        int tp6Pos = oldPath.indexOf("TP6");
        // A name without TP6 gets one added in front of whatever followed TP5.
        String endPart = tp6Pos == -1 ? "TP6" + oldPath.substring(tp5End) : oldPath.substring(tp6Pos);
        String fullPath = skipPart + newSegmentString + endPart;
        File newFile = new File(fullPath);
        // On a failed rename the original File is returned unchanged, so callers should use the
        // returned File rather than assume the new path.
        if (f.renameTo(newFile)) {
            return newFile;
        }
        return f;
    }

    public static String renameFilePathSegment(String fullPath, String newSegmentString) {
        File result = new File(fullPath);
        result = renameFileSegment(result, newSegmentString);
        return result.getAbsolutePath();
    }

    public static File clearFileSegment(File f) {
        // An empty segment removes whatever text sits between TP5 and TP6.
        return renameFileSegment(f, "");
    }

    public static void scanMediaFiles(Context context, String[] paths) {
        if (paths == null) {
            return;
        }
        if (paths.length == 0) {
            return;
        }
        // Passing no MIME types lets the scanner infer them from each file's extension, and no
        // completion callback is requested.
        MediaScannerConnection.scanFile(context, paths, null, null);
    }

    public static void changeLanguage(Context context, int languageIndex) {
        // The analytics event is logged before the switch, using the chosen LanguageEnum entry's
        // key; an index outside LanguageEnum.languages throws here.
        AppAnalyticsKt.logAnalyticsEvent(context,"CHANGELANGUAGE","LanguageChange" + LanguageEnum.languages[languageIndex].key);
        Resources res = context.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();

        String code;
        // Index 0 stands for the device's own language rather than a fixed entry.
        if (languageIndex == 0) {
            code = Locale.getDefault().getLanguage();
        } else {
            code = LanguageEnum.languages[languageIndex].code;
        }

        conf.locale = new Locale(code);
        // Applies the locale to this context's Resources, so strings loaded from them afterwards
        // use the new language.
        res.updateConfiguration(conf, dm);
    }

    public static void shareFiles(Context context, ArrayList<Uri> uriList) {
        new StringBuilder().append("Test doRecordingAction333..").append(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                m.invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        new StringBuilder().append("Test doRecordingAction222..").append(uriList);
        try {
            Intent share = new Intent(Intent.ACTION_SEND_MULTIPLE);
            share.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            share.setType("audio/*");
            share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriList);
            Intent chooser = Intent.createChooser(share, context.getResources().getString(R.string.share_chooser_title));
            chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(chooser);
        } catch (Exception e) {
            new StringBuilder().append("Test doRecordingAction333..").append(e.getMessage());
            e.printStackTrace();
        }
    }

    public static void shareFile(Context context, File file) {
        new StringBuilder().append("Test doRecordingAction222..").append(file).append(",package_name")
                .append(context.getPackageName());
        // The authority must match a FileProvider declared under this package name whose paths
        // cover file, otherwise getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
        ArrayList<Uri> uriList = new ArrayList<>();
        uriList.add(uri);
        shareFiles(context, uriList);
    }

    public static void showSnackbar(View vParent, Object msg) {
        try {
            Snackbar snackbar;
            // An Integer is treated as a string resource id and a String as the text itself; any
            // other type shows nothing.
            if (msg instanceof Integer) {
                snackbar = Snackbar.make(vParent, (Integer) msg, Snackbar.LENGTH_LONG);
            } else if (msg instanceof String) {
                snackbar = Snackbar.make(vParent, (String) msg, Snackbar.LENGTH_LONG);
            } else {
                return;
            }

            View sbView = snackbar.getView();
            // Any failure while styling or showing the bar is printed and swallowed.
            sbView.setBackgroundColor(ContextCompat.getColor(vParent.getContext(), R.color.snackbar_background));
            TextView textView = sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(vParent.getContext(), R.color.snackbar_text_color));
            snackbar.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean markRecordingStatus(CallRecordInfo info, boolean deleted) {
        // Writes "1" for deleted or "0" between TP6 and TP7, so ...TP5TP60TP7.amr becomes
        // ...TP5TP61TP7.amr; isFlagEnabled reads it back.
        String flag = "0";
        if (deleted) {
            flag = "1";
        }
        String oldPath = info.file.getAbsolutePath();
        // The path must contain TP6, otherwise substring throws.
        String skipPart = oldPath.substring(0, oldPath.indexOf("TP6")) + "TP6";
        int tp7Pos = oldPath.indexOf("TP7");
        String endPart = tp7Pos == -1 ? "TP7" : oldPath.substring(tp7Pos);
        String fullPath = skipPart + flag + endPart;
        File newFile = new File(fullPath);
        // info changes only when the rename succeeds; false means both the file and info are
        // untouched.
        if (info.file.renameTo(newFile)) {
            info.file = newFile;
            info.deleted = deleted;
            return true;
        }
        return false;
    }

    public static void updateNumber(CallRecordInfo info, String newNumber, OnUpdateNumberListener listener) {
        String oldPath = info.file.getAbsolutePath();
        String fullPath = null;
        // A name without the TP3..TP4 field gets every occurrence of the old number replaced.
        if (oldPath.indexOf("TP3") < 0 || oldPath.indexOf("TP4") < 0) {
            fullPath = oldPath.replace(info.phoneNumber, newNumber);
        } else {
            int tp3Pos = oldPath.indexOf("TP3");
            int tp4Pos = oldPath.indexOf("TP4");

            // Otherwise splices the new number between TP3 and TP4, leaving the rest of the path.
            String skipFirstPart = oldPath.substring(0, tp3Pos) + "TP3";
            String skipLastPart = oldPath.substring(tp4Pos);
            fullPath = skipFirstPart + newNumber + skipLastPart;
        }
        File newFile = new File(fullPath);
        // info and the listener are updated only after a successful rename; a failed rename is
        // silent.
        if (info.file.renameTo(newFile)) {
            info.file = newFile;
            info.phoneNumber = newNumber;
            if (listener != null) {
                listener.onNumberUpdated(info);
            }
        }
    }

    public static CallRecordInfo fillRecordInfo(Context context, CallRecordInfo info) {
        // Fills info in place and returns the same object: every field except contactName is
        // parsed from the file name, and contactName costs a contacts query that yields an empty
        // string when nothing matches.
        String fileName = info.file.getName();
        info.phoneNumber = extractNumber(fileName);
        info.contactName = getContactName(context, info.phoneNumber);
        info.favorite = isOutgoingCall(fileName);
        info.fileName = getCallType(info.file.getName());
        info.deleted = isFlagEnabled(info.file.getName());
        return info;
    }

    public static void fillListWithModels(List modelInList, List safeList, Class clazz) {
        // safeList is cleared first, so afterwards it holds only what this call adds.
        safeList.clear();
        if (modelInList == null || modelInList.size() == 0) {
            BaseModel model = createModel(clazz);
            if (model != null) {
                safeList.add(model);
            }
            return;
        }
        // A fresh clazz instance is added after the items at indices 1, 11, 21 and so on, so 25
        // items give 28 entries; a null or empty input gives one clazz instance alone.
        int nextPositionForAd = 1;
        for (int i = 0; i < modelInList.size(); i++) {
            // Each item must be a BaseModel, otherwise the cast throws ClassCastException.
            safeList.add((BaseModel) modelInList.get(i));
            if (i == nextPositionForAd) {
                nextPositionForAd = nextPositionForAd + 10;

                BaseModel model = createModel(clazz);
                if (model != null) {
                    safeList.add(model);
                }
            }
        }
    }

    public static String formatDuration(long millis) {
        // 3,725,000 ms gives 1 hour, and the remainder of 125,000 gives 2 minutes and 5 seconds,
        // printed as 01:02:05; Locale.US keeps the digits ASCII.
        int hours = (int) (millis / 3600000L);
        long remainder = millis % 3600000L;
        int minutes = (int) remainder / 60000;
        int seconds = (int) (remainder % 60000L / 1000L);
        return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
    }

    public static BaseModel createModel(Class clazz) {
        BaseModel model = null;
        try {
            // clazz needs an accessible no-argument constructor; otherwise the failure is printed
            // and null is returned.
            model = (BaseModel) clazz.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        if (model != null) {
            model.setIndex(1);
            return model;
        }
        return null;
    }

    public static String getContactName(Context context, String phoneNumber) {
        String name = "";
        try {
            // Starts from the old Contacts URI and its name column, then switches to
            // ContactsContract.PhoneLookup and display_name when that class loads; the field is
            // static, so the argument given to get is ignored.
            Uri uri = Contacts.Phones.CONTENT_FILTER_URL;
            String[] pfield = new String[]{"name"};
            try {
                // Prefer the ContactsContract lookup where the platform has it
                uri = (Uri) Class.forName("android.provider.ContactsContract$PhoneLookup")
                        .getField("CONTENT_FILTER_URI").get(uri);
                pfield = new String[]{"display_name"};
            } catch (Exception e) {
                // ignored.
            }
            // The number is URI-encoded so characters such as + or # survive in the path.
            uri = Uri.withAppendedPath(uri, Uri.encode(phoneNumber));
            Cursor reqCursor = context.getContentResolver().query(
                    uri,
                    pfield, null, null, null);
            // Only the first matching row is used; no match, a null cursor or any other failure
            // leaves the empty string.
            if (reqCursor.moveToFirst()) {
                name = reqCursor.getString(0);
            }
            reqCursor.close();
        } catch (Exception e) {
            // ignored.
        }
        return name;
    }


    public static Date parseRecordDate(String fileName) {
        try {
            // Reads the millisecond timestamp between TP1 and TP2; a missing marker or a
            // non-numeric value gives null.
            int tp1End = fileName.indexOf("TP1");
            int tp2Start = fileName.indexOf("TP2");
            if (tp1End < 0 || tp2Start < 0) {
                return null;
            }
            String timeStamp = fileName.substring(tp1End + "TP1".length(), tp2Start);
            return new java.util.Date(Long.parseLong(timeStamp));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getRecordingDirectory(Context context) {
        // Above Android 10 the folder sits under Android/media/<package name>; on 10 and below it
        // is at the storage root.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            return Environment.getExternalStorageDirectory().toString() + File.separator +
                    "Android/media" + File.separator + context.getPackageName() + File.separator + "Auto Call Recording";
        } else {
            return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Auto Call Recording";
        }
    }

    public static String formatFileSize(double bytes) {
        // The thresholds are strict, so exactly 1024 prints as 1024 B, 1536 as 1.5 KB and
        // 3,145,728 as 3 MB.
        if (bytes > 1024 * 1024) {
            return sizeFormat.format(bytes / (1024.00 * 1024.00)) + " MB";
        }
        if (bytes > 1024) {
            return sizeFormat.format(bytes / 1024.00) + " KB";
        }
        return sizeFormat.format(bytes) + " B";
    }

    public static String getPathPrefix(String path) {
        // Returns the path up to and including TP2, which for names from buildRecordingName ends
        // right after the creation timestamp; null when TP2 is missing.
        int tp2End = path.indexOf("TP2");
        if (tp2End == -1) {
            return null;
        }
        return path.substring(0, tp2End + "TP2".length());
    }

    public static String formatDate(Date date) {
        if (date == null) {
            return " ";
        }

        try {
            // A new formatter per call avoids sharing one across threads; month names follow the
            // default locale.
            return new SimpleDateFormat("MMM dd, yyyy").format(date);
        } catch (Exception e) {
            //
        }
        return " ";
    }

    public static Class getHomeActivityClass(Context context) {
        try {
            // The preference holds a fully qualified class name and defaults to
            // DashBoardActivityNew; a name that does not resolve gives null.
            return Class.forName(Prefs.getStringPrefOrDefault(context, "PREF_HOME_PAGE_ACTIVITY", DashBoardActivityNew.class.getName()));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Bitmap loadBitmapFromUrl(String url) {
        Bitmap bitmap = null;
        if (url == null) {
            return null;
        }
        try {
            // Downloads and decodes on the calling thread; any failure, or data that is not an
            // image, gives null.
            bitmap = BitmapFactory.decodeStream(new URL(url).openStream());
        } catch (Exception e) {
            Log.e("Error", e.getMessage() + " ");
            e.printStackTrace();
        }
        return bitmap;
    }

    public static boolean isFlagEnabled(String fileName) {
        // Only a flag of exactly "1" between TP6 and TP7 counts; missing markers, "0" or any other
        // text give false.
        int tp6End = fileName.indexOf("TP6");
        if (tp6End == -1) {
            return false;
        }
        tp6End = tp6End + "TP6".length();
        int tp7Start = fileName.indexOf("TP7");
        if (tp7Start == -1) {
            return false;
        }
        String flag = fileName.substring(tp6End, tp7Start);
        return "1".equals(flag);
    }

    public static boolean isOutgoingCall(String fileName) {
        try {
            // Compares the text between TP4 and TP5 with OutgoingReceiver.TYPE_INCOMING; missing
            // markers make substring throw, which returns false.
            String st = fileName.substring(fileName.indexOf("TP4") + "TP4".length(), fileName.indexOf("TP5"));
            return st.equals(OutgoingReceiver.TYPE_INCOMING);
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isOutsideIndia(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // True for every network country code other than "in", compared ignoring case.
        return !manager.getNetworkCountryIso().equalsIgnoreCase("in");
    }

    public static String extractNumber(String path) {
        try {
            // Returns the text between TP3 and TP4; without TP3 the result is null, and TP3
            // without a later TP4 makes substring throw, which also gives null.
            int start = path.indexOf("TP3");
            int end = path.indexOf("TP4");
            if (start < 0) {
                return null;
            }
            return path.substring(start + "TP3".length(), end);
        } catch (Exception e) {

        }
        return null;
    }

    public static String getCallType(String fileName) {
        return extractCallType(fileName);
    }

    public static String extractCallType(String path) {
        // Returns the TP5 to TP6 segment that renameFileSegment rewrites and buildRecordingName
        // leaves empty; null when either marker is missing.
        int tp5Start = path.indexOf("TP5");
        int tp6End = path.indexOf("TP6");
        if (tp5Start < 0 || tp6End < 0) {
            return null;
        }
        return path.substring(tp5Start + "TP5".length(), tp6End);
    }


    public static File getRecordingsFolder(Context context) {
        // With PREF_SHOW_SOUND_FILE off, the default, the folder is the dot-prefixed .Recordings,
        // and with it on it is Recordings; ensureRecordingsDirectory repeats this rule, so both
        // must change together.
        boolean saveInLegacyVisibleFolder =  Prefs.getBooleanPref(context, "PREF_SHOW_SOUND_FILE", false);
        String dotChar = "";
        if (!saveInLegacyVisibleFolder) {
            dotChar = ".";
        }
        String folderName = dotChar + "Recordings";
        // Nothing is created here, so the folder may not exist yet.
        return new File(Prefs.getStringPref(context, "PREF_RECORDING_PATH") + File.separator + folderName);
    }

    public static File[] listRecordings(Context context) {
        // listFiles returns null when the folder is missing or unreadable, so callers must check
        // for null.
        return getRecordingsFolder(context).listFiles();
    }

    public static File createRecordingFile(Context context, String phoneNumber, String type, int mediaRecorderValue) {
        String path = buildRecordingPath(context, phoneNumber, type, mediaRecorderValue);
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        return new File(path);
    }

    public static String buildRecordingPath(Context context, String phoneNumber, String type, int mediaRecorderValue) {
        String folder = ensureRecordingsDirectory(context);
        String ext = getFileExtension(mediaRecorderValue);
        // For example, number 555, type in and value 3 give <folder>/...TP3555TP4inTP5TP60TP7.amr,
        // and the folder is created on the way.
        String fileName = buildRecordingName(phoneNumber, type);
        return folder + File.separator + fileName + ext;
    }

    public static String ensureRecordingsDirectory(Context context) {
        boolean saveInLegacyVisibleFolder =  Prefs.getBooleanPref(context, "PREF_SHOW_SOUND_FILE", false);
        String path = Prefs.getStringPref(context, "PREF_RECORDING_PATH");
        String dotChar = "";
        if (!saveInLegacyVisibleFolder) {
            dotChar = ".";
        }
        String folderName = dotChar + "Recordings";
        File folder = new File(path + File.separator + folderName);
        // Returns the absolute path whether the folder existed or was just created; the result of
        // mkdirs is not checked.
        if (folder.exists()) {
            return folder.getAbsolutePath();
        }
        folder.mkdirs();
        return folder.getAbsolutePath();
    }

    public static String formatTime(Date instance) {
        return new SimpleDateFormat("hh:mm a").format(instance);
    }

    public static String getFileExtension(int value) {
        // Any value other than 1, 2 or 3 gives an empty extension.
        switch (value) {
            case 1:
                return ".3gpp";
            case 2:
                return ".mpg";
            case 3:
                return ".amr";
        }
        return "";
    }

    public static boolean isApi28OrHigher() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    // Members the callers of the com.app.autocallrecorder copy use that have no counterpart above.

    /**
     * Copies src into dst and keeps src (moveFile deletes it). Failures are logged.
     */
    public static void copyFile(File src, File dst) {
        try (FileInputStream in = new FileInputStream(src); FileOutputStream out = new FileOutputStream(dst)) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } catch (Exception e) {
            // String.valueOf turns a null message into "null", because Log.e rejects a null
            // message.
            Log.e("tag", String.valueOf(e.getMessage()));
        }
    }

    /**
     * Takes a deleted recording out of the shared RecordingList and tells its listeners.
     */
    public static void notifyFileDeleted(File file) {
        CallRecordInfo info = new CallRecordInfo();
        info.file = file;
        // The new CallRecordInfo carries only the file, which removeRecording uses to find the
        // entry; listeners are not told while the list is still loading.
        RecordingList list = RecordingList.getInstance();
        list.removeRecording(info);
        if (!list.loading) {
            list.notifyListeners();
        }
    }

    /**
     * Blocked calls are ended through ITelephony, which works only below Android 9, so the call
     * blocker entries are hidden from there on.
     */
    public static boolean isCallBlockerHidden() {
        return isApi28OrHigher();
    }

    public static boolean isTablet(Context context) {
        // True for the large and extra-large screen layout sizes.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static void showMessage(View vParent, String msg) {
        showSnackbar(vParent, msg);
    }

    // Members the dashboard screens use (com.app.dashboardnew, com.app.libs.drive).

    /**
     * A call recording's file name starts with this (buildRecordingName); Drive titles are cut
     * back to it when a backup is downloaded.
     */
    public static final String FILE_NAME_PREFIX = "CallerId_Acrcall-channel1-";

    /**
     * Renaming a call recording from its row (the edit-name dialog) is offered.
     */
    public static boolean isEditEnabled() {
        return true;
    }

    public static boolean fileExists(File file) {
        return file != null && file.exists();
    }

    public static boolean deleteFile(File file) {
        // False for null, or when the file could not be deleted.
        return file != null && file.delete();
    }

    // Members the after-call view uses (com.app.autocallrecorder.callrado.AftercallCustomView).

    /**
     * The recorder settings screen (the dashboard's settings fragment), from any context.
     */
    public static void openSettings(Context context) {
        Intent intent = new Intent(context, com.app.dashboardnew.activity.FragmentContainerActivity.class);
        intent.putExtra("FRAGMENT_TYPE_KEY", com.app.dashboardnew.activity.Fragments.SETTING_FRAGMENT.name());
        // NEW_TASK lets a service, receiver or other non-activity context start the screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Opens the call-recording player on one file, the way the recording notification does.
     */
    public static void playRecording(Context context, File file) {
        Intent intent = new Intent(context, com.app.libs.dashboardnew.activity.CallPlayerActivityNew.class);
        intent.putExtra("PARAM_FROM_NOTI", true);
        // The player gets the absolute path as an extra, and PARAM_FROM_NOTI marks the launch as
        // coming from the notification.
        intent.putExtra("PARAM_FILE_PATH", file.getAbsolutePath());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * A file can be deleted when it exists and its folder is writable.
     */
    public static boolean canDeleteFile(File file) {
        File parent = file.getParentFile();
        // Deleting a file needs write access to its folder rather than to the file itself.
        return file.exists() && parent != null && parent.canWrite();
    }

    /**
     * Opens the note screen for a recording, with the note kept in its file name (between TP5 and
     * TP6), as the player does.
     */
    public static void addNotes(Context context, File file) {
        Intent intent = new Intent(context, com.app.autocallrecorder.activities.AddNoteActivity.class);
        intent.putExtra("PARAM_FILE_PATH", file.getAbsolutePath());
        // The "value" extra carries the current TP5 to TP6 segment from getCallType so the note
        // screen can start from it.
        intent.putExtra("value", getCallType(file.getAbsolutePath()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
