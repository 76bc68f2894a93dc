// Stand-in for the ad engine's (engine.app) full-ad and premium screens, which AHandler's intent
// getters lead to. There is no ad or purchase to show: it finishes at once with RESULT_CANCELED.
package engine.app.adshandler;

import android.app.Activity;
import android.os.Bundle;

public class NoAdActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
