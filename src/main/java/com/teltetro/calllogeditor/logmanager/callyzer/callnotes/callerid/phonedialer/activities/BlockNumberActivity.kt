/*
 * Lets the user block a phone number, either by typing it on an on-screen dialpad split into a
 * country-code field and a national-number field, or by choosing a contact from a list that can be
 * searched. Dialpad keys send characters to whichever field has focus. Tapping a contact parses
 * its first number with libphonenumber and fills both fields. The block button joins the two
 * fields, normalizes the result and runs BlockTask, which is given this activity as a
 * BlockNumberListener; onBlockDecision then asks for a duration and stores a BlockContact through
 * BlockRepository. typedNumber, selectedName and selectedNumber carry state between list taps, the
 * block button and that callback.
 */
package com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.activities

import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.graphics.Color
import android.telephony.PhoneNumberUtils
import android.telephony.TelephonyManager
import android.text.Editable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.view.View.OnClickListener
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.adapter.ContactListAdapter
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.adapter.ContactListAdapter.CounterSelection
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.extensions.createKeyEvent
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.extensions.sendChar
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.listener.BlockNumberListener
import com.app.autocallrecorder.interfaces.RecyclerViewClickListener
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.models.BlockContact
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.repository.BlockRepository
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.utils.AppUtils
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.utils.BlockTask
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.utils.Prefs
import com.galrifen.callerid.R
import com.smarttool.commons.extensions.a
import com.smarttool.commons.extensions.b
import com.smarttool.commons.extensions.c
import com.smarttool.commons.extensions.f
import com.smarttool.commons.extensions.p
import com.smarttool.commons.extensions.v
import com.smarttool.commons.helpers.MyContactsContentProvider
import com.smarttool.commons.helpers.SimpleContactsHelper
import com.smarttool.commons.models.SimpleContact
import com.smarttool.commons.views.MyEditText
import com.smarttool.commons.views.MyTextView

import engine.app.analytics.EngineAnalyticsConstant
import engine.app.analytics.a

import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip

import java.util.ArrayList
import java.util.Locale

/**
 * Implements several listener interfaces, so one instance handles view clicks, adapter item and
 * selection callbacks, the block result and text changes.
 */
class BlockNumberActivity : BaseActivity(), RecyclerViewClickListener,
    BlockNumberListener, OnClickListener, CounterSelection, TextWatcher {

    /**
     * lyt0 to lyt9 are the digit keys; lyt0 also inserts '+' on a long press.
     */
    var lyt0: RelativeLayout? = null

    var lyt1: LinearLayout? = null

    var lyt2: LinearLayout? = null

    var lyt3: LinearLayout? = null

    var lyt4: LinearLayout? = null

    var lyt5: LinearLayout? = null

    var lyt6: LinearLayout? = null

    var lyt7: LinearLayout? = null

    var lyt8: LinearLayout? = null

    var lyt9: LinearLayout? = null

    var lytStar: LinearLayout? = null

    var tvHashTag: MyTextView? = null

    var ivBackSpace: ImageView? = null

    var llBlock: LinearLayout? = null

    var rv: RecyclerView? = null

    var dialpad_list: LinearLayout? = null

    var txtEmpty: MyTextView? = null

    var rl_result: RelativeLayout? = null

    var txtShow: TextView? = null

    var imgSearchReset: ImageView? = null
    /**
     * True while the search list is shown; onBackPressed uses it to leave search mode before the
     * activity finishes.
     */
    private var searching = false
    private lateinit var pref: Prefs
    /**
     * Country code plus national number, set by the block button and normalized before BlockTask;
     * onBlockDecision reuses it for the stored record and the toast.
     */
    private var typedNumber = ""
    /**
     * selectedNumber and selectedName are set only by onItemClick and are never reset, so a later
     * typed block still carries the last tapped contact's values, or empty strings if none was
     * tapped.
     */
    private var selectedNumber = ""
    private var selectedName = ""
    /**
     * afterTextChanged appends one coloured character to it on each call and then writes it back
     * into the country-code field.
     */
    var spannableInput: SpannableStringBuilder? = null

    /**
     * Full list from setLoadedContacts; dialpadValueChanged filters it into filteredContacts and
     * never changes it.
     */
    private var contacts = ArrayList<SimpleContact>()
    /**
     * Assigned in initViews before the contacts helper is started, so setLoadedContacts can pass
     * it to MyContactsContentProvider.b.
     */
    private var contactCursor: Cursor? = null

    var ivBack: ImageView? = null

    var txtHint: TextView? = null

    var edtSearch: EditText? = null

    var edtNumber: MyEditText? = null

    var edtCountryCode: MyEditText? = null

    /*****************************************************************
     *
     * ----------------------This is for initiating views------------------
     ****************************************************************/
    override fun initViews() {
        window.statusBarColor = ContextCompat.getColor(this, R.color.b)
        setSupportActionBar(findViewById<Toolbar>(R.id.J3))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.w)
        rl_result = findViewById(R.id.s3)
        txtHint = findViewById(R.id.h)
        edtSearch = findViewById(R.id.x3)
        txtShow = findViewById(R.id.o)
        rv = findViewById(R.id.T0)
        llBlock = findViewById(R.id.s)
        lyt0 = findViewById(R.id.B0)
        lyt1 = findViewById(R.id.C0)
        lyt2 = findViewById(R.id.D0)
        lyt3 = findViewById(R.id.E0)
        lyt4 = findViewById(R.id.F0)
        lyt5 = findViewById(R.id.G0)
        lyt6 = findViewById(R.id.H0)
        lyt7 = findViewById(R.id.I0)
        lyt8 = findViewById(R.id.J0)
        lyt9 = findViewById(R.id.K0)
        lytStar = findViewById(R.id.L0)
        tvHashTag = findViewById(R.id.P0)
        ivBackSpace = findViewById(R.id.N0)
        edtNumber = findViewById(R.id.Q0)
        edtCountryCode = findViewById(R.id.R0)
        dialpad_list = findViewById(R.id.S0)
        txtEmpty = findViewById(R.id.U0)
        txtShow?.setOnClickListener(this)
        imgSearchReset = findViewById(R.id.v1)
        imgSearchReset?.setOnClickListener(this)
        ivBack = findViewById(R.id.t1)
        ivBack?.setOnClickListener(this)
        pref = Prefs(this@BlockNumberActivity)
        contactCursor = p().loadInBackground()

        // Pre-fills the country code, for example "+91" for an Indian SIM, so a bare national
        // number can be typed straight away.
        edtCountryCode?.setText(getCountryCode(this))
        // click listeners
        lyt0?.setOnClickListener { appendDigit('0') }
        lyt1?.setOnClickListener { appendDigit('1') }
        lyt2?.setOnClickListener { appendDigit('2') }
        lyt3?.setOnClickListener { appendDigit('3') }
        lyt4?.setOnClickListener { appendDigit('4') }
        lyt5?.setOnClickListener { appendDigit('5') }
        lyt6?.setOnClickListener { appendDigit('6') }
        lyt7?.setOnClickListener { appendDigit('7') }
        lyt8?.setOnClickListener { appendDigit('8') }
        lyt9?.setOnClickListener { appendDigit('9') }

        // special keys
        lyt0?.setOnLongClickListener {
            // Returning true consumes the long press, so the normal click does not also append
            // '0'.
            appendDigit('+')
            true
        }
        lytStar?.setOnClickListener { appendDigit('*') }
        tvHashTag?.setOnClickListener { appendDigit('#') }

        ivBackSpace?.setOnClickListener { deleteDigit(it) }
        // A long press on backspace empties both fields; clearInput then puts '+' back into the
        // country-code field.
        ivBackSpace?.setOnLongClickListener {
            clearInput()
            true
        }

        SimpleContactsHelper(this).c(false) {

            setLoadedContacts(it)
        }
        // Soft input is turned off for both fields so the on-screen dialpad is the only way to
        // type.
        disableSoftKeyboard()
        edtNumber?.setShowSoftInputOnFocus(false)

        llBlock?.setOnClickListener {
            // A country code of length 1, which is just "+", shows the tooltip instead of
            // blocking.
            if ((edtCountryCode?.length() ?: 0) > 1) {
                typedNumber = edtCountryCode?.text.toString() + edtNumber?.text.toString()
                if (typedNumber.isNotEmpty()) {
                    // The length count includes the country code: "+1" with "23" gives "+123",
                    // which is 4 characters and shows the toast; "+91" with "98" gives "+9198",
                    // which is 5 and passes.
                    if (typedNumber.length >= 5) {
                        pref.setNumberBlocked(true)
                        typedNumber = AppUtils.normalizeNumber(typedNumber, this)
                        BlockTask(this@BlockNumberActivity, this, typedNumber, false).execute()
                        // These calls run as soon as execute() returns, without waiting for
                        // onBlockDecision or the duration dialog.
                        AppUtils.sendListRefreshBroadcast(this)
                        AppUtils.startRunningService(this)
                    } else {
                        Toast.makeText(this, this.getString(R.string.c), Toast.LENGTH_SHORT)
                            .show()
                    }
                } else {
                    Toast.makeText(this, this.getString(R.string.L), Toast.LENGTH_SHORT)
                        .show()
                }
            } else {
                showSearchTooltip()
            }
        }

        // The view returned by createPageView is appended to the R.id.e container.
        val pageView =
            createPageView(EngineAnalyticsConstant.a.F0())
        findViewById<LinearLayout>(R.id.e).addView(pageView)
        a(this, "FIREBASE_ADD_DIALPAD_BLOCK")
        // The lambda given to b passes the string it receives to dialpadValueChanged, which
        // rebuilds the list adapter.
        edtSearch?.let {
            it.b {
                dialpadValueChanged(it)
            }
        }
    }

    /**
     * blocked == false leads to the duration dialog and a stored record. blocked == true only
     * shows a toast and leaves the activity open. Nothing is stored if the dialog reports no
     * success.
     */
    override fun onBlockDecision(blocked: Boolean, number: String) {
        if (!blocked) {
            AppUtils().showBlockDurationDialog(this) { success, durationMillis ->

                if (success) {
                    hideKeyboardFromFocus()
                    val startTimeMillis = System.currentTimeMillis()

                    // The name and number come from the last tapped contact, if any, while the
                    // blocked number is the normalized typedNumber.
                    val blockNumber = BlockContact(
                        selectedName,
                        selectedNumber,
                        typedNumber,
                        startTimeMillis,
                        durationMillis
                    )

                    BlockRepository(this).insert(blockNumber)
                    Toast.makeText(this, "$typedNumber Blocked", Toast.LENGTH_SHORT).show()
                    AppUtils.sendRefreshBroadcast(this)
                    // Only the typed-number path closes the activity; blockNumber leaves it open.
                    finish()
                }
            }
        } else {
            Toast.makeText(this, "$typedNumber Contact already exist", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Stores a block for the first entry of contact.f() with no BlockTask check. first() needs at
     * least one entry and throws NoSuchElementException on an empty list.
     */
    fun blockNumber(contact: SimpleContact) {
        AppUtils().showBlockDurationDialog(this) { success, durationMillis ->

            if (success) {
                hideKeyboardFromFocus()
                val startTimeMillis = System.currentTimeMillis()

                val phoneNumber = contact.f().first()
                val normalizedNumber = AppUtils.normalizeNumber(phoneNumber, this)

                val blockNumber = BlockContact(
                    contact.e(),
                    contact.g(),
                    normalizedNumber,
                    startTimeMillis,
                    durationMillis
                )
                BlockRepository(this).insert(blockNumber)
                // The toast shows the raw first number, while the stored record holds the
                // normalized one.
                Toast.makeText(this, "${contact.f().first()} Blocked", Toast.LENGTH_SHORT).show()
                AppUtils.sendListRefreshBroadcast(this)
                AppUtils.sendRefreshBroadcast(this)
            }
        }
    }

    /**
     * delete one digit
     */
    fun deleteDigit(v: View) {
        // The watcher is removed so that the deletion does not trigger afterTextChanged, which
        // would append the remaining last character to spannableInput again.
        edtCountryCode?.removeTextChangedListener(this)
        // DEL reaches only the focused field; if neither field has focus, nothing is deleted.
        if (edtNumber?.isFocused == true) {
            edtNumber?.dispatchKeyEvent(edtNumber?.createKeyEvent(KeyEvent.KEYCODE_DEL))
        }
        if (edtCountryCode?.isFocused == true) {
            edtCountryCode?.dispatchKeyEvent(edtNumber?.createKeyEvent(KeyEvent.KEYCODE_DEL))
        }
        v.f()

        // Once the country-code field is empty, it takes focus and gets '+' again, so deleting the
        // '+' puts it straight back.
        if (edtCountryCode?.length() == 0) {
            focusPlusInput()
        }
    }

    /**
     * clear all input
     */
    fun clearInput() {
        // Right after both setText("") calls the length is 0, so the method ends with "+" in a
        // focused country-code field.
        edtCountryCode?.removeTextChangedListener(this)
        edtNumber?.setText("")
        edtCountryCode?.setText("")
        if (edtCountryCode?.length() == 0) {
            focusPlusInput()
        }
    }

    /**
     * append digit to current focused field
     */
    fun appendDigit(c: Char) {
        // Country code wins when it has focus; otherwise, whether or not edtNumber is focused, the
        // character goes to edtNumber.
        if (edtCountryCode?.isFocused == true) {
            edtCountryCode?.sendChar(c)
        } else if (edtNumber?.isFocused == true) {
            edtNumber?.sendChar(c)
        } else {
            // default: append to edtNumber
            edtNumber?.sendChar(c)
        }
    }

    /**
     * when the country code field is empty, focus it and start with '+'
     */
    fun focusPlusInput() {
        // '+' is sent only if requestFocus actually gave the field focus.
        edtCountryCode?.requestFocus()
        if (edtCountryCode?.isFocused == true) {
            edtCountryCode?.sendChar('+')
        }
    }

    /*****************************************************************
     *
     * ----------------------This is for clicks on views------------------
     ****************************************************************/
    override fun onClick(v: View?) {
        // t1 is ivBack, o is txtShow and v1 is imgSearchReset, as bound in initViews.
        when (v?.id) {
            R.id.t1 -> {
                // Tapping ivBack enters search mode: the dialpad is hidden, results are shown and
                // searching is set so that Back returns.
                showDialpadMode()
                toggleKeyboard()
                searching = true
                edtSearch?.requestFocus()
            }

            R.id.o -> {
                showContactsMode()
                searching = false
                hideKeyboardFromFocus()
                // Clearing the query returns the list to its unsearched state.
                edtSearch?.setText(null)
            }

            R.id.v1 -> edtSearch?.setText(null)
        }
    }

    /**
     * Hides the dialpad_list container and shows the result area and txtShow; onClick uses it to
     * enter search mode.
     */
    private fun showDialpadMode() {
        dialpad_list?.visibility = View.GONE
        txtShow?.visibility = View.VISIBLE
        rl_result?.visibility = View.VISIBLE
        txtHint?.visibility = View.GONE
        ivBack?.visibility = View.GONE
    }

    //--------For showing contact mode----------
    private fun showContactsMode() {
        hideKeyboardFromFocus()
        dialpad_list?.visibility = View.VISIBLE
        txtShow?.visibility = View.GONE
        rl_result?.visibility = View.GONE
        txtHint?.visibility = View.VISIBLE
        ivBack?.visibility = View.VISIBLE
    }


    //----------- To go to back when back button is pressed----------
    override fun onBackPressed() {
        // The first Back press leaves search mode, and only a press outside search mode finishes
        // the activity.
        if (searching) {
            searching = false
            showContactsMode()
            edtSearch?.setText(null)
        } else {
            super.onBackPressed()
        }
    }

    //----------- To go to back when back button from top panel is pressed----------
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar up arrow goes through onBackPressed, so it also leaves search mode first.
        return if (item.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    /**
     * Adapter positions index this list in onItemClick, so it is always replaced together with the
     * adapter.
     */
    private var filteredContacts = ArrayList<SimpleContact>()

    /**
     * filter contacts as per search
     */
    private fun dialpadValueChanged(query: String) {
        var adapter = rv?.adapter as? ContactListAdapter

        // A contact passes if contact.b(query) is true or if its name, mapped to keypad digits,
        // contains the query. For example, convertKeypadLettersToDigits turns "Bob" into "262", so
        // typing 26 finds it.
        val filtered = contacts.filter { contact ->
            val convertedName = PhoneNumberUtils.convertKeypadLettersToDigits(
                contact.e().v()
            )

            contact.b(query) || convertedName.contains(query, ignoreCase = true)
        }

        // contacts matching the query come first
        val sorted = filtered.sortedWith(compareBy { !it.b(query) })

        filteredContacts = ArrayList(sorted)
        // A new adapter is built on every change; this activity serves as both the item click and
        // the selection listener.
        adapter = ContactListAdapter(
            this,
            filteredContacts,
            this,
            this
        )
        rv?.adapter = adapter
        txtEmpty?.c(filteredContacts.isEmpty())
        rv?.c(filteredContacts.isNotEmpty())
    }

    /**
     * used this to disable permanent keyboard for edt field
     */
    private fun disableSoftKeyboard() {
        edtCountryCode?.setShowSoftInputOnFocus(false)
        edtNumber?.setShowSoftInputOnFocus(false)
    }

    /**
     * Anchored above the country-code field and shown when the block button finds no digits after
     * '+'.
     */
    fun showSearchTooltip() {
        SimpleTooltip.Builder(this)
            .G(edtCountryCode)
            .L(getString(R.string.b))
            .K(Gravity.TOP)
            .H(true)
            .M(true)
            .J(20f)
            .I()
            .Q()
    }

    fun getCountryCode(context: Context): String {
        val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        val simCountry = telephonyManager.simCountryIso.uppercase(Locale.US)
        val fallbackCountry = Locale.getDefault().country.uppercase(Locale.US)

        // The SIM country wins; the device locale's country is used only when the SIM value is
        // empty.
        val regionCode = if (simCountry.isNullOrEmpty()) fallbackCountry else simCountry

        val phoneUtil = PhoneNumberUtil.getInstance()
        // Region "US" gives 1 and "IN" gives 91. libphonenumber returns 0 for an unknown or empty
        // region, which yields "+0".
        val countryCode = phoneUtil.getCountryCodeForRegion(regionCode)

        return "+$countryCode"
    }

    /**
     * Stores the loaded contacts and adds, sorted, the ones read through the contacts cursor
     */
    fun setLoadedContacts(contacts: ArrayList<SimpleContact>) {
        // The passed list itself is kept and then extended, so the caller's list also gains the
        // extra contacts.
        this.contacts = contacts
        val hiddenContacts = MyContactsContentProvider.b(this, contactCursor)
        if (hiddenContacts.isNotEmpty()) {
            this.contacts.addAll(hiddenContacts)
            // Sorting happens only when extra contacts were added; a list without them keeps the
            // order it arrived in.
            this.contacts.sort()
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable) {
        if (s.isNotEmpty()) {
            // The watcher is detached before setText, because setText would otherwise call
            // afterTextChanged again without end.
            edtCountryCode?.removeTextChangedListener(this)
            var colour: Int
            val end = s.toString().substring(s.length - 1)
            val spannableString = SpannableString(end)

            // Only the newest character is coloured: '+' in green (#00BB74), anything else in dark
            // grey (#202020).
            colour = if (end == "+") {
                Color.parseColor("#00BB74")
            } else {
                Color.parseColor("#202020")
            }
            spannableString.setSpan(
                ForegroundColorSpan(colour),
                0, 1,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )
            spannableInput?.append(spannableString)
            edtCountryCode?.setText(spannableInput)
            // setText moves the cursor to the start, so it is placed after the last character
            // again.
            edtCountryCode?.setSelection(edtCountryCode?.text?.length ?: 0)
            edtCountryCode?.addTextChangedListener(
                this
            )
        }
    }

    override fun onItemClick(v: View?, pos: Int) {
        println("BlockNumberActivity.onViewClicked " + filteredContacts[pos].f().first())
        selectedNumber = filteredContacts[pos].g()
        selectedName = filteredContacts[pos].e()
        val contactNumber = filteredContacts[pos].f().first()
        val phoneUtil = PhoneNumberUtil.getInstance()
        // "+44" gives 44, while an empty or non-numeric code gives 0, whose region code lets only
        // numbers written with a leading '+' parse.
        val currentCode = edtCountryCode?.text.toString().removePrefix("+").toIntOrNull() ?: 0
        try {
            // For example, with +44 and a contact number of "07700 900000", the region is GB, the
            // country code becomes 44 and the national significant number is "7700900000".
            val parsed = phoneUtil.parse(contactNumber, phoneUtil.getRegionCodeForCountryCode(currentCode))
            edtCountryCode?.setText("+" + parsed.countryCode)
            edtNumber?.setText(phoneUtil.getNationalSignificantNumber(parsed))
        } catch (e: NumberParseException) {
            // On a parse failure the country-code field is left unchanged and the raw contact
            // number goes into edtNumber.
            edtNumber?.setText(contactNumber)
        }
    }

    /**
     * Long presses on list items are not handled and are reported as not consumed.
     */
    override fun onItemLongClick(v: View?, pos: Int) = false

    override fun setContentLayout() {
        setContentView(R.layout.e)
    }

    /**
     * Selection counts from the adapter are ignored on this screen.
     */
    override fun onSelectionChanged(size: Int) {}

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // After request 1005 returns with this app as default dialer, the list is filtered again
        // with the string from edtNumber's a(), if it is non-null.
        if (requestCode == 1005 && this.isDefaultDialer()) {
            edtNumber?.a()?.let { dialpadValueChanged(it) }
        }
    }
}
