/*
 * Provides a ViewPager whose swipe paging can be turned off; while disabled, both touch hooks
 * return false without calling the base class, so swipes neither get intercepted nor move pages.
 */
package com.app.libs.autocallrecorder.views

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.viewpager.widget.ViewPager

class OnBoardingViewPager(context: Context?, attrs: AttributeSet?) : ViewPager(context!!, attrs) {

    private var pagingEnabled = true

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        return if (pagingEnabled) super.onInterceptTouchEvent(event) else false
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return if (pagingEnabled) super.onTouchEvent(event) else false
    }

    fun setPagingEnabled(enabled: Boolean) {
        pagingEnabled = enabled
    }
}
