/*
 * Concrete binding for the navigation drawer layout. It walks the inflated view tree once through
 * mapBindings, using sViewsWithIds to place each view that has an id into a fixed slot of a
 * 17-entry array. It then hands those slots by position to the parent constructor. The layout has
 * no variables or observed fields, so rebinding only moves a single dirty flag. invalidateAll sets
 * it and requests a rebind, executeBindings clears it, and hasPendingBindings reports whether it
 * is nonzero. Every access to the flag is synchronized on this.
 */
package com.app.autocallrecorder.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ActivityNavigationDrawerBindingImpl extends ActivityNavigationDrawerBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    // view ids mapped to their slot in the bindings array
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slots 1 to 16 are keyed by view id here. Slot 0 is not in the map; it holds the root
        // view, which the constructor reads as main.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.app.autocallrecorder.R.id.tool_bar, 1);
        // The view found under this id fills slot 2, which the constructor passes on as
        // nestedScrollView.
        sViewsWithIds.put(2131363788, 2);
        sViewsWithIds.put(com.app.autocallrecorder.R.id.premium_card_button, 3);
        sViewsWithIds.put(com.app.autocallrecorder.R.id.premium_item_container, 4);
        sViewsWithIds.put(com.app.autocallrecorder.R.id.premium_icon, 5);
        sViewsWithIds.put(com.app.autocallrecorder.R.id.change_language_button, 6);
        sViewsWithIds.put(com.app.autocallrecorder.R.id.selected_lang, 7);
        sViewsWithIds.put(com.app.autocallrecorder.R.id.rate_app_button, 8);
        sViewsWithIds.put(com.app.autocallrecorder.R.id.more_app_button, 9);
        sViewsWithIds.put(com.app.autocallrecorder.R.id.more_app_text, 10);
        sViewsWithIds.put(com.app.autocallrecorder.R.id.feedback_app_button, 11);
        sViewsWithIds.put(com.app.autocallrecorder.R.id.privacy_policy_button, 12);
        sViewsWithIds.put(com.app.autocallrecorder.R.id.share_app_button, 13);
        sViewsWithIds.put(com.app.autocallrecorder.R.id.about_us_button, 14);
        sViewsWithIds.put(com.app.autocallrecorder.R.id.revoke_consent, 15);
        sViewsWithIds.put(com.app.autocallrecorder.R.id.ads_container, 16);
    }

    /**
     * 17 slots are the 16 mapped views plus slot 0 for the root.
     */
    public ActivityNavigationDrawerBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private ActivityNavigationDrawerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 declares no observed fields. Each cast picks a slot by the map above; for example,
        // aboutUsButton comes from slot 14 because about_us_button was mapped to 14. If a view in
        // a slot has a different class than its cast, construction throws ClassCastException.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatTextView) bindings[14]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[16]
            , (android.widget.RelativeLayout) bindings[6]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[11]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.RelativeLayout) bindings[9]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[10]
            , (androidx.core.widget.NestedScrollView) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[5]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[4]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[12]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[8]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[15]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[7]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[13]
            , (androidx.appcompat.widget.Toolbar) bindings[1]
            );
        // Clears the root's tag before setRootTag records this binding on the root view, so later
        // lookups on that view find this instance.
        this.main.setTag(null);
        setRootTag(root);
        // Marks the binding dirty so that the first scheduled pass runs executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0 is ever used, since there are no variables to track separately, so a
                // plain assignment is enough.
                mDirtyFlags = 0x1L;
        }
        // Called after leaving the lock, so scheduling the rebind does not happen while this
        // object is held.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero value, including the all-ones start value, counts as pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Nothing is stored; true is returned for any id and value.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With zero observed fields there is nothing to watch, so no change is ever reported.
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // Only the flag is reset; no view is written, because the layout has no expressions to
            // evaluate.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
