/*
 * Concrete binding for the tools layout. One mapBindings pass over the tree fills a 25-slot array
 * using sViewsWithIds, and the constructor passes slots 1 to 24 to the parent by position. It
 * keeps the NestedScrollView root from slot 0 privately. The layout has no variables or observed
 * fields, so the only state is a dirty flag: invalidateAll sets it and requests a rebind,
 * executeBindings clears it, and hasPendingBindings tests it. All three synchronize on this.
 */
package com.app.autocallrecorder.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class FragmentToolsBindingImpl extends FragmentToolsBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    // view ids mapped to their slot in the bindings array
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Each entry fixes one view's slot, and entries keyed by literal ids still feed fields.
        // For example, slot 1 becomes callRecordingCard and slot 21 becomes mangeCallLogsCard.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(2131362337, 1);
        sViewsWithIds.put(2131362338, 2);
        sViewsWithIds.put(2131362336, 3);
        sViewsWithIds.put(2131362340, 4);
        sViewsWithIds.put(2131362339, 5);
        sViewsWithIds.put(com.app.autocallrecorder.R.id.voice_recording_card, 6);
        sViewsWithIds.put(2131364808, 7);
        sViewsWithIds.put(com.app.autocallrecorder.R.id.voice_recording_blank_space, 8);
        sViewsWithIds.put(2131364809, 9);
        sViewsWithIds.put(com.app.autocallrecorder.R.id.voice_recording_icon, 10);
        sViewsWithIds.put(com.app.autocallrecorder.R.id.backup_restore_card, 11);
        sViewsWithIds.put(com.app.autocallrecorder.R.id.backup_restore_icon, 12);
        sViewsWithIds.put(com.app.autocallrecorder.R.id.backup_restore_blank_space, 13);
        sViewsWithIds.put(com.app.autocallrecorder.R.id.backup_restore_title, 14);
        sViewsWithIds.put(2131362152, 15);
        sViewsWithIds.put(2131362324, 16);
        sViewsWithIds.put(2131362325, 17);
        sViewsWithIds.put(2131362323, 18);
        sViewsWithIds.put(2131362327, 19);
        sViewsWithIds.put(2131362326, 20);
        sViewsWithIds.put(2131363578, 21);
        sViewsWithIds.put(2131363579, 22);
        sViewsWithIds.put(2131363581, 23);
        sViewsWithIds.put(2131363580, 24);
    }
    @NonNull
    private final androidx.core.widget.NestedScrollView mboundView0;

    public FragmentToolsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 25 slots are the 24 mapped views plus the root in slot 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds));
    }
    private FragmentToolsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Traced for one group: voice_recording_card sits in slot 6 and becomes
        // voiceRecordingCard. Slot 10 becomes voiceRecordingIcon, slot 8 voiceRecordingBlankSpace,
        // slot 7 voiceRecordingNextIcon and slot 9 voiceRecordingTitle. A view whose class differs
        // from its cast makes construction throw ClassCastException.
        super(bindingComponent, root, 0
            , (android.view.View) bindings[13]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[11]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[12]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[15]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[14]
            , (android.view.View) bindings[18]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[16]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[17]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[20]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[19]
            , (android.view.View) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[5]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[21]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[22]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[24]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[23]
            , (android.view.View) bindings[8]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[10]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[7]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[9]
            );
        // The root scroll view is kept in a private field. Its tag is cleared before setRootTag
        // stores this binding on root, so a later bind on the same view finds this instance.
        this.mboundView0 = (androidx.core.widget.NestedScrollView) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets the flag so that the first scheduled pass runs executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assignment of bit 0 is enough, since no separate variables need their own bits.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Nonzero covers both the all-ones start value and the bit set by invalidateAll.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variable is stored; any id is reported as accepted.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The parent was given zero observed fields, so no change is ever reported.
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // Only the flag is cleared; the layout has no expressions, so no view is updated.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
