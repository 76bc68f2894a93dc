// Stand-in for com.smarttool.commons.helpers.SimpleContactsHelper of the private Simple-Mobile-Tools
// commons fork bundled in the app: reads the device contacts with phone numbers from the
// ContactsContract provider, and draws contact avatars. c and getContacts are the names other
// callers use for getAvailableContacts.
package com.smarttool.commons.helpers

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Looper
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.provider.ContactsContract.CommonDataKinds.StructuredName
import android.provider.ContactsContract.Data
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.smarttool.commons.extensions.getContrastColor
import com.smarttool.commons.extensions.v
import com.smarttool.commons.models.SimpleContact
import java.util.Locale

class SimpleContactsHelper(val context: Context) {
    /**
     * All contacts (or the starred ones) that have a name and a phone number, one per number (last
     * 9 digits of the first number) and per raw contact, sorted by name. The callback runs on a
     * background thread when called from the main thread.
     */
    fun getAvailableContacts(favoritesOnly: Boolean, callback: (ArrayList<SimpleContact>) -> Unit) {
        val work = Runnable {
            val byRawId = LinkedHashMap<Int, SimpleContact>()
            val projection = arrayOf(Data.RAW_CONTACT_ID, Data.CONTACT_ID, Phone.DISPLAY_NAME, Phone.PHOTO_THUMBNAIL_URI, Phone.NORMALIZED_NUMBER, Phone.NUMBER)
            val selection = if (favoritesOnly) "${Data.STARRED} = 1" else null
            try {
                context.contentResolver.query(Phone.CONTENT_URI, projection, selection, null, null)?.use { cursor ->
                    while (cursor.moveToNext()) {
                        val number = cursor.getString(4) ?: cursor.getString(5) ?: continue
                        val rawId = cursor.getInt(0)
                        val contact = byRawId[rawId]
                        if (contact == null) {
                            byRawId[rawId] = SimpleContact(rawId, cursor.getInt(1), cursor.getString(2) ?: "", cursor.getString(3) ?: "", arrayListOf(number))
                        } else if (!contact.phoneNumbers.contains(number)) {
                            contact.phoneNumbers.add(number)
                        }
                    }
                }
            } catch (ignored: Exception) {
            }
            val contacts = byRawId.values.filter { it.name.isNotEmpty() }
                .distinctBy { it.phoneNumbers.first().let { n -> n.substring(maxOf(0, n.length - 9)) } }
            val result = ArrayList(contacts)
            result.sort()
            callback(result)
        }
        if (Looper.myLooper() == Looper.getMainLooper()) Thread(work).start() else work.run()
    }

    fun c(favoritesOnly: Boolean, callback: (ArrayList<SimpleContact>) -> Unit) = getAvailableContacts(favoritesOnly, callback)

    fun getContacts(favoritesOnly: Boolean, callback: (ArrayList<SimpleContact>) -> Unit) = getAvailableContacts(favoritesOnly, callback)

    /** "lookupKey/contactId" of the contact, for ContactsContract.Contacts.CONTENT_LOOKUP_URI; "" if unknown. */
    fun getContactLookupKey(contactId: String): String {
        val projection = arrayOf(Data.CONTACT_ID, Data.LOOKUP_KEY)
        val selection = "${Data.MIMETYPE} = ? AND ${Data.CONTACT_ID} = ?"
        val args = arrayOf(StructuredName.CONTENT_ITEM_TYPE, contactId)
        context.contentResolver.query(Data.CONTENT_URI, projection, selection, args, null)?.use { cursor ->
            if (cursor.moveToFirst()) return "${cursor.getString(1)}/${cursor.getInt(0)}"
        }
        return ""
    }

    /** The photo at path, cropped round; while loading or failing, a letter avatar of the name. */
    fun loadContactImage(path: String, imageView: ImageView, placeholderName: String, placeholderImage: Drawable? = null) {
        val placeholder = placeholderImage ?: BitmapDrawable(context.resources, getContactLetterIcon(placeholderName))
        val options = RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE).error(placeholder).centerCrop()
        Glide.with(context).load(path).placeholder(placeholder).apply(options).apply(RequestOptions.circleCropTransform()).into(imageView)
    }

    private fun getContactLetterIcon(name: String): Bitmap {
        val letter = name.v().firstOrNull()?.toString()?.uppercase(Locale.getDefault()) ?: "A"
        val size = (48 * context.resources.displayMetrics.density).toInt()
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val colors = intArrayOf(0xFFEF5350.toInt(), 0xFFAB47BC.toInt(), 0xFF5C6BC0.toInt(), 0xFF29B6F6.toInt(), 0xFF26A69A.toInt(), 0xFF9CCC65.toInt(), 0xFFFFA726.toInt(), 0xFF8D6E63.toInt())
        val circlePaint = Paint().apply {
            color = colors[Math.abs(name.hashCode()) % colors.size]
            isAntiAlias = true
        }
        val textPaint = Paint().apply {
            color = circlePaint.color.getContrastColor()
            isAntiAlias = true
            textAlign = Paint.Align.CENTER
            textSize = size / 2f
        }
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, circlePaint)
        canvas.drawText(letter, size / 2f, size / 2f - (textPaint.descent() + textPaint.ascent()) / 2, textPaint)
        return bitmap
    }
}
