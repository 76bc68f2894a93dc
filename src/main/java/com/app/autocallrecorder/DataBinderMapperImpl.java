// Stands in for the data-binding mapper that the Android Gradle plugin generates for the
// com.app.autocallrecorder module: it maps each of the module's bound layouts (root tagged
// "layout/<name>_0") to its binding class. The app's mapper lists it among its dependencies.
package com.app.autocallrecorder;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.app.autocallrecorder.databinding.ActivityDashboardBindingImpl;
import com.app.autocallrecorder.databinding.ActivityDataBackupBindingImpl;
import com.app.autocallrecorder.databinding.ActivityFragmentContainerBindingImpl;
import com.app.autocallrecorder.databinding.ActivityNavigationDrawerBindingImpl;
import com.app.autocallrecorder.databinding.FileRenameLayoutBindingImpl;
import com.app.autocallrecorder.databinding.FragmentToolsBindingImpl;
import com.app.autocallrecorder.databinding.RecordingListSortingLayoutBindingImpl;

import java.util.Collections;
import java.util.List;

/**
 * TAGS and LAYOUTS are parallel arrays: TAGS[i] names the layout whose id is LAYOUTS[i].
 * getLayoutId depends on that pairing, so an entry added to one array must go at the same index in
 * the other.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    private static final int[] LAYOUTS = {R.layout.activity_dashboard, R.layout.activity_data_backup,
            R.layout.activity_fragment_container, R.layout.activity_navigation_drawer,
            R.layout.file_rename_layout, R.layout.fragment_tools, R.layout.recording_list_sorting_layout};
    private static final String[] TAGS = {"activity_dashboard", "activity_data_backup",
            "activity_fragment_container", "activity_navigation_drawer",
            "file_rename_layout", "fragment_tools", "recording_list_sorting_layout"};

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // A binding is built only when the view's root tag resolves to the requested layout. For
        // example, tag "layout/fragment_tools_0" gives R.layout.fragment_tools, so a request for
        // activity_dashboard returns null. A null tag becomes "null" and resolves to 0. The
        // layoutId == 0 test stops 0 from matching that 0.
        if (getLayoutId(String.valueOf(view.getTag())) != layoutId || layoutId == 0) return null;
        switch (layoutId) {
            case R.layout.activity_dashboard: return new ActivityDashboardBindingImpl(component, view);
            case R.layout.activity_data_backup: return new ActivityDataBackupBindingImpl(component, view);
            case R.layout.activity_fragment_container: return new ActivityFragmentContainerBindingImpl(component, view);
            case R.layout.activity_navigation_drawer: return new ActivityNavigationDrawerBindingImpl(component, view);
            case R.layout.file_rename_layout: return new FileRenameLayoutBindingImpl(component, view);
            case R.layout.fragment_tools: return new FragmentToolsBindingImpl(component, view);
            // Only recording_list_sorting_layout reaches this branch, because the check above
            // admits only ids in LAYOUTS and the other six have cases.
            default: return new RecordingListSortingLayoutBindingImpl(component, view);
        }
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // None of these layouts is bound from several root views, so this lookup always yields
        // null.
        return null;
    }

    /** The layout whose root carries this tag ("layout/activity_dashboard_0"), or 0. */
    @Override
    public int getLayoutId(String tag) {
        // This is a linear scan that rebuilds "layout/<name>_0" for each entry and compares it
        // with the tag. The first match wins.
        for (int i = 0; i < TAGS.length; i++) {
            if (("layout/" + TAGS[i] + "_0").equals(tag)) return LAYOUTS[i];
        }
        // Unknown tags, a null tag and tags with any suffix other than _0 all end here.
        return 0;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // Only BR id 0 has a name, "_all". Every other id gives null.
        return localId == 0 ? "_all" : null;
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // The data-binding library's base-adapters mapper is this mapper's single dependency.
        return Collections.singletonList(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    }
}
