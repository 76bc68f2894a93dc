/*
 * Declares the abstract data-binding class for the recording_list_sorting_layout layout. Eleven
 * public final fields expose its radio buttons, its radio group and its cancel image, and static
 * inflate and bind factories create an instance. The three factories without a component argument
 * fetch the default binding component from DataBindingUtil and delegate to the deprecated
 * overloads. Those pass this layout's resource id to ViewDataBinding, so every path ends in
 * inflateInternal or bind for the same layout. A concrete subclass fills the fields once, through
 * the constructor.
 */
package com.app.autocallrecorder.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.app.autocallrecorder.R;

public abstract class RecordingListSortingLayoutBinding extends ViewDataBinding {
    @NonNull
    public final RadioButton aToZButton;
    @NonNull
    public final RadioButton allCallRecordingButton;
    @NonNull
    public final AppCompatImageView cancelButton;
    @NonNull
    public final RadioButton dateButton;
    @NonNull
    public final RadioButton favoritesButton;
    @NonNull
    public final RadioButton incomingCallsButton;
    @NonNull
    public final RadioButton oldestButton;
    @NonNull
    public final RadioButton outgoingCallsButton;
    @NonNull
    public final RadioGroup radiGroup;
    @NonNull
    public final RadioButton recentButton;
    @NonNull
    public final RadioButton zToAButton;
    
    /**
     * Takes already-found views in a fixed parameter order, and a subclass must pass each view in
     * the slot of its matching field. Every parameter except cancelButton and radiGroup is a
     * RadioButton, so two swapped buttons would still compile and be silently miswired.
     */
    public RecordingListSortingLayoutBinding(final Object _bindingComponent, final View _root, final int _localFieldCount, final RadioButton aToZButton, final RadioButton allCallRecordingButton, final AppCompatImageView cancelButton, final RadioButton dateButton, final RadioButton favoritesButton, final RadioButton incomingCallsButton, final RadioButton oldestButton, final RadioButton outgoingCallsButton, final RadioGroup radiGroup, final RadioButton recentButton, final RadioButton zToAButton) {
        // _localFieldCount tells the base class how many observable local fields this binding
        // tracks.
        super(_bindingComponent, _root, _localFieldCount);
        this.aToZButton = aToZButton;
        this.allCallRecordingButton = allCallRecordingButton;
        this.cancelButton = cancelButton;
        this.dateButton = dateButton;
        this.favoritesButton = favoritesButton;
        this.incomingCallsButton = incomingCallsButton;
        this.oldestButton = oldestButton;
        this.outgoingCallsButton = outgoingCallsButton;
        this.radiGroup = radiGroup;
        this.recentButton = recentButton;
        this.zToAButton = zToAButton;
    }
    
    /**
     * Inflates the layout for root, and attachToRoot follows LayoutInflater rules: with false,
     * root only supplies layout parameters and the view is not added to it.
     */
    @NonNull
    public static RecordingListSortingLayoutBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup root, final boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    
    /**
     * Inflates with no parent and without attaching, so the returned root view gets no layout
     * parameters from a container.
     */
    @NonNull
    public static RecordingListSortingLayoutBinding inflate(@NonNull final LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    
    /**
     * Expects a view that already holds a hierarchy inflated from recording_list_sorting_layout.
     */
    public static RecordingListSortingLayoutBinding bind(@NonNull final View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    
    /**
     * These overloads take an explicit binding component; the component-less factories above call
     * them with the default one.
     */
    @Deprecated
    @NonNull
    public static RecordingListSortingLayoutBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup root, final boolean attachToRoot, @Nullable final Object component) {
        return ViewDataBinding.<RecordingListSortingLayoutBinding>inflateInternal(inflater, R.layout.recording_list_sorting_layout, root, attachToRoot, component);
    }
    
    @Deprecated
    @NonNull
    public static RecordingListSortingLayoutBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final Object component) {
        return ViewDataBinding.<RecordingListSortingLayoutBinding>inflateInternal(inflater, R.layout.recording_list_sorting_layout, null, false, component);
    }
    
    @Deprecated
    public static RecordingListSortingLayoutBinding bind(@NonNull final View view, @Nullable final Object component) {
        return (RecordingListSortingLayoutBinding)ViewDataBinding.bind(component, view, R.layout.recording_list_sorting_layout);
    }
}
