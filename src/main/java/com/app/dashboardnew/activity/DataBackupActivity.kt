/*
 * Hosts a two-page backup screen, local backup first and cloud second, in a ViewPager2 with tabs,
 * and forwards drive account events from the CloudBaseActivityNew base to the cloud page. The
 * backup fragment reports busy state through a loading callback, which locks both tab taps and
 * swiping until loading ends. Both fragments are kept in fields so base-class callbacks such as
 * onDriveClientReady and setAccountImage can reach the cloud page. Those callbacks use safe calls,
 * so one arriving before initViewPager has run does nothing.
 */
package com.app.dashboardnew.activity

import android.graphics.Bitmap
import android.os.Bundle
import android.view.MenuItem
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import com.app.autocallrecorder.R
import com.app.autocallrecorder.databinding.ActivityDataBackupBinding
import com.app.dashboardnew.adaptor.BackupPagerAdapter
import com.app.dashboardnew.drive.CloudBaseActivityNew
import com.app.dashboardnew.drive.CloudFragmentNew
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.fragments.BackupFragment
import engine.app.RewardedUtils
import engine.app.adshandler.AHandler

class DataBackupActivity : CloudBaseActivityNew() {
    private var binding: ActivityDataBackupBinding? = null
    private var backupFragment: BackupFragment? = null
    private var cloudFragment: CloudFragmentNew? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.statusBarColor = ContextCompat.getColor(this, R.color.white)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_data_backup)
        // The callback's a() closes this screen, while b() does nothing and leaves it open.
        RewardedUtils(this).v("REWARDED_FEATURE_2",R.drawable.drive,object:RewardedUtils.RewardedContinueCallback{
            override fun a() {
                finish()

            }

            override fun b() {

            }

        })

        // The toolbar becomes the action bar so the home arrow produces the android.R.id.home item
        // handled in onOptionsItemSelected.
        setSupportActionBar(binding?.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.backleft)
        initViewPager()
        initAds()

    }

    /**
     * The up arrow simply finishes this activity instead of navigating to a parent; all other
     * items go to the base class.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun initAds() {
        binding?.adsContainer?.addView(AHandler.c0().T(this@DataBackupActivity, "Backup"))
    }

    private fun initViewPager() {
        // If the layout binding is null, the method returns early, leaving the pager without an
        // adapter and no loading callback set.
        val b = binding ?: return

        backupFragment = BackupFragment()
        cloudFragment = CloudFragmentNew.newInstance(0)

        // Page 0 is the backup fragment and page 1 the cloud fragment; setupTabText depends on
        // this order for its labels.
        b.viewPager.adapter = BackupPagerAdapter(
            activity = this@DataBackupActivity,
            firstFragment = backupFragment!!,
            secondFragment = cloudFragment!!
        )

        // attach() runs after the adapter is set, so the mediator creates one tab per adapter page
        // and labels each through setupTabText.
        TabLayoutMediator(b.tabLayout, b.viewPager) { tab, position ->
            setupTabText(this@DataBackupActivity, tab, position)
        }.attach()



        // block tab switching and swiping while the backup is busy
        backupFragment?.setLoadingCallback { loading ->
            if (loading) {
                // Tab taps and swipes both change the page, so both are blocked while loading;
                // tabs are disabled one view at a time.
                disableTabs()
                b.viewPager.isUserInputEnabled = false
            } else {
                enableTabs()
                b.viewPager.isUserInputEnabled = true
            }
        }
    }

    private fun setupTabText(ctx: DataBackupActivity, tab: TabLayout.Tab, position: Int) {
        // Position 0 gets the local label and any other position gets the cloud label.
        tab.text = if (position == 0) ctx.getString(R.string.local) else ctx.getString(R.string.cloud_backup)
    }
    private fun disableTabs() {
        binding?.let { b ->
            for (i in 0 until b.tabLayout.tabCount) {
                b.tabLayout.getTabAt(i)?.view?.isEnabled = false
            }
        }
    }

    private fun enableTabs() {
        binding?.let { b ->
            for (i in 0 until b.tabLayout.tabCount) {
                b.tabLayout.getTabAt(i)?.view?.isEnabled = true
            }
        }
    }
     /**
      * Passes the signed-in account's email and name from the base to the cloud page.
      */
     override fun onDriveClientReady() {
        val email = getAccountEmail()
        val name = getAccountName()
        cloudFragment?.showAccount(email, name)
    }

    /**
     * The base runs its own sign-out handling first, then the cloud page switches to its sign-in
     * prompt.
     */
    override fun onSignedOut() {
        super.onSignedOut()
        cloudFragment?.showSignInPrompt()
    }
    /**
     * The base receives the bitmap first, then the cloud page gets the same bitmap, which may be
     * null.
     */
    override fun setAccountImage(bitmap: Bitmap?) {
        super.setAccountImage(bitmap)
        cloudFragment?.setProfileImage(bitmap)
    }
    /**
     * A sign-in error is handled exactly like a sign-out, including the base-class sign-out step.
     */
    override fun onSignInError() {
        onSignedOut()
    }

}
