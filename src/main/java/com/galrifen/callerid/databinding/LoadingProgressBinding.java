/*
 * Exposes the loading_progress root as a ViewBinding; getRoot returns whatever was last assigned
 * to rootView, or null before any assignment.
 */
package com.galrifen.callerid.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class LoadingProgressBinding implements ViewBinding {
    /**
     * The rootView of the loading_progress
     */
    public LinearLayout rootView;

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
