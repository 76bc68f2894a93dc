/*
 * Concrete binding for the sorting layout. The public constructor has ViewDataBinding.mapBindings
 * collect the root and every view whose id is listed in sViewsWithIds into a twelve-slot array,
 * and the private constructor hands those slots to the base-class fields. No variables or
 * observable fields are bound, so setVariable, onFieldChange and executeBindings do no view work.
 * Only mDirtyFlags, read and written while synchronized on this, records whether a rebind is
 * pending.
 */
package com.app.autocallrecorder.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.app.autocallrecorder.R;

public class RecordingListSortingLayoutBindingImpl extends RecordingListSortingLayoutBinding {
    
    /**
     * Null, so mapBindings handles no included layouts.
     */
    @Nullable
    private static final IncludedLayouts sIncludes;
    
    /**
     * Maps each view id to its slot in the bindings array; slot 0 holds the root view, which is
     * why these slots start at 1.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * 0x1 means a rebind is pending, and 0 means executeBindings has run since the last
     * invalidation.
     */
    private long mDirtyFlags;
    
    /**
     * Root LinearLayoutCompat, taken from slot 0.
     */
    @NonNull
    private final LinearLayoutCompat mboundView0;
    
    public RecordingListSortingLayoutBindingImpl(@Nullable final DataBindingComponent bindingComponent, @NonNull final View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    
    private RecordingListSortingLayoutBindingImpl(final DataBindingComponent bindingComponent, final View root, final Object[] bindings) {
        // Each index must match the slot registered for that id in the static block, and the order
        // follows the base constructor's parameters, not the slot numbers. For example, aToZButton
        // takes bindings[10] because a_to_z_button maps to 10, and zToAButton takes bindings[11].
        super(bindingComponent, root, 0, (RadioButton)bindings[10], (RadioButton)bindings[9], (AppCompatImageView)bindings[1], (RadioButton)bindings[5], (RadioButton)bindings[8], (RadioButton)bindings[6], (RadioButton)bindings[4], (RadioButton)bindings[7], (RadioGroup)bindings[2], (RadioButton)bindings[3], (RadioButton)bindings[11]);
        // Starts with all bits set, so the binding counts as dirty before invalidateAll narrows
        // the flags to 0x1.
        this.mDirtyFlags = -1;
        this.mboundView0 = (LinearLayoutCompat)bindings[0];
        // Clears the tag on the root view; setRootTag then records this binding on the root, so
        // later bind lookups find it.
        this.mboundView0.setTag(null);
        this.setRootTag(root);
        // Marks the binding dirty and requests a rebind, so executeBindings runs once before the
        // first frame.
        this.invalidateAll();
    }
    
    @Override
    public void invalidateAll() {
        synchronized(this) {
                this.mDirtyFlags = 0x1L;
        }
        this.requestRebind();
    }
    
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    
    @Override
    public boolean setVariable(final int variableId, @Nullable final Object variable)  {
        // Reports any variableId as handled, and the passed value is not stored anywhere.
        boolean variableSet = true;
        return variableSet;
    }
    
    @Override
    public boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        // The local field count is 0, so no field change can ever call for a rebind.
        return false;
    }
    
    @Override
    public void executeBindings() {
        synchronized(this) {
            // Only clears the dirty flag, because there are no expressions to evaluate. After
            // this, hasPendingBindings returns false until invalidateAll runs again.
            this.mDirtyFlags = 0;
        }
    }
    static {
        sIncludes = null;
        (sViewsWithIds = new SparseIntArray()).put(R.id.cancel_button, 1);
        RecordingListSortingLayoutBindingImpl.sViewsWithIds.put(R.id.radi_group, 2);
        RecordingListSortingLayoutBindingImpl.sViewsWithIds.put(R.id.recent_button, 3);
        RecordingListSortingLayoutBindingImpl.sViewsWithIds.put(R.id.oldest_button, 4);
        RecordingListSortingLayoutBindingImpl.sViewsWithIds.put(R.id.date_button, 5);
        RecordingListSortingLayoutBindingImpl.sViewsWithIds.put(R.id.incoming_calls_button, 6);
        RecordingListSortingLayoutBindingImpl.sViewsWithIds.put(R.id.outgoing_calls_button, 7);
        RecordingListSortingLayoutBindingImpl.sViewsWithIds.put(R.id.favorites_button, 8);
        RecordingListSortingLayoutBindingImpl.sViewsWithIds.put(R.id.all_call_recording_button, 9);
        RecordingListSortingLayoutBindingImpl.sViewsWithIds.put(R.id.a_to_z_button, 10);
        RecordingListSortingLayoutBindingImpl.sViewsWithIds.put(R.id.z_to_a_button, 11);
    }
}
