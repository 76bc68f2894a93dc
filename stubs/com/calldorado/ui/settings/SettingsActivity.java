// Stand-in for the Calldorado SDK's settings screen. The SDK is not here, so there is nothing to
// set: the screen says so and Back leaves it.
package com.calldorado.ui.settings;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class SettingsActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setPadding(48, 48, 48, 48);
        text.setText("Caller ID settings are not available.");
        setContentView(text);
    }
}
