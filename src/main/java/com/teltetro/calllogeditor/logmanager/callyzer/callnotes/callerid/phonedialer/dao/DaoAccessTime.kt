/*
 * Room access to BlockContactTime rows: one query lists the rows whose number matches exactly and
 * re-emits as LiveData when the table changes, beside single-row insert and delete.
 */
package com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.models.BlockContactTime
import java.io.Serializable

@Dao
interface DaoAccessTime : Serializable {

    /**
     * Every rejected call of exactly this number.
     */
    @Query("SELECT * FROM BlockContactTime WHERE number = :number")
    fun observeBlockTime(number: String): LiveData<List<BlockContactTime>>

    @Insert
    fun insertBlockTime(blockNoTime: BlockContactTime)

    /**
     * Room picks the row to remove by its primary key, so the other fields of the passed object do
     * not need to match.
     */
    @Delete
    fun deleteBlockTime(blockNoTime: BlockContactTime)
}
