// Stand-in for the Calldorado SDK's base class of an app's own after-call page. The SDK hosts the
// page in its after-call screen (the CallerIdActivity stand-in); the page keeps its context, the
// hosting screen, a fresh parent layout for each inflation of the page, and the life-cycle hooks it
// overrides.
package com.calldorado.ui.views.custom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

public abstract class CalldoradoCustomView {
    private Context context;
    private Activity host;

    public CalldoradoCustomView(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /** The screen that hosts the page (its own context until a screen shows it). */
    public Context getCalldoradoContext() {
        return host != null ? host : context;
    }

    public void setHost(Activity host) {
        this.host = host;
    }

    /** A new, empty parent for the page to inflate its layout into. */
    public RelativeLayout getRelativeViewGroup() {
        return new RelativeLayout(context);
    }

    public void startActivity(Intent intent) {
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public abstract View getRootView();

    public void executeOnPause() {
    }

    public void executeOnResume() {
    }

    public void executeOnStop() {
    }

    public void executeOnDestroy() {
    }
}
