/*
 * Looks up a number in BlockRepository on a background thread and reports back on the main thread.
 * fromPhone chooses findBlockedNumber for calls and getBlockForNumber otherwise. onPostExecute
 * turns the result into a yes or no for the listener, true when at least one entry matched.
 */
package com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.utils

import android.content.Context
import android.os.AsyncTask

import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.listener.BlockNumberListener
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.models.BlockContact
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.repository.BlockRepository

class BlockTask(
    context: Context,
    var blockNumberListener: BlockNumberListener,
    var number: String,
    private var fromPhone:Boolean=false,
) : AsyncTask<Void, List<BlockContact>, List<BlockContact>>() {

    /**
     * Created in the constructor on the caller's thread; it is queried only in doInBackground.
     */
    private var repository = BlockRepository(context)

    override fun doInBackground(vararg params: Void?): List<BlockContact>? {


   return   if (fromPhone) repository.findBlockedNumber(number) else repository.getBlockForNumber(number)

    }

    /**
     * A list with one BlockContact gives onBlockDecision(true, number) and an empty list gives
     * false; a null result throws at the !!.
     */
    override fun onPostExecute(listContact: List<BlockContact>?) {
        super.onPostExecute(listContact)

        if (listContact!!.isNotEmpty()){
            blockNumberListener.onBlockDecision(true, number)
        } else {
            blockNumberListener.onBlockDecision(false, number)
        }

    }


}
