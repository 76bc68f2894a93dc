/*
 * Hosts either the mobile locator or the call blocker screen, picked by the "type" intent extra,
 * under a toolbar that switches between a title and a search box. The extra is resolved to a
 * TabItemsNew constant, and the chosen fragment is kept in currentFragment. The text watcher reads
 * currentFragment so that edits in the search box reach searchContacts only when the blocker is
 * showing. isSearchActive is set by the search button and cleared by cancel or back, so a back
 * press first leaves search mode and only then closes the activity.
 */
package com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.activities

import android.text.Editable
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.app.libs.dashboardnew.enums.TabItemsNew
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.fragments.BlockFragment
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.fragments.LocationFragmentNew
import com.galrifen.callerid.R
import engine.app.analytics.EngineAnalyticsConstant
import engine.app.analytics.logAnalyticsEvent

class ShowFragmentActivity : BaseActivity(), View.OnClickListener {
	/**
	 * True from a tap on the search button until cancel or back; onBackPressed reads it to decide
	 * whether back closes the search box or the activity.
	 */
	private var isSearchActive = false
	private var titleView: TextView? = null
	private var searchLayout: RelativeLayout? = null
	private var searchEditText: EditText? = null
	private var cancelButton: TextView? = null
	private var searchButton: ImageView? = null
	private var clearButton: ImageView? = null
	/**
	 * Set once in initViews and read on every text change to decide whether the query goes
	 * anywhere.
	 */
	private var currentFragment: Fragment? = null

	override fun setContentLayout() {
		setContentView(R.layout.k)
	}

	override fun initViews() {
		setSupportActionBar(findViewById<View>(R.id.p2) as Toolbar)
		supportActionBar!!.setDisplayHomeAsUpEnabled(true)
		titleView = findViewById(R.id.h)
		searchLayout = findViewById(R.id.s3)
		searchEditText = findViewById(R.id.x3)
		cancelButton = findViewById(R.id.o)
		cancelButton?.setOnClickListener(this)
		clearButton = findViewById(R.id.v1)
		clearButton?.setOnClickListener(this)
		searchButton = findViewById(R.id.t1)
		searchButton?.setOnClickListener(this)
		// Appends the view that createPageView builds for this page id to the container layout.
		findViewById<LinearLayout>(R.id.e).addView(
			createPageView(EngineAnalyticsConstant.Companion.showFragmentPageId())
		)
		searchEditText?.addTextChangedListener(object : TextWatcher {
			override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {
			}

			override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
			}

			override fun afterTextChanged(editable: Editable?) {
				// The local copy lets Kotlin smart-cast to BlockFragment below, which it will not
				// do on a mutable property.
				val currentFragment: Fragment? = currentFragment
				// Only the blocker supports search, so typing while the locator shows does
				// nothing. setText(null) elsewhere also lands here with an empty Editable, so
				// closing search sends an empty query and logs the event again.
				if (editable != null && currentFragment is BlockFragment) {
					logAnalyticsEvent(this@ShowFragmentActivity, "CALL_BLOCKER_SEARCH")
					currentFragment.searchContacts(editable.toString())
				}
			}
		})
		if (intent.hasExtra("type")) {
			// valueOf throws if the string is not a constant name, and !! throws if the extra is
			// present but not a string.
			val tabItemsNew = TabItemsNew.valueOf(intent.getStringExtra("type")!!)
			var title: String? = null
			currentFragment = null
			when (tabItemsNew) {
				TabItemsNew.MOBILE_LOCATOR -> {
					// The locator has no search, so its search button is hidden and search mode
					// cannot be entered.
					currentFragment = LocationFragmentNew.newInstance(0)
					title = getString(R.string.Z)
					searchButton?.visibility = View.GONE
				}

				TabItemsNew.CALLBLOCKER -> {
					currentFragment = BlockFragment()
					// Passes all of this activity's extras, "type" included, to the blocker as its
					// arguments.
					currentFragment!!.setArguments(intent.extras)
					title = getString(R.string.r)
					searchButton?.visibility = View.VISIBLE
				}

				else -> finish()
			}
			titleView?.text = title
			// Places the chosen fragment into the container view.
			addFragment(currentFragment, false, R.id.p0)
		} else {
			finish()
		}
	}

	override fun onBackPressed() {
		if (isSearchActive) {
			isSearchActive = false
			showTitleMode()
			searchEditText?.setText(null)
		} else {
			super.onBackPressed()
		}
	}

	/**
	 * Dispatches by view id among the search, cancel and clear buttons registered in initViews.
	 */
	override fun onClick(view: View?) {
		val id = view?.id

		if (id == R.id.t1) {
			showSearchMode()
			toggleKeyboard()
			isSearchActive = true
			searchEditText?.requestFocus()
		} else if (id == R.id.o) {
			showTitleMode()
			isSearchActive = false
			hideKeyboardFromFocus()
			// Emptying the box after leaving search makes the watcher send an empty query, which
			// resets the blocker's list.
			searchEditText?.setText(null)
		} else if (id == R.id.v1) {
			// Clear empties the query but leaves search mode open.
			searchEditText?.setText(null)
		}
	}


	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		// The toolbar's up arrow is routed through onBackPressed, so it also closes search before
		// leaving.
		if (item.itemId == android.R.id.home) {
			onBackPressed()
			return true
		}
		return super.onOptionsItemSelected(item)
	}

	/**
	 * Exact inverse of showSearchMode over the same four views; the search button is shown again
	 * here.
	 */
	private fun showTitleMode() {
		cancelButton?.visibility = View.GONE
		searchLayout?.visibility = View.GONE
		titleView?.visibility = View.VISIBLE
		searchButton?.visibility = View.VISIBLE
	}

	private fun showSearchMode() {
		cancelButton?.visibility = View.VISIBLE
		searchLayout?.visibility = View.VISIBLE
		titleView?.visibility = View.GONE
		searchButton?.visibility = View.GONE
	}
}
