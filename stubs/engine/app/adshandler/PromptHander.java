// Stand-in for the ad engine's (engine.app) remote-configured rate-us / upgrade prompts. No prompt is
// configured here, so none is shown; "contact us" opens the feedback mail.
package engine.app.adshandler;

import android.app.Activity;

import engine.app.serviceprovider.Utils;

public class PromptHander {
    public void showPrompt(boolean force, Activity activity) {
    }

    public void rateUsDialog(boolean force, Activity activity) {
    }

    public void showRatePrompt(boolean force, Activity activity) {
    }

    public void rateUs(boolean force, Activity activity) {
    }

    public void openContactUs(boolean force, Activity activity) {
        if (activity != null) new Utils().sendFeedback(activity);
    }
}
