// Stand-in for the ad engine's (engine.app) deep-link mapper: notifications open it with click_type
// and click_value. It hands the extras to the app's launcher activity, which routes them, and closes.
package engine.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class MapperActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (launch != null) {
            Bundle extras = getIntent().getExtras();
            if (extras != null) launch.putExtras(extras);
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(launch);
        }
        finish();
    }
}
