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
     * LIKE makes the match ignore case and honours wildcards in number. Only the first matching
     * row is observed.
     */
    @Query("Select * From block_call_time WHERE numberBlock LIKE :number LIMIT 1")
    fun observeBlockTime(number: String): LiveData<List<BlockContactTime>>

    @Insert
    fun insertBlockTime(blockNoTime: BlockContactTime)

    @Delete
    fun deleteBlockTime(blockNoTime: BlockContactTime)
}
