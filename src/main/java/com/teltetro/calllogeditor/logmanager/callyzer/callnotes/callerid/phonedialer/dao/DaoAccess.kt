package com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.RawQuery
import androidx.sqlite.db.SupportSQLiteQuery
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.models.BlockContact
import java.io.Serializable

@Dao
interface DaoAccess : Serializable {

    @Insert
    fun insertBlock(blockNo: BlockContact)

    @Delete
    fun deleteBlock(blockNo: BlockContact)

    @Query("SELECT * FROM BlockContact")
    fun getAllBlocks(): LiveData<List<BlockContact>>

    /**
     * The blocks of exactly this number that are in force at time tail (ms): with no end (a NULL or
     * 0 block_time) or with time_of_block + block_time still after tail.
     */
    @Query("SELECT * FROM BlockContact " +
            "WHERE number = :number " +
            "AND (block_time IS NULL OR block_time = 0 " +
            "OR (time_of_block IS NOT NULL AND time_of_block + block_time > :tail))")
    fun getBlockForNumber(number: String, tail: Long = System.currentTimeMillis()): List<BlockContact>

    /**
     * The caller writes the SQL. Its columns must map onto BlockContact.
     */
    @RawQuery(observedEntities = [BlockContact::class])
    fun rawQuery(query: SupportSQLiteQuery): List<BlockContact>

    /**
     * Every block of exactly this number, whatever its time. The LiveData holds an empty list while
     * no row matches.
     */
    @Query("SELECT * FROM BlockContact WHERE number = :number")
    fun observeBlockForNumber(number: String): LiveData<List<BlockContact>>
}
