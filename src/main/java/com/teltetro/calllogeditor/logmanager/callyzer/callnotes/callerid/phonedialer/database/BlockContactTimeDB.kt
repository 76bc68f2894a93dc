/*
 * A second, separate Room database holding only the BlockContactTime table, at version 1 with no
 * schema export; its single DAO, DaoAccessTime, is generated by Room.
 */
package com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.database

import androidx.room.Database
import androidx.room.RoomDatabase
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.dao.DaoAccessTime
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.models.BlockContactTime

@Database(entities = [BlockContactTime::class], version = 1, exportSchema = false)
abstract class BlockContactTimeDB : RoomDatabase() {

    abstract fun blockContactTimeDao(): DaoAccessTime
}
