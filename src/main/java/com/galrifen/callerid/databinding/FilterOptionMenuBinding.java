/*
 * Holds a RelativeLayout root in a public field and returns it from getRoot.
 */
package com.galrifen.callerid.databinding;

import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

public final class FilterOptionMenuBinding implements ViewBinding {
    public RelativeLayout rootView;

    @Override
    public RelativeLayout getRoot() {
        return this.rootView;
    }
}
