/*
 * Decides whether a feature gated by server settings may run directly, and otherwise shows a
 * full-screen prompt that unlocks it either by watching rewarded ads or after enough uses. Each
 * feature key maps to one '#'-separated entry of Slave.REWARDED_FEATURE_VALUES: "R" selects the
 * rewarded-ad mode, and a number sets how many stored uses are needed. showRewardedAndContinue is
 * the entry point: shouldShowPrompt picks between continuing at once and calling
 * showRewardedPromptDialog, whose buttons report back through InAppDialog. Per-feature use counts
 * and the rewarded-ad count live in GCMPreferences; the rewarded mode is also throttled by a
 * prompt counter that Utils keeps.
 */
package engine.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.pnd.adshandler.R;

import com.google.android.gms.ads.rewarded.RewardItem;

import engine.app.adshandler.AHandler;
import engine.app.fcm.GCMPreferences;
import engine.app.listener.OnRewardedEarnedItem;
import engine.app.server.v2.Slave;
import engine.app.serviceprovider.AdMobRewardedAds;
import engine.app.serviceprovider.Utils;

public class RewardedUtils {

    /**
     * Used for the network check, for ad loading and showing, and as the Activity that the
     * shouldShowPrompt call in showRewardedAndContinue receives.
     */
    public final Activity activity;
    /**
     * Holds the per-feature use counts and the count of rewarded ads watched; it is created from
     * the same activity.
     */
    public final GCMPreferences preferences;

    public RewardedUtils(Activity activity) {
        this.activity = activity;
        this.preferences = new GCMPreferences(activity);
    }

    /**
     * Any parse failure, including null or text such as "R", yields -1, so an input of "-1" cannot
     * be told apart from invalid text.
     */
    public final int parseNumber(String str) {
        try {
            return Integer.parseInt(str);
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Checks connectivity on the field activity but shows the toast on the passed one; on success
     * the prompt dialog stays open, because onProceed only starts the ad.
     */
    private void onWatchAdClick(InAppDialog inAppDialog, Dialog dialog, Activity activity, View view) {
        if (Utils.isNetworkConnected(this.activity)) {
            inAppDialog.onProceed(dialog);
        } else {
            Toast.makeText(activity, "Please check your internet connection!!", Toast.LENGTH_SHORT).show();
        }

    }

    // Returns the server-configured value of a feature from the '#'-separated list, or "" if none.
    public final String getFeatureValue(String str) {
        // The list needs at least one '#'; a single value with no separator, or null, falls to the
        // final "" return.
        String str2 = Slave.REWARDED_FEATURE_VALUES;
        if (str2 != null && str2.contains("#")) {
            try {
                // String.split drops trailing empty entries, so "R#3#" gives two parts and feature
                // 3 then hits an out-of-range index.
                String[] split = str2.split("#");
                if (split.length > 0) {
                    // Feature N reads part N-1. For "R#3#0", REWARDED_FEATURE_2 gives "3", while
                    // REWARDED_FEATURE_5 throws ArrayIndexOutOfBoundsException and returns "" from
                    // the catch. A key outside the twenty cases falls through to "", and a null
                    // key throws inside the try and also returns "".
                    switch (str) {
                        case "REWARDED_FEATURE_1":
                            return "" + split[0];

                        case "REWARDED_FEATURE_2":
                            return "" + split[1];


                        case "REWARDED_FEATURE_3":
                            return "" + split[2];


                        case "REWARDED_FEATURE_4":
                            return "" + split[3];


                        case "REWARDED_FEATURE_5":
                            return "" + split[4];


                        case "REWARDED_FEATURE_6":
                            return "" + split[5];


                        case "REWARDED_FEATURE_7":
                            return "" + split[6];


                        case "REWARDED_FEATURE_8":
                            return "" + split[7];


                        case "REWARDED_FEATURE_9":
                            return "" + split[8];


                        case "REWARDED_FEATURE_10":
                            return "" + split[9];


                        case "REWARDED_FEATURE_11":
                            return "" + split[10];


                        case "REWARDED_FEATURE_12":
                            return "" + split[11];


                        case "REWARDED_FEATURE_13":
                            return "" + split[12];


                        case "REWARDED_FEATURE_14":
                            return "" + split[13];


                        case "REWARDED_FEATURE_15":
                            return "" + split[14];


                        case "REWARDED_FEATURE_16":
                            return "" + split[15];


                        case "REWARDED_FEATURE_17":
                            return "" + split[16];


                        case "REWARDED_FEATURE_18":
                            return "" + split[17];


                        case "REWARDED_FEATURE_19":
                            return "" + split[18];


                        case "REWARDED_FEATURE_20":
                            return "" + split[19];


                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }
        return "";


    }

    /**
     * The value is fetched before the purchase check; isRewardedPromptReady runs only when the
     * value is "R", through short-circuit evaluation, so only then is the prompt counter touched.
     */
    public final boolean shouldShowPrompt(Context context, String str) {
        try {
            String value = getFeatureValue(str);
            System.out.println("Meenu RewardedUtils.isShowIAPPrompt " + value);
            if (Slave.hasPurchased(context)) {
                return false;
            }
            // The cast fails for a non-Activity context only in this branch; the catch turns that
            // into false. An "R" feature that is not ready falls to parseNumber("R"), which is -1,
            // so the result is false.
            if (value.equals("R") && isRewardedPromptReady(((Activity) context))) {
                return true;
            }
            else
            {
                // Any integer counts as "show", including "0" and negative values; an empty value
                // from an unknown key gives false.
                if ((parseNumber(value)!=-1))
                    return true;
                else
                    return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Like shouldShowPrompt, but the purchase check comes first, so a purchased user skips both
     * the lookup and the log line.
     */
    public boolean canShowPrompt(Context context, String str) {
        try {
            if (Slave.hasPurchased(context))
                return false;
            String value = getFeatureValue(str);
            System.out.println("Meenu RewardedUtils.isShowIAPPrompt " + value);

            if (value.equals("R") && isRewardedPromptReady(((Activity) context)))
                return true;
            else if (value.equals("0"))
                return true;
            else {
                if ((parseNumber(value) != -1))
                    return true;
                else
                    return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns true only when rewarded ads are enabled, the launch count has reached the start
     * count and the maximum is not "0". Each call that passes these checks first calls
     * updateRewardedPromptCount with -1, so every evaluation, including ones made only for
     * logging, acts on the stored count.
     */
    public final boolean isRewardedPromptReady(Activity activity) {

        if (Slave.hasPurchased(activity)) {
            return false;
        }

        try {
            // A null Slave field throws here and yields false through the catch;
            // REWARDED_MAX_COUNT is compared as text, so only exactly "0" disables the mode.
            if(Slave.REWARDED_STATUS.equals("true") && Utils.getLaunchCount(activity)>=Utils.parseToInt(Slave.REWARDED_START_COUNT) && !Slave.REWARDED_MAX_COUNT.equals("0"))
            {
                Utils.updateRewardedPromptCount(activity,-1);
                // When the stored count reaches REWARDED_REPEAT_COUNT, it is set back through
                // updateRewardedPromptCount with 0, so the prompt is reported ready once per
                // cycle. With a repeat count of 3, the call that brings the count to 3 returns
                // true and the cycle starts over.
                if(Utils.getRewardedPromptCount(activity)>=Utils.parseToInt(Slave.REWARDED_REPEAT_COUNT))
                {
                    Utils.updateRewardedPromptCount(activity,0);
                    return true;
                }

                return  false;
            }

            else
                return  false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Reads the stored use count for one of the twenty keys; any other key, null excepted, gives
     * -1 without reading preferences.
     */
    public final int getFeatureUsage(String str) {
        switch (str) {

            case "REWARDED_FEATURE_1":
                return preferences.getRewardedFeatureCount("REWARDED_FEATURE_1");

            case "REWARDED_FEATURE_2":
                return preferences.getRewardedFeatureCount("REWARDED_FEATURE_2");


            case "REWARDED_FEATURE_3":
                return preferences.getRewardedFeatureCount("REWARDED_FEATURE_3");


            case "REWARDED_FEATURE_4":
                return preferences.getRewardedFeatureCount("REWARDED_FEATURE_4");


            case "REWARDED_FEATURE_5":
                return preferences.getRewardedFeatureCount("REWARDED_FEATURE_5");


            case "REWARDED_FEATURE_6":
                return preferences.getRewardedFeatureCount("REWARDED_FEATURE_6");


            case "REWARDED_FEATURE_7":
                return preferences.getRewardedFeatureCount("REWARDED_FEATURE_7");


            case "REWARDED_FEATURE_8":
                return preferences.getRewardedFeatureCount("REWARDED_FEATURE_8");


            case "REWARDED_FEATURE_9":
                return preferences.getRewardedFeatureCount("REWARDED_FEATURE_9");


            case "REWARDED_FEATURE_10":
                return preferences.getRewardedFeatureCount("REWARDED_FEATURE_10");


            case "REWARDED_FEATURE_11":
                return preferences.getRewardedFeatureCount("REWARDED_FEATURE_11");


            case "REWARDED_FEATURE_12":
                return preferences.getRewardedFeatureCount("REWARDED_FEATURE_12");


            case "REWARDED_FEATURE_13":
                return preferences.getRewardedFeatureCount("REWARDED_FEATURE_13");


            case "REWARDED_FEATURE_14":
                return preferences.getRewardedFeatureCount("REWARDED_FEATURE_14");


            case "REWARDED_FEATURE_15":
                return preferences.getRewardedFeatureCount("REWARDED_FEATURE_15");


            case "REWARDED_FEATURE_16":
                return preferences.getRewardedFeatureCount("REWARDED_FEATURE_16");


            case "REWARDED_FEATURE_17":
                return preferences.getRewardedFeatureCount("REWARDED_FEATURE_17");


            case "REWARDED_FEATURE_18":
                return preferences.getRewardedFeatureCount("REWARDED_FEATURE_18");


            case "REWARDED_FEATURE_19":
                return preferences.getRewardedFeatureCount("REWARDED_FEATURE_19");


            case "REWARDED_FEATURE_20":
                return preferences.getRewardedFeatureCount("REWARDED_FEATURE_20");

        }
        return -1;
    }

    /**
     * Stores the current count plus one for the given key; an unknown key changes nothing.
     */
    public final void incrementFeatureUsage(String str) {
        switch (str) {

            case "REWARDED_FEATURE_1":
                preferences.setRewardedFeatureCount("REWARDED_FEATURE_1",getFeatureUsage("REWARDED_FEATURE_1")+1);
                break;

            case "REWARDED_FEATURE_2":
                preferences.setRewardedFeatureCount("REWARDED_FEATURE_2",getFeatureUsage("REWARDED_FEATURE_2")+1);
                break;

            case "REWARDED_FEATURE_3":
                preferences.setRewardedFeatureCount("REWARDED_FEATURE_3",getFeatureUsage("REWARDED_FEATURE_3")+1);
                break;

            case "REWARDED_FEATURE_4":
                preferences.setRewardedFeatureCount("REWARDED_FEATURE_4",getFeatureUsage("REWARDED_FEATURE_4")+1);
                break;

            case "REWARDED_FEATURE_5":
                preferences.setRewardedFeatureCount("REWARDED_FEATURE_5",getFeatureUsage("REWARDED_FEATURE_5")+1);
                break;

            case "REWARDED_FEATURE_6":
                preferences.setRewardedFeatureCount("REWARDED_FEATURE_6",getFeatureUsage("REWARDED_FEATURE_6")+1);
                break;

            case "REWARDED_FEATURE_7":
                preferences.setRewardedFeatureCount("REWARDED_FEATURE_7",getFeatureUsage("REWARDED_FEATURE_7")+1);
                break;

            case "REWARDED_FEATURE_8":
                preferences.setRewardedFeatureCount("REWARDED_FEATURE_8",getFeatureUsage("REWARDED_FEATURE_8")+1);
                break;

            case "REWARDED_FEATURE_9":
                preferences.setRewardedFeatureCount("REWARDED_FEATURE_9",getFeatureUsage("REWARDED_FEATURE_9")+1);
                break;

            case "REWARDED_FEATURE_10":
                preferences.setRewardedFeatureCount("REWARDED_FEATURE_10",getFeatureUsage("REWARDED_FEATURE_10")+1);
                break;

            case "REWARDED_FEATURE_11":
                preferences.setRewardedFeatureCount("REWARDED_FEATURE_11",getFeatureUsage("REWARDED_FEATURE_11")+1);
                break;

            case "REWARDED_FEATURE_12":
                preferences.setRewardedFeatureCount("REWARDED_FEATURE_12",getFeatureUsage("REWARDED_FEATURE_12")+1);
                break;

            case "REWARDED_FEATURE_13":
                preferences.setRewardedFeatureCount("REWARDED_FEATURE_13",getFeatureUsage("REWARDED_FEATURE_13")+1);
                break;

            case "REWARDED_FEATURE_14":
                preferences.setRewardedFeatureCount("REWARDED_FEATURE_14",getFeatureUsage("REWARDED_FEATURE_14")+1);
                break;
            case "REWARDED_FEATURE_15":
                preferences.setRewardedFeatureCount("REWARDED_FEATURE_15",getFeatureUsage("REWARDED_FEATURE_15")+1);
                break;
            case "REWARDED_FEATURE_16":
                preferences.setRewardedFeatureCount("REWARDED_FEATURE_16",getFeatureUsage("REWARDED_FEATURE_16")+1);
                break;
            case "REWARDED_FEATURE_17":
                preferences.setRewardedFeatureCount("REWARDED_FEATURE_17",getFeatureUsage("REWARDED_FEATURE_17")+1);
                break;
            case "REWARDED_FEATURE_18":
                preferences.setRewardedFeatureCount("REWARDED_FEATURE_18",getFeatureUsage("REWARDED_FEATURE_18")+1);
                break;
            case "REWARDED_FEATURE_19":
                preferences.setRewardedFeatureCount("REWARDED_FEATURE_19",getFeatureUsage("REWARDED_FEATURE_19")+1);
                break;
            case "REWARDED_FEATURE_20":
                preferences.setRewardedFeatureCount("REWARDED_FEATURE_20",getFeatureUsage("REWARDED_FEATURE_20")+1);
                break;

        }
    }


    /**
     * Builds a full-screen, black, non-cancelable dialog. Argument i is the current use count
     * compared against the feature's required number; results go to inAppDialog.
     */
    public final void showRewardedPromptDialog(Activity activity, String str, int i, int i2, InAppDialog inAppDialog) {
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.I);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        dialog.getWindow().setLayout(-1, -1);
        dialog.getWindow().setLayout(-1, -1);
        // Back presses and outside taps cannot close it; only the close image, the confirm panel
        // or a rewarded success dismisses the dialog.
        dialog.setCancelable(false);

        RelativeLayout relativeLayout = dialog.findViewById(R.id.g1);
        View navLayout = dialog.findViewById(R.id.K);
        RelativeLayout relativeLayout2 = dialog.findViewById(R.id.e1);
        LinearLayout linearLayout = dialog.findViewById(R.id.f1);
        LinearLayout linearLayout2 = dialog.findViewById(R.id.q0);
        ImageView imageView = dialog.findViewById(R.id.G);
        ImageView imageView2 = dialog.findViewById(R.id.i0);
        TextView textView = dialog.findViewById(R.id.T1);
        TextView textView2 = dialog.findViewById(R.id.z1);
        TextView textView3 = dialog.findViewById(R.id.A1);
        ProgressBar progressBar = dialog.findViewById(R.id.W0);
        ProgressBar progressBar2 = dialog.findViewById(R.id.X0);

        LinearLayout linearLayout3 = dialog.findViewById(R.id.c);
        // A banner for the "INAPP_PROMPT_" placement is added on every call, so each new dialog
        // holds its own banner view.
        linearLayout3.addView(AHandler.getInstance().getBannerView(activity, "INAPP_PROMPT_"));


        System.out.println("Meenu AHandler.showRemoveAdsDialog " + isRewardedPromptReady(activity));
        // Rewarded mode shows the watch-ad panel and hides the confirm panel;
        // isRewardedPromptReady is evaluated again here after the log line.
        if (getFeatureValue(str).equals("R") && isRewardedPromptReady(activity)) {
            relativeLayout2.setVisibility(View.GONE);
            relativeLayout.setVisibility(View.VISIBLE);

            // The navigation view is hidden at once if an ad is already loaded, and otherwise from
            // the load callback, so it stays visible until a video is available.
            if(AdMobRewardedAds.getInstance(this.activity).isAdLoaded())
                navLayout.setVisibility(View.GONE);
            else
                AHandler.getInstance().loadRewardedVideo(this.activity, () -> navLayout.setVisibility(View.GONE));

            // Once watched ads reach the maximum, both the progress row and the watch panel are
            // hidden and string j is shown. With a maximum of "5" and 5 watched, this branch runs;
            // with 2 watched, the bar reads 2 of 5 and the label "2/5".
            if(preferences.getRewardedCount()>=Utils.parseToInt(Slave.REWARDED_MAX_COUNT))
            {
                linearLayout2.setVisibility(View.GONE);
                relativeLayout.setVisibility(View.GONE);
                textView.setText(activity.getResources().getString(R.string.j));
            }

            else
            {
                textView.setText(activity.getResources().getString(R.string.i));

                progressBar.setMax(Utils.parseToInt(Slave.REWARDED_MAX_COUNT));
                progressBar.setProgress(preferences.getRewardedCount());
                textView2.setText( preferences.getRewardedCount() + "/" + Slave.REWARDED_MAX_COUNT);

            }

        }

        else {
            relativeLayout.setVisibility(View.GONE);

            // A value of "0" means no uses are required, so the confirm panel is hidden and string
            // d is shown.
            int requiredCount = Utils.parseToInt(getFeatureValue(str));
                if (requiredCount == 0) {
                    textView.setText(activity.getResources().getString(R.string.d));
                    relativeLayout2.setVisibility(View.GONE);

                } else {
                    // Example: with a required count of 3 and i of 1, the confirm panel shows a
                    // bar at 1 of 3 and "1/3"; at i of 3 or more, both panels hide and string j is
                    // shown.
                    if (i >= requiredCount) {
                        linearLayout2.setVisibility(View.GONE);
                        relativeLayout2.setVisibility(View.GONE);
                        textView.setText(activity.getResources().getString(R.string.j));
                    } else {
                        relativeLayout2.setVisibility(View.VISIBLE);
                        textView.setText(activity.getResources().getString(R.string.h,requiredCount));

                        progressBar2.setMax(requiredCount);
                        progressBar2.setProgress(i);
                        textView3.setText(i + "/" + requiredCount);
                    }
                }

        }

        // Listeners are attached in both modes, but only panels left visible can be tapped.
        relativeLayout.setOnClickListener(view -> onWatchAdClick(inAppDialog, dialog, activity, view));
        // Dismisses before calling onConfirm, so the caller proceeds with the dialog already
        // closed.
        relativeLayout2.setOnClickListener(view -> {
            dialog.dismiss();
            inAppDialog.onConfirm();
        });
        imageView.setOnClickListener(view -> {
            dialog.dismiss();
            inAppDialog.onCancel();
        });
        // Skip leaves the dialog open; the caller decides what follows.
        linearLayout.setOnClickListener(view -> inAppDialog.onSkip());

        dialog.show();

    }

    /**
     * onContinued and onCancelled default to calling b and a, which are empty, so an implementer
     * may override either the named method or the short one.
     */
    public interface RewardedContinueCallback {
        default void onContinued() {
            b();
        }

        default void onCancelled() {
            a();
        }

        default void a() {
        }

        default void b() {
        }
    }

    /**
     * Passes the stored use count as the dialog's progress value. When no prompt is needed,
     * onContinued runs at once; otherwise it runs only after a confirm or a rewarded success.
     */
    public void showRewardedAndContinue(String str, int i, RewardedContinueCallback rewardedContinueCallback) {

        int featureUsage = getFeatureUsage(str);
        // This log line evaluates shouldShowPrompt and isRewardedPromptReady, and the if below
        // evaluates shouldShowPrompt again, so for an "R" feature the prompt counter is updated on
        // each evaluation.
        System.out.println("Meenu RewardedUtils.showRewardedAndContinuePrompt " + shouldShowPrompt(activity, str) + " " + isRewardedPromptReady(activity));
        if (shouldShowPrompt(activity, str))
            showRewardedPromptDialog(activity, str, featureUsage, i, new InAppDialog() {
                @Override
                public void onConfirm() {
                    // The use is counted before continuing, so the next prompt sees i increased by
                    // one against the required number.
                    incrementFeatureUsage(str);
                    rewardedContinueCallback.onContinued();
                }

                @Override
                public void onCancel() {
                    rewardedContinueCallback.onCancelled();
                }

                @Override
                public void onSkip() {
                    // Shows a full-screen ad for the "REWARDED_PROMPT" placement while the prompt
                    // stays open behind it.
                    AHandler.getInstance().showFullAds(activity, "REWARDED_PROMPT");
                }

                @Override
                public void onProceed(Dialog dialog) {
                    // The video is requested with the field activity; failure and dismissal do
                    // nothing, so the dialog stays up for another try.
                    AHandler.getInstance().showRewardedVideo(RewardedUtils.this.activity, "REWARDED_PROMPT", false, new OnRewardedEarnedItem() {
                        @Override
                        public void onUserEarnedReward(RewardItem rewardItem) {

                        }

                        @Override
                        public void onRewardedFailed(String str) {
                            StringBuilder sb = new StringBuilder();
                            sb.append("onRewardedFailed: ").append(str);
                        }

                        @Override
                        public void onRewardedSuccess() {
                            // Only a success closes the dialog, adds one to the watched count that
                            // drives the progress bar and the maximum check, and then continues.
                            dialog.dismiss();
                            preferences.setRewardedCount(preferences.getRewardedCount()+1);
                            rewardedContinueCallback.onContinued();

                        }

                        @Override
                        public void onRewardedDismissed() {

                        }
                    });
                }
            });
        else {
            rewardedContinueCallback.onContinued();
        }
    }

    /**
     * Same as showRewardedAndContinue with the same arguments.
     */
    public void v(String str, int i, RewardedContinueCallback rewardedContinueCallback) {
        showRewardedAndContinue(str, i, rewardedContinueCallback);
    }

    /**
     * Same as showRewardedAndContinue with the same arguments.
     */
    public void showRewardedAd(String str, int i, RewardedContinueCallback rewardedContinueCallback) {
        showRewardedAndContinue(str, i, rewardedContinueCallback);
    }

    /**
     * Connects the dialog's controls to the caller: confirm and cancel fire after the dialog
     * closes, while skip and proceed leave it open, and proceed gets the dialog so it can be
     * closed later.
     */
    public interface InAppDialog {
        void onConfirm();

        void onCancel();

        void onSkip();

        void onProceed(Dialog dialog);
    }
}
