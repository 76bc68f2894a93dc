/*
 * Stores block times in a Room database of BlockContactTime rows, shared process-wide in the same
 * way as BlockRepository. insertTime queues writes on a single-thread executor, and
 * getBlockTimeLiveDataByNumber gives observers a LiveData for one number. insertTimeInBackground
 * calls deleteBlockTime for a row on an AsyncTask.
 */
package com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.repository

import android.content.Context
import android.os.AsyncTask

import androidx.lifecycle.LiveData
import androidx.room.Room

import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.database.BlockContactTimeDB
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.models.BlockContactTime

import java.util.concurrent.Executors

class BlockTimeRepository(context: Context?) {

    private val dbName = "db_contact_block_time"
    private var database: BlockContactTimeDB? = null

    init {
        synchronized(BlockContactTimeDB::class.java) {
            // One database per application, as BlockRepository: the call-screening service's
            // write reaches the list's observer.
            if (shared?.first != context!!.applicationContext) {
                // A null context throws at the !! above; a schema version change without a
                // migration recreates the tables and drops stored times.
                shared = context.applicationContext to Room.databaseBuilder(context, BlockContactTimeDB::class.java, dbName)
                    .fallbackToDestructiveMigration()
                    .build()
            }
            database = shared?.second
        }
    }

    private companion object {
        var shared: Pair<Context, BlockContactTimeDB>? = null
        val writeExecutor = Executors.newSingleThreadExecutor()
    }

    fun insertTime(contact: BlockContactTime?) {
        // Fire-and-forget on one shared executor. Failures are only printed, so callers never learn
        // whether the time was stored.
        writeExecutor.execute {
            try {
                database?.blockContactTimeDao()?.insertBlockTime(contact!!)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Null only if no database was attached; otherwise the LiveData delivers the DAO's rows for
     * the number and their later changes.
     */
    fun getBlockTimeLiveDataByNumber(number: String): LiveData<List<BlockContactTime>>? {
        return database?.blockContactTimeDao()?.observeBlockTime(number)
    }

    /**
     * Does nothing if no database was attached; a null argument throws inside the background task.
     */
    fun insertTimeInBackground(contactTime: BlockContactTime?) {
        object : AsyncTask<Void, Void, Void>() {
            override fun doInBackground(vararg voids: Void?): Void? {
                if (database == null) return null
                database?.blockContactTimeDao()?.deleteBlockTime(contactTime!!)
                return null
            }
        }.execute()
    }
}
