/*
 * Supplies the three tabs of a ViewPager for adding numbers: call logs, contacts and manual entry.
 * Every fragment receives the same items list. The adapter keeps a reference to each fragment so
 * searchPage can forward search text to the current tab. getItem creates the fragments, and
 * instantiateItem updates the references when the FragmentManager hands back fragments it already
 * holds.
 */
package com.q4u.autodelete.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.q4u.autodelete.fragments.AddNumberFragment;
import com.q4u.autodelete.fragments.ContactFragment;
import com.q4u.autodelete.fragments.ListRecent;
import com.q4u.autodelete.utils.Preference;

import engine.app.analytics.AppAnalyticsKt;

import java.util.List;

public class BlockViewpagerAdapter extends FragmentPagerAdapter {


    public final Context context;
    /**
     * The same list is handed to all three fragments, so they all work on one list.
     */
    public final List items;
    public final Preference preference;
    public ContactFragment contactFragment;
    public AddNumberFragment addNumberFragment;
    public ListRecent recentFragment;

    public BlockViewpagerAdapter(FragmentManager fm, Context context, List items) {
        super(fm);
        this.context = context;
        this.preference = new Preference(context);
        this.items = items;
    }

    @Override
    public Fragment getItem(int position) {
        // The pager calls this only when it has no fragment for the position yet. Each case logs
        // an analytics event and hands context, cast to Activity so it must be one, and items to
        // the new fragment. Page 0 also sets the first-time flag in Preference.
        switch (position) {
            case 0:
                AppAnalyticsKt.logEvent(context,"Auto_Delete_Add_Number_CallLog");
                preference.setFirstTime(true);
                recentFragment = new ListRecent();
                recentFragment.setData((Activity) context, items);
                return recentFragment;
            case 1:
                AppAnalyticsKt.logEvent(context,"Auto_Delete_Add_Number_Contact");
                contactFragment = new ContactFragment();
                contactFragment.setBlockList(items);

                return contactFragment;

            case 2:
                AppAnalyticsKt.logEvent(context,"Auto_Delete_Add_Number");
                addNumberFragment = new AddNumberFragment();
                addNumberFragment.setData((Activity) context, items);
                return addNumberFragment;
        }
        // Reached only for positions outside 0 to 2, which getCount never requests.
        return null;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // super can return a fragment restored from saved state without calling getItem, so the
        // fields are reassigned here to keep searchPage pointing at the live instances.
        Object fragment = super.instantiateItem(container, position);
        if (position == 0 && fragment instanceof ListRecent) {
            recentFragment = (ListRecent) fragment;
        } else if (position == 1 && fragment instanceof ContactFragment) {
            contactFragment = (ContactFragment) fragment;
        } else if (position == 2 && fragment instanceof AddNumberFragment) {
            addNumberFragment = (AddNumberFragment) fragment;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return "Call Logs";
            case 1:
                return "Contacts";
            case 2:
                return "Add Number";
            default:
                return null;
        }
    }

    /**
     * Pages 0 and 1 forward the text to filterLogs and filterContacts; page 2 and any other page
     * do nothing. The target page's fragment field must already be set by getItem or
     * instantiateItem.
     */
    public void searchPage(int currentPage, String searchText) {
        switch (currentPage) {
            case 0:
                AppAnalyticsKt.logEvent(context,"Auto_Delete_Add_Number_Page_Search_Call");
                recentFragment.filterLogs(searchText);
                break;
            case 1:
                AppAnalyticsKt.logEvent(context,"Auto_Delete_Add_Number_Page_Search_Contact");
                contactFragment.filterContacts(searchText);
                break;

        }

    }

}
