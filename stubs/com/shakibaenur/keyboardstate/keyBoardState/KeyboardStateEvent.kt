// Stand-in for com.shakibaenur.keyboardstate.keyBoardState.KeyboardStateEvent (KeyboardState
// library, not served here): tells the listener whether the soft keyboard is shown, from the IME
// window insets of the activity's content, on every change, until the activity is destroyed.
// e is the name other callers use for setKeyboardListener.
package com.shakibaenur.keyboardstate.keyBoardState

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

object KeyboardStateEvent {
    fun setKeyboardListener(activity: Activity, listener: (Boolean) -> Unit) {
        val content = activity.findViewById<View>(android.R.id.content) ?: return
        var last: Boolean? = null
        val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
            val visible = isKeyboardVisible(content)
            if (visible != last) {
                last = visible
                listener(visible)
            }
        }
        content.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
        (activity as? LifecycleOwner)?.lifecycle?.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                content.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
            }
        })
    }

    fun e(activity: Activity, listener: (Boolean) -> Unit) = setKeyboardListener(activity, listener)

    /** IME insets where the platform reports them, otherwise more than 15% of the root hidden. */
    private fun isKeyboardVisible(content: View): Boolean {
        val insets = ViewCompat.getRootWindowInsets(content)
        if (insets != null) return insets.isVisible(WindowInsetsCompat.Type.ime())
        val frame = Rect()
        content.getWindowVisibleDisplayFrame(frame)
        val height = content.rootView.height
        return height > 0 && height - frame.bottom > height * 0.15
    }
}
