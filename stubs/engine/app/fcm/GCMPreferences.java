// Stand-in for the ad engine's (engine.app) preference store: the onboarding flags and the rewarded
// counters the app reads and writes, kept in SharedPreferences.
package engine.app.fcm;

import android.content.Context;
import android.content.SharedPreferences;

public class GCMPreferences {
    private static final String PERMISSION_DONE = "permission_flow_done";
    private static final String FIRST_LAUNCH = "first_launch";
    private static final String FIRST_LAUNCH_VALUE = "first_launch_value";
    private static final String LANGUAGE_DONE = "language_selected";
    private static final String LANGUAGE_CHANGED = "language_changed";
    private static final String LANGUAGE_POSITION = "language_position";
    private static final String TUTORIAL_VERSION = "tutorial_version";
    private static final String TUTORIAL_SKIPPED = "tutorial_skipped";
    private static final String LAUNCH_AD_PENDING = "launch_ad_pending";
    private static final String REWARDED_COUNT = "rewarded_count";

    private final SharedPreferences preferences;

    public GCMPreferences(Context context) {
        preferences = context.getSharedPreferences("GCMPreferences", Context.MODE_PRIVATE);
    }

    public boolean isPermissionDone() {
        return preferences.getBoolean(PERMISSION_DONE, false);
    }

    public void setPermissionFlowDone(boolean done) {
        preferences.edit().putBoolean(PERMISSION_DONE, done).apply();
    }

    public boolean isFirstLaunch() {
        return preferences.getBoolean(FIRST_LAUNCH, true);
    }

    public void setFirstLaunch(boolean firstLaunch) {
        preferences.edit().putBoolean(FIRST_LAUNCH, firstLaunch).apply();
    }

    public String getFirstLaunchValue() {
        return preferences.getString(FIRST_LAUNCH_VALUE, "true");
    }

    public void setFirstLaunchValue(String value) {
        preferences.edit().putString(FIRST_LAUNCH_VALUE, value).apply();
    }

    public boolean isLanguageDone() {
        return preferences.getBoolean(LANGUAGE_DONE, false);
    }

    public void setLanguageSelected(boolean selected) {
        preferences.edit().putBoolean(LANGUAGE_DONE, selected).apply();
    }

    public void setLanguageChanged(boolean changed) {
        preferences.edit().putBoolean(LANGUAGE_CHANGED, changed).apply();
    }

    public int getLanguagePosition() {
        return preferences.getInt(LANGUAGE_POSITION, 0);
    }

    public void setLanguagePosition(int position) {
        preferences.edit().putInt(LANGUAGE_POSITION, position).apply();
    }

    public int getTutorialVersion() {
        return preferences.getInt(TUTORIAL_VERSION, 0);
    }

    /** The tutorial version under its short name (TutorialActivity3). */
    public int w() {
        return getTutorialVersion();
    }

    /** Stores the tutorial version (TutorialActivity3). */
    public void h0(int version) {
        preferences.edit().putInt(TUTORIAL_VERSION, version).apply();
    }

    /** The onboarding counts as shown once the permission step is done. */
    public boolean isOnboardingShown() {
        return isPermissionDone();
    }

    public boolean isTutorialSkipped() {
        return preferences.getBoolean(TUTORIAL_SKIPPED, false);
    }

    public void setLaunchAdPending(boolean pending) {
        preferences.edit().putBoolean(LAUNCH_AD_PENDING, pending).apply();
    }

    public int getRewardedFeatureCount(String feature) {
        return preferences.getInt("rewarded_feature_" + feature, 0);
    }

    public void setRewardedFeatureCount(String feature, int count) {
        preferences.edit().putInt("rewarded_feature_" + feature, count).apply();
    }

    public int getRewardedCount() {
        return preferences.getInt(REWARDED_COUNT, 0);
    }

    public void setRewardedCount(int count) {
        preferences.edit().putInt(REWARDED_COUNT, count).apply();
    }
}
