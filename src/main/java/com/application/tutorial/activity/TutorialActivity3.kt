/*
 * Last tutorial screen. Back returns to TutorialActivity2, while Next and the system back button
 * both end the tutorial through finishTutorial. That method passes w() plus one to h0 on a new
 * GCMPreferences. It then sends a local broadcast with action "Tutorial_Mapper_For_App" and
 * finishes without starting another screen, so control returns to whatever lies beneath this
 * activity and to any receiver of that action.
 */
package com.application.tutorial.activity

import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.application.tutorial.R
import com.application.tutorial.activity.anim.Animatoo
import com.application.tutorial.databinding.ActivityTutorial3Binding
import engine.app.adshandler.AHandler
import engine.app.analytics.EngineAnalyticsConstant
import engine.app.analytics.a
import engine.app.fcm.GCMPreferences

class TutorialActivity3 : BaseActivity() {

    var binding : ActivityTutorial3Binding? = null
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.statusBarColor =
            ContextCompat.getColor(this@TutorialActivity3, R.color.tutorial_mapper_color_primary)
        binding = ActivityTutorial3Binding.inflate(layoutInflater)
        setContentView(binding?.root)
        // w1 is passed to a both on open and on Next, so those two calls share one value.
        a(this, EngineAnalyticsConstant.w1())
        binding?.btnNext?.setOnClickListener {
            a(this, EngineAnalyticsConstant.w1())
            finishTutorial()
        }


        binding?.btnBack?.setOnClickListener {
            a(this, EngineAnalyticsConstant.x1())
            startActivity(Intent(this@TutorialActivity3, TutorialActivity2::class.java))
            Animatoo.animateBack(this)
            finish()
        }

        findViewById<LinearLayout>(R.id.adsLayout).addView(
            AHandler.c0().V(
                this, EngineAnalyticsConstant.y1())
        )

        // Unlike the first two screens, system back here completes the tutorial instead of being
        // ignored.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                finishTutorial()
            }
        })
    }

    private fun finishTutorial() {
            val gcmPreferences = GCMPreferences(this@TutorialActivity3)
            // The value from w() plus one goes to h0, e.g. a w() of 2 gives h0(3). Each call to
            // finishTutorial adds one more.
            gcmPreferences.h0(gcmPreferences.w() + 1)
            val intent = Intent("Tutorial_Mapper_For_App")
            // LocalBroadcastManager delivers only within this app's process, to receivers
            // registered for this exact action string.
            LocalBroadcastManager.getInstance(this@TutorialActivity3).sendBroadcast(intent)
        // finish() comes after the broadcast, so the broadcast is already sent by the time this
        // screen closes.
        finish()
    }

}
