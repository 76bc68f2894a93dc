/*
 * Sits between the second and third tutorial screens. It inflates its layout and checks Slave.b
 * and Utils.q. If Slave.b is false and Utils.q is true, it hands AHandler.c0().c1 a lambda that
 * continues the flow; otherwise it continues at once. Either way, and also on the back button,
 * openNextActivity opens TutorialActivity3 and finishes this screen.
 */
package com.application.tutorial.activity

import android.content.Intent
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import com.application.tutorial.R
import com.application.tutorial.activity.anim.Animatoo
import com.application.tutorial.databinding.TransAdsActivityBinding
import engine.app.adshandler.AHandler
import engine.app.analytics.EngineAnalyticsConstant
import engine.app.analytics.a
import engine.app.server.v2.Slave
import engine.app.serviceprovider.Utils

class TransAdsLoading : BaseActivity() {

    var binding: TransAdsActivityBinding? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.statusBarColor =
            ContextCompat.getColor(this@TransAdsLoading, R.color.tutorial_mapper_color_primary)
        binding = TransAdsActivityBinding.inflate(layoutInflater)
        setContentView(binding?.root)
        a(this, EngineAnalyticsConstant.A1())

        // In this branch the next screen opens only when c1 invokes the lambda, or when the user
        // presses back.
        if (!Slave.b(this@TransAdsLoading) && Utils.q(this@TransAdsLoading)) {
            AHandler.c0().c1(this, EngineAnalyticsConstant.s1()) {
                openNextActivity()
            }
        } else {
            openNextActivity()
        }

        // Back does not leave the flow here; it moves forward exactly as the lambda does.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                openNextActivity()
            }
        })
    }

    private fun openNextActivity() {
        // openNextActivity can be reached from both the c1 lambda and back. finish() below sets
        // isFinishing, so a second call returns instead of starting TutorialActivity3 twice.
        if (isFinishing) return
        startActivity(Intent(this@TransAdsLoading, TutorialActivity3::class.java))
        Animatoo.animateForward(this)
        finish()
    }
}
