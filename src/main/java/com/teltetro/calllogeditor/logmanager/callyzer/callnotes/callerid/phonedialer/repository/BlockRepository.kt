/*
 * Stores and queries blocked contacts in a Room database shared by every instance in the process.
 * Writes go through a single-thread executor or an AsyncTask, and the LiveData getters let
 * observers follow changes. getBlockForNumber, findBlockedNumber and insertNow run on the caller's
 * thread. findBlockedNumber matches long numbers by their last ten digits and keeps only blocks
 * that have not expired.
 */
package com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.repository

import android.content.Context
import android.os.AsyncTask

import androidx.lifecycle.LiveData
import androidx.room.Room
import androidx.sqlite.db.SimpleSQLiteQuery

import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.database.BlockContactDB
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.models.BlockContact

import java.util.concurrent.Executors

class BlockRepository(context: Context?) {

    private val dbName = "db_contact_block"
    private var database: BlockContactDB? = null

    init {
        synchronized(BlockContactDB::class.java) {
            // One database per application, shared by every repository: writes made through one
            // repository never collide with another's, and every observer sees them.
            if (shared?.first != context!!.applicationContext) {
                // A null context throws at the !! above. With fallbackToDestructiveMigration, a
                // schema version change without a migration drops and recreates the tables, losing
                // stored rows.
                shared = context.applicationContext to Room.databaseBuilder(context, BlockContactDB::class.java, dbName)
                    .fallbackToDestructiveMigration()
                    .build()
            }
            database = shared?.second
        }
    }

    private companion object {
        var shared: Pair<Context, BlockContactDB>? = null
        val writeExecutor = Executors.newSingleThreadExecutor()
    }

    fun insert(contact: BlockContact?) {
        println("BlockRepository.insertTask hello block issue 001 ${contact?.number}")
        // One shared executor runs every insert. Errors are printed and swallowed, and the caller
        // gets no completion signal.
        writeExecutor.execute {
            try {
                database?.blockContactDao()?.insertBlock(contact!!)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun getAllBlockedLiveData(): LiveData<List<BlockContact>>? {
        return database?.blockContactDao()?.getAllBlocks()
    }

    fun getBlockLiveDataByNumber(number: String): LiveData<List<BlockContact>>? {
        return database?.blockContactDao()?.observeBlockForNumber(number)
    }

    /**
     * Calls deleteBlock for the given contact on an AsyncTask; a null contact throws inside the
     * task.
     */
    fun insertContactInBackground(contact: BlockContact?) {
        object : AsyncTask<Void, Void, Void>() {
            override fun doInBackground(vararg voids: Void?): Void? {
                if (database == null) return null
                database?.blockContactDao()?.deleteBlock(contact!!)
                return null
            }
        }.execute()
    }

    /**
     * Runs on the calling thread. The builder does not allow main-thread queries, so Room rejects
     * a call made from the main thread.
     */
    fun getBlockForNumber(number: String): List<BlockContact>? {
        var result: List<BlockContact>? = null
        if (database != null)
        result = database?.blockContactDao()?.getBlockForNumber(number)
        return result
    }
    /**
     * Example: "+91 98765 43210" loses its spaces and plus to become "919876543210", whose last
     * ten digits give the pattern "%9876543210". That pattern matches stored numbers ending in
     * those digits once their spaces are removed. A block with block_time null or 0 never expires;
     * one with time_of_block 1000 and block_time 500 matches until the clock reaches 1500. Numbers
     * of ten characters or fewer, before or after normalizing, go unchanged to the exact lookup
     * with no expiry check.
     */
    fun findBlockedNumber(number: String): List<BlockContact>? {
        if (number.length <= 10) return getBlockForNumber(number)
        val currentTime = System.currentTimeMillis()
        val normalizedNumber = number.replace(" ", "").replace("+", "")
        if (normalizedNumber.length <= 10) return getBlockForNumber(number)
        val numberPart = normalizedNumber.substring(normalizedNumber.length - 10)
        val query = SimpleSQLiteQuery(
                """
        SELECT * FROM BlockContact
        WHERE REPLACE(number, ' ', '') LIKE ?
          AND (
                block_time IS NULL 
                OR block_time = 0
                OR (time_of_block IS NOT NULL 
                    AND (time_of_block + block_time > ?))
              )
    """,
            arrayOf<Any?>("%$numberPart", currentTime)
        )
        if (database == null) return null
        return database?.blockContactDao()?.rawQuery(query)
    }

    fun insertNow(contact: BlockContact?) {
        database?.blockContactDao()?.deleteBlock(contact!!)
    }
}
