/*
 * Bridges AdMob banner callbacks to the app's own ads listener and to analytics. Each event name
 * joins the placement id, the AdMob tag and an event suffix. A successful load hands the stored
 * AdView to the AppAdsListener, and a failed load reports ADS_ADMOB with the error message.
 */
package engine.app.serviceprovider;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import engine.app.analytics.AppAnalyticsKt;
import engine.app.analytics.EngineAnalyticsConstant;
import engine.app.enginev4.AdsEnum;
import engine.app.listener.AppAdsListener;

public class AdMobAdsListener extends AdListener {
    public final AppAdsListener adsListener;
    public final AdView adView;
    public String placementId;
    public Context context;

    public AdMobAdsListener(Context context, AdView adView, String placementId, AppAdsListener appAdsListener) throws Exception {
        this.adView = adView;
        this.adsListener = appAdsListener;
        this.placementId = placementId;
        this.context = context;
        // The request event is logged before the null check, so it is recorded even when the
        // constructor then throws.
        AppAnalyticsKt.logEvent(context, placementId+ EngineAnalyticsConstant.Companion.getAdMobTag()+EngineAnalyticsConstant.Companion.getAdRequest());

        // Later callbacks call adsListener and pass adView without checking them, so both must be
        // non-null here.
        if (adView == null || appAdsListener == null) {
            throw new Exception("AdView and AppAdsListener cannot be null ");
        }
    }

    @Override
    public void onAdClicked() {
        super.onAdClicked();
        AppAnalyticsKt.logEvent(context, placementId+ EngineAnalyticsConstant.Companion.getAdMobTag()+ EngineAnalyticsConstant.Companion.getAdClicked());
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        super.onAdFailedToLoad(loadAdError);
        // The raw error message is appended to the event name, so each distinct message yields a
        // separate event.
        AppAnalyticsKt.logEvent(context, placementId+ EngineAnalyticsConstant.Companion.getAdMobTag()+ EngineAnalyticsConstant.Companion.getAdFailed()+loadAdError.getMessage());
        adsListener.onAdFailed(AdsEnum.ADS_ADMOB, loadAdError.getMessage());
    }

    @Override
    public void onAdImpression() {
        super.onAdImpression();
        AppAnalyticsKt.logEvent(context, placementId+ EngineAnalyticsConstant.Companion.getAdMobTag()+ EngineAnalyticsConstant.Companion.getAdImpression());
        AppAnalyticsKt.logEvent(context, "small_banner_testtttt");
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        // Passes the same AdView given at construction, not a new view.
        adsListener.onAdLoaded(adView);
    }

    @Override
    public void onAdOpened() {
        super.onAdOpened();
    }
}
