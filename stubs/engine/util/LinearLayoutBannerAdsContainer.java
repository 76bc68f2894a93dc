// Stand-in for the ad engine's (engine.util) banner container: a LinearLayout that holds the banner
// view. The engine refreshed the banner through the listener; no banner is ever loaded here.
package engine.util;

import android.content.Context;
import android.widget.LinearLayout;

import engine.app.listener.OnBannerAdsIdLoaded;

public class LinearLayoutBannerAdsContainer extends LinearLayout {
    public final OnBannerAdsIdLoaded listener;

    public LinearLayoutBannerAdsContainer(Context context, OnBannerAdsIdLoaded listener) {
        super(context);
        this.listener = listener;
        setOrientation(VERTICAL);
    }
}
