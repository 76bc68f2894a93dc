/*
 * Provides a TabLayout whose strip and individual tabs can be frozen with one flag. Each tab made
 * through newTab gets a touch listener that consumes touches while the layout is locked. The
 * layout's own touch, click and enabled checks short-circuit in that state, so neither tab taps
 * nor strip gestures reach the base class.
 */
package com.app.libs.autocallrecorder.views

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import com.google.android.material.tabs.TabLayout

class LockableTabLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TabLayout(context, attrs) {

    var locked: Boolean = false

    /**
     * Returns true, consuming the touch, whenever locked is true.
     */
    private fun shouldConsumeTouch(v: LockableTabLayout, event: View, motionEvent: MotionEvent): Boolean {
        val flag = v.locked
        return flag
    }

    override fun newTab(): TabLayout.Tab {
        val mailLace = super.newTab()
        mailLace.view.setOnTouchListener { v, event -> shouldConsumeTouch(this, v, event) }
        return mailLace
    }

    /**
     * All four overrides report false while locked is true, whatever the base class returns.
     */
    override fun isEnabled(): Boolean {
        return !locked && super.isEnabled()
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        return !locked && super.onInterceptTouchEvent(event)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return !locked && super.onTouchEvent(event)
    }

    override fun performClick(): Boolean {
        return !locked && super.performClick()
    }

    fun setPagingEnabled(pagingEnabled: Boolean) {
        // Inverts its argument, so passing false locks the tabs.
        locked = !pagingEnabled
    }
}
