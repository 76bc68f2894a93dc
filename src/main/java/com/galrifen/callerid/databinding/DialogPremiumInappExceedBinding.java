/*
 * ViewBinding holder whose getRoot returns the LinearLayout in the public field, null until it is
 * assigned.
 */
package com.galrifen.callerid.databinding;

import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class DialogPremiumInappExceedBinding implements ViewBinding {
    public LinearLayout rootView;

    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }
}
