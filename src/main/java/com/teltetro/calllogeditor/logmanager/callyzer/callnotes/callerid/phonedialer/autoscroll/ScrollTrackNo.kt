/*
 * Declares an empty class with no members or behavior of its own.
 */
package com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.autoscroll

class ScrollTrackNo
