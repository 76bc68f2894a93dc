/*
 * Fills in names and photos on a list of recent calls, run when this object is invoked as a
 * function with that list. Each call is matched first against contacts read from the held cursor,
 * then against the full contact list, comparing only each contact's first phone number by exact
 * string equality.
 */
package com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.utils

import android.content.Context
import android.database.Cursor

import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.models.RecentCall
import com.smarttool.commons.helpers.MyContactsContentProvider
import com.smarttool.commons.helpers.SimpleContactsHelper

import java.util.ArrayList

private class ResentCallListCallback(
        private val activity: Context,
        private val cursor: Cursor,
    ) : Function1<ArrayList<RecentCall>?, Unit> {

        private fun updateCallContacts(it: ArrayList<RecentCall>?) {
            if (it != null) {
                // The list is changed inside the getContacts callback, so updates happen only when
                // that callback runs; a null list is ignored.
                SimpleContactsHelper(activity).getContacts(false) { contacts ->
                    val resolver = MyContactsContentProvider.getSimpleContacts(activity, cursor)

                    // Calls that match neither source keep their existing name and photo.
                    it.forEach { call ->
                        var contact = resolver.firstOrNull { it.phoneNumbers.firstOrNull() == call.phoneNumber }
                        if (contact != null) {
                            call.name = contact.name
                            call.photoUri = contact.photoUri
                        } else {
                            contact = contacts.firstOrNull {
                                it.phoneNumbers.firstOrNull() == call.phoneNumber
                            }
                            if (contact != null) {
                                call.name = contact.name
                                call.photoUri = contact.photoUri
                            }
                        }
                    }

                }
            }
        }

        override fun invoke(p1: ArrayList<RecentCall>?) {
            updateCallContacts(p1)
        }
    }
