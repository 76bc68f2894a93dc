/*
 * Feeds tutorial pages to a pager, with the page count taken from the constructor. Positions 0 to
 * 2 map to the three tutorial fragments, and any higher position repeats the third. `manager` must
 * not be null. Only the current page is resumed, and `getItem` builds a new fragment only when the
 * manager holds none for that position.
 */
package com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.fragments.TutorialOne
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.fragments.TutorialThree
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.fragments.TutorialTwo

class TutorialAdapter(manager: FragmentManager?,  private val totalTabs: Int // tabs count
) : FragmentPagerAdapter(manager!!, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    override fun getCount(): Int {


        return totalTabs

    }

    override fun getItem(position: Int): Fragment { // position of the fragment
        return when (position) {
            0 -> TutorialOne()
            1 -> TutorialTwo()
            2 -> TutorialThree()
            else -> TutorialThree()
        }
    }

}
