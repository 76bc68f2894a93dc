/*
 * Hosts LocationFragmentNew in fragment_container under a toolbar whose up arrow closes the
 * screen, and adds the call-info page view into page_view_container.
 */
package com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.activities

import android.view.MenuItem
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.fragments.LocationFragmentNew
import com.galrifen.callerid.R
import engine.app.analytics.EngineAnalyticsConstant

class CallInfoActivity : BaseActivity() {



    override fun setContentLayout() {
        setContentView(R.layout.activity_call_info)
    }

    override fun initViews() {
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_back_arrow)
        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        val fragment: Fragment = LocationFragmentNew()
        // replace rather than add, so the container holds a single fragment even if initViews runs
        // again after recreation.
        fragmentTransaction.replace(R.id.fragment_container, fragment)
        // The commit is asynchronous, so the fragment is attached after initViews returns.
        fragmentTransaction.commit()
        findViewById<LinearLayout>(R.id.page_view_container).addView(createPageView(EngineAnalyticsConstant.Companion.callInfoPage()))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // Up finishes the activity directly instead of going through back handling.
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }


}
