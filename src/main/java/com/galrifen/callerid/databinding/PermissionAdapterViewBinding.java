/*
 * Exposes the permission_adapter_view root as a ViewBinding; getRoot returns whatever was last
 * assigned to rootView, or null before any assignment.
 */
package com.galrifen.callerid.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class PermissionAdapterViewBinding implements ViewBinding {
    /**
     * The rootView of the permission_adapter_view
     */
    public RelativeLayout rootView;

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }
}
