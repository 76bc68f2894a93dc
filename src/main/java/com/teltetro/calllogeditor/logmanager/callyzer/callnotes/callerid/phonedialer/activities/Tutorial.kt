/*
 * Runs a three-page onboarding pager. The Next button steps through the pages and, on the last
 * page, hands off to PermissionActivity and records that the tutorial was shown. Skip hands off at
 * once without recording it. Both hand-offs go through launchActivity, which forwards click_type,
 * click_value and PackageName from the launching intent when the first two are present, and always
 * tags the new intent with AppMapperConstant's ads-type key and launch value. updateIndicators
 * keeps the dots and button label in step with the page and is called from both the pager listener
 * and Next.
 */
package com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import com.app.engine.AppMapperConstant
import com.app.libs.autocallrecorder.views.OnBoardingViewPager
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.adapter.TutorialAdapter
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.utils.Prefs
import com.galrifen.callerid.R

class Tutorial : AppCompatActivity() {

    /**
     * Public view references, all bound in onCreate before any listener can fire.
     */
    var skipButton: TextView? = null
    var indicator1: ImageView? = null
    var indicator2: ImageView? = null
    var indicator3: ImageView? = null
    var viewPager: OnBoardingViewPager? = null
    var titleView: TextView? = null
    var nextButton: Button? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.m)

        skipButton = findViewById(R.id.R1)
        skipButton?.setOnClickListener {
            launchActivity(PermissionActivity::class.java)
        }
        indicator1 = findViewById(R.id.L1)
        indicator2 = findViewById(R.id.M1)
        indicator3 = findViewById(R.id.N1)
        titleView = findViewById(R.id.n4)
        nextButton = findViewById(R.id.y)
        viewPager = findViewById(R.id.D4)

        // The count of 3 matches updateIndicators' cases and the Next logic, which treats any item
        // other than 0 or 1 as the last page.
        val adapter = TutorialAdapter(supportFragmentManager, 3)
        viewPager?.adapter = adapter
        viewPager?.setPagingEnabled(true)
        viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            // Swipes reach updateIndicators through this callback; taps on Next reach it here and
            // also directly.
            override fun onPageSelected(position: Int) {
                updateIndicators(position)
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })

        nextButton?.setOnClickListener {
            if (viewPager?.currentItem == 0) {
                viewPager?.currentItem = 1
                // Changing currentItem also fires onPageSelected, so the direct call sets the same
                // state a second time.
                updateIndicators(1)
            } else {
                if (viewPager?.currentItem == 1) {
                    viewPager?.currentItem = 2
                    updateIndicators(2)
                } else {
                    // Last page: the hand-off runs first; finish does not stop this method, so the
                    // shown flag is still written.
                    launchActivity(PermissionActivity::class.java)
                    val pref = Prefs(this)
                    pref.setTutorialShown(true)
                }
            }
        }
    }

    private fun launchActivity(cls: Class<*>) {
        // This is the intent that launched the tutorial, so its extras are the ones forwarded.
        val intent = intent
        val clickType = intent.getStringExtra("click_type")
        val clickValue = intent.getStringExtra("click_value")
        val appPackageName = intent.getStringExtra("PackageName")

        try {
            // Both click extras are required; PackageName may be null and is forwarded as is.
            if (clickType != null && clickValue != null) {
                launchWithClickExtras(cls, clickType, clickValue, appPackageName)
            } else {
                startActivity(
                    Intent(this, cls).putExtra(AppMapperConstant.getInstance().adsTypeKey, AppMapperConstant.getInstance().launchValue)
                )
                finish()
            }
        } catch (e: Exception) {
            startActivity(
                Intent(this, cls).putExtra(
                    AppMapperConstant.getInstance().adsTypeKey,
                    AppMapperConstant.getInstance().launchValue
                )
            )
            finish()
        }
    }

    private fun launchWithClickExtras(cls: Class<*>, clickType: String, clickValue: String, appPackageName: String?) {
        startActivity(
            Intent(this, cls).putExtra("click_type", clickType).putExtra("click_value", clickValue)
                .putExtra("PackageName", appPackageName)
                .putExtra(AppMapperConstant.getInstance().adsTypeKey, AppMapperConstant.getInstance().launchValue)
        )
        finish()
    }

    private fun updateIndicators(position: Int) {
        when (position) {
            0 -> {
                nextButton!!.text = getString(R.string.V)
                indicator1!!.setImageDrawable(resources.getDrawable(R.drawable.I))
                indicator2!!.setImageDrawable(resources.getDrawable(R.drawable.J))
                indicator3!!.setImageDrawable(resources.getDrawable(R.drawable.J))
                skipButton!!.visibility = View.VISIBLE
            }
            1 -> {
                nextButton!!.text = getString(R.string.V)
                indicator2!!.setImageDrawable(resources.getDrawable(R.drawable.I))
                indicator1!!.setImageDrawable(resources.getDrawable(R.drawable.J))
                indicator3!!.setImageDrawable(resources.getDrawable(R.drawable.J))
                skipButton!!.visibility = View.VISIBLE
            }
            2 -> {
                indicator3!!.setImageDrawable(resources.getDrawable(R.drawable.I))
                indicator1!!.setImageDrawable(resources.getDrawable(R.drawable.J))
                indicator2!!.setImageDrawable(resources.getDrawable(R.drawable.J))
                skipButton!!.visibility = View.VISIBLE
            }
        }
    }
}
