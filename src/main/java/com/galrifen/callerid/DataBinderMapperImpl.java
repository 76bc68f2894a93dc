/*
 * Resolves data-binding layout ids and binding ids for this module and returns three other mappers
 * as its dependencies. collectDependencies builds that dependency list. Both getDataBinder
 * variants check a layout-id table and then a view's tag. getLayoutId and convertBrIdToString each
 * read one of two static lookup tables.
 */
package com.galrifen.callerid;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Table from layout id to an internal index. SparseIntArray.get yields 0 for any id not
     * stored, and both getDataBinder methods treat 0 as an unknown layout.
     */
    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(0);

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // Lists the three dependent mappers; the capacity of 3 matches the three added.
        ArrayList<DataBinderMapper> result = new ArrayList<>(3);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new com.smarttool.commons.DataBinderMapperImpl());
        result.add(new com.app.autocallrecorder.DataBinderMapperImpl());
        return result;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // A lookup result of 0 or less means this mapper does not handle the layout id, so null is
        // returned before the view is examined.
        if (INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId) <= 0) {
            return null;
        }
        // A view that carries a tag yields null, so only an untagged view reaches the exception
        // below.
        if (view.getTag() != null) {
            return null;
        }
        throw new RuntimeException("view must have a tag");
    }

    @Override
    public int getLayoutId(String tag) {
        // A null tag maps to 0, the same value returned for a tag missing from the table.
        if (tag == null) {
            return 0;
        }
        Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
        if (tmpVal == null) {
            return 0;
        }
        return tmpVal.intValue();
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // Null or empty arrays return null before views[0] is read, which would otherwise throw.
        if (views == null || views.length == 0 || INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId) <= 0) {
            return null;
        }
        // Only the first view's tag is checked; tags on later views in the array are ignored.
        if (views[0].getTag() != null) {
            return null;
        }
        throw new RuntimeException("view must have a tag");
    }

    @Override
    public String convertBrIdToString(int localId) {
        // SparseArray.get returns null for ids not stored, so any id other than the one put below
        // yields null.
        return InnerBrLookup.sKeys.get(localId);
    }

    public static class InnerBrLookup {
        /**
         * Filled once in the static block below, where id 0 is given the name "_all".
         */
        public static final SparseArray<String> sKeys = new SparseArray<>(1);

        static {
            sKeys.put(0, "_all");
        }
    }

    public static class InnerLayoutIdLookup {
        /**
         * No entries are added in this class, so getLayoutId sees an empty map unless other code
         * fills it.
         */
        public static final HashMap<String, Integer> sKeys = new HashMap<>(0);
    }
}
