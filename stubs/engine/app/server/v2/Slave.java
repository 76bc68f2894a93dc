// Stand-in for the ad engine's (engine.app) remote-config holder. No remote config is fetched here:
// the values are the defaults of an unpaid user for whom no ad, rewarded prompt or campaign is ever
// configured. The purchase state is unpaid (hasPurchased false).
package engine.app.server.v2;

import android.content.Context;

public class Slave {
    public static String REWARDED_FEATURE_VALUES = "";
    public static String REWARDED_STATUS = "false";
    public static String REWARDED_START_COUNT = "0";
    public static String REWARDED_REPEAT_COUNT = "0";
    public static String REWARDED_MAX_COUNT = "0";
    public static String RECORDED_BANNER_TYPE = "0";
    public static String bannerAdType = "0";
    public static String listAdsFlag = "0";
    public static String fullAdsOnPlayerComplete = "0";
    public static String FILL_LIST_FLAG = "0";
    public static String RECORDING_LIST_CLONE = "0";
    public static String COPY_LIST_STATUS = "0";
    /** Caller-ID lookups allowed; "0" means no limit. */
    public static String TRACK_LIMIT = "0";
    public static String AFTER_CALL_STATUS = "";
    /** "1" shows the permission page's "continue without overlay" button. */
    public static String s3 = "1";
    public static String v3 = "";
    public static String SHOW_SKIP_BUTTON = "1";
    public static String shareText = "Get the app:";
    public static String shareUrl = "https://play.google.com/store/apps/details?id=com.galrifen.callerid";

    public static boolean hasPurchased(Context context) {
        return false;
    }

    public static boolean isPremium(Context context) {
        return false;
    }

    public static boolean isActive(Context context) {
        return false;
    }

    /** Ad-free means purchased here, and nothing is purchased. */
    public static boolean isAdFree(Context context) {
        return hasPurchased(context);
    }

    public static boolean isAdsFree(Context context) {
        return hasPurchased(context);
    }

    public static boolean isAdsDisabled(Context context) {
        return hasPurchased(context);
    }

    public static boolean b(Context context) {
        return hasPurchased(context);
    }
}
