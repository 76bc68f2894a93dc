/*
 * Exposes a RelativeLayout root as a ViewBinding; getRoot returns the current value of root, null
 * until assigned.
 */
package com.galrifen.callerid.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class SplashFirebaseBinding implements ViewBinding {
    public RelativeLayout root;

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }
}
