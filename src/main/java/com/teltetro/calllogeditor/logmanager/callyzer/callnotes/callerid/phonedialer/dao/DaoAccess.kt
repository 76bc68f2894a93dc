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

    @Query("select * from block_list")
    fun getAllBlocks(): LiveData<List<BlockContact>>

    /**
     * Matches when the numbers are equal, or when either value ends with or starts with the other.
     * For example, tail_digits "4567" matches "5554567". LIKE ignores case, and '%' or '_' inside
     * either value act as wildcards.
     */
    @Query("SELECT * FROM block_list " +
            "WHERE number = :number " +
            "OR (:number like '%' || tail_digits) " +
            "OR (tail_digits LIKE '%' || :number) " +
            "OR (:number LIKE tail_digits || '%') " +
            "OR (tail_digits LIKE :number || '%') " +
            "AND :tail IS NOT NULL " +
            "ORDER BY number DESC LIMIT 1")
    /**
     * When several rows match, only the one with the greatest number string is returned.
     */
    fun getBlockForNumber(number: String, tail: Long = System.currentTimeMillis()): List<BlockContact>

    /**
     * The caller writes the SQL. Its columns must map onto BlockContact.
     */
    @RawQuery(observedEntities = [BlockContact::class])
    fun rawQuery(query: SupportSQLiteQuery): List<BlockContact>

    /**
     * Same matching as getBlockForNumber but without the tail condition. The LiveData holds an
     * empty list while no row matches.
     */
    @Query("SELECT * FROM block_list " +
            "WHERE number = :number " +
            "OR (:number like '%' || tail_digits) " +
            "OR (tail_digits LIKE '%' || :number) " +
            "OR (:number LIKE tail_digits || '%') " +
            "OR (tail_digits LIKE :number || '%') " +
            "ORDER BY number DESC LIMIT 1")
    fun observeBlockForNumber(number: String): LiveData<List<BlockContact>>
}
