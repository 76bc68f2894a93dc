package com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.helpers

/**
 * Call-log backup files (getExternalFilesDir("bks")/<BACKUP_FILE_PREFIX><ms>.xml): one CALL_TAG /
 * ENTRY_TAG element per call under the root, with the child tags the restore readers
 * (fragments.BackupFragment, backup.BackUpDetailActivity) look up.
 */
object Constants {
    const val BACKUP_FILE_PREFIX = "CallLogBackup_"
    const val ENCODING = "UTF-8"
    const val SERIALIZER_FEATURE = "http://xmlpull.org/v1/doc/features.html#indent-output"
    const val OUTPUT_FEATURE = SERIALIZER_FEATURE
    const val CALLS_TAG = "CallLogs"
    const val ROOT_TAG = CALLS_TAG
    const val CALL_TAG = "CallLog"
    const val ENTRY_TAG = CALL_TAG
    const val ID_TAG = "_id"
    const val CONTACT_ID_TAG = ID_TAG
    const val NAME_TAG = "Name"
    const val NUMBER_TAG = "Number"
    const val TYPE_TAG = "CallType"
    const val DURATION_TAG = "CallDuration"
    const val DATE_TAG = "CallDayTime"
    const val PHOTO_TAG = "CallUri"
    const val READABLE_DATE_TAG = "ReadableDate"

    object Messages {
        const val BACKUP_FAILED = "Backup failed"
    }
}
