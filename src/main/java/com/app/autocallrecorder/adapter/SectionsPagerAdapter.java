/*
 * Supplies four pager pages in a fixed order: recordings, settings, mobile locator and backup.
 * getItem builds a new fragment for a position and remembers it by tab. Other code can then reach
 * a page through getCachedFragment or getFragmentForTab. Page titles come from string resources,
 * following the same tab order.
 */
package com.app.autocallrecorder.adapter;

import android.content.Context;
import android.content.res.Resources;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.app.autocallrecorder.enums.TabItems;
import com.app.autocallrecorder.fragments.BaseFragment;
import com.app.autocallrecorder.fragments.LocationFragment;
import com.app.autocallrecorder.fragments.RecordedFragment;
import com.app.autocallrecorder.fragments.SettingsFragment;
import com.app.drive.CloudFragment;
import com.ironsource.sdk.mediation.R;

import java.util.HashMap;
import java.util.Map;

public class SectionsPagerAdapter extends FragmentPagerAdapter {

    public final TabItems[] tabs;
    public final Resources resources;
    /**
     * Maps each tab to the fragment last built by getItem. FragmentPagerAdapter calls getItem only
     * when its FragmentManager holds no fragment for that position, so a page the manager restored
     * on its own is not in this map.
     */
    public Map fragmentsByTab = new HashMap();

    public SectionsPagerAdapter(Context context, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.tabs = createTabs();
        this.resources = context.getResources();
    }

    /**
     * Linear search over tabs that returns -1 for a tab not present. With the order from
     * createTabs, MOBILE_LOCATOR gives 2.
     */
    public int indexOfTab(TabItems tab) {
        int i = 0;
        while (true) {
            TabItems[] tabItemsArr = this.tabs;
            if (i >= tabItemsArr.length) {
                return -1;
            }
            if (tab == tabItemsArr[i]) {
                return i;
            }
            i++;
        }
    }

    public final TabItems[] createTabs() {
        // The array order fixes each tab's position in the pager and the result of indexOfTab.
        return new TabItems[]{TabItems.RECORDING, TabItems.SETTING, TabItems.MOBILE_LOCATOR, TabItems.BACKUP};
    }

    @Override
    public int getCount() {
        return this.tabs.length;
    }

    @Override
    public Fragment getItem(int position) {
        TabItems currentTab = this.tabs[position];

        BaseFragment fragment = null;

        switch (currentTab) {
            case RECORDING:
                // Each fragment is given its own page index.
                fragment = RecordedFragment.newInstance(position);
                break;
            case SETTING:
                fragment = SettingsFragment.newInstance(position);
                break;
            case MOBILE_LOCATOR:
                fragment = LocationFragment.newInstance(position);
                break;
            case BACKUP:
                fragment = CloudFragment.newInstance(position);
                break;
        }

        // The four cases above cover every tab createTabs returns, so each built fragment is
        // cached.
        if (fragment != null) {
            this.fragmentsByTab.put(currentTab, fragment);
        }

        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        TabItems tabItems = this.tabs[position];

        String title = null;

        switch (tabItems) {
            case RECORDING:
                title = this.resources.getString(2131953188);
                break;
            case SETTING:
                title = this.resources.getString(R.string.settings);
                break;
            case MOBILE_LOCATOR:
                title = this.resources.getString(2131952664);
                break;
            case BACKUP:
                title = this.resources.getString(2131951898);
                break;
        }

        return title;
    }

    /**
     * Returns null for a position whose fragment this adapter's getItem has not built.
     */
    public Fragment getCachedFragment(int position) {
        return (Fragment) this.fragmentsByTab.get(this.tabs[position]);
    }

    public Fragment getFragmentForTab(TabItems tab) {
        return (Fragment) this.fragmentsByTab.get(tab);
    }
}
