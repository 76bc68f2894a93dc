/*
 * Exposes a LinearLayout root as a ViewBinding; getRoot returns the current value of root, null
 * until assigned.
 */
package com.galrifen.callerid.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class RateAppLottieBinding implements ViewBinding {
    public LinearLayout root;

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }
}
