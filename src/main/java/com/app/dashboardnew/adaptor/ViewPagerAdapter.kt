/*
 * Supplies ViewPager2 with three dashboard pages and builds a new fragment on every createFragment
 * call.
 */
package com.app.dashboardnew.adaptor

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.app.dashboardnew.fragments.SettingsFragmentNew
import com.app.dashboardnew.fragments.ToolsFragment
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.fragments.CallerFragment

/**
 * The dashboard's pages in the order of its tabs: 0 tools, 1 call logs, 2 settings.
 */
class ViewPagerAdapter(activity: FragmentActivity) : FragmentStateAdapter(activity) {

    override fun getItemCount(): Int = 3

    /**
     * Any position other than 0 or 1 gives settings. getItemCount keeps positions at 0–2.
     */
    override fun createFragment(position: Int): Fragment = when (position) {
        0 -> ToolsFragment()
        1 -> CallerFragment.newInstance()
        else -> SettingsFragmentNew()
    }
}
