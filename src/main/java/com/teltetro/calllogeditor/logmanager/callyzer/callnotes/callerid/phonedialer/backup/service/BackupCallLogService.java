/*
 * Backs up the device call log to a new XML file on the service's worker thread. Each incoming
 * intent creates a file named from a prefix and the current time. It then reads the call logs
 * through BackupDataHandler, stores them in CallLogSingleton, and writes one call element per
 * entry inside a root element. Success sends a local "update_list" broadcast and a completion
 * toast; any exception shows a failure toast instead, and the output stream is closed either way.
 */
package com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.backup.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;
import android.util.Xml;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.backup.BackupDataHandler;
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.backup.CallLog;
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.backup.CallLogSingleton;
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.backup.Utilities;
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.helpers.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

public class BackupCallLogService extends IntentService {

    public List callLogs = new ArrayList();

    public FileOutputStream outputStream;
    public XmlSerializer serializer;

    /**
     * Created when the service is constructed, which the platform does on the main thread.
     * Runnables posted here, the toasts, therefore run on the main thread and not on the worker
     * thread that runs onHandleIntent.
     */
    public final Handler handler = new Handler();

    public BackupCallLogService() {
        super("BackupCallLogService");
    }

    @Override
    public void onHandleIntent(Intent workIntent) {
        try {

            // The millisecond timestamp gives each backup its own name, so repeated backups land
            // in separate files; a run at time 12345 gets the prefix followed by "12345.xml".
            String fileName = Constants.BACKUP_FILE_PREFIX + System.currentTimeMillis() + ".xml";

            File file = new File(Utilities.getBackupFilePath(fileName,
                    getApplicationContext()));

            if (file.exists())
                file.delete();

            outputStream = new FileOutputStream(file);

            serializer = Xml.newSerializer();
            serializer.setOutput(outputStream, Constants.ENCODING);
            // A null encoding leaves the encoding out of the XML declaration, and true marks the
            // document standalone.
            serializer.startDocument(null, true);
            serializer.setFeature(Constants.SERIALIZER_FEATURE, true);
            // The root element stays open through the loop and is closed by endDocument, which
            // closes every tag still open.
            serializer.startTag(null, Constants.CALLS_TAG);

            ArrayList<CallLog> callLogs;

            callLogs = BackupDataHandler.readCallLogs(this);

            // The same list is handed to the singleton, so other code can reach the entries that
            // were just backed up.
            CallLogSingleton.getInstance().setCallLogs(callLogs);

            for (CallLog callLog : callLogs) {
                new StringBuilder().append("onHandleIntent: ").
                        append(callLog.getName()).
                        append(" ").
                        append(callLog.getReadableDate());

                // Each entry becomes one call element with seven children in a fixed order:
                // number, duration, date, type, name, contact id and readable date.
                serializer.startTag(null, Constants.CALL_TAG);

                serializer.startTag(null, Constants.NUMBER_TAG);
                serializer.text(callLog.getNumber());
                serializer.endTag(null, Constants.NUMBER_TAG);

                serializer.startTag(null, Constants.DURATION_TAG);
                serializer.text(callLog.getDuration());
                serializer.endTag(null, Constants.DURATION_TAG);

                serializer.startTag(null, Constants.DATE_TAG);
                serializer.text(callLog.getDate());
                serializer.endTag(null, Constants.DATE_TAG);

                serializer.startTag(null, Constants.TYPE_TAG);
                // Concatenating with an empty string turns the type into the String that text()
                // requires.
                serializer.text("" + callLog.getType());
                serializer.endTag(null, Constants.TYPE_TAG);

                serializer.startTag(null, Constants.NAME_TAG);
                serializer.text(callLog.getName());
                serializer.endTag(null, Constants.NAME_TAG);

                serializer.startTag(null, Constants.CONTACT_ID_TAG);
                serializer.text(callLog.getContactId());
                serializer.endTag(null, Constants.CONTACT_ID_TAG);

                serializer.startTag(null, Constants.READABLE_DATE_TAG);
                serializer.text(callLog.getReadableDate());
                serializer.endTag(null, Constants.READABLE_DATE_TAG);

                serializer.endTag(null, Constants.CALL_TAG);
            }
            serializer.endDocument();
            // Flushing pushes buffered output into the file stream before listeners are told the
            // backup exists.
            serializer.flush();
            // Sent through LocalBroadcastManager, so only receivers inside this app that are
            // registered for "update_list" get it.
            Intent pushNotification = new Intent("update_list");
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(pushNotification);
            handler.post(new Utilities.DisplayToastInRunnable("Back Up Completed"));
        } catch (Exception exception) {
            new StringBuilder().append("onHandleIntent: exception").append(exception.getMessage());
            handler.post(new Utilities.DisplayToastInRunnable(Constants.Messages.BACKUP_FAILED));
        } finally {
            // Closing in finally releases the file whether writing succeeded or failed, and any
            // exception from close is ignored.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
