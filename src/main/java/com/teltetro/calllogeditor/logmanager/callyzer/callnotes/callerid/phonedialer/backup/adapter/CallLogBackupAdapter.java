/*
 * Lists call log entries in a RecyclerView with a long-press selection mode and deletes the
 * selected entries from a backup file. The adapter copies the given list into callLogs and keeps
 * two parallel records of the selection, the checkedStates array by position and the selectedLogs
 * list of entries, which the checkbox, click and long-click handlers update together.
 * askForDeletion shows a dialog whose onCancel callback runs DeleteTask to drop checked entries
 * from callLogs; its onPostExecute then calls updateBackupFile, which rewrites the backup XML from
 * what is left on a new thread and broadcasts "update_list". The host learns selection counts
 * through CounterSelection and the remaining total through CallBackupCallback.
 */
package com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.backup.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.backup.CallLog;
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.backup.Utilities;
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.callback.CallBackupCallback;
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.helpers.Constants;
import com.app.autocallrecorder.interfaces.RecyclerViewClickListener;
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.utils.AppUtils;
import com.q4u.autodelete.utils.CircleImageView;
import com.q4u.autodelete.utils.Utils;
import com.galrifen.callerid.R;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.xmlpull.v1.XmlSerializer;

public class CallLogBackupAdapter extends RecyclerView.Adapter<CallLogBackupAdapter.ViewHolder> {
    public XmlSerializer serializer;
    public List callLogs;
    public DateFormat dateFormat;
    public Activity activity;
    /**
     * checkedStates[i] tells whether row i is checked. It is sized once in the constructor and
     * never reallocated; the shown code only removes from callLogs, so its length never falls
     * below callLogs.size().
     */
    public boolean[] checkedStates;
    /**
     * While true, each bind shows the row checkbox and a row tap toggles it instead of reaching
     * the click listener.
     */
    public boolean selectionMode;
    public CallBackupCallback callback;
    public RecyclerViewClickListener recyclerViewClickListener;
    public CounterSelection counterSelection = null;
    /**
     * The checked CallLog objects; its size is the count passed to counterSelection. Unchecking
     * removes by equals, so it relies on how CallLog defines equality.
     */
    public List selectedLogs;

    /**
     * Removes every checked entry from logs off the main thread, then on the main thread clears
     * the selection and rewrites the backup file. logs is the adapter's own callLogs list, not a
     * copy, so the removals change what the adapter shows.
     */
    public static class DeleteTask extends AsyncTask<Void, Void, Void> {
        public List logs;
        public boolean[] checkedStates;
        public String path;
        public CallLogBackupAdapter adapter;

        public DeleteTask(List logs, boolean[] checkedStates, String path, CallLogBackupAdapter adapter) {
            this.logs = logs;
            this.checkedStates = checkedStates;
            this.path = path;
            this.adapter = adapter;
        }

        @Override
        public Void doInBackground(Void... voidArr) {
            // Walk backwards so removals don't shift the positions still to be checked
            for (int i = this.logs.size() - 1; i >= 0; i--) {
                if (i < this.checkedStates.length) {
                    // For example, with logs A, B, C and flags false, true, true, index 2 removes
                    // C, index 1 removes B, and index 0 keeps A.
                    if (this.checkedStates[i]) {
                        CallLog callLog = (CallLog) this.logs.get(i);
                        this.logs.remove(callLog);
                        // Clearing each removed flag leaves every remaining entry unchecked, so
                        // checkedStates still matches callLogs even though later entries shifted
                        // down.
                        this.checkedStates[i] = false;
                    }
                }

            }
            return null;
        }

        @Override
        public void onPostExecute(Void voidR) {
            super.onPostExecute(voidR);
            // All checked entries are gone now, so the selected list is emptied to match;
            // counterSelection is not notified here.
            adapter.selectedLogs.clear();
            adapter.updateBackupFile(path);
        }
    }

    /**
     * Reports the new number of selected entries after each long click or checkbox change.
     */
    public interface CounterSelection {
        void onCountChanged(int i);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout container;
        public TextView titleView;
        public ImageView typeIconOne;
        public ImageView typeIconTwo;
        public ImageView typeIconThree;
        public TextView durationView;
        public TextView dateView;
        public CheckBox checkBox;
        public CircleImageView photoView;
        public CircleImageView altPhotoView;

        public ViewHolder(View view) {
            super(view);
            container = view.findViewById(R.id.container);
            titleView = view.findViewById(R.id.title_view);
            typeIconOne = view.findViewById(R.id.type_icon_one);
            typeIconTwo = view.findViewById(R.id.type_icon_two);
            typeIconThree = view.findViewById(R.id.type_icon_three);
            durationView = view.findViewById(R.id.duration_view);
            dateView = view.findViewById(R.id.date_view);
            checkBox = view.findViewById(R.id.check_box);
            photoView = view.findViewById(R.id.photo_view);
            altPhotoView = view.findViewById(R.id.alt_photo_view);
        }
    }

    public CallLogBackupAdapter(Activity activity, List list, RecyclerViewClickListener recyclerViewClickListener, CallBackupCallback callBackupCallback) {
        // hh with aa gives a 12-hour time plus a marker: a call on 3 March at 14:05 shows as "03
        // Mar , 02:05 PM".
        this.dateFormat = new SimpleDateFormat("dd MMM , hh:mm aa");
        this.activity = activity;
        this.recyclerViewClickListener = recyclerViewClickListener;
        // A copy, so deletions change this adapter's list and not the caller's.
        this.callLogs = new ArrayList(list);
        this.selectedLogs = new ArrayList();
        this.callback = callBackupCallback;


        this.checkedStates = new boolean[list.size()];
    }

    public void setCounterSelection(CounterSelection counterSelection) {
        this.counterSelection = counterSelection;
    }

    @Override
    public int getItemCount() {
        return callLogs.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_call_log_backup, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        final CallLog callLog = (CallLog) callLogs.get(position);
        // Rows without a cached name show the phone number instead.
        if (callLog.getName() != null && !callLog.getName().equals("")) {
            viewHolder.titleView.setText(callLog.getName());
        } else {
            viewHolder.titleView.setText(callLog.getNumber());
        }

        // Incoming, outgoing and missed calls each show one icon; any other type changes no icon
        // visibility.
        if (callLog.getType() == android.provider.CallLog.Calls.INCOMING_TYPE) {
            viewHolder.typeIconOne.setVisibility(View.VISIBLE);
            viewHolder.typeIconTwo.setVisibility(View.GONE);
            viewHolder.typeIconThree.setVisibility(View.GONE);
        } else if (callLog.getType() == android.provider.CallLog.Calls.OUTGOING_TYPE) {
            viewHolder.typeIconOne.setVisibility(View.GONE);
            viewHolder.typeIconTwo.setVisibility(View.VISIBLE);
            viewHolder.typeIconThree.setVisibility(View.GONE);
        } else if (callLog.getType() == android.provider.CallLog.Calls.MISSED_TYPE) {
            viewHolder.typeIconOne.setVisibility(View.GONE);
            viewHolder.typeIconTwo.setVisibility(View.GONE);
            viewHolder.typeIconThree.setVisibility(View.VISIBLE);
        }
        // Duration is shown as stored with a seconds suffix, so "42" appears as "42 s".
        viewHolder.durationView.setText(callLog.getDuration() + " s");

        // The date must be a millisecond timestamp in decimal text; an empty or non-numeric value
        // makes parseLong throw NumberFormatException.
        Long tsLong = Long.parseLong(callLog.getDate());

        viewHolder.dateView.setText(dateFormat.format(tsLong));

        System.out.println("CallLogBackupAdapter.onBindViewHolder " + callLog.getPhotoUri());
        try {
            // A contact photo is loaded only for a named entry with a photo URI; otherwise, or if
            // loading throws, the default contact drawable goes into photoView.
            if (callLog.getName() != null && !callLog.getName().equals("") && callLog.getPhotoUri() != null) {
                AppUtils.Companion.loadContactImage(activity, callLog.getPhotoUri(), viewHolder.photoView, viewHolder.altPhotoView, callLog.getName(), null);
            } else {

                Glide.with(activity).load(activity.getResources().getDrawable(R.drawable.default_contact_photo)).into(viewHolder.photoView);
            }
        } catch (Exception e) {
            Glide.with(activity).load(activity.getResources().getDrawable(R.drawable.default_contact_photo)).into(viewHolder.photoView);
        }

        // Views are recycled, so each bind sets the checkbox from checkedStates instead of keeping
        // the previous row's state.
        viewHolder.checkBox.setChecked(checkedStates[position]);

        // Visibility follows selectionMode on every bind, which is why the handlers call
        // notifyDataSetChanged after changing the mode.
        if (selectionMode)
            viewHolder.checkBox.setVisibility(View.VISIBLE);
        else {
            selectionMode = false;
            viewHolder.checkBox.setVisibility(View.GONE);
        }

        viewHolder.checkBox.setOnClickListener(view -> onItemChecked(position, callLog, view));

        viewHolder.container.setOnClickListener(view -> onItemClick(viewHolder, position, view));

        viewHolder.container.setOnLongClickListener(view -> onItemLongClick(position, callLog, view));
    }

    /**
     * Enters selection mode and checks this row; notifyDataSetChanged makes every row show its
     * checkbox. counterSelection starts null, so setCounterSelection must have been called.
     * Returning true consumes the long click.
     */
    private boolean onItemLongClick(int position, CallLog callLog, View view) {
        selectionMode = true;
        // The guard keeps a long press on an already checked row from adding it to selectedLogs a
        // second time.
        if (!checkedStates[position])
            selectedLogs.add(callLog);
        checkedStates[position] = true;
        counterSelection.onCountChanged(selectedLogs.size());
        notifyDataSetChanged();
        recyclerViewClickListener.onItemLongClick(view, position);
        return true;
    }

    /**
     * In selection mode a tap calls performClick on the checkbox, which toggles it and then runs
     * onItemChecked, keeping checkedStates, selectedLogs and the counter in step; otherwise the
     * tap goes to recyclerViewClickListener.
     */
    private void onItemClick(ViewHolder viewHolder, int position, View view) {
        if (selectionMode)
            viewHolder.checkBox.performClick();
        else
            recyclerViewClickListener.onItemClick(view, position);
    }

    /**
     * Reads the state the checkbox has already toggled to and copies it into checkedStates and
     * selectedLogs before reporting the new count.
     */
    private void onItemChecked(int position, CallLog callLog, View view) {
        checkedStates[position] = ((CheckBox) view).isChecked();
        if (((CheckBox) view).isChecked())
            selectedLogs.add(callLog);
        else
            selectedLogs.remove(callLog);
        counterSelection.onCountChanged(selectedLogs.size());
    }

    /**
     * Writes callLogs as XML on a new thread and broadcasts "update_list" through
     * LocalBroadcastManager once the write succeeds. Only the file name of filePath is kept: the
     * file is recreated under the bks folder from Utilities.getBackupFilePath, so a path in
     * another folder still writes there.
     */
    public final void updateBackupFile(String filePath) {
        Runnable runnable;
        runnable = new Runnable() {
            @Override
            public void run() {
                FileOutputStream fileOutputStream = null;
                try {
                    serializer = Xml.newSerializer();
                    String fileName = new File(filePath).getName();
                    File file = new File(Utilities.getBackupFilePath(fileName, activity));
                    if (file.exists())
                        file.delete();
                    fileOutputStream = new FileOutputStream(file);
                    serializer = Xml.newSerializer();
                    serializer.setOutput(fileOutputStream, Constants.ENCODING);
                    serializer.startDocument(null, true);
                    serializer.setFeature(Constants.OUTPUT_FEATURE, true);
                    serializer.startTag(null, Constants.ROOT_TAG);
                    // Each entry becomes one element with child elements for id, name, number,
                    // type, duration, date and photo in that order; the type int is written as
                    // decimal text.
                    for (CallLog next : (List<CallLog>) callLogs) {
                        serializer.startTag(null, Constants.ENTRY_TAG);
                        serializer.startTag(null, Constants.ID_TAG);
                        serializer.text(next.getId());
                        serializer.endTag(null, Constants.ID_TAG);
                        serializer.startTag(null, Constants.NAME_TAG);
                        serializer.text(next.getName());
                        serializer.endTag(null, Constants.NAME_TAG);
                        serializer.startTag(null, Constants.NUMBER_TAG);
                        serializer.text(next.getNumber());
                        serializer.endTag(null, Constants.NUMBER_TAG);
                        serializer.startTag(null, Constants.TYPE_TAG);
                        serializer.text(String.valueOf(next.getType()));
                        serializer.endTag(null, Constants.TYPE_TAG);
                        serializer.startTag(null, Constants.DURATION_TAG);
                        serializer.text(next.getDuration());
                        serializer.endTag(null, Constants.DURATION_TAG);
                        serializer.startTag(null, Constants.DATE_TAG);
                        serializer.text(next.getDate());
                        serializer.endTag(null, Constants.DATE_TAG);
                        serializer.startTag(null, Constants.PHOTO_TAG);
                        serializer.text(next.getPhotoUri());
                        serializer.endTag(null, Constants.PHOTO_TAG);
                        serializer.endTag(null, Constants.ENTRY_TAG);
                    }
                    // endDocument closes the root tag, which is still open, and the flush pushes
                    // buffered output to the stream before listeners hear of the update.
                    serializer.endDocument();
                    serializer.flush();
                    // Reached only if every write succeeded; an exception skips the broadcast, and
                    // finally still closes the stream.
                    Intent intent = new Intent("update_list");
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);

                } catch (Exception e) {
                } finally {
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (Exception e) {
                        }
                    }
                }
            }
        };
        new Thread(runnable).start();
    }

    /**
     * Only with at least one selected entry does it show the delete dialog; otherwise it shows the
     * no_item_selected toast. path is handed to DeleteTask, which passes it on to
     * updateBackupFile.
     */
    public void askForDeletion(String path) {
        if (selectedLogs.size() > 0) {
            // A new single-thread executor per call; it runs one task that hands the dismiss to
            // the UI thread, and is shut down right after.
            ExecutorService executorService = Executors.newSingleThreadExecutor();

            Utils.showCustomDialog(activity,
                    new Utils.ADialogClicked() {
                        // Deletion runs from the dialog's onCancel callback; onConfirm does
                        // nothing.
                        @Override
                        public void onCancel(final Dialog d) {

                            DeleteTask deleteTask = new DeleteTask(callLogs, checkedStates, path, CallLogBackupAdapter.this);
                            try {
                                // get() returns once doInBackground has finished the removals;
                                // onPostExecute, which rewrites the file, is delivered to the main
                                // thread separately.
                                Void aVoid = deleteTask.execute().get();
                            } catch (Exception e) {
                            }

                            executorService.execute(() -> dismissDialog(d));
                            executorService.shutdown();
                            // Because get() waited for the removals, this count already excludes
                            // the deleted entries: with five entries and two deleted, the callback
                            // receives 3.
                            callback.onBackupProgress(callLogs.size());

                        }

                        private void dismissDialog(final Dialog d) {
                            activity.runOnUiThread(() -> d.dismiss());
                        }

                        @Override
                        public void onConfirm() {

                        }
                    }, activity.getResources().getString(R.string.delete_dialog_title), activity.getResources().getString(R.string.delete_dialog_message), activity.getResources().getString(R.string.delete_dialog_positive), activity.getResources().getString(R.string.delete_dialog_negative), null, "DeleteCallLogsBackupPage");
        } else {
            Toast.makeText(activity, activity.getResources().getString(R.string.no_item_selected), Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Leaves selection mode, empties selectedLogs, unchecks every row and rebinds all rows so
     * their checkboxes hide; counterSelection is not notified here.
     */
    public void clearSelection() {

        selectionMode = false;
        selectedLogs.clear();

        // Bounded by callLogs.size(), which never exceeds checkedStates.length; flags past the end
        // are already false after DeleteTask.
        for (int i = 0; i < callLogs.size(); i++) {
            if (checkedStates[i])
                checkedStates[i] = false;
        }
        notifyDataSetChanged();
    }

}
