/*
 * Supplies the pages of a FragmentPagerAdapter: page 0 is a recorded-list fragment and page 2 a
 * settings fragment, both created once in the constructor and returned on every request. Page 1 is
 * a new empty Fragment each time it is requested, and the page count and tab titles come from the
 * titles array.
 */
package com.app.libs.dashboardnew.adaptor;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.app.dashboardnew.fragments.RecordedFragmentnew;
import com.app.dashboardnew.fragments.SettingsFragmentNew;

public class HomeViewPagerAdapter extends FragmentPagerAdapter {


    public String[] titles;
    public RecordedFragmentnew recordedFragment;
    public SettingsFragmentNew settingsFragmentNew;


    public HomeViewPagerAdapter(FragmentManager fragmentManager, String[] titles) {
        super(fragmentManager);
        this.titles = titles;

        recordedFragment = new RecordedFragmentnew();
        settingsFragmentNew = new SettingsFragmentNew();

    }





    @Override
    public Fragment getItem(int position) {

        // Positions other than 0, 1 and 2 reach the final return and give null, while getCount
        // follows titles.length.
        switch (position) {
            case 0:
                return recordedFragment;

            case 1:
                return new Fragment();
            case 2:
                return settingsFragmentNew;

        }
        return null;
    }

    @Override
    public int getCount() {


        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Reads titles directly, so the position must be within the array given to the
        // constructor.
        return titles[position];
    }
}
