/*
 * First tutorial screen. It inflates its binding and passes a listener to AHandler.c0().O under
 * the key "handleOnBoardingCache". It then adds the view returned by V into adsLayout. Next moves
 * to TutorialActivity2 with a forward animation and finishes this screen, so it does not stay on
 * the back stack.
 */
package com.application.tutorial.activity

import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import com.application.tutorial.R
import com.application.tutorial.activity.anim.Animatoo
import com.application.tutorial.databinding.ActivityTutorial1Binding
import engine.app.adshandler.AHandler
import engine.app.analytics.EngineAnalyticsConstant
import engine.app.analytics.a
import engine.app.listener.OnCacheFullAdLoaded

class TutorialActivity : BaseActivity() {

    var binding : ActivityTutorial1Binding? = null
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.statusBarColor =
            ContextCompat.getColor(this@TutorialActivity, R.color.tutorial_mapper_color_primary)
        binding = ActivityTutorial1Binding.inflate(layoutInflater)
        setContentView(binding?.root)

        // Both OnCacheFullAdLoaded methods have empty bodies, so nothing on this screen waits on
        // or reacts to the O call.
        AHandler.c0().O(this, "handleOnBoardingCache", object : OnCacheFullAdLoaded {
            override fun a() {
            }

            override fun b() {
            }

        })

        a(this, EngineAnalyticsConstant.A1())

        
        binding?.btnNext?.setOnClickListener {
            a(this, EngineAnalyticsConstant.z1())
            startActivity(Intent(this@TutorialActivity, TutorialActivity2::class.java))
            Animatoo.animateForward(this)
            finish()
        }


        // findViewById is used rather than the binding, so the inflated layout must contain a
        // LinearLayout with id adsLayout, or addView is called on null and throws.
        findViewById<LinearLayout>(R.id.adsLayout).addView(
            AHandler.c0().V(
                this, EngineAnalyticsConstant.y1())
        )

        // An enabled callback with an empty body swallows the system back press, so this screen
        // can only be left through Next.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
            }
        })
    }
}
