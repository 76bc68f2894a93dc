// Stand-in for the ad engine's (engine.app) AdMob rewarded-ad holder. No ad network is reachable
// here, so no rewarded ad is ever loaded.
package engine.app.serviceprovider;

import android.content.Context;

public class AdMobRewardedAds {
    private static AdMobRewardedAds instance;

    public static synchronized AdMobRewardedAds getInstance(Context context) {
        if (instance == null) instance = new AdMobRewardedAds();
        return instance;
    }

    public boolean isAdLoaded() {
        return false;
    }
}
