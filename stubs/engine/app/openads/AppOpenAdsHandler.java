// Stand-in for the ad engine's (engine.app) app-open-ad switches. The app only ever turns them off;
// no app-open ad is shown here either way.
package engine.app.openads;

public class AppOpenAdsHandler {
    public static boolean canShowAd = false;
    public static boolean canShowAppOpenAd = false;
    public static boolean canShowAppOpenAds = false;
    public static boolean isAppOpenAdEnabled = false;
    public static boolean isAppOpenAdAllowed = false;
    public static boolean isAdEnabled = false;
    public static boolean showOpenAds = false;
}
