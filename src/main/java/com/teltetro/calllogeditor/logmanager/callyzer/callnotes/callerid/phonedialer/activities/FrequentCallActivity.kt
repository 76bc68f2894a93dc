/*
 * Shows calls from the shared SingleTonList in a RecyclerView through FrequentCallAdapter, with a
 * page ad view below the list. If the singleton has no recentCalls yet, the call log is read
 * through RecentsHelper, stored in the singleton's calls, and its recentCalls are submitted again.
 * Tapping a row looks up every log entry for that row's number and opens CallDetailsActivity with
 * them. The back button calls onBackPressed, and the toolbar home item finishes the activity.
 */
package com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.activities

import android.content.Intent
import android.view.MenuItem
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.adapter.FrequentCallAdapter
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.helpers.RecentsHelper
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.helpers.SingleTonList
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.models.RecentCall
import com.galrifen.callerid.R

import engine.app.analytics.EngineAnalyticsConstant

class FrequentCallActivity : BaseActivity() {

    /**
     * Stays null until initViews looks it up, so setUpAdapter has to run after that lookup or the
     * adapter is never attached.
     */
    private var recyclerView: RecyclerView? = null

    override fun setContentLayout() {
        setContentView(R.layout.activity_frequent_call);
    }

    override fun initViews() {
        window.statusBarColor = ContextCompat.getColor(this,R.color.status_bar_color)
        val toolbar = findViewById<Toolbar>(R.id.mToolbar)
        recyclerView = findViewById(R.id.recycler_view);
        val backBtn = findViewById<ImageView>(R.id.back_button)
        backBtn.setOnClickListener {
            onBackPressed()
        }

        // Runs after recyclerView is assigned; earlier, the safe-call assignment in setUpAdapter
        // would do nothing.
        setUpAdapter()
        findViewById<LinearLayout>(R.id.ads_layout).addView(createPageView(EngineAnalyticsConstant.frequentCallPage()))

    }


    /**
     * frequentCalls is null while SingleTonList holds no call list; the call log is then read.
     */
    private fun setUpAdapter() {
        val instance = SingleTonList.getInstance()
        val frequentCalls = instance?.recentCalls


        // The callback gets the tapped item and reads all log entries for its number; the details
        // screen opens only when at least one entry is found, so a number with no entries does
        // nothing.
        val frequentCallAdapter = FrequentCallAdapter(this, callBack = {
            val recentsHelper = RecentsHelper(this@FrequentCallActivity);
            val recentCalls: ArrayList<RecentCall> = recentsHelper.getCalls(it.number)
            "onViewClicked: ${recentCalls.size}"
            if(recentCalls.size >0){
                openCallDetails(recentCalls,it.photoUri)
            }
        });
        recyclerView?.adapter = frequentCallAdapter
        // Submitted even when null; the asynchronous load below then submits the filled list.
        frequentCallAdapter.submitList(frequentCalls);
        // Opened before the call-logs tab has loaded (e.g. from the notification): load the log here.
        if (frequentCalls == null) RecentsHelper(this).getRecentCalls {
            // The loaded log goes into the singleton's calls first, so that its recentCalls are
            // filled before they are submitted.
            instance.calls = it
            frequentCallAdapter.submitList(instance.recentCalls)
        }
    }



    /**
     * The call list and the photo URI go in as extras under the keys below, and
     * CallDetailsActivity has to read the same keys.
     */
    private fun openCallDetails(recentCalls : ArrayList<RecentCall>,contactPhotoStr: String ){

        val intent = Intent(this,CallDetailsActivity::class.java)
        intent.putExtra("CONTACT_PHOTO_LIST",recentCalls)
        intent.putExtra("CONTACT_PHOTO_URI",contactPhotoStr)
        startActivity(intent);

    }



    /**
     * Home finishes the activity and reports the item as handled; every other item goes to the
     * superclass, and its answer is returned.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        var retval = true
        when (item.itemId) {

            android.R.id.home -> {
                finish()
            }
            else -> retval = super.onOptionsItemSelected(item)
        }
        return retval
    }
}
