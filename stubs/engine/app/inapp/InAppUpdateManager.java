// Stand-in for the ad engine's (engine.app) in-app update helper (Play Core). There is no Play Store
// here to offer an update, so no update flow is ever started; the calls only keep their activity.
// DashboardActivity uses the shrunk names e, f and i.
package engine.app.inapp;

import android.app.Activity;

public class InAppUpdateManager {
    private Activity activity;

    public InAppUpdateManager(Activity activity) {
        this.activity = activity;
    }

    public void checkForUpdate(Activity activity) {
        this.activity = activity;
    }

    public void e(Activity activity) {
        checkForUpdate(activity);
    }

    public void checkUpdateOnResume() {
    }

    public void onResume() {
        checkUpdateOnResume();
    }

    public void f() {
        checkUpdateOnResume();
    }

    public void cancelUpdate() {
    }

    public void onUpdateCancelled() {
        cancelUpdate();
    }

    public void i() {
        cancelUpdate();
    }
}
