/*
 * Creates a new call-log entry or edits an existing one through the system CallLog provider.
 * initViews binds the views, wires the duration and picker listeners and then branches on the
 * IS_TYPE_NEW_RECORD extra. New-record mode leads Save through permission checks, validation, a
 * rewarded step and insertCallLog. Edit mode reads the call list and position from the intent and
 * leads the apply button either to updateCallRecord for that one call or to updateAllContacts for
 * every call in the list. The shared calendar holds the picked date and time, and the radio
 * buttons and duration fields supply the type and duration. insertCallLog, updateCallRecord and
 * updateAllContacts end, after their writes, by setting result 1009, broadcasting REFRESH_LIST
 * locally and finishing; insertCallLog skips this when the insert fails.
 */
package com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.activities

import android.Manifest
import android.app.Activity
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.ContentResolver
import android.content.ContentValues
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.provider.CallLog
import android.provider.ContactsContract
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.bumptech.glide.Glide
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.models.RecentCall
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.utils.AppUtils
import com.q4u.autodelete.utils.CircleImageView
import com.smarttool.commons.extensions.getFormattedDuration
import com.smarttool.commons.extensions.onTextChangeListener
import com.galrifen.callerid.R
import engine.app.RewardedUtils
import engine.app.adshandler.AHandler
import engine.app.analytics.EngineAnalyticsConstant
import engine.app.openads.AppOpenAdsHandler
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The activity runs in one of two modes, chosen once in initViews. The radio buttons, duration
 * fields and calendar are read only at write time, so their state at the moment of saving is what
 * reaches the call log.
 */
class EditCallsActivity : BaseActivity() {

    /**
     * Each click handler clears the other three type buttons, so one stays checked after a tap.
     * When none is checked, the write paths fall back to OUTGOING_TYPE.
     */
    private var radioMissed: RadioButton? = null
    private var radioOutgoing: RadioButton? = null
    private var radioIncoming: RadioButton? = null
    private var radioRejected: RadioButton? = null
    private var typeRadioGroup: RadioGroup? = null

    private var callTypeIcon: ImageView? = null
    /**
     * initViews binds numberEdit and phoneEdit to the same id, R.id.D2, so both are the same view:
     * text set through one is read through the other.
     */
    private var numberEdit: AppCompatEditText? = null
    private var contactImageBorder: CircleImageView? = null
    private var contactImage: CircleImageView? = null

    private lateinit var pickContactButton: ImageView
    private var resolver: ContentResolver? = null

    private var contactClickLayout: LinearLayout? = null
    private var constraintContainer: ConstraintLayout? = null
    private var titleText: TextView? = null
    private var adContainer: LinearLayout? = null
    private var contactLayout: LinearLayout? = null
    private var newRecordLayout: LinearLayout? = null
    private var optionsLayoutOne: TextView? = null
    private var optionsLayoutTwo: LinearLayout? = null
    private var backButton: ImageView? = null
    private var nameText: TextView? = null
    private var updateAllLayout: LinearLayout? = null
    private var updateAllText: TextView? = null

    private var dateButton: ImageView? = null
    private var timeButton: ImageView? = null
    private var dateText: TextView? = null
    private var timeText: TextView? = null
    private var phoneEdit: AppCompatEditText? = null

    private var yearText: TextView? = null
    private var monthText: TextView? = null
    private var dayText: TextView? = null
    private var secondsText: TextView? = null
    private var minutesText: TextView? = null
    private var hoursText: TextView? = null
    private var addContactText: TextView? = null

    private var cancelButton: AppCompatButton? = null
    private var saveButton: AppCompatButton? = null
    private var applyAllButton: AppCompatButton? = null
    private var closeButton: AppCompatButton? = null

    private var hoursEdit: AppCompatEditText? = null
    private var minutesEdit: AppCompatEditText? = null
    private var secondsEdit: AppCompatEditText? = null

    /**
     * Index of the edited entry in the intent's call list; updateCallRecord builds its row URI
     * from that entry's id.
     */
    private var callPosition: Int = 0
    /**
     * Receives RecentCall.name in loadCallDetails and is compared with contactName to choose
     * between adding and editing a contact.
     */
    private var callNumber: String? = null
    /**
     * Taken from the CONTACT_PHOTO_URI extra; empty when the extra is absent.
     */
    private var contactPhotoUri: String = ""
    /**
     * Epoch milliseconds written to CallLog.Calls.DATE. insertCallLog and validateAndUpdateAll
     * refresh it from calendar before any write, and updateCallRecord uses the value
     * validateAndUpdateAll left here.
     */
    private var selectedTimeMillis: Long? = null
    private var adLayout: LinearLayout? = null
    /**
     * Set to the current time in initViews and to the call's date in edit mode, then changed by
     * the date and time pickers; every write takes its date from it.
     */
    private var calendar: Calendar? = null
    /**
     * Receives the normalized call number in loadCallDetails.
     */
    private var contactName: String? = null
    /**
     * The contact picker is started with this code. onActivityResult acts only on this code, so
     * the 1011 requests from onSaveNumberClick come back with no effect here.
     */
    private var pickContactRequestCode = 0

    /**
     * Switches the layout to entering a new call: hides the existing-contact row and the type
     * icon, shows the new-record section and labels the name Unknown. Save and Cancel get their
     * listeners only in this method.
     */
    private fun showNewRecordMode() {
        contactLayout?.visibility = View.GONE
        callTypeIcon?.visibility = View.GONE
        newRecordLayout?.visibility = View.VISIBLE
        constraintContainer?.visibility = View.VISIBLE

        addContactText?.text = getString(R.string.a)
        nameText?.text = "Unknown"
        titleText?.text = getString(R.string.t)

        addContactText?.setCompoundDrawablesRelativeWithIntrinsicBounds(
            ContextCompat.getDrawable(this, R.drawable.a), null, null, null
        )

        addContactText?.setOnClickListener { onSaveNumberClick(it) }
        saveButton?.setOnClickListener { onSaveClickWithPermission(it) }
        cancelButton?.setOnClickListener { onCancelClick(it) }
    }

    /**
     * Both READ_CALL_LOG and WRITE_CALL_LOG must be granted before validation starts. Otherwise
     * the permissions are requested and the tap is dropped, so after granting the user has to tap
     * Save again.
     */
    private fun onSaveClickWithPermission(view: View) {
        val readPermissionGranted = ContextCompat.checkSelfPermission(
            this, Manifest.permission.READ_CALL_LOG
        ) == PackageManager.PERMISSION_GRANTED

        val writePermissionGranted = ContextCompat.checkSelfPermission(
            this, Manifest.permission.WRITE_CALL_LOG
        ) == PackageManager.PERMISSION_GRANTED

        if (readPermissionGranted && writePermissionGranted) {
            validateAndSave(view)
        } else {
            requestContactPermissions()
        }
    }

    /**
     * Checks the number, then the date and time, then the duration, and stops at the first failure
     * with a toast. The duration check runs only for types other than missed and rejected.
     */
    private fun validateAndSave(view: View) {
        val numberText = numberEdit?.text?.toString()

        if (numberText.isNullOrEmpty()) {
            Toast.makeText(this, "Please Enter Number", Toast.LENGTH_SHORT).show()
            return
        }

        val dateValue = dateText?.text
        val timeValue = timeText?.text

        // Date or time text that is still equal to the j0 or l0 string resource is rejected, as is
        // null text.
        if (dateValue == null || dateValue == getString(R.string.j0) ||
            timeValue == null || timeValue == getString(R.string.l0)
        ) {
            Toast.makeText(this, "Please Enter Date & Time.", Toast.LENGTH_SHORT).show()
            return
        }

        val isMissedOrRejected = radioMissed?.isChecked == true || radioRejected?.isChecked == true

        if (isMissedOrRejected) {
            // Missed and rejected calls are saved without a duration
            showRewardThenInsert(true)
            // The keyboard is hidden as soon as the reward step starts, before insertCallLog has
            // run.
            hideKeyBoard(view)
            return
        }

        val hours = hoursEdit?.text?.toString()
        val minutes = minutesEdit?.text?.toString()
        val seconds = secondsEdit?.text?.toString()

        if (hours.isNullOrEmpty() || minutes.isNullOrEmpty() || seconds.isNullOrEmpty()) {
            Toast.makeText(this, "Please Enter All Fields", Toast.LENGTH_SHORT).show()
            return
        }

        // Each part, hours included, must be at most 59. The text has already been checked as
        // non-empty and is parsed with toInt.
        if (hours.toInt() > 59 || minutes.toInt() > 59 || seconds.toInt() > 59) {
            Toast.makeText(this, "Please Enter Valid Duration", Toast.LENGTH_SHORT).show()
            return
        }

        // false makes insertCallLog read the three duration fields and store their total.
        showRewardThenInsert(false)
        hideKeyBoard(view)
    }
    /**
     * Opens a 12-hour time picker set from calendar. The pick changes only the hour and minute, so
     * the seconds shown are whatever calendar already held.
     */
    private fun onTimeClick(view: View) {
        val cal = calendar!!
        val hour = cal.get(Calendar.HOUR_OF_DAY)
        val minute = cal.get(Calendar.MINUTE)

        TimePickerDialog(this, { timePicker, pickedHour, pickedMinute ->
            calendar?.set(Calendar.HOUR_OF_DAY, pickedHour)
            calendar?.set(Calendar.MINUTE, pickedMinute)
            // The label is formatted in 24-hour form even though the picker shows a 12-hour clock.
            // For example, picking 2:07 PM while calendar holds 30 seconds gives 14:07:30.
            val timeFormat = SimpleDateFormat("HH:mm:ss", Locale.getDefault())
            val formattedTime = calendar?.time?.let { timeFormat.format(it) }

            // These labels show unpadded numbers, so 7 minutes appears as 7, while loadCallDetails
            // shows 07 for the same value.
            hoursText?.text = calendar!!.get(Calendar.HOUR_OF_DAY).toString()
            secondsText?.text = calendar!!.get(Calendar.SECOND).toString()
            minutesText?.text = calendar!!.get(Calendar.MINUTE).toString()
            timeText?.text = formattedTime
        }, hour, minute, false).show()
    }




    /**
     * Opens a date picker set from calendar and writes the picked day back into it, keeping the
     * time of day already there.
     */
    private fun onDateClick(view: View) {
        val cal = calendar!!
        val year = cal.get(Calendar.YEAR)
        val month = cal.get(Calendar.MONTH)
        val dayOfMonth = cal.get(Calendar.DAY_OF_MONTH)

        val datePickerDialog = DatePickerDialog(this, { datePicker, pickedYear, pickedMonth, pickedDay ->
            calendar?.set(Calendar.YEAR, pickedYear)
            calendar?.set(Calendar.MONTH, pickedMonth)
            calendar?.set(Calendar.DAY_OF_MONTH, pickedDay)

            // selectedTimeMillis is refreshed here, but insertCallLog and validateAndUpdateAll
            // read calendar again before writing.
            selectedTimeMillis = calendar?.timeInMillis
            val formattedDate = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date(selectedTimeMillis ?: 0L))
            dateText?.text = formattedDate
            yearText?.text = calendar!!.get(Calendar.YEAR).toString()
            // Calendar.MONTH counts from zero, so the third month arrives as 2 and is shown as 3,
            // matching the 1-based month in the formatted date.
            monthText?.text = (calendar!!.get(Calendar.MONTH) + 1).toString()
            dayText?.text = calendar!!.get(Calendar.DAY_OF_MONTH).toString()
        }, year, month, dayOfMonth)

        datePickerDialog.show()
    }

    /**
     * Each of the four type handlers unchecks the other three buttons; the tapped button checks
     * itself.
     */
    private fun onIncomingClick(view: View) {
        radioOutgoing?.isChecked = false
        radioRejected?.isChecked = false
        radioMissed?.isChecked = false
    }

    private fun onOutgoingClick(view: View) {
        radioMissed?.isChecked = false
        radioRejected?.isChecked = false
        radioIncoming?.isChecked = false
    }

    private fun onMissedClick(view: View) {
        radioRejected?.isChecked = false
        radioIncoming?.isChecked = false
        radioOutgoing?.isChecked = false
    }

    private fun onRejectedClick(view: View) {
        radioOutgoing?.isChecked = false
        radioMissed?.isChecked = false
        radioIncoming?.isChecked = false
    }

    /**
     * In new-record mode, adds or edits a contact for the entered number. If the phone lookup
     * finds a contact, it is opened for editing; otherwise the insert screen opens with the number
     * filled in.
     */
    private fun onSaveNumberClick(view: View) {
        // This flag is cleared before another app's screen is started; each handler here that
        // starts an outside activity does the same.
        AppOpenAdsHandler.isAppOpenAdAllowed = false
        val numberText = phoneEdit?.text?.toString()

        // Only emptiness is checked; any non-empty text goes to the lookup and to the contacts app
        // as typed.
        if (numberText.isNullOrEmpty()) {
            Toast.makeText(this, "Please Enter Number", Toast.LENGTH_SHORT).show()
            return
        }

        // phoneEdit and numberEdit are one view, so the lookup uses the text that was just
        // checked.
        val contactExistsByName = getContactIdByNumber(numberEdit?.text?.toString() ?: "")

        if (contactExistsByName != null) {
            val editIntent = Intent(Intent.ACTION_EDIT).apply {
                data = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, contactExistsByName)
            }
            startActivityForResult(editIntent, 1011)
        } else {
            val addContactIntent = Intent(Intent.ACTION_INSERT).apply {
                type = ContactsContract.Contacts.CONTENT_TYPE
                putExtra(ContactsContract.Intents.Insert.PHONE, phoneEdit?.text.toString())
            }
            startActivityForResult(addContactIntent, 1011)
        }
    }

    /**
     * Returns the _ID of a contact whose number matches, using the PhoneLookup filter URI with the
     * number URL-encoded. Returns null for an empty number, when nothing matches, or when resolver
     * or the cursor is null.
     */
    private fun getContactIdByNumber(number: String): String? {
        if (number.isEmpty()) return null

        val uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number))
        val projection = arrayOf(ContactsContract.PhoneLookup._ID)

        val cursor = resolver?.query(uri, projection, null, null, null)
        var contactId: String? = null

        // Every row is read and each overwrites contactId, so if several contacts match, the last
        // row's ID is returned.
        cursor?.use {
            while (it.moveToNext()) {
                contactId = it.getString(it.getColumnIndexOrThrow(ContactsContract.PhoneLookup._ID))
            }
        }

        return contactId
    }



    /**
     * Handles only the contact picker result: reads _ID from the first row of the returned contact
     * URI and loads that contact's name and number. A cancelled pick, a null URI or a missing _ID
     * column leaves the form unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == pickContactRequestCode && resultCode == Activity.RESULT_OK) {
            val contactUri = data?.data
            val cursor = contactUri?.let { contentResolver.query(it, null, null, null, null) }

            cursor?.use {
                if (it.moveToFirst()) {
                    val idIndex = it.getColumnIndex(ContactsContract.Contacts._ID)
                    if (idIndex != -1) {
                        val contactId = it.getString(idIndex)
                        Log.d("TAG", "getContactDetails: id = $contactId")
                        loadContactDetails(contactId)
                    }
                }
            }
        }
    }

    /**
     * Queries the Phone data table for rows with the given CONTACT_ID and copies the first row's
     * display name and number into the form. For a contact with several numbers, the form gets
     * whichever row the provider returns first.
     */
    private fun loadContactDetails(contactId: String?) {
        if (contactId.isNullOrEmpty()) return

        val projection = arrayOf(
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.NUMBER
        )

        val selection = "${ContactsContract.CommonDataKinds.Phone.CONTACT_ID} = ?"
        val selectionArgs = arrayOf(contactId)

        val cursor = resolver?.query(
            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
            projection,
            selection,
            selectionArgs,
            null
        )

        cursor?.use {
            if (it.moveToFirst()) {
                val nameIndex = it.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)
                val numberIndex = it.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)

                val contactNameFromCursor = it.getString(nameIndex)
                val phoneNumberFromCursor = it.getString(numberIndex)

                nameText?.text = contactNameFromCursor
                phoneEdit?.setText(phoneNumberFromCursor)
                addContactText?.text = getString(R.string.K)
                addContactText?.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    ContextCompat.getDrawable(this, R.drawable.i),
                    null, null, null
                )

                Log.d("TAG", "getContactDetails: name = $contactNameFromCursor phone $phoneNumberFromCursor")
            }
        }
    }

    /**
     * Opens the system contact picker; the chosen contact comes back through onActivityResult
     * under pickContactRequestCode.
     */
    private fun onPickContactClick(view: View) {
        AppOpenAdsHandler.isAppOpenAdAllowed = false
        val pickContactIntent = Intent(
            Intent.ACTION_PICK,
            ContactsContract.Contacts.CONTENT_URI
        )

        startActivityForResult(pickContactIntent, pickContactRequestCode)
    }

    /**
     * Used in edit mode. When the call's name equals its normalized number, the number is offered
     * to the contacts app as a new contact; otherwise the matching contact is opened for editing.
     * A toast shows when no contact matches or the number field is empty. Unlike
     * onSaveNumberClick, no request code is used.
     */
    private fun onContactClick(view: View) {
        AppOpenAdsHandler.isAppOpenAdAllowed = false
        if (callNumber == contactName) {
            val numberText = phoneEdit?.text?.toString()

            if (!numberText.isNullOrEmpty()) {
                val addContactIntent = Intent(Intent.ACTION_INSERT).apply {
                    type = ContactsContract.Contacts.CONTENT_TYPE
                    putExtra(ContactsContract.Intents.Insert.PHONE, numberText)
                }
                startActivity(addContactIntent)
            } else {
                Toast.makeText(this, "Please Enter Number", Toast.LENGTH_SHORT).show()
            }
        } else {
            val numberText = phoneEdit?.text?.toString()

            if (!numberText.isNullOrEmpty()) {
                val contactId = getContactIdByNumber(numberEdit?.text?.toString() ?: "")
                if (contactId != null) {
                    val editContactIntent = Intent(Intent.ACTION_EDIT).apply {
                        data = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, contactId)
                    }
                    startActivity(editContactIntent)
                } else {
                    Toast.makeText(this, "Contact Not Found!", Toast.LENGTH_SHORT).show()
                }
            } else {
                Toast.makeText(this, "Please Enter Number", Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun onCancelClick(view: View) = finish()

    private fun onCloseClick(view: View) = finish()

    /**
     * Update-all path: once both call-log permissions are granted and the rewarded step continues,
     * only the number of every call in list is rewritten. onCancelled is empty, so a cancelled
     * reward writes nothing.
     */
    private fun onUpdateAllClick(activity: EditCallsActivity, list: ArrayList<RecentCall>, view: View) {

        val permissionCallsGranted =
            ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED
                    &&
                    ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_CALL_LOG) == PackageManager.PERMISSION_GRANTED


        if (permissionCallsGranted) {
            val rewardedUtils = RewardedUtils(activity)
            rewardedUtils.showRewardedAndContinue(
                "REWARDED_FEATURE_6",
                R.drawable.C,
                object : RewardedUtils.RewardedContinueCallback {
                    override fun onContinued() {
                        updateAllContacts(view, list)
                    }

                    override fun onCancelled() {}
                }
            )
        } else {
            activity.requestContactPermissions()
        }
    }


    /**
     * Runs one provider update per call on Dispatchers.Default, keeping the loop off the main
     * thread. It then switches to Dispatchers.Main for the keyboard, toast, result, broadcast and
     * finish, because these touch the activity and its views.
     */
    private fun updateAllContacts(view: View, list: ArrayList<RecentCall>) {
        val numberText = phoneEdit?.text

        if (numberText.isNullOrEmpty()) {
            Toast.makeText(this, "Please Enter Number", Toast.LENGTH_SHORT).show()
            return
        }

        CoroutineScope(Dispatchers.Default).launch {
            run {
                for (i in list.indices) {
                    Log.d("TAG", "updateAllContacts: >>> ${list.size} >> $i")
                    // Each call's id becomes the row path in updateCallNumber. An empty list goes
                    // straight to the success steps.
                    updateCallNumber(list[i].id.toString())
                }
            }

            withContext(Dispatchers.Main) {
                hideKeyBoard(view)
                Toast.makeText(this@EditCallsActivity, "Updated Successfully", Toast.LENGTH_SHORT).show()

                // Result code 1009 and the REFRESH_LIST broadcast with listRefresh true are the
                // same signals insertCallLog and updateCallRecord send, so the caller and any
                // local receiver can reload.
                setResult(1009)

                val intent = Intent("REFRESH_LIST").apply {
                    putExtra("listRefresh", true)
                }
                LocalBroadcastManager.getInstance(this@EditCallsActivity).sendBroadcast(intent)

                finish()
            }
        }
    }



    /**
     * Builds and inserts one CallLog row from the form. When isRewardSkipped is true, as
     * validateAndSave passes for missed and rejected calls, the duration fields are not read and 0
     * is stored. Otherwise toTotalSeconds converts the fields; for example, 1, 2 and 3 give 3723
     * seconds.
     */
    private fun insertCallLog(isRewardSkipped: Boolean) {
        // The date is read from calendar at insert time, so both date and time picks are included
        // even if selectedTimeMillis was set earlier.
        selectedTimeMillis = calendar?.timeInMillis

        var totalDurationInSeconds: Long? = 0L

        if(!isRewardSkipped) {
            val hoursInput = hoursEdit?.text?.toString()
            val minutesInput = minutesEdit?.text?.toString()
            val secondsInput = secondsEdit?.text?.toString()
            // An empty field yields an empty string, not null, so the null branch applies only
            // when a view or its text is null; validateAndSave has already rejected empty fields.
            totalDurationInSeconds = if (hoursInput == null || minutesInput == null || secondsInput == null) {
                null
            } else {
                toTotalSeconds(hoursInput.toInt(), minutesInput.toInt(), secondsInput.toInt())
            }
        }

        // The first checked button wins, in the order outgoing, incoming, missed, rejected; if
        // none is checked, OUTGOING_TYPE is written.
        val callType = when {
            radioOutgoing?.isChecked == true -> CallLog.Calls.OUTGOING_TYPE
            radioIncoming?.isChecked == true -> CallLog.Calls.INCOMING_TYPE
            radioMissed?.isChecked == true -> CallLog.Calls.MISSED_TYPE
            radioRejected?.isChecked == true -> CallLog.Calls.REJECTED_TYPE
            else -> CallLog.Calls.OUTGOING_TYPE
        }

        val numberText = numberEdit?.text?.toString()

        val values = ContentValues().apply {
            put(CallLog.Calls.NUMBER, numberText)
            put(CallLog.Calls.TYPE, callType)
            // A zero total takes the first branch, so both branches store 0 for a zero duration; a
            // null total goes to the else branch and is written as given.
            if (isRewardSkipped || (totalDurationInSeconds != null && totalDurationInSeconds == 0L)) {
                put(CallLog.Calls.DURATION, 0)
            } else {
                put(CallLog.Calls.DURATION, totalDurationInSeconds)
            }
            put(CallLog.Calls.DATE, selectedTimeMillis)
            put(CallLog.Calls.NEW, 1)
        }

        // A null URI and a thrown exception both show the same toast and return before the success
        // steps below.
        try {
            val uri = resolver?.insert(CallLog.Calls.CONTENT_URI, values)
            if (uri == null) {
                Log.e("TAG", "onCreateCall : >>> Failed to insert call record")
                Toast.makeText(this, "Failed to add call", Toast.LENGTH_SHORT).show()
                return
            }
        } catch (e: Exception) {
            Log.e("TAG", "onCreateCall : >>> exxception is ${e.message}")
            Toast.makeText(this, "Failed to add call", Toast.LENGTH_SHORT).show()
            return
        }

        Toast.makeText(this, "Added Successfully", Toast.LENGTH_SHORT).show()

        setResult(1009)

        val intent = Intent("REFRESH_LIST").apply {
            putExtra("listRefresh", true)
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)

        finish()
    }

    /**
     * insertCallLog runs only from onContinued. onCancelled is empty, so a cancelled reward leaves
     * the form open with nothing written.
     */
    private fun showRewardThenInsert(isRewardSkipped: Boolean) {
        val rewardedUtils = RewardedUtils(this)
        rewardedUtils.showRewardedAndContinue(
            "REWARDED_FEATURE_6",
            R.drawable.C,
            object : RewardedUtils.RewardedContinueCallback {
                override fun onContinued() {
                    insertCallLog(isRewardSkipped)
                }

                override fun onCancelled() {}
            }
        )
    }
    /**
     * Binds every view, creates calendar and resolver, and wires the listeners. calendar and
     * resolver are assigned before the mode branch below, because loadCallDetails and the contact
     * lookups read them.
     */
    override fun initViews() {

        phoneEdit = findViewById(R.id.D2)
        adContainer = findViewById(R.id.e)
        backButton = findViewById(R.id.k)
        contactImage = findViewById(R.id.r1)
        contactImageBorder = findViewById(R.id.u1)
        callTypeIcon = findViewById(R.id.U)
        numberEdit = findViewById(R.id.D2)
        typeRadioGroup = findViewById(R.id.L2)
        radioIncoming = findViewById(R.id.M2)
        radioOutgoing = findViewById(R.id.O2)
        radioMissed = findViewById(R.id.N2)
        radioRejected = findViewById(R.id.P2)
        constraintContainer = findViewById(R.id.A4)
        titleText = findViewById(R.id.G3)
        adLayout = findViewById(R.id.m)
        addContactText = findViewById(R.id.t4)
        contactClickLayout = findViewById(R.id.Z0)
        dateButton = findViewById(R.id.w0)
        timeButton = findViewById(R.id.F3)
        dateText = findViewById(R.id.O3)
        timeText = findViewById(R.id.R3)
        yearText = findViewById(R.id.S3)
        monthText = findViewById(R.id.Q3)
        dayText = findViewById(R.id.P3)
        secondsText = findViewById(R.id.q4)
        minutesText = findViewById(R.id.o4)
        hoursText = findViewById(R.id.p4)
        nameText = findViewById(R.id.c4)
        contactLayout = findViewById(R.id.E4)
        newRecordLayout = findViewById(R.id.y4)
        optionsLayoutTwo = findViewById(R.id.B4)
        optionsLayoutOne = findViewById(R.id.V3)
        cancelButton = findViewById(R.id.a0)
        saveButton = findViewById(R.id.b)
        applyAllButton = findViewById(R.id.x4)
        closeButton = findViewById(R.id.Z)
        updateAllLayout = findViewById(R.id.Y0)
        updateAllText = findViewById(R.id.d4)
        hoursEdit = findViewById(R.id.Y3)
        minutesEdit = findViewById(R.id.a4)
        secondsEdit = findViewById(R.id.k4)
        calendar = Calendar.getInstance()
        resolver = contentResolver
        pickContactButton = findViewById(R.id.l0)

        // The banner holder is emptied first, so it ends up holding only the new banner view.
        adLayout?.removeAllViews()
        adLayout?.addView(AHandler.getInstance().getBannerView(this, "EditCallLogctivity"))

        adContainer?.addView(
            createPageView(EngineAnalyticsConstant.editCallsPageName())
        )

        backButton?.setOnClickListener {
            onBackClick(it)
        }

        val plusIncomingButton = findViewById<RelativeLayout>(R.id.f3)
        val plusOutgoingButton = findViewById<RelativeLayout>(R.id.g3)
        val plusMissedButton = findViewById<RelativeLayout>(R.id.h3)

        // Hours above 59 only change the text colour to #FD3030, and an empty field counts as 0.
        // Minutes and seconds above 59 are instead cleared with a toast.
        hoursEdit?.apply {
            onTextChangeListener {
                val textLength = hoursEdit?.text?.length ?: 0
                val hoursValue = if (textLength > 0) hoursEdit?.text?.toString()?.toInt() ?: 0 else 0
                if (hoursValue > 59) {
                    hoursEdit?.setTextColor(Color.parseColor("#FD3030"))
                } else {
                    hoursEdit?.setTextColor(Color.parseColor("#202020"))
                }
            }
        }

        minutesEdit?.apply {
            // Example: typing 6 then 0 gives 60, which triggers the toast and clears the field; 59
            // keeps the text and sets the colour #202020.
            onTextChangeListener {
                if (minutesEdit?.text?.isNotEmpty() == true &&
                    (minutesEdit?.text?.toString()?.toInt() ?: 0) > 59
                ) {
                    Toast.makeText(
                        this@EditCallsActivity,
                        "Please enter correct duration, it would not be above 60",
                        Toast.LENGTH_SHORT
                    ).show()
                    minutesEdit?.setText("")
                } else {
                    minutesEdit?.setTextColor(Color.parseColor("#202020"))
                }
            }
        }

        secondsEdit?.apply {
            onTextChangeListener {
                if (secondsEdit?.text?.isNotEmpty() == true &&
                    (secondsEdit?.text?.toString()?.toInt() ?: 0) > 59
                ) {
                    Toast.makeText(
                        this@EditCallsActivity,
                        "Please enter correct duration, it would not be above 60",
                        Toast.LENGTH_SHORT
                    ).show()
                    secondsEdit?.setText("")
                } else {
                    secondsEdit?.setTextColor(Color.parseColor("#202020"))
                }
            }
        }

        pickContactButton?.setOnClickListener {
            onPickContactClick(it)
        }

        // IS_TYPE_NEW_RECORD chooses the mode once; the time, date and type listeners below are
        // wired in both modes.
        val isNewRecord = intent.getBooleanExtra("IS_TYPE_NEW_RECORD", false)
        if (isNewRecord) {
            showNewRecordMode()
        } else {
            loadCallDetails()
        }

        timeButton?.setOnClickListener {
            onTimeClick(it)
        }
        dateButton?.setOnClickListener {
            onDateClick(it)
        }

        radioIncoming?.setOnClickListener { onIncomingClick(it) }
        radioOutgoing?.setOnClickListener { onOutgoingClick(it) }
        radioMissed?.setOnClickListener { onMissedClick(it) }
        radioRejected?.setOnClickListener { onRejectedClick(it) }
    }


    /**
     * Requests both call-log permissions under request code 101, the code
     * onRequestPermissionsResult checks.
     */
    private fun requestContactPermissions() {
        val permissions = arrayOf(
            Manifest.permission.READ_CALL_LOG,
            Manifest.permission.WRITE_CALL_LOG
        )
        ActivityCompat.requestPermissions(this, permissions, 101)
    }
     /**
      * The settings button opens this app's details page in system settings; the cancel button
      * only dismisses the dialog.
      */
     private fun showPermissionDeniedDialog() {
        showConfirmDialog(
            "You must grant Call Logs Permission in order for app to work properly.",
            getString(R.string.M),
            getString(R.string.I),
            object : PermissionActivity.ADialogClicked {
                override fun onSettingsClicked(dialog: DialogInterface?) {
                    AppOpenAdsHandler.isAppOpenAdAllowed = false
                    val intent = Intent().apply {
                        action = android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                        data = Uri.fromParts("package", packageName, null)
                    }
                    startActivity(intent)
                    dialog?.dismiss()
                }

                override fun onCancelClicked(dialog: DialogInterface?) {
                    dialog?.dismiss()
                }
            }
        )
    }

    /**
     * Fills the edit form from the call at EDIT_CALL_POSITION in the CONTACT_PHOTO_LIST extra,
     * then wires the contact row, the apply button and the close button. The same list is passed
     * to the apply handlers, which read call ids from it.
     */
    private fun loadCallDetails() {
        hideKeyboardFromFocus()

        val contactList = intent.getSerializableExtra("CONTACT_PHOTO_LIST") as ArrayList<RecentCall>
        callPosition = intent.getIntExtra("EDIT_CALL_POSITION", 0)
        contactPhotoUri = intent.getStringExtra("CONTACT_PHOTO_URI") ?: ""

        // callPosition must be a valid index into the list; when EDIT_CALL_POSITION is absent, the
        // default 0 selects the first call.
        val currentCall = contactList[callPosition]

        // Load contact photo
        if (!contactPhotoUri.isNullOrEmpty() && contactPhotoUri != "") {
            Glide.with(this).load(contactPhotoUri).into(contactImage!!)
        } else if (currentCall.name.isNotEmpty() && !currentCall.number.startsWith("+")) {
            val normalizedNumber = currentCall.normalizedNumber
            AppUtils.loadContactImage(this, normalizedNumber, contactImage!!, contactImageBorder!!, currentCall.name)
        } else {
            Glide.with(this).load(R.drawable.h).into(contactImage!!)
        }

        // Set call type icon and radio button
        when (currentCall.type) {
            CallLog.Calls.INCOMING_TYPE -> {
                Glide.with(this).load(R.drawable.r).into(callTypeIcon!!)
                radioIncoming?.isChecked = true
                radioOutgoing?.isChecked = false
                radioMissed?.isChecked = false
                radioRejected?.isChecked = false
            }

            CallLog.Calls.OUTGOING_TYPE -> {
                Glide.with(this).load(R.drawable.x).into(callTypeIcon!!)
                radioOutgoing?.isChecked = true
                radioIncoming?.isChecked = false
                radioMissed?.isChecked = false
                radioRejected?.isChecked = false
            }

            CallLog.Calls.MISSED_TYPE -> {
                Glide.with(this).load(R.drawable.v).into(callTypeIcon!!)
                radioMissed?.isChecked = true
                radioIncoming?.isChecked = false
                radioOutgoing?.isChecked = false
                radioRejected?.isChecked = false

                // Missed and rejected calls hide both option sections. A type outside these four
                // sets no icon and checks no radio button, so a save without a new choice writes
                // OUTGOING_TYPE.
                optionsLayoutOne?.visibility = View.GONE
                optionsLayoutTwo?.visibility = View.GONE
            }

            CallLog.Calls.REJECTED_TYPE -> {
                Glide.with(this).load(R.drawable.A).into(callTypeIcon!!)
                radioRejected?.isChecked = true
                radioIncoming?.isChecked = false
                radioOutgoing?.isChecked = false
                radioMissed?.isChecked = false

                optionsLayoutOne?.visibility = View.GONE
                optionsLayoutTwo?.visibility = View.GONE
            }
        }

        // Populate name and number
        contactName = AppUtils.normalizeNumber(currentCall.number, this)
        // contactName receives the normalized number and callNumber the name, so nameText shows
        // the name and the number field shows the normalized number.
        callNumber = currentCall.name

        selectedTimeMillis = currentCall.date
        // calendar starts at the call's own time, so the pickers open on it and a save without
        // picker changes keeps that time.
        calendar?.timeInMillis = selectedTimeMillis as Long

        // Format and set date/time
        val formattedDate = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date(currentCall.date))
        val formattedTime = SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(Date(currentCall.date))

        dateText?.text = formattedDate
        timeText?.text = formattedTime

        // Example: a time formatted as 14:07:30 fills hours 14, minutes 07 and seconds 30, and the
        // date parts fill year, month and day the same way. Any exception while splitting is
        // swallowed and leaves the labels unchanged.
        try {
            val dateParts = formattedDate.split("-")
            val timeParts = formattedTime.split(":")

            if (timeParts.isNotEmpty()) {
                hoursText?.text = timeParts[0]
                secondsText?.text = timeParts[2]
                minutesText?.text = timeParts[1]
            }

            if (dateParts.isNotEmpty()) {
                yearText?.text = dateParts[0]
                monthText?.text = dateParts[1]
                dayText?.text = dateParts[2]
            }
        } catch (e: Exception) {
            // Ignored
        }

        nameText?.text = callNumber
        numberEdit?.setText(contactName)

        // When the name equals the number, the label shows the a string, the same one
        // showNewRecordMode uses, and onContactClick offers to add the number as a new contact.
        if (callNumber == contactName) {
            addContactText?.text = getString(R.string.a)
        }

        // Set duration fields
        val durationText = currentCall.duration.getFormattedDuration()
        // An 8-character string is read as three colon-separated numbers; anything else is read as
        // two, with hours set to 00. Zero parts show 00 and other parts are unpadded, so 01:02:03
        // becomes 1, 2 and 3.
        if (durationText.length == 8) {
            val (h, m, s) = durationText.split(":").map { it.toInt() }
            hoursEdit?.setText(if (h != 0) h.toString() else "00")
            minutesEdit?.setText(if (m != 0) m.toString() else "00")
            secondsEdit?.setText(if (s != 0) s.toString() else "00")
        } else {
            val (m, s) = durationText.split(":").map { it.toInt() }
            hoursEdit?.setText("00")
            minutesEdit?.setText(if (m != 0) m.toString() else "00")
            secondsEdit?.setText(if (s != 0) s.toString() else "00")
        }

        contactClickLayout?.setOnClickListener {
            onContactClick(it)
        }

        // When CHANGE_ALL_CALLS is true, the update-all views are shown and applyAllButton leads
        // to the number-only update of every listed call; otherwise it updates only this call,
        // with all fields.
        val isAllApply = intent.getBooleanExtra("CHANGE_ALL_CALLS", false)

        if (isAllApply) {
            adLayout?.removeAllViews()
            updateAllText?.visibility = View.VISIBLE
            updateAllLayout?.visibility = View.VISIBLE
            setUpdateAllListener(contactList)
        } else {
            setApplyAllListener(contactList)
        }

        closeButton?.setOnClickListener { onCloseClick(it) }
    }

    /**
     * Sets only the NUMBER column of row CONTENT_URI/logId to the current number text. The update
     * has no selection, so the row id alone picks the target.
     */
    private fun updateCallNumber(logId: String) {
        val values = ContentValues().apply {
            put(CallLog.Calls.NUMBER, numberEdit?.text?.toString())
        }

        val uri = CallLog.Calls.CONTENT_URI.buildUpon()
            .appendPath(logId)
            .build()

        resolver?.update(uri, values, null, null)
    }

    /**
     * Rewrites the edited call's row with number, type, date and, in some cases, duration.
     * Duration is put only when isRewardSkipped is false and the total is not 0, so a missed or
     * rejected save, or a zero duration, leaves the stored duration unchanged. For example, 0
     * hours, 1 minute and 5 seconds store 65.
     */
    private fun updateCallRecord(contactList: ArrayList<RecentCall>, isRewardSkipped: Boolean) {

        var totalDurationInSeconds: Long? = 0L

        if(!isRewardSkipped) {
            val hoursInput = hoursEdit?.text?.toString()
            val minutesInput = minutesEdit?.text?.toString()
            val secondsInput = secondsEdit?.text?.toString()
            totalDurationInSeconds =
                if (hoursInput == null || minutesInput == null || secondsInput == null) {
                    null
                } else {
                    toTotalSeconds(hoursInput.toInt(), minutesInput.toInt(), secondsInput.toInt())
                }
        }

        val callType = when {
            radioOutgoing?.isChecked == true -> CallLog.Calls.OUTGOING_TYPE
            radioIncoming?.isChecked == true -> CallLog.Calls.INCOMING_TYPE
            radioMissed?.isChecked == true -> CallLog.Calls.MISSED_TYPE
            radioRejected?.isChecked == true -> CallLog.Calls.REJECTED_TYPE
            else -> CallLog.Calls.OUTGOING_TYPE
        }

        val values = ContentValues().apply {
            put(CallLog.Calls.NUMBER, numberEdit?.text?.toString())
            put(CallLog.Calls.TYPE, callType)
            if (!isRewardSkipped && (totalDurationInSeconds == null || totalDurationInSeconds != 0L)) {
                put(CallLog.Calls.DURATION, totalDurationInSeconds)
            }
            // validateAndUpdateAll refreshes selectedTimeMillis from calendar before the reward is
            // shown.
            put(CallLog.Calls.DATE, selectedTimeMillis)
        }

        val uri = CallLog.Calls.CONTENT_URI.buildUpon()
            .appendPath(contactList[callPosition].id.toString())
            .build()

        resolver?.update(uri, values, null, null)

        Toast.makeText(this, "Updated Successfully", Toast.LENGTH_SHORT).show()

        setResult(1009)

        val intent = Intent("REFRESH_LIST").apply {
            putExtra("listRefresh", true)
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)

        finish()
    }

    /**
     * Works like showRewardThenInsert for the single-call update: updateCallRecord runs only from
     * onContinued.
     */
    private fun showRewardThenUpdate(contactList: ArrayList<RecentCall>, isRewardSkipped: Boolean) {
        val rewardedUtils = RewardedUtils(this)
        rewardedUtils.showRewardedAndContinue(
            "REWARDED_FEATURE_6",
            R.drawable.C,
            object : RewardedUtils.RewardedContinueCallback {
                override fun onContinued() {
                    updateCallRecord(contactList, isRewardSkipped)
                }

                override fun onCancelled() {}
            }
        )
    }

    /**
     * Validates the form before a single-call update. The number must be set, and for types other
     * than missed and rejected all three duration fields must be filled and each at most 59.
     * Missed and rejected pass true, so no duration is read.
     */
    private fun validateAndUpdateAll(view: View, contactList: ArrayList<RecentCall>) {
        selectedTimeMillis = calendar?.timeInMillis

        val numberText = phoneEdit?.text

        if (numberText.isNullOrEmpty()) {
            Toast.makeText(
                this@EditCallsActivity,
                "Please Enter Number",
                Toast.LENGTH_SHORT
            ).show()
            return
        }

        if (radioMissed?.isChecked != true &&
            radioRejected?.isChecked != true
        ) {
            val hours = hoursEdit?.text?.toString()
            val minutes = minutesEdit?.text?.toString()
            val seconds = secondsEdit?.text?.toString()

            if (hours.isNullOrEmpty() || minutes.isNullOrEmpty() || seconds.isNullOrEmpty()) {
                Toast.makeText(
                    this@EditCallsActivity,
                    "Please Enter All Fields",
                    Toast.LENGTH_SHORT
                ).show()
                return
            }

            if (hours.toInt() > 59 || minutes.toInt() > 59 || seconds.toInt() > 59) {
                Toast.makeText(
                    this@EditCallsActivity,
                    "Please Enter Valid Duration",
                    Toast.LENGTH_SHORT
                ).show()
                return
            }

            showRewardThenUpdate(contactList, false)
        } else {
            showRewardThenUpdate(contactList, true)
        }

        // Reached after either reward branch, so the keyboard is hidden while the reward step is
        // still pending; the early returns above leave it open.
        hideKeyBoard(view)
     }

    private fun onBackClick(view: View) {
        hideKeyBoard(view)
        finish()
    }
    /**
     * Computes in Int and converts to Long. With each part capped at 59 by the callers, the
     * largest result is 215999, well within Int range.
     */
    private fun toTotalSeconds(hours: Int, minutes: Int, seconds: Int): Long {
        return (hours * 3600 + minutes * 60 + seconds).toLong()
    }

    override fun setContentLayout() {
        setContentView(R.layout.h)
    }

    /**
     * Used when CHANGE_ALL_CALLS is set. Setting it replaces any earlier click listener, because a
     * view keeps only one.
     */
    fun setUpdateAllListener(contactList: ArrayList<RecentCall>) {
        applyAllButton?.setOnClickListener {
            onUpdateAllClick(this@EditCallsActivity, contactList, it)
        }
    }
     /**
      * The default edit-mode wiring of applyAllButton, leading to the single-call update path.
      */
     fun setApplyAllListener(contactList: ArrayList<RecentCall>) {
        applyAllButton?.setOnClickListener {
            onApplyAllClick(this@EditCallsActivity, contactList, it)
        }
    }
    /**
     * Both call-log permissions must be granted before validation; otherwise the permissions are
     * requested under code 101 and the tap is dropped.
     */
    private fun onApplyAllClick(
        activity: EditCallsActivity,
        list: ArrayList<RecentCall>,
        view: View
    ) {
         val permissionCallsGranted =
            ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED
                    &&
                    ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_CALL_LOG) == PackageManager.PERMISSION_GRANTED


        if (permissionCallsGranted) {
            validateAndUpdateAll(view, list)
        } else {
            activity.requestContactPermissions()
        }
    }
    /**
     * Only grantResults[0], which is READ_CALL_LOG in the order requestContactPermissions uses, is
     * checked. An empty array, as an interrupted request returns, also shows the dialog, while a
     * grant does nothing further.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Permission denied: point the user to the app settings
        if (requestCode == 101 && (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
            showPermissionDeniedDialog()
        }
    }
}
