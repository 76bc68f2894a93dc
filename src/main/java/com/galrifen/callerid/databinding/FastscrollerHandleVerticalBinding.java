/*
 * Holds a plain View root in a public field; getRoot returns it unchanged.
 */
package com.galrifen.callerid.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class FastscrollerHandleVerticalBinding implements ViewBinding {
    public View rootView;

    @Override
    public View getRoot() {
        return this.rootView;
    }
}
