/*
 * Holds one shared key string so code that stores and reads a position under it uses the same
 * spelling.
 */
package com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.activities

object Constants {
    const val POSITION_KEY = "position"
}
