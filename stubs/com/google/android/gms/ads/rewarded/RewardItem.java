// Stand-in for Google Mobile Ads' RewardItem (play-services-ads is not added: its start-up provider needs an ad
// app id, and no ad is ever shown here).
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
    int getAmount();

    String getType();
}
