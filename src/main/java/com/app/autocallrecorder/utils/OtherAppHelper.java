/*
 * Finds other installed apps that look like call recorders and reports them through a callback.
 * scanForRecordingApps starts GetOtherRecordingAppAsyncTask on the thread pool. Its background
 * step walks the installed packages and filters them by label and by granted permissions.
 * onPostExecute then hands the result to the OtherAppScanListener on the main thread. The listener
 * receives null rather than an empty list when nothing matches.
 */
package com.app.autocallrecorder.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.app.libs.autocallrecorder.utils.DebugLogger;

import java.util.ArrayList;
import java.util.List;

public class OtherAppHelper {

    public static void scanForRecordingApps(Context context, OtherAppScanListener scanListener) {
        new GetOtherRecordingAppAsyncTask(scanListener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, context);
    }


    public interface OtherAppScanListener {
        /**
         * applicationInfos is null when no app passed every filter.
         */
        void onScanComplete(List<ApplicationInfo> applicationInfos);
    }

    public static class GetOtherRecordingAppAsyncTask extends AsyncTask<Context, Void, List<ApplicationInfo>> {

        public OtherAppScanListener listener;

        private GetOtherRecordingAppAsyncTask(OtherAppScanListener listener) {
            this.listener = listener;
        }

        @Override
        public List<ApplicationInfo> doInBackground(Context... contexts) {

            // Only the first context is used.
            Context context = contexts[0];
            PackageManager pm = context.getPackageManager();
            List<ApplicationInfo> installedApps = pm.getInstalledApplications(PackageManager.GET_META_DATA);
            List<ApplicationInfo> recordingApps = null;

            for (ApplicationInfo ai : installedApps) {
                // System apps are never reported.
                if ((ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0) continue;

                // Labels are lowercased, so the test below ignores case. "Call Recorder" and "ACR"
                // pass and "Voice Memo" does not. This cheap test runs before the getPackageInfo
                // lookup.
                String appName = ai.loadLabel(pm).toString().toLowerCase();

                //check if is a call record app
                if (!(appName.contains("call") || appName.contains("record")) && !appName.equals("acr")) {
                    continue;
                }

                PackageInfo packageInfo = null;

                try {
                    // If the lookup fails, the exception is printed and packageInfo stays null, so
                    // the app is skipped.
                    packageInfo = pm.getPackageInfo(ai.packageName, PackageManager.GET_PERMISSIONS);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                if (packageInfo != null) {

                    String[] permissions = packageInfo.requestedPermissions;
                    String appPackage = packageInfo.packageName;

                    // Apps that request no permissions are skipped, and so is this app itself.
                    if (permissions == null || appPackage.equals(context.getPackageName())) continue;

                    boolean recordAudio = false;
                    boolean readPhoneState = false;

                    // An index loop is used because requestedPermissionsFlags runs parallel to
                    // requestedPermissions.
                    for (int i = 0, len = permissions.length; i < len; i++) {

                        String permName = permissions[i];
                        if (Manifest.permission.RECORD_AUDIO.equals(permName) || Manifest.permission.READ_PHONE_STATE.equals(permName)) {

                            // permissions unknown to the system are skipped
                            try {
                                int protectionLevel = pm.getPermissionInfo(permName, 0).protectionLevel;
                            } catch (PackageManager.NameNotFoundException e) {
                                DebugLogger.logError("GetOtherRecordingAppAsyncTask", "Error in getGrantedPermissions");
                                continue;
                            }

                            // requestedPermissionsFlags[i] describes permissions[i]. Only a set
                            // REQUESTED_PERMISSION_GRANTED bit counts, so a permission that is
                            // requested but not granted is not enough.
                            boolean isGranted = (packageInfo.requestedPermissionsFlags[i] & PackageInfo.REQUESTED_PERMISSION_GRANTED) != 0;

                            if (isGranted) {
                                if (Manifest.permission.RECORD_AUDIO.equals(permName)) {
                                    recordAudio = true;
                                }
                                if (Manifest.permission.READ_PHONE_STATE.equals(permName)) {
                                    readPhoneState = true;
                                }
                            }
                        }
                    }

                    // Both permissions must be granted; an app with only RECORD_AUDIO granted is
                    // left out.
                    if (recordAudio && readPhoneState) {
                        // The list is created lazily, which is why the result stays null when no
                        // app qualifies.
                        if (recordingApps == null)
                            recordingApps = new ArrayList<>();

                        recordingApps.add(ai);
                    }
                }
            }

            return recordingApps;
        }

        @Override
        public void onPostExecute(List<ApplicationInfo> applicationInfos) {
            super.onPostExecute(applicationInfos);
            // Runs on the main thread; a null listener drops the result.
            if (listener != null)
                listener.onScanComplete(applicationInfos);
        }
    }
}
