/*
 * Three home tabs are supplied by this pager adapter: recordings at position 0, tools at 1 and
 * settings at 2. Each fragment is created once in the constructor and the same instance is
 * returned on every getItem call. The page count is the length of the titles array, while getItem
 * returns null for positions outside 0 to 2.
 */
package com.app.dashboardnew.adaptor;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.app.dashboardnew.fragments.RecordedFragmentnew;
import com.app.dashboardnew.fragments.SettingsFragmentNew;
import com.app.dashboardnew.fragments.ToolFragment;

public class HomeViewPagerAdapter extends FragmentPagerAdapter {

    public String[] titles;
    public RecordedFragmentnew recordedFragment;
    public SettingsFragmentNew settingsFragment;
    public ToolFragment toolFragment;

    public HomeViewPagerAdapter(FragmentManager fm, String[] titles) {
        super(fm);
        this.titles = titles;
        recordedFragment = new RecordedFragmentnew();
        toolFragment = new ToolFragment();
        settingsFragment = new SettingsFragmentNew();

    }

    @Override
    public Fragment getItem(int position) {
        switch (position){
            case 0:
                return recordedFragment;
            case 1:
                return toolFragment;
            case 2:
                return settingsFragment;
        }
        return null;

    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are indexed by position, so the array order must match the tab order above.
        return titles[position];
    }
}
