/*
 * Sizes itself to the top system window inset, so placed at the top of a layout it reserves the
 * status bar's height; onApplyWindowInsets records the inset and onMeasure applies it.
 */
package com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.activities

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.WindowInsets

class StatusBarView : View {
	var statusBarHeight = 0

	constructor(context: Context?) : super(context)

	constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

	override fun onApplyWindowInsets(insets: WindowInsets): WindowInsets {
		statusBarHeight = insets.systemWindowInsetTop
		// Marks the system window insets as used before handing them back.
		return insets.consumeSystemWindowInsets()
	}

	override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
		val width = MeasureSpec.getSize(widthMeasureSpec)
		// Ignores the height spec; the height stays 0 until insets have been applied.
		setMeasuredDimension(width, statusBarHeight)
	}
}
