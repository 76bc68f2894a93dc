// Stand-in for the ad engine's (engine.app) REST helper: the app's version code, as sent to its server.
package engine.app.rest.rest_utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class RestUtils {
    @SuppressWarnings("deprecation")
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
