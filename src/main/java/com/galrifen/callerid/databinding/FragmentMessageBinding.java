/*
 * Stores a CoordinatorLayout root view in a public field and returns it from getRoot for
 * ViewBinding callers.
 */
package com.galrifen.callerid.databinding;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

public final class FragmentMessageBinding implements ViewBinding {
    public CoordinatorLayout rootView;

    @Override
    public CoordinatorLayout getRoot() {
        return this.rootView;
    }
}
