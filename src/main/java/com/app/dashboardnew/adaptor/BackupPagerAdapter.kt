/*
 * Feeds a ViewPager2 two fixed pages that the caller builds. Position 0 returns firstFragment, and
 * any other position returns secondFragment.
 */
package com.app.dashboardnew.adaptor

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * The two backup tabs: page 0 holds firstFragment (local), page 1 secondFragment (cloud).
 */
class BackupPagerAdapter(
    activity: FragmentActivity,
    private val firstFragment: Fragment,
    private val secondFragment: Fragment
) : FragmentStateAdapter(activity) {

    override fun getItemCount(): Int = 2

    /**
     * Each call returns the same instances and never creates new fragments.
     */
    override fun createFragment(position: Int): Fragment =
        if (position == 0) firstFragment else secondFragment
}
