package com.q4u.autodelete.activities

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.q4u.autodelete.R
import com.q4u.autodelete.adapters.BlockViewpagerAdapter

/**
 * Adds numbers to the auto-delete list from the call log, the contacts or typed in: the three tabs
 * of adapters.BlockViewpagerAdapter. The list shown by fragments.BlockListView comes in the
 * "bundle" extra under "itemlist"; the tabs add to it.
 */
class AddNumberActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_number)
        val items = ArrayList<Any?>()
        (intent.getBundleExtra("bundle")?.getSerializable("itemlist") as? List<*>)?.let { items.addAll(it) }
        val pager = findViewById<ViewPager>(R.id.add_number_pager)
        pager.adapter = BlockViewpagerAdapter(supportFragmentManager, this, items)
        findViewById<TabLayout>(R.id.add_number_tabs).setupWithViewPager(pager)
    }
}
