// Stand-in for the ad engine's (engine.app) utility class: the real connectivity check, the launch
// and rewarded-prompt counters in SharedPreferences, and the plain intents behind the share, rate,
// feedback and more-apps buttons. canShowAds answers from the purchase state, as the engine does (an
// unpaid user gets ad rows); no ad ever loads into them.
package engine.app.serviceprovider;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import engine.app.server.v2.Slave;

public class Utils {
    private static final String LAUNCH_COUNT = "launch_count";
    private static final String REWARDED_PROMPT_COUNT = "rewarded_prompt_count";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("EngineUtils", Context.MODE_PRIVATE);
    }

    @SuppressWarnings("deprecation")
    public static boolean isNetworkConnected(Context context) {
        if (context == null) return false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable(Context context) {
        return isNetworkConnected(context);
    }

    public static boolean q(Context context) {
        return isNetworkConnected(context);
    }

    public static boolean canShowAds(Context context) {
        return !Slave.hasPurchased(context);
    }

    public static int getLaunchCount(Context context) {
        return prefs(context).getInt(LAUNCH_COUNT, 0);
    }

    public static int parseToInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return 0;
        }
    }

    /** -1 adds one to the stored count, any other value replaces it. */
    public static void updateRewardedPromptCount(Context context, int value) {
        int count = value == -1 ? getRewardedPromptCount(context) + 1 : value;
        prefs(context).edit().putInt(REWARDED_PROMPT_COUNT, count).apply();
    }

    public static int getRewardedPromptCount(Context context) {
        return prefs(context).getInt(REWARDED_PROMPT_COUNT, 0);
    }

    public void showPolicyView(Activity activity, LinearLayout policyLayout, boolean show) {
        if (policyLayout != null) policyLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void x(Activity activity, String url) {
        openInBrowser(activity, url);
    }

    public void openInBrowser(Context context, String url) {
        start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** No image is downloaded here (no network): the view keeps what it shows. */
    public void loadImage(Context context, ImageView imageView, String url) {
    }

    public void moreApps(Context context) {
        start(context, new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + context.getPackageName())));
    }

    public void showMoreApps(Context context) {
        moreApps(context);
    }

    public void openMoreApps(Context context) {
        moreApps(context);
    }

    public void openFreeApps(Context context) {
        moreApps(context);
    }

    public void rateUs(Context context) {
        start(context, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
    }

    public void openManer(Context context) {
        rateUs(context);
    }

    public void aboutUs(Context context) {
        String version = "";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception ignored) {
        }
        if (context instanceof Activity) {
            new AlertDialog.Builder(context)
                    .setTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                    .setMessage("Version " + version)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        }
    }

    public void showAboutUs(Context context) {
        aboutUs(context);
    }

    public void sendFeedback(Context context) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback: " + context.getApplicationInfo().loadLabel(context.getPackageManager()));
        start(context, intent);
    }

    public void shareApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, Slave.shareText + " " + Slave.shareUrl);
        start(context, Intent.createChooser(intent, "Share"));
    }

    /** The animated icon advertises other apps: nothing to open here. */
    public void onAnimatedIconClick(Activity activity) {
    }

    public void handleDialogConfirm(Activity activity) {
    }

    private static void start(Context context, Intent intent) {
        if (context == null) return;
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }
    }
}
