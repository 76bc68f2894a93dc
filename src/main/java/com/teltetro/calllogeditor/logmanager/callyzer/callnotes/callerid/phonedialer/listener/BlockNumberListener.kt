package com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.listener

/**
 * Result of utils.BlockTask: whether number is on the block list.
 */
interface BlockNumberListener {
    fun onBlockDecision(blocked: Boolean, number: String)
}
