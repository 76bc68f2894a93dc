// Stand-in for the ad engine's (engine.app) house-campaign slides on the dashboard. No campaign is
// fetched here: the list is empty and a campaign view is a new empty view.
package engine.app.campaign;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class CampaignHandler {
    private static CampaignHandler instance;
    private final List<Object> campaigns = new ArrayList<>();

    public static synchronized CampaignHandler getInstance() {
        if (instance == null) instance = new CampaignHandler();
        return instance;
    }

    /** True when the slides should hold only an ad, no campaign. */
    public boolean isAdOnly() {
        return false;
    }

    public List<Object> getCampaigns() {
        return campaigns;
    }

    public View getCampaignView(Activity activity, int position) {
        LinearLayout view = new LinearLayout(activity);
        view.setVisibility(View.GONE);
        return view;
    }
}
