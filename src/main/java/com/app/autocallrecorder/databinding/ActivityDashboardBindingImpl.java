/*
 * Implements ActivityDashboardBinding. The public constructor scans the root view once with
 * mapBindings and collects the views into an 18-slot array, placing each at the index given by the
 * static id table. The private constructor then hands those slots to the parent's fields. No
 * variables or observable fields are bound, so the dirty-flag cycle only records whether a first
 * pass is still pending: the constructor calls invalidateAll, a rebind is requested, and
 * executeBindings clears the flag.
 */
package com.app.autocallrecorder.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.facebook.R;

public class ActivityDashboardBindingImpl extends ActivityDashboardBinding  {

    /**
     * Null tells mapBindings that there are no included layouts to bind separately.
     */
    private static final  ViewDataBinding.IncludedLayouts sIncludes;
    private static final  SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array, with slot 0 reserved for the root.
        // For example, R.id.title maps to 3, so bindings[3] becomes the title field in the private
        // constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(2131364506, 1);
        sViewsWithIds.put(2131363780, 2);
        sViewsWithIds.put(R.id.title, 3);
        sViewsWithIds.put(2131363964, 4);
        sViewsWithIds.put(2131363050, 5);
        sViewsWithIds.put(2131362889, 6);
        sViewsWithIds.put(2131364410, 7);
        sViewsWithIds.put(2131364498, 8);
        sViewsWithIds.put(2131364502, 9);
        sViewsWithIds.put(2131364503, 10);
        sViewsWithIds.put(2131362334, 11);
        sViewsWithIds.put(2131362328, 12);
        sViewsWithIds.put(2131362332, 13);
        sViewsWithIds.put(2131364296, 14);
        sViewsWithIds.put(2131364295, 15);
        sViewsWithIds.put(2131364297, 16);
        sViewsWithIds.put(2131361967, 17);
    }

    public ActivityDashboardBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 18 is the array size: the root in slot 0 plus the 17 mapped ids. Adding a view therefore
        // needs both a new table entry and a larger count.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    private ActivityDashboardBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 observed fields, then casts each slot to its field type in the parent's
        // alphabetical parameter order. For example, adsContainer takes bindings[17], and main
        // takes bindings[0], which is the root.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[17]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[12]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[13]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[11]
            , (android.view.View) bindings[6]
            , (androidx.viewpager2.widget.ViewPager2) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[4]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[15]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[14]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[16]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[8]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[9]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[10]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            );
        // Clears the root view's plain tag. setRootTag then links this binding to root, so later
        // lookups on that view return it.
        this.main.setTag(null);
        setRootTag(root);
        // Field initialisers run after super, which leaves mDirtyFlags with all bits set.
        // invalidateAll narrows it to 1 and schedules the first executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any non-zero value means a rebind is pending. 1 is the only bit used, because
                // there are no variables to track.
                mDirtyFlags = 0x1L;
        }
        // Posts the rebind instead of running it now, so several invalidations in a row lead to
        // one executeBindings call.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // The flag is 1 right after the constructor and 0 once executeBindings has run.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields were registered (0 was passed to super), so no change can ask for a
        // rebind.
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // There is nothing to write to the views, so executing the bindings only marks them
            // clean.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
