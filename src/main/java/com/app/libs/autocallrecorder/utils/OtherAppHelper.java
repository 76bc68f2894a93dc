/*
 * Finds other installed apps that look like call recorders. scanOtherRecordingApps runs
 * GetOtherRecordingAppAsyncTask on the thread pool, doInBackground filters the installed packages,
 * and onPostExecute hands the result to the listener on the main thread. An app qualifies when it
 * is not a system app, its lowercased label contains "call" or "record" or equals "acr", it is not
 * this app, and it has been granted both RECORD_AUDIO and READ_PHONE_STATE.
 */
package com.app.libs.autocallrecorder.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

public class OtherAppHelper {
    public static void scanOtherRecordingApps(Context context, OtherAppScanListener listener) {
        new GetOtherRecordingAppAsyncTask(listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, context);
    }

    @SuppressWarnings("unchecked")
    public static class GetOtherRecordingAppAsyncTask extends AsyncTask<Context, Void, List<ApplicationInfo>> {
        public OtherAppScanListener listener;

        public GetOtherRecordingAppAsyncTask(OtherAppScanListener listener) {
            super();
            this.listener = listener;
        }

        @Override
        public List<ApplicationInfo> doInBackground(Context... contexts) {
            // Stays null until the first match, so the listener receives null rather than an empty
            // list when no app qualifies.
            List<ApplicationInfo> appInfos = null;
            Context context = contexts[0];
            PackageManager pm = context.getPackageManager();
            List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);
            for (ApplicationInfo appInfo : packages) {
                //Skip system apps
                if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                    continue;
                }
                String title = appInfo.loadLabel(pm).toString().toLowerCase();
                // For example, the label "Call Recorder" passes as "call recorder", while "ACR
                // Phone" fails because it neither contains those words nor equals "acr" exactly.
                if (!title.contains("call") && !title.contains("record") && !title.equals("acr")) {
                    continue;
                }
                PackageInfo packageInfo = null;
                try {
                    packageInfo = pm.getPackageInfo(appInfo.packageName, PackageManager.GET_PERMISSIONS);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                // A package whose permission details could not be read is skipped.
                if (packageInfo == null) {
                    continue;
                }
                String[] requestedPermissions = packageInfo.requestedPermissions;
                String pkgName = packageInfo.packageName;
                //Ignore if not having one or our self
                if (requestedPermissions != null && !pkgName.equals(context.getPackageName())) {
                    boolean isRecordAudioGranted = false, isPhoneStateGranted = false;
                    for (int i = 0, requestedPermissionsLength = requestedPermissions.length; i < requestedPermissionsLength; i++) {
                        String requestedPermission = requestedPermissions[i];
                        if (Manifest.permission.RECORD_AUDIO.equals(requestedPermission) || Manifest.permission.READ_PHONE_STATE.equals(requestedPermission)) {
                            int protectionLevel;
                            try {
                                // A permission whose info cannot be looked up is skipped and
                                // cannot count toward the two required grants.
                                protectionLevel = pm.getPermissionInfo(requestedPermission, 0).protectionLevel;
                            } catch (PackageManager.NameNotFoundException e) {
                                DebugLogger.logError("GetOtherRecordingAppAsyncTask", "Error in getGrantedPermissions");
                                continue;
                            }
                            // requestedPermissionsFlags runs parallel to requestedPermissions, so
                            // index i gives the grant state of requestedPermission.
                            boolean permGranted = (packageInfo.requestedPermissionsFlags[i] & PackageInfo.REQUESTED_PERMISSION_GRANTED) != 0;
                            if (permGranted) {
                                if (Manifest.permission.RECORD_AUDIO.equals(requestedPermission)) {
                                    isRecordAudioGranted = true;
                                }
                                if (Manifest.permission.READ_PHONE_STATE.equals(requestedPermission)) {
                                    isPhoneStateGranted = true;
                                }
                            }
                        }
                    }
                    // Both grants are required; either one alone does not add the app.
                    if (isRecordAudioGranted && isPhoneStateGranted) {
                        if (appInfos == null) {
                            appInfos = new ArrayList<>();
                        }
                        appInfos.add(appInfo);
                    }
                }
            }
            return appInfos;
        }

        @Override
        public void onPostExecute(List<ApplicationInfo> applicationInfos) {
            super.onPostExecute(applicationInfos);
            // With a null listener the result is dropped.
            if (listener != null) {
                listener.onAppsFound(applicationInfos);
            }
        }
    }

    public interface OtherAppScanListener {
        void onAppsFound(List<ApplicationInfo> appInfos);
    }
}
