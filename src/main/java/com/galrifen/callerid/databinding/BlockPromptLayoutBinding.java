/*
 * Stores a ScrollView root in a public field and returns it through getRoot.
 */
package com.galrifen.callerid.databinding;

import android.widget.ScrollView;

import androidx.viewbinding.ViewBinding;

public final class BlockPromptLayoutBinding implements ViewBinding {
    public ScrollView rootView;

    @Override
    public ScrollView getRoot() {
        return this.rootView;
    }
}
