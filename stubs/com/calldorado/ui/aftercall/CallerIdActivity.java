// Stand-in for the Calldorado SDK's after-call screen, the activity its custom views run in. The SDK
// never shows it here: the class is only type-checked against.
package com.calldorado.ui.aftercall;

import android.app.Activity;

public class CallerIdActivity extends Activity {
}
