/*
 * Gathers call-log helpers used by other screens: a dialog that turns a chosen block period into
 * milliseconds, day checks against the clock, call-log deletion through the content resolver,
 * initials avatars drawn on a bitmap and used as image-loading placeholders, and intents that open
 * messaging, sharing and a background service. The instance methods hold the dialog and the date
 * checks. The companion object keeps the shared formats, clock-derived calendars and colour table,
 * plus the static helpers. The avatar path runs from loadContactImage or
 * loadContactImageWithBorder into an initials bitmap, whose colour comes from hashing the name,
 * and then into a Glide request. Refresh broadcasts go out on the local broadcast manager, so only
 * receivers registered there in this process get them.
 */
package com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.StrictMode
import android.provider.CallLog
import android.telephony.TelephonyManager
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.fragments.CallerFragment
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.services.AllTimeRunningService
import com.galrifen.callerid.R
import com.q4u.autodelete.utils.CircleImageView
import com.smarttool.commons.extensions.getContrastColor
import com.smarttool.commons.extensions.getInitials

import engine.app.adshandler.AHandler
import engine.app.server.v2.Slave

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale

import kotlin.math.abs

/**
 * Instances hold no state of their own; the dialog and date methods read only their arguments and
 * the companion's calendars.
 */
class AppUtils {



    /**
     * Shows a dialog where the user picks how long to block and reports through callback: (true,
     * millis) when accepted from btnNegative, or (false, 0) when btnPositive is tapped. Fixed
     * choices give 0, 1 hour or 8 hours, and the custom choice multiplies the typed number by 24
     * when days are selected. An invalid custom value shows a toast and leaves the dialog open
     * without calling back.
     */
    fun showBlockDurationDialog(activity: Activity, callback: (Boolean, Long) -> Unit) {
        // Unit for the custom value: 0 means days and 1 means hours. It starts at days and is
        // changed only by the two option views below.
        var selectedValue = 0
        val builder = AlertDialog.Builder(activity, R.style.c)
        val dialogView =
            activity.layoutInflater.inflate(R.layout.u, null)
        builder.setView(dialogView)
        val dialog = builder.create()
        dialog.window?.setBackgroundDrawableResource(R.drawable.K)
        // Sized once the dialog is shown, to 90% of the screen width with height following the
        // content; a 1080-pixel-wide display gives 972 pixels.
        dialog.setOnShowListener {
            val width = (activity.resources.displayMetrics.widthPixels * 0.9).toInt()
            dialog.window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        val btnPositive = dialogView.findViewById<AppCompatImageView>(R.id.O1)
        val radioGroup = dialogView.findViewById<RadioGroup>(R.id.U2)
        val btnNegative = dialogView.findViewById<TextView>(R.id.B)
        val customDaysLayout = dialogView.findViewById<LinearLayout>(R.id.S1)
        val selectedText = dialogView.findViewById<TextView>(R.id.l4)
        val daysOption = dialogView.findViewById<TextView>(R.id.X3)
        val hoursOption = dialogView.findViewById<TextView>(R.id.Y3)

        val enterValue = dialogView.findViewById<EditText>(R.id.c1)
        val vBannerContainerId = dialogView.findViewById<LinearLayout>(R.id.m)
        val vBannerContainer = vBannerContainerId as ViewGroup
        // Cleared before adding, so the container holds only the banner returned for the
        // BlockCallPromppt key.
        vBannerContainer.removeAllViews()
        vBannerContainer.addView(AHandler.getInstance().getBannerView(activity, "BlockCallPromppt"))

        // Only the S2 choice needs typed input, so the unit row and the number field are shown for
        // it and hidden for every other choice.
        radioGroup.setOnCheckedChangeListener { group, _ ->
            if (group.checkedRadioButtonId == R.id.S2) {
                customDaysLayout.visibility = View.VISIBLE
                enterValue.visibility = View.VISIBLE
            } else {
                customDaysLayout.visibility = View.GONE
                enterValue.visibility = View.GONE
            }
        }

        // Tapping the current unit label opens both unit options and marks the active one, picked
        // from selectedValue, with a trailing drawable.
        selectedText.setOnClickListener {
            selectedText.visibility = View.GONE
            daysOption.visibility = View.VISIBLE
            hoursOption.visibility = View.VISIBLE
            if (selectedValue == 0) {
                daysOption.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.g,
                    0
                )
                hoursOption.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    0,
                    0
                )
            } else {
                hoursOption.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.g,
                    0
                )
                daysOption.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    0,
                    0
                )
            }
        }

        // Picking days or hours stores the unit, shows its label and collapses the options again;
        // hours below does the same with value 1.
        daysOption.setOnClickListener {
            selectedValue = 0
            selectedText.text =activity.getString(R.string.A)
            selectedText.visibility = View.VISIBLE
            daysOption.visibility = View.GONE
            hoursOption.visibility = View.GONE
        }

        hoursOption.setOnClickListener {
            selectedValue = 1
            selectedText.text = activity.getString(R.string.O)
            selectedText.visibility = View.VISIBLE
            daysOption.visibility = View.GONE
            hoursOption.visibility = View.GONE
        }
        // This button confirms: it maps the checked choice to a duration and passes true with it.
        btnNegative.setOnClickListener {
            val selectedId = radioGroup.checkedRadioButtonId
            val duration = when (selectedId) {
                // T2 and any unmatched id, including no selection at all, both yield 0
                // milliseconds.
                R.id.T2 ->   0L
                R.id.Q2 ->  hoursToMillis(1)
                R.id.R2 ->  hoursToMillis(8)
                R.id.S2 -> {
                    val customValue = enterValue.text.toString()
                    // Accepts only a whole number above zero; text such as 0, -3, 2.5 or blank
                    // fails toIntOrNull or the check and keeps the dialog open.
                    if (customValue.toIntOrNull()?.let { it > 0 } == true) {
                        // Example: 3 with days selected gives 72 hours, or 259200000 ms; 3 with
                        // hours selected gives 10800000 ms.
                        val hours = if (selectedValue == 0)
                            customValue.toInt() * 24
                        else
                            customValue.toInt()
                        hoursToMillis(hours)
                    } else {
                        Toast.makeText(activity, activity.getString(R.string.f0), Toast.LENGTH_SHORT).show()
                        // Returning from the listener skips both the callback and the dismissal.
                        return@setOnClickListener
                    }
                }
                else -> 0L
            }
            callback(true, duration)
            dialog.dismiss()
        }

        // This button backs out, reporting false with a zero duration.
        btnPositive.setOnClickListener {callback(false, 0L)
            dialog.dismiss()
        }
        dialog.show()

    }

    /**
     * Widens to Long before multiplying, so large hour counts are not multiplied as Int; 8 hours
     * gives 28800000.
     */
    fun hoursToMillis(hours: Int): Long =
        hours.toLong() * 60 * 60 * 1000



    /**
     * True when callDate falls on any day from two to six days before now; today and yesterday are
     * not included, because recentDays starts two days back.
     */
    fun isRecentDate(callDate: Calendar): Boolean {
        return recentDays.any { isSameDay(callDate, it) }
    }

    /**
     * Compares calendar year and day of year only, so the time of day is ignored; 31 December and
     * 1 January of the next year differ by year and do not match.
     */
    fun isSameDay(cal1: Calendar, cal2: Calendar): Boolean {
        return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
                cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR)
    }





    /**
     * Shared state and helpers reachable without an instance; each date format here is a single
     * shared object.
     */
    companion object {

        /**
         * Built with the default locale and a 12-hour clock with an AM/PM marker; timeFormat gives
         * the same time part without the date.
         */
        val dateTimeFormat = SimpleDateFormat("dd MMM yyyy · hh:mm aa")
        val timeFormat = SimpleDateFormat("· hh:mm aa")
        /**
         * Gives the full weekday name in the device locale.
         */
        val dayNameFormat = SimpleDateFormat("EEEE", Locale.getDefault())
        /**
         * These instants are read from the clock each time they are accessed.
         */
        val today: Calendar get() = Calendar.getInstance()
        /**
         * Keeps the current time of day and moves back one day.
         */
        val yesterday: Calendar get() = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -1) }
        /**
         * Five calendars for two through six days ago, in that order; isRecentDate reads them.
         */
        val recentDays: Array<Calendar> get() = arrayOf(
            Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -2) },
            Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -3) },
            Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -4) },
            Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -5) },
            Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -6) }
        )
        /**
         * Colour table indexed by name hash for the initials avatars; each Long is narrowed with
         * toInt, which keeps its low 32 bits.
         */
        val letterBackgroundColors = arrayListOf<Long>(
            3434905858,
            54971287551,
            3422645010,
            3422583295,
            3426735715,
            3422855137,
            3437779981,
            3437759836,
            3437240386,
            3428589568,
        )

        // Checks if a specified app package is installed
        fun isPackageInstalled(context: Context, packageName: String): Boolean {
            val packageManager = context.packageManager

            return try {
                // getPackageInfo throws NameNotFoundException for a package it cannot find, and
                // that case becomes false; other exceptions still propagate.
                packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES)
                true
            } catch (e: PackageManager.NameNotFoundException) {
                false
            }
        }


        // Normalizes a phone number by removing all spaces.
        fun normalizeNumber(
            number: String,
            context: Context
        ): String {
            // Removes only plain spaces, so tabs, dashes and brackets stay; context is not read
            // here.
            var newNumber = number.replace(" ", "")

            if (!newNumber.contains("+")) {
            }

            return newNumber
        }

        // Updates the given number by prepending the country code if it's missing.
        fun updateNumberWithCountryCode(currentNumber: String, context: Context, updatedNumber: (String) -> Unit
        ) {
            // A number with no plus gets the result of getCountryCode in front, so '98 765'
            // becomes '+91' + '98765' when that call returns '+91'. A number with '+' anywhere
            // passes through with spaces removed. Both paths call updatedNumber synchronously.
            var newNumber = currentNumber.replace(" ", "")

            if (!newNumber.contains("+")) {
                newNumber= getCountryCode(context) +newNumber

                updatedNumber(newNumber)
            } else {
                updatedNumber(newNumber)
            }


        }


        // Deletes call logs from the database based on the given phone number.
        fun deleteCallLogsByNumber(context: Context, number: String) {
            // Deletes every row whose number column equals number exactly, so the same number
            // stored with spaces or a prefix is not matched; the argument is bound through
            // selectionArgs.
            context.contentResolver.delete(
                CallLog.Calls.CONTENT_URI, CallLog.Calls.NUMBER + " = ?", arrayOf(number)
            )
        }

        /**
         * Walks the whole call log newest first and deletes each row whose stored number equals
         * number and whose DATE column, read as a string of epoch milliseconds, equals time
         * exactly.
         */
        fun deleteCallLogByNumberAndTime(context: Context, number: String, time: String) {
            val dateTimeFormat = SimpleDateFormat("dd MMM | HH:mm aa")

            var result = "%"

            println("DeleteAsyncTask AppUtils.deleteCallLogByNumber: $number $time")
            val digits = number.toCharArray()

            for (s in digits) {
                result += "$s%"
            }
            // A null projection asks for all columns and a null selection for all rows; the sort
            // only sets the order of the visit.
            val cursor = context.contentResolver.query(
                CallLog.Calls.CONTENT_URI,
                null,
                null,
                null,
                CallLog.Calls.DATE + " DESC"
            )
            // The !! throws if the provider returns no cursor; use closes the cursor when the
            // block ends, even if a delete throws.
            cursor!!.use {

                // Indexes are looked up once before the loop and reused for every row.
                val dateIndex = cursor.getColumnIndex(CallLog.Calls.DATE)
                val numberIndex = cursor.getColumnIndex(CallLog.Calls.NUMBER)
                val idIndex = cursor.getColumnIndex(CallLog.Calls._ID)

                while (cursor.moveToNext()) {
                    // An IllegalStateException on one row is swallowed, so the loop goes on with
                    // the next row.
                    try {
                        val currentDate = cursor.getString(dateIndex)
                        val currentNumber = cursor.getString(numberIndex)
                        val id = cursor.getString(idIndex)

                        println("DeleteAsyncTask AppUtils.deleteCallLogByNumber2" + currentDate + " " + time)

                        if (currentNumber == number && currentDate == time) {
                            println("DeleteAsyncTask AppUtils.deleteCallLogByNumber1 _id $id")

                            context.contentResolver.delete(
                                CallLog.Calls.CONTENT_URI,
                                CallLog.Calls._ID + " LIKE '" + id + "'",
                                null
                            )

                        }
                    } catch (ex: IllegalStateException) {
                    }


                }
            }

        }

        /**
         * Draws a filled circle in a colour chosen from the name's hash, with the initials centred
         * in a contrasting colour and the size taken from a dimension in the autodelete resources.
         * It also tints view's background to the same colour. A given name always gets the same
         * colour: the index is abs(hashCode) modulo 10, so a hash of -23 picks entry 3.
         */
        fun createInitialsBitmap(context: Context, name: String ,view:CircleImageView): Bitmap {
            val initials = name.getInitials()
            val size = context.resources.getDimension(com.q4u.autodelete.R.dimen.a).toInt()
            val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)

            // A blank TextView laid out to the bitmap size and drawn last, over the circle and
            // text.
            val dummyView  = TextView(context).apply {
                layout(0, 0, size, size)
            }

            val backgroundPaint = Paint().apply {
                color = letterBackgroundColors[abs(name.hashCode()) % letterBackgroundColors.size].toInt()
                isAntiAlias = true
                view.setBackgroundTintList(ColorStateList.valueOf(color))
            }

            // Text height is half the bitmap side, for example 40 px for an 80 px bitmap.
            val textSize = size / 2f
            val textPaint = Paint().apply {
                color = backgroundPaint.color.getContrastColor()
                isAntiAlias = true
                textAlign = Paint.Align.CENTER
                this.textSize = textSize
            }

            canvas.drawCircle(size / 2f, size / 2f, size / 2f, backgroundPaint)
            // The baseline is the centre minus the mean of descent and ascent. Ascent is negative,
            // so with ascent -30, descent 8 and height 80 the baseline lands at 40 + 11 = 51,
            // which centres the glyphs vertically.
            canvas.drawText(
                initials,
                canvas.width / 2f,
                (canvas.height / 2 - (textPaint.descent() + textPaint.ascent()) / 2),
                textPaint
            )
            dummyView .draw(canvas)
            return bitmap
        }
        /**
         * Draws the same avatar as createInitialsBitmap, but takes its size from this app's own
         * dimension and accepts a null view, in which case no tint is applied.
         */
        fun createInitialsBitmapForImage(context: Context, name: String ,view:ImageView?): Bitmap {
            val initials = name.getInitials()
            val size = context.resources.getDimension(R.dimen.b).toInt()
            val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)

            val dummyView = TextView(context).apply {
                layout(0, 0, size, size)
            }

            val backgroundPaint = Paint().apply {
                color = letterBackgroundColors[abs(name.hashCode()) % letterBackgroundColors.size].toInt()
                isAntiAlias = true
                view?.setBackgroundTintList(ColorStateList.valueOf(color))
            }

            val textSize = size / 2f
            val textPaint = Paint().apply {
                color = backgroundPaint.color.getContrastColor()

                isAntiAlias = true
                textAlign = Paint.Align.CENTER
                this.textSize = textSize
            }

            canvas.drawCircle(size / 2f, size / 2f, size / 2f, backgroundPaint)
            canvas.drawText(
                initials,
                canvas.width / 2f,
                (canvas.height / 2 - (textPaint.descent() + textPaint.ascent()) / 2),
                textPaint
            )

            dummyView .draw(canvas)
            return bitmap
        }

        // Returns the dialing prefix of the SIM's country, falling back to the device locale.
        fun getCountryCode(context: Context): String {
            val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            // Uppercased because region codes are looked up in upper case; an empty SIM value
            // falls back to the locale's country.
            var simCountry: String? = tm.simCountryIso.uppercase(Locale.US)

            if (simCountry.isNullOrEmpty()) {
                simCountry = Locale.getDefault().country.uppercase(Locale.US)
            }

            // getting the country prefix
            val countryCode: Int =
                PhoneNumberUtil.getInstance().getCountryCodeForRegion(simCountry)

            // libphonenumber returns 0 for a region it does not know, which would make the result
            // '+0'.
            return "+$countryCode"
        }

        fun getDefaultCountry(): String {
            // The locale's country code, which is empty when the locale has none.
            return Locale.getDefault().country
        }

        /**
         * Loads path into imageView as a cross-faded circle crop. While loading it shows the
         * supplied drawable or, if none, an initials bitmap for placeholderName; building that
         * bitmap also tints placeholderOuter. Disk caching is turned off for these loads.
         */
        fun loadContactImage(context: Context, path: String, imageView: ImageView, placeholderOuter:CircleImageView, placeholderName:String, drawable:Drawable?=null) {
            val placeholder = drawable ?: BitmapDrawable(
                context.resources,
                createInitialsBitmap(context, placeholderName, placeholderOuter)
            )

            val circleCrop = RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .placeholder(placeholder)
                .centerCrop()

            Glide.with(context).load(path).transition(DrawableTransitionOptions.withCrossFade())
                .placeholder(placeholder)
                .apply(circleCrop)
                .apply(RequestOptions.circleCropTransform())
                .into(imageView)
        }
        /**
         * Works like loadContactImage, but the initials bitmap comes from
         * createInitialsBitmapForImage and the tint goes to imageViewBorder.
         */
        fun loadContactImageWithBorder(context: Context, path: String, imageView: ImageView, imageViewBorder: ImageView, placeholderName:String, drawable:Drawable?=null) {
            val placeholder = drawable ?: BitmapDrawable(
                context.resources,
                createInitialsBitmapForImage(context, placeholderName, imageViewBorder)
            )

            val circleCrop = RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .placeholder(placeholder)
                .centerCrop()


            Glide.with(context).load(path).transition(DrawableTransitionOptions.withCrossFade())
                .placeholder(placeholder)
                .apply(circleCrop)
                .apply(RequestOptions.circleCropTransform())
                .into(imageView)
        }


        /**
         * A number without '+' is made international before the chat opens: a leading 0 is dropped
         * and the ISD code for the locale country is put in front, so '0987' becomes that code
         * followed by '987'. If the package is not found, a toast is shown instead.
         */
        fun openWhatsApp( context: Context, mobileNumber: String) {
            var mobile=mobileNumber
            if (AppUtils.isPackageInstalled(context, "com.whatsapp")) {
                val code= ISDCODEtoPhoneNumber.getIsdCode(getDefaultCountry())
                if (!mobile.startsWith("+")) {
                    if (mobile.startsWith("0")) {
                        mobile = mobile.substring(1)
                    }
                    mobile = code + mobile

                }
                // On API 30 and later the chat opens through a web send link; earlier versions
                // target the conversation activity directly, with the number in a jid extra.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    try {
                        val sendIntent = Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://api.whatsapp.com/send?phone=$mobile")
                        )
                        // NEW_TASK lets a non-activity context start the intent, and CLEAR_TASK,
                        // which works only together with NEW_TASK, clears the target task first.
                        sendIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                        context.startActivity(sendIntent)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    val intent = Intent(Intent.ACTION_MAIN)
                    intent.component = ComponentName("com.whatsapp", "com.whatsapp.Conversation")
                    intent.putExtra("jid", "$mobile@s.whatsapp.net")
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                    try {
                        context.startActivity(intent)
                    } catch (e: ActivityNotFoundException) {
                        e.printStackTrace()
                    }
                }
            } else {
                Toast.makeText(
                    context,
                    context.getString(R.string.R),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }

        fun sendRefreshBroadcast(context: Context) {
            // Carries no extras; receivers must register for the same action string on
            // LocalBroadcastManager.
            val intent = Intent("ACTION_REFRESH_RECEIVER")
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
        }
        fun sendListRefreshBroadcast(context: Context) {
            // Uses the action string CallerFragment supplies, with listRefresh set to true.
            val intent = Intent(CallerFragment.getRefreshAction())
            intent.putExtra("listRefresh", true)
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
        }

        /**
         * Opens a messaging app prefilled with address and sms_body extras rather than sending the
         * message itself; if no activity takes the intent, a toast is shown.
         */
        fun sendSms(context: Context, number: String, msg: String) {
            // Above API 31 it uses SENDTO with an empty smsto: address; otherwise it uses VIEW and
            // adds the MMS-SMS type below API 26.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S) {
                val intent = Intent(Intent.ACTION_SENDTO)
                intent.data = Uri.parse("smsto:")
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.putExtra("address", number)
                intent.putExtra(
                    "sms_body",
                    msg
                )
                try {
                    context.startActivity(intent)
                } catch (exc: ActivityNotFoundException) {
                    Toast.makeText(
                        context,
                        "SMS failed, please try again later.",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } else {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse("smsto:")
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    intent.type = "vnd.android-dir/mms-sms"
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.putExtra("address", number)
                intent.putExtra(
                    "sms_body",

                    msg
                )
                try {
                    context.startActivity(intent)
                } catch (exc: ActivityNotFoundException) {
                    Toast.makeText(
                        context,
                        "SMS failed, please try again later.",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }

        fun shareMultiple(
            context: Context,
            arrayList: ArrayList<*>
        ) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                try {
                    val m = StrictMode::class.java.getMethod("disableDeathOnFileUriExposure")
                    m.invoke(null)
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }

            try {
                val shareIntent = Intent(Intent.ACTION_SEND_MULTIPLE)
                shareIntent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_ACTIVITY_NEW_TASK
                shareIntent.type = "text/plain"

                val chooseIntent = Intent.createChooser(
                    shareIntent,
                    context.resources.getString(R.string.n0)
                )
                chooseIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(chooseIntent)
            } catch (ex: java.lang.Exception) {
                ex.printStackTrace()
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                try {
                    val m = StrictMode::class.java.getMethod("disableDeathOnFileUriExposure")
                    m.invoke(null)
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }
            try {
                val shareIntent = Intent(Intent.ACTION_SEND_MULTIPLE)
                shareIntent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_ACTIVITY_NEW_TASK
                shareIntent.type = "audio/*"

                val chooseIntent = Intent.createChooser(
                    shareIntent,
                    context.resources.getString(R.string.n0)
                )
                chooseIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(chooseIntent)
            } catch (ex: java.lang.Exception) {
                ex.printStackTrace()
            }
        }

        fun shareContact(context: Context, name: String, number: String) {
            // Name and number go on separate lines, followed by Slave's share text and URL
            // separated by a space.
            val contactDetails = name + "\n" + number + "\n" + Slave.shareText + " " + Slave.shareUrl
            val sendIntent = Intent()
            sendIntent.action = Intent.ACTION_SEND
            sendIntent.type = "text/plain"
            sendIntent.putExtra(Intent.EXTRA_TEXT, contactDetails)
            sendIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(Intent.createChooser(sendIntent, "Share using"))
        }


        fun startRunningService(context: Context?) {
            // Nothing happens when context is null. On API 26 and later startForegroundService is
            // used, and older versions use plain startService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context?.startForegroundService(Intent(context, AllTimeRunningService::class.java))
            } else {
                context?.startService(Intent(context, AllTimeRunningService::class.java))
            }
        }

        fun stopRunningService(context: Context?) {
            // Stops the service that startRunningService starts; a null context does nothing.
            context?.stopService(Intent(context, AllTimeRunningService::class.java))

        }




    }

}
