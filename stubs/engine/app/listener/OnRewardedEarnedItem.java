// Stand-in for the ad engine's (engine.app) rewarded-video listener.
package engine.app.listener;

import com.google.android.gms.ads.rewarded.RewardItem;

public interface OnRewardedEarnedItem {
    void onUserEarnedReward(RewardItem rewardItem);

    void onRewardedFailed(String error);

    void onRewardedSuccess();

    void onRewardedDismissed();
}
