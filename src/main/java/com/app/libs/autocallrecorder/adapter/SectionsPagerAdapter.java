/*
 * Backs a ViewPager with four tabs in fixed order: recording, settings, mobile locator and backup.
 * getItem builds a new fragment for a position, passes it that position, and records it in
 * fragmentsByTab. As a result, getCachedFragment and getFragmentForTab return only fragments this
 * adapter has created, and null before that. Tab titles come from string resources read through
 * the Resources captured at construction.
 */
package com.app.libs.autocallrecorder.adapter;

import android.content.Context;
import android.content.res.Resources;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.app.libs.autocallrecorder.R;
import com.app.libs.autocallrecorder.enums.TabItems;
import com.app.autocallrecorder.fragments.BaseFragment;
import com.app.libs.autocallrecorder.fragments.LocationFragment;
import com.app.autocallrecorder.fragments.RecordedFragment;
import com.app.autocallrecorder.fragments.SettingsFragment;
import com.app.libs.drive.CloudFragment;

import java.util.HashMap;
import java.util.Map;

public class SectionsPagerAdapter extends FragmentPagerAdapter {
    /**
     * Latest fragment created for each tab; a later getItem call for the same tab replaces the
     * entry.
     */
    public Map<TabItems, BaseFragment> fragmentsByTab = new HashMap<>();
    public final Resources resources;
    /**
     * Order here sets both the page order and the positions passed to each fragment's newInstance.
     */
    public final TabItems[] tabs = createTabs();

    /**
     * Linear search that returns -1 for a tab not in tabs.
     */
    public int indexOf(TabItems tab) {
        for (int i = 0; i < tabs.length; i++) {
            if (tab == tabs[i]) {
                return i;
            }
        }
        return -1;
    }

    public final TabItems[] createTabs() {
        return new TabItems[]{TabItems.RECORDING, TabItems.SETTING, TabItems.MOBILE_LOCATOR, TabItems.BACKUP};
    }

    public SectionsPagerAdapter(Context context, FragmentManager fragmentManager) {
        super(fragmentManager);
        resources = context.getResources();
    }

    @Override
    public Fragment getItem(int position) {
        // The position must be 0 to 3; anything else throws ArrayIndexOutOfBoundsException.
        TabItems tab = tabs[position];
        BaseFragment fragment;
        switch (tab) {
            case MOBILE_LOCATOR:
                fragment = LocationFragment.newInstance(position);
                break;
            case BACKUP:
                fragment = CloudFragment.newInstance(position);
                break;
            case RECORDING:
                fragment = RecordedFragment.newInstance(position);
                break;
            case SETTING:
                fragment = SettingsFragment.newInstance(position);
                break;
            // Not reached with the current four tabs; a null result is not cached.
            default:
                fragment = null;
        }

        if (fragment != null) {
            fragmentsByTab.put(tab, fragment);
        }
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (tabs[position]) {
            case RECORDING:
                return resources.getString(R.string.V0);
            case SETTING:
                return resources.getString(R.string.f1);
            case MOBILE_LOCATOR:
                return resources.getString(R.string.c0);
            case BACKUP:
                return resources.getString(R.string.i);
        }
        // Null for a tab without a title case.
        return null;
    }

    /**
     * Null until getItem has run for that position's tab.
     */
    public Fragment getCachedFragment(int position) {
        return fragmentsByTab.get(tabs[position]);
    }

    public Fragment getFragmentForTab(TabItems tab) {
        return fragmentsByTab.get(tab);
    }

    @Override
    public int getCount() {
        return tabs.length;
    }
}
