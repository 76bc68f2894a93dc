/*
 * Exposes the radio_button root, a MyCompatRadioButton, as a ViewBinding; getRoot returns the
 * current rootView, or null before any assignment.
 */
package com.galrifen.callerid.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.smarttool.commons.views.MyCompatRadioButton;

public final class RadioButtonBinding implements ViewBinding {
    /**
     * The rootView of the radio_button
     */
    public MyCompatRadioButton rootView;

    @Override
    @NonNull
    public MyCompatRadioButton getRoot() {
        return rootView;
    }
}
