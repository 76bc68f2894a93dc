/*
 * Room database holding only the BlockContact table, at schema version 1 with no schema export;
 * blockContactDao returns the Room-generated DaoAccess that reads and writes it.
 */
package com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.database

import androidx.room.Database
import androidx.room.RoomDatabase
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.dao.DaoAccess
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.models.BlockContact

@Database(entities = [BlockContact::class], version = 1, exportSchema = false)
abstract class BlockContactDB : RoomDatabase() {

    abstract fun blockContactDao(): DaoAccess
}
