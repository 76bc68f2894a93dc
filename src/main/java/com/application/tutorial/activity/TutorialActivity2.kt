/*
 * Middle tutorial screen. Next goes to TransAdsLoading with a forward animation. Back returns to
 * TutorialActivity with a backward one. Each path finishes this screen, so the previous screen is
 * rebuilt from scratch rather than resumed.
 */
package com.application.tutorial.activity

import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import com.application.tutorial.R
import com.application.tutorial.activity.anim.Animatoo
import com.application.tutorial.databinding.ActivityTutorial2Binding
import engine.app.adshandler.AHandler
import engine.app.analytics.EngineAnalyticsConstant
import engine.app.analytics.a

class TutorialActivity2 : BaseActivity() {

    var binding : ActivityTutorial2Binding? = null
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.statusBarColor =
            ContextCompat.getColor(this@TutorialActivity2, R.color.tutorial_mapper_color_primary)
        binding = ActivityTutorial2Binding.inflate(layoutInflater)
        setContentView(binding?.root)
        // Each path passes its own EngineAnalyticsConstant value to a: t1 on open, u1 on Next, v1
        // on Back.
        a(this, EngineAnalyticsConstant.t1())

         binding?.btnNext?.setOnClickListener {
             a(this, EngineAnalyticsConstant.u1())
            // Next does not go straight to TutorialActivity3; TransAdsLoading sits in between and
            // opens it.
            startActivity(Intent(this@TutorialActivity2, TransAdsLoading::class.java))
            Animatoo.animateForward(this)
            finish()
        }

        binding?.btnBack?.setOnClickListener {
            a(this, EngineAnalyticsConstant.v1())
            startActivity(Intent(this@TutorialActivity2, TutorialActivity::class.java))
            Animatoo.animateBack(this)
            finish()
        }

        // Same adsLayout requirement as the first screen, and the same y1 value is passed to V on
        // all three screens.
        findViewById<LinearLayout>(R.id.adsLayout).addView(
            AHandler.c0().V(
                this, EngineAnalyticsConstant.y1())
        )

        // System back is swallowed here too; only the on-screen Back button returns to the first
        // screen.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
            }
        })
    }
}
