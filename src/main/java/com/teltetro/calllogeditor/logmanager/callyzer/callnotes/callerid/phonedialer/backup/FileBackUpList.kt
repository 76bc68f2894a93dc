package com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.backup

/**
 * One backup file in the list: its name, absolute path and last-modified time (ms).
 */
class FileBackUpList(val fileName: String, val filePath: String, val dataTime: Long) {

    val path: String
        get() = filePath

    /** The file's time, ms. */
    fun a(): Long = dataTime

    /** The file's name, the row title. */
    fun b(): String = fileName
}
