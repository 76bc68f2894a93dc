// Stand-in for the ad engine's (engine.app) banner listener.
package engine.app.listener;

public interface OnBannerAdsIdLoaded {
    void onBannerAdsIdLoaded();

    void onBannerAdsIdFailed();
}
