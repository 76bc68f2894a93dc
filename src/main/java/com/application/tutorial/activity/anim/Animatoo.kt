package com.application.tutorial.activity.anim

import android.app.Activity
import com.application.tutorial.R

/**
 * Screen transitions between the tutorial pages: forward slides the new page in from the right,
 * back slides it in from the left.
 */
object Animatoo {

    @JvmStatic
    fun animateForward(activity: Activity) {
        activity.overridePendingTransition(R.anim.tutorial_slide_in_right, R.anim.tutorial_slide_out_left)
    }

    @JvmStatic
    fun animateBack(activity: Activity) {
        activity.overridePendingTransition(R.anim.tutorial_slide_in_left, R.anim.tutorial_slide_out_right)
    }
}
