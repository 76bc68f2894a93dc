// Stand-in for the Calldorado SDK's after-call screen: a plain activity that shows the page the app
// handed to Calldorado.setAftercallCustomView and runs its life-cycle hooks. Its CallEndReceiver
// (PHONE_STATE) opens it when a call ends.
package com.calldorado.ui.aftercall;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;

import com.calldorado.Calldorado;
import com.calldorado.ui.views.custom.CalldoradoCustomView;

public class CallerIdActivity extends Activity {
    private CalldoradoCustomView page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        page = Calldorado.aftercallCustomView;
        if (page == null) {
            finish();
            return;
        }
        page.setHost(this);
        View root = page.getRootView();
        if (root.getParent() != null) ((ViewGroup) root.getParent()).removeView(root);
        setContentView(root);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (page != null) page.executeOnResume();
    }

    @Override
    protected void onPause() {
        if (page != null) page.executeOnPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        if (page != null) page.executeOnStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (page != null) page.executeOnDestroy();
        super.onDestroy();
    }

    /** Opens the after-call screen when the phone goes back to idle after a call. */
    public static class CallEndReceiver extends BroadcastReceiver {
        private static boolean inCall;

        @Override
        public void onReceive(Context context, Intent intent) {
            String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
            if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
                if (inCall && Calldorado.aftercallCustomView != null) {
                    context.startActivity(new Intent(context, CallerIdActivity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
                inCall = false;
            } else if (state != null) {
                inCall = true;
            }
        }
    }
}
