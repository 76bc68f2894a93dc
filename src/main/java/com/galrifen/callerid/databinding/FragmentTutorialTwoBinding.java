/*
 * Holds a LinearLayoutCompat root view in a public field and returns it from getRoot for
 * ViewBinding callers.
 */
package com.galrifen.callerid.databinding;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

public final class FragmentTutorialTwoBinding implements ViewBinding {
    public LinearLayoutCompat rootView;

    @Override
    public LinearLayoutCompat getRoot() {
        return this.rootView;
    }
}
