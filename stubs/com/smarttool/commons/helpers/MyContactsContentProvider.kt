// Stand-in for com.smarttool.commons.helpers.MyContactsContentProvider of the private
// Simple-Mobile-Tools commons fork bundled in the app: reads the contacts that the Simple Contacts
// app keeps privately and shares through its provider (a cursor from getMyContactsCursor()).
// b is the shrunk name of getSimpleContacts.
package com.smarttool.commons.helpers

import android.content.Context
import android.database.Cursor
import android.net.Uri
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.smarttool.commons.models.SimpleContact

class MyContactsContentProvider {
    companion object {
        val CONTACTS_CONTENT_URI: Uri = Uri.parse("content://com.simplemobiletools.commons.contactsprovider/contacts")

        /** One contact a row; the cursor is read from its first row and left open for the caller. */
        fun getSimpleContacts(context: Context, cursor: Cursor?): ArrayList<SimpleContact> {
            val contacts = ArrayList<SimpleContact>()
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    val numbersType = object : TypeToken<ArrayList<String>>() {}.type
                    do {
                        val numbersJson = cursor.getString(cursor.getColumnIndexOrThrow("phone_numbers"))
                        val numbers = Gson().fromJson<ArrayList<String>>(numbersJson, numbersType) ?: ArrayList()
                        contacts.add(
                            SimpleContact(
                                cursor.getInt(cursor.getColumnIndexOrThrow("raw_id")),
                                cursor.getInt(cursor.getColumnIndexOrThrow("contact_id")),
                                cursor.getString(cursor.getColumnIndexOrThrow("name")) ?: "",
                                cursor.getString(cursor.getColumnIndexOrThrow("photo_uri")) ?: "",
                                numbers
                            )
                        )
                    } while (cursor.moveToNext())
                }
            } catch (ignored: Exception) {
            }
            return contacts
        }

        fun b(context: Context, cursor: Cursor?): ArrayList<SimpleContact> = getSimpleContacts(context, cursor)
    }
}
