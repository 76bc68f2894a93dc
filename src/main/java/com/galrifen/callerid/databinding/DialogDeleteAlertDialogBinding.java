/*
 * Holds a CardView root in a public field and returns it from getRoot.
 */
package com.galrifen.callerid.databinding;

import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

public final class DialogDeleteAlertDialogBinding implements ViewBinding {
    public CardView rootView;

    @Override
    public CardView getRoot() {
        return this.rootView;
    }
}
