/*
 * Builds the dial keys at run time and edits one number field through them. initViews finds its
 * views, so the layout from setContentLayout must already be set. It creates one button per
 * character of the key string inside the grid, and each button appends its character to the field.
 * The delete and call icons read or change that same field.
 */
package com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.activities

import android.widget.Button
import android.widget.EditText
import android.widget.GridLayout
import android.widget.ImageView
import com.galrifen.callerid.R
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.extensions.startCallIntent

/**
 * The dialpad: type a number with the twelve keys (long-press 0 for "+", the delete key erases
 * one character, long-press clears) and call it. A "tel:" number in the starting intent
 * (ACTION_DIAL / ACTION_VIEW) is filled in.
 */
class DialpadActivity : BaseActivity() {

    private lateinit var numberView: EditText

    override fun setContentLayout() {
        setContentView(R.layout.activity_dialpad)
    }

    override fun initViews() {
        numberView = findViewById(R.id.dialpad_number)
        // The system keyboard is kept hidden, so the number changes only through the keys below.
        numberView.showSoftInputOnFocus = false
        // Only a tel: URI is used; for example, tel:555 fills in 555. Any other scheme, or no data
        // at all, leaves the field empty.
        intent?.data?.takeIf { it.scheme == "tel" }?.schemeSpecificPart?.let { numberView.setText(it) }

        val keys = findViewById<GridLayout>(R.id.dialpad_keys)
        // Keys are added in the order 1 to 9, then *, 0, #. The weight of 1f on both row and
        // column specs shares the grid space evenly among them.
        for (key in "123456789*0#") {
            val button = Button(this)
            button.text = key.toString()
            button.setOnClickListener { type(key.toString()) }
            // Returning true consumes the long press, so releasing the key does not also append 0
            // after the +.
            if (key == '0') button.setOnLongClickListener { type("+"); true }
            keys.addView(button, GridLayout.LayoutParams(
                GridLayout.spec(GridLayout.UNDEFINED, 1f), GridLayout.spec(GridLayout.UNDEFINED, 1f)))
        }

        val delete = findViewById<ImageView>(R.id.dialpad_delete)
        delete.setOnClickListener {
            val text = numberView.text
            // The guard keeps delete from computing a negative start index on an empty field.
            if (text.isNotEmpty()) text.delete(text.length - 1, text.length)
        }
        delete.setOnLongClickListener { numberView.text.clear(); true }

        findViewById<ImageView>(R.id.dialpad_call).setOnClickListener {
            // Whitespace is trimmed, so a blank field starts no call.
            val number = numberView.text.toString().trim()
            if (number.isNotEmpty()) startCallIntent(number)
        }
    }

    private fun type(chars: String) {
        // Text is always appended at the end, wherever the cursor is.
        numberView.text.append(chars)
    }
}
