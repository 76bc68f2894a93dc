// Stand-in for the ad engine's (engine.app) after-call configuration as its server sent it: the
// after-call banner status and its campaigns.
package engine.app.server.v2;

import java.util.ArrayList;

import engine.app.server.v4.CdoCampianList;

public class AfterCallResponse {
    public String after_call = "";
    public ArrayList<CdoCampianList> campaigns = new ArrayList<>();
}
