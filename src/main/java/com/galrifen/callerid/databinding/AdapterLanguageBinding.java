/*
 * Keeps a FrameLayout root view in a public field and returns it from getRoot.
 */
package com.galrifen.callerid.databinding;

import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

public final class AdapterLanguageBinding implements ViewBinding {
    public FrameLayout rootView;

    @Override
    public FrameLayout getRoot() {
        return this.rootView;
    }
}
