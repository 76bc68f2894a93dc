// Stand-in for the ad engine's (engine.app) ad-provider listener.
package engine.app.listener;

import android.view.View;

import engine.app.enginev4.AdsEnum;

public interface AppAdsListener {
    void onAdFailed(AdsEnum adsEnum, String error);

    void onAdLoaded(View view);
}
