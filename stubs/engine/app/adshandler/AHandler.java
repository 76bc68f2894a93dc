// Stand-in for the ad engine's (engine.app) ad handler. No ad network is reachable here, so no ad is
// ever available: view getters return a new empty view, load callbacks report failure, the "show"
// calls that the flow waits on run their continue callback, intent getters lead to NoAdActivity
// (which finishes at once), and exit calls close the activity. Every callback is posted on the main
// thread. Method names are those the app calls, shrunk ones (c0, T, V, W, c1, j1, ...) included.
package engine.app.adshandler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import engine.app.EngineAppApplication;
import engine.app.listener.OnBannerAdsIdLoaded;
import engine.app.listener.OnCacheFullAdLoaded;
import engine.app.listener.OnRewardedEarnedItem;
import engine.app.server.v4.CdoCampianList;

public class AHandler {
    private static AHandler instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized AHandler getInstance() {
        if (instance == null) instance = new AHandler();
        return instance;
    }

    public static AHandler c0() {
        return getInstance();
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    /** A new, empty and hidden view: no ad is ever there to show. */
    private View emptyView(Context context) {
        LinearLayout view = new LinearLayout(context != null ? context : EngineAppApplication.getAppContext());
        view.setVisibility(View.GONE);
        return view;
    }

    private Intent noAdIntent(Context context) {
        return new Intent(context != null ? context : EngineAppApplication.getAppContext(), NoAdActivity.class);
    }

    private void finish(Activity activity) {
        if (activity != null) activity.finish();
    }

    // Loading: always fails.

    public void cacheLaunchFullAd(Activity activity, OnCacheFullAdLoaded listener) {
        post(listener::onCacheFullAdFailed);
    }

    public void O(Activity activity, String placement, OnCacheFullAdLoaded listener) {
        post(listener::onCacheFullAdFailed);
    }

    public void loadRewardedVideo(Activity activity, Runnable onLoaded) {
    }

    public void showRewardedVideo(Activity activity, String placement, boolean showLoader, OnRewardedEarnedItem listener) {
        post(() -> listener.onRewardedFailed("Rewarded video not available"));
    }

    // Full-screen ads: none; the flow goes on.

    public boolean shouldShowFullAdActivity(Activity activity) {
        return false;
    }

    public Intent getFullAdActivityIntent(Activity activity, String showAd, String placement) {
        return noAdIntent(activity);
    }

    public void showFullAds(Activity activity, String placement, Runnable onClosed) {
        post(onClosed);
    }

    public void c1(Activity activity, String placement, Runnable onClosed) {
        post(onClosed);
    }

    public void showFullAds(Activity activity, String placement) {
    }

    public void showFullAds(Activity activity, boolean force) {
    }

    public void showFullAds(Activity activity, String placement, String source, boolean force) {
    }

    public void showFullAd(Activity activity, String placement, String source, boolean force) {
    }

    public void Z0(Activity activity, String placement, String source, boolean force) {
    }

    public void showFullAdsForPage(Activity activity, String page) {
    }

    public void showInterstitialAd(Activity activity, String placement) {
    }

    public void showLaunchAd(Activity activity, String placement) {
    }

    public void showAdForEvent(Activity activity, String event) {
    }

    public void i1(Activity activity, String placement) {
    }

    // Exit: no exit ad or prompt, the activity closes.

    public void showExitAd(Activity activity) {
        finish(activity);
    }

    public void showExitPrompt(Activity activity) {
        finish(activity);
    }

    public void j1(Activity activity, View view) {
        finish(activity);
    }

    public void showExitPage(Activity activity, ViewGroup container) {
    }

    // Ad views: a new empty view each call.

    public View getBannerAd(Activity activity, String placement, OnBannerAdsIdLoaded listener) {
        post(listener::onBannerAdsIdFailed);
        return emptyView(activity);
    }

    public View getBannerAd(Activity activity, String placement) {
        return emptyView(activity);
    }

    public View getBannerView(Activity activity, String placement) {
        return emptyView(activity);
    }

    public View getBannerHeader(Activity activity, String placement) {
        return emptyView(activity);
    }

    public View getBannerRectangle(Activity activity, String placement) {
        return emptyView(activity);
    }

    public View getBannerAdView(Activity activity, String placement) {
        return emptyView(activity);
    }

    public View getAdView(Activity activity, String placement) {
        return emptyView(activity);
    }

    public View getPageAdView(Activity activity, String placement) {
        return emptyView(activity);
    }

    public View getPageView(Activity activity, String placement) {
        return emptyView(activity);
    }

    public View getNativeAd(Activity activity, String placement) {
        return emptyView(activity);
    }

    public View getNativeAdView(Activity activity, String placement) {
        return emptyView(activity);
    }

    public View getNativeMedium(Activity activity, String placement) {
        return emptyView(activity);
    }

    public View getInterstitialView(Activity activity, String placement) {
        return emptyView(activity);
    }

    public View getNativeView(Activity activity, String placement) {
        return emptyView(activity);
    }

    public View getAppOpenView(Activity activity, String placement) {
        return emptyView(activity);
    }

    public View T(Activity activity, String placement) {
        return emptyView(activity);
    }

    public View V(Activity activity, String placement) {
        return emptyView(activity);
    }

    public View W(Activity activity, String placement) {
        return emptyView(activity);
    }

    public void setBannerVisibility(Activity activity, boolean visible) {
    }

    public void showAds(Activity activity, boolean show) {
    }

    public void dismissAds(Activity activity, boolean dismiss) {
    }

    // Events and notification launches: the engine only counted them for its ads.

    public void logEvent(Activity activity, String event, String source, boolean force) {
    }

    public void handleClickEvent(Activity activity, String event, String source, boolean force) {
    }

    public void handleNotificationLaunch(Activity activity, String type) {
    }

    public void handleLaunchFromNotification(Activity activity, String type) {
    }

    // After-call campaigns: none.

    public CdoCampianList getCdoCampaign(Context context) {
        return null;
    }

    // Premium and prompts: nothing can be bought here; the purchase state stays unpaid.

    public Intent createIntent(Context context, String source, String placement) {
        return noAdIntent(context);
    }

    public Intent getPremiumIntent(Context context, String source, String placement) {
        return noAdIntent(context);
    }

    public void d1(Activity activity, String source) {
    }

    public void openPremiumPage(Context context, String source) {
    }

    public void openUpgradePage(Context context, String source) {
    }

    public void showUpgradePage(Context context, String source) {
    }

    public void showPremiumPage(Activity activity, String source) {
    }

    public void showRemoveAdsPrompt(Activity activity, String source) {
    }

    public void rateApp(Activity activity, String source) {
    }

    public void showAboutUs(Activity activity) {
        new engine.app.serviceprovider.Utils().aboutUs(activity);
    }

    public void showMoreOptions(Activity activity) {
    }
}
