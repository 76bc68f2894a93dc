/*
 * Shows a confirmation after call log entries are deleted, built from the three extras that
 * start() packs into the intent. initViews reads those extras and builds the message from a prefix
 * string, the quoted number and, when more than one entry was involved, a "+N" count of the
 * others. A button shows a banner ad and closes the screen, and a native ad view and an analytics
 * event are added on entry.
 */
package com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.activities

import android.content.Context
import android.content.Intent
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.galrifen.callerid.R
import engine.app.analytics.EngineAnalyticsConstant
import engine.app.analytics.logAnalyticsEvent

class SuccessfullyDeletedCall : BaseActivity() {

    companion object {
        /**
         * data is the number shown, count the total number of entries, and isCheckBoxSelect
         * chooses the wording of the prefix.
         */
        fun start(context: Context, data: String, count: Int, isCheckBoxSelect: Boolean) {
            context.startActivity(
                Intent(context, SuccessfullyDeletedCall::class.java)
                    .putExtra("phoneNumber", data)
                    .putExtra("count", count)
                    .putExtra("isCheckBoxSelect", isCheckBoxSelect)
            )
        }
    }

    override fun setContentLayout() {
        setContentView(R.layout.l)
    }

    override fun initViews() {
        val phoneNumber = intent.getStringExtra("phoneNumber")
        val count = intent.getIntExtra("count", 0)
        val isCheckBoxSelect = intent.getBooleanExtra("isCheckBoxSelect", false)

        val textView = findViewById<TextView>(R.id.E3)
        StringBuilder().append("initializeViews: ").append(count).append(" ").append(phoneNumber).append(" ").append(isCheckBoxSelect)

        if (phoneNumber == null  ) finish()
        // Example: count 3 and number 555 gives the prefix, then " '555' +2", since the shown
        // number is not counted.
        if (count > 1) {
            if (isCheckBoxSelect) {
                textView.text = "${getResources().getString(R.string.d)}" + " '" + phoneNumber + "' +" + (count - 1)
            } else {
                textView.text = "${getResources().getString(R.string.y)}" + " '" + phoneNumber + "' +" + (count - 1)
            }
        } else {
            if (isCheckBoxSelect) {
                textView.text = "${getResources().getString(R.string.d)}" + " '" + phoneNumber + "'"
            } else {
                // A single entry without the check box puts the number between two strings instead
                // of after a single prefix.
                textView.text = "${getResources().getString(R.string.x)}" + " '" + phoneNumber + "' " + "${getResources().getString(R.string.N)}"
            }
        }

        // The banner ad is requested before the activity finishes.
        findViewById<Button>(R.id.v4).setOnClickListener {
            showBannerAd()
            finish()
        }

        findViewById<LinearLayout>(R.id.e).addView(
            createNativeView(
                EngineAnalyticsConstant.Companion.successfullyDeletedPageId()
            )
        )
        logAnalyticsEvent(this@SuccessfullyDeletedCall, "SUCCESSFULLY_DELETE_PAGE")
    }
}
