// Stand-in for the ad engine's (engine.app) store of server answers. No server answer is ever
// fetched here: the after-call status is the stored one ("" until something stores it), with no
// campaign.
package engine.app.server.v2;

import android.content.Context;
import android.content.SharedPreferences;

public class DataHubPreference {
    private final SharedPreferences preferences;

    public DataHubPreference(Context context) {
        preferences = context.getSharedPreferences("DataHubPreference", Context.MODE_PRIVATE);
    }

    public AfterCallResponse getAfterCallResponse() {
        AfterCallResponse response = new AfterCallResponse();
        response.after_call = preferences.getString("after_call", "");
        return response;
    }
}
