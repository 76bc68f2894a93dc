/*
 * Holds a ConstraintLayout root view in a public field and returns it from getRoot for ViewBinding
 * users.
 */
package com.galrifen.callerid.databinding;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ActivityBlockNumberBinding implements ViewBinding {
    public ConstraintLayout rootView;

    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }
}
