package com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.listener

/**
 * The call-log list's host: the list hides the banner (and dialpad button) while rows are being
 * selected, and the view toggle while it scrolls.
 */
interface AddCallLogsListener {
    fun setBannerVisible(visible: Boolean)

    fun setToggleVisible(visible: Boolean)
}
