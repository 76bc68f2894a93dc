/*
 * Shows one fragment, chosen by comparing the FRAGMENT_TYPE_KEY intent extra with Fragments enum
 * names, under a titled bar with a back button and a banner view. While the activity exists, it
 * listens for a broadcast carrying a PHONE_NUMBER extra, runs a Calldorado lookup on that number,
 * and hides the number-tracker fragment's progress whichever listener method fires or if the call
 * throws. The receiver is registered in onCreate and unregistered in onDestroy, so those two calls
 * must stay paired.
 */
package com.app.dashboardnew.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import com.app.autocallrecorder.R
import com.app.libs.autocallrecorder.activities.BaseActivity
import com.app.autocallrecorder.databinding.ActivityFragmentContainerBinding
import com.app.dashboardnew.fragments.RecordedFragmentnew
import com.app.dashboardnew.fragments.SettingsFragmentNew
import com.calldorado.Calldorado
import com.calldorado.search.manual_search.CDOPhoneNumber
import com.calldorado.search.manual_search.CDOSearchProcessListener
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.fragments.BlockFragment
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.fragments.LocationFragmentNew
import engine.app.adshandler.AHandler

class FragmentContainerActivity : BaseActivity() {
    companion object{
        const val FRAGMENT_TYPE_KEY = "FRAGMENT_TYPE_KEY"
    }

    private var binding: ActivityFragmentContainerBinding? = null
    private var currentFragment: Fragment? = null

    private val numberTrackerReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {

            // The safe cast gives null unless the shown screen is LocationFragmentNew, so on other
            // screens the lookup still runs but no progress is hidden.
            val fragment : LocationFragmentNew?  = currentFragment as? LocationFragmentNew
            // The extra may be absent, in which case null is passed straight into CDOPhoneNumber.
            val numberFromReceiver = intent?.getStringExtra("PHONE_NUMBER")
            "numberTrackerBroadCastReceiver A15 : $numberFromReceiver"
            // A null context ends the handler before the lookup, so the !! below cannot throw.
            val mContext: Context? = context ?: return

            // Each listener method, and the catch block, calls hideProgress, so the tracker's
            // spinner is cleared however the lookup ends.
            try {
                Calldorado.l(mContext!!,
                    CDOPhoneNumber(numberFromReceiver),
                    object : CDOSearchProcessListener {
                        override fun k0(s: String) {
                            fragment?.hideProgress()
                        }

                        // Only z0 also shows a failure toast, using the captured non-null context.
                        override fun z0(s: String) {
                            Toast.makeText(mContext, "Couldn't fetch details!", Toast.LENGTH_SHORT).show()
                            fragment?.hideProgress()
                        }

                        override fun p(isCompleted: Boolean) {
                            "numberTrackerBroadCastReceiver A15 : $isCompleted"
                            fragment?.hideProgress()
                        }

                        override fun m0() {
                            fragment?.hideProgress()
                        }
                    })
            } catch (e: Exception) {
                fragment?.hideProgress()
                "numberTrackerBroadCastReceiver Exception A15 : ${e.message}"
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.statusBarColor = ContextCompat.getColor(this, R.color.white)
        binding = DataBindingUtil.setContentView(this@FragmentContainerActivity, R.layout.activity_fragment_container)
        setupBackButton()
        loadFragment()
        val filter = IntentFilter("com.example.CUSTOM_BROADCAST")
        // The registerReceiver overload taking flags exists from API 26, so newer devices register
        // with RECEIVER_NOT_EXPORTED and older ones use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerReceiver(numberTrackerReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
        }else{
            registerReceiver(numberTrackerReceiver, filter)

        }


    }

    private fun setupBackButton() {
        // The toolbar back button behaves like the system back press.
        binding?.backButton?.setOnClickListener { onBackPressed() }
    }

    private fun loadFragment() {
        // A missing or unknown extra matches no branch and falls through to the settings fragment.
        val fragmentTypeKey = intent.getStringExtra(FRAGMENT_TYPE_KEY)
        "loadFragment A15 : $fragmentTypeKey"
        // Each matched branch sets its own title before returning its fragment, except the
        // auto-delete branch and the default branch, which leave the title untouched.
        currentFragment = if (fragmentTypeKey == Fragments.SETTING_FRAGMENT.name){
            binding?.title?.text = getString(R.string.settings)
            SettingsFragmentNew()
        }else if (fragmentTypeKey == Fragments.BLOCK_CONTACT_FRAGMENT.name){
            binding?.title?.text = getString(R.string.block_contact_heading)
            BlockFragment()
        }else if (fragmentTypeKey == Fragments.NUMBER_TRACKER_FRAGMENT.name){
            binding?.title?.text = getString(R.string.number_tracker)
            LocationFragmentNew()
        }else if (fragmentTypeKey == Fragments.AUTO_DELETE_FRAGMENT.name){
            // the auto-delete list, the dialer pager's third page (PagerAdapter.blockListView)
            com.q4u.autodelete.fragments.BlockListView()
        }else if (fragmentTypeKey == Fragments.VOICE_RECORDING_FRAGMENT.name){
            binding?.title?.text = getString(R.string.voice_recordings_heading)
            RecordedFragmentnew.newInstance(1)
        }else if (fragmentTypeKey == Fragments.CALL_RECORDING_FRAGMENT.name){
            binding?.title?.text = getString(R.string.call_recordings)
            RecordedFragmentnew.newInstance(0)
        }else
            SettingsFragmentNew()

        val transaction = supportFragmentManager.beginTransaction()
        // Every branch above yields a new fragment, so currentFragment is non-null here, the elvis
        // return is not taken and the banner view is always added.
        transaction.replace(R.id.rootContainerView, currentFragment ?: return).commit()
            // The banner is added after the fragment transaction is committed, into adsContainer
            // under the "FragmentContainerActivity" tag.
            binding?.adsContainer?.addView(AHandler.c0().T(this@FragmentContainerActivity, "FragmentContainerActivity"))


    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering here matches the registration in onCreate; otherwise the receiver would
        // outlive the activity it references.
        unregisterReceiver(numberTrackerReceiver)
    }
}
