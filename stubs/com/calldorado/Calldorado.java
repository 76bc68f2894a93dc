// Stand-in for the Calldorado caller-ID SDK's entry class. Kept: the accepted conditions (stored in
// SharedPreferences), the overlay ("draw over other apps") permission request, which is
// Android's own, and the app's after-call page, which CallerIdActivity shows after a call. The SDK's caller-ID lookup service can't be reached here, so a search always
// reports "not found"; its settings page is the empty SettingsActivity stand-in.
package com.calldorado;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.calldorado.search.manual_search.CDOPhoneNumber;
import com.calldorado.search.manual_search.CDOSearchProcessListener;
import com.calldorado.ui.views.custom.CalldoradoCustomView;
import com.calldorado.ui.settings.SettingsActivity;

import java.util.EnumMap;
import java.util.Map;

public class Calldorado {

    public enum Condition {
        EULA, PRIVACY_POLICY
    }

    /**
     * Told whether the overlay permission is granted. Callers override either name; both are
     * called.
     */
    public abstract static class OverlayCallback {
        public void onPermissionFeedback(boolean granted) {
        }

        public void a(boolean granted) {
        }
    }

    /** The same, as a lambda. */
    public interface OverlayListener {
        void onPermissionFeedback(boolean granted);
    }

    /** The app's after-call page; CallerIdActivity shows it when a call ends. */
    public static CalldoradoCustomView aftercallCustomView;

    public static void setAftercallCustomView(Context context, CalldoradoCustomView view) {
        aftercallCustomView = view;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("calldorado_conditions", Context.MODE_PRIVATE);
    }

    public static void acceptConditions(Context context, Map<Condition, Boolean> conditions) {
        SharedPreferences.Editor editor = prefs(context).edit();
        for (Map.Entry<Condition, Boolean> entry : conditions.entrySet()) {
            editor.putBoolean(entry.getKey().name(), Boolean.TRUE.equals(entry.getValue()));
        }
        editor.apply();
    }

    /** Every condition, each true once accepted and false before. */
    public static Map<Condition, Boolean> getAcceptedConditions(Context context) {
        Map<Condition, Boolean> conditions = new EnumMap<>(Condition.class);
        for (Condition condition : Condition.values()) {
            conditions.put(condition, prefs(context).getBoolean(condition.name(), false));
        }
        return conditions;
    }

    /** Turns the after-call screen off for a paying user. No after-call screen runs here. */
    public static void q(Context context, boolean premium) {
    }

    /** Starts the SDK once the overlay permission is settled. Nothing to start here. */
    public static void p(Context context) {
    }

    public static boolean h(Context context, String action) {
        return canDrawOverlays(context);
    }

    private static boolean canDrawOverlays(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    public static void i(Activity activity, OverlayCallback callback) {
        requestOverlayPermission(activity, callback);
    }

    public static void i(Activity activity, OverlayListener listener) {
        request(activity, listener);
    }

    public static void requestOverlayPermission(Activity activity, OverlayCallback callback) {
        request(activity, granted -> {
            callback.onPermissionFeedback(granted);
            callback.a(granted);
        });
    }

    /**
     * Answers at once when the permission is already granted; otherwise opens the system's overlay
     * settings for this app and answers when the activity, having left for them, is back in front.
     */
    private static void request(Activity activity, OverlayListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        if (canDrawOverlays(activity)) {
            main.post(() -> listener.onPermissionFeedback(true));
            return;
        }
        Application application = activity.getApplication();
        Application.ActivityLifecycleCallbacks onBack = new Application.ActivityLifecycleCallbacks() {
            private boolean left; // the settings screen came in front of the activity

            @Override
            public void onActivityResumed(Activity resumed) {
                if (resumed == activity && left) {
                    application.unregisterActivityLifecycleCallbacks(this);
                    listener.onPermissionFeedback(canDrawOverlays(activity));
                }
            }

            @Override
            public void onActivityDestroyed(Activity destroyed) {
                if (destroyed == activity) application.unregisterActivityLifecycleCallbacks(this);
            }

            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
                if (a == activity) left = true;
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }
        };
        application.registerActivityLifecycleCallbacks(onBack);
        try {
            activity.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + activity.getPackageName())));
        } catch (ActivityNotFoundException e) {
            application.unregisterActivityLifecycleCallbacks(onBack);
            main.post(() -> listener.onPermissionFeedback(canDrawOverlays(activity)));
        }
    }

    /** Manual caller-ID search. The lookup service can't be reached: the number is never found. */
    public static void l(Context context, CDOPhoneNumber phoneNumber, CDOSearchProcessListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.z0("Caller ID lookup is not available"));
    }

    /** Opens the SDK's settings page. */
    public static void c(Context context) {
        openSettings(context);
    }

    /** "Manage caller ID": the SDK's settings page too. */
    public static void d(Context context) {
        openSettings(context);
    }

    private static void openSettings(Context context) {
        Intent intent = new Intent(context, SettingsActivity.class);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
