/*
 * Lists backup entries in a RecyclerView, each row showing a title, a formatted date, a detail
 * view and a checkbox, and supports multi-selection. Per-position checked flags live in
 * checkedStates, while selectedItems collects chosen entries and reports its size to
 * counterSelection. A long press switches selectionMode on and checks that row; from then on, row
 * taps toggle checkboxes instead of reaching itemListener.onItemClick. clearSelection switches the
 * mode off and unchecks everything, and setCounterSelection must run before the first checkbox
 * toggle.
 */
package com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.backup.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.backup.FileBackUpList;
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.callback.CallBackupCallback;
import com.galrifen.callerid.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FileBackUpAdapter extends RecyclerView.Adapter<FileBackUpAdapter.ViewHolder> {

    /**
     * One flag per position, sized to items by the constructor and setItems so binds can index it.
     */
    public boolean[] checkedStates;
    public Activity activity;
    public List items;
    public CallBackupCallback callback;
    /**
     * hh with aa gives a 12-hour clock, e.g. 0 ms in UTC and an English locale prints as 01 Jan
     * 1970 , 12:00 AM.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy , hh:mm aa");
    public FileBackUpAdapter.OnItemListener itemListener;
    public boolean selectionMode = false;
    public CounterSelection counterSelection;
    /**
     * Entries ticked via checkbox clicks; its size goes to counterSelection after each change.
     */
    public List selectedItems = new ArrayList<>();

    public FileBackUpAdapter(Activity activity, List items, CallBackupCallback callback, FileBackUpAdapter.OnItemListener itemListener) {
        this.activity = activity;
        this.items = items;
        this.callback = callback;
        this.itemListener = itemListener;
        this.checkedStates = new boolean[items.size()];
        // debug text is built here but never written anywhere
        new StringBuilder().append("FileBackUpAdapter: ").append(checkedStates.length);
    }

    public void setItems(ArrayList items) {
        this.items = items;
        // Arrays.copyOf keeps flags for positions still in range and pads or truncates the rest,
        // e.g. three flags for five new items become [a, b, c, false, false]; flags follow
        // positions, not entries.
        this.checkedStates = Arrays.copyOf(checkedStates, items.size());
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public FileBackUpAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FileBackUpAdapter.ViewHolder(LayoutInflater.from(activity).inflate(R.layout.I, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull FileBackUpAdapter.ViewHolder holder, int position) {
        FileBackUpList notepadData = (FileBackUpList) items.get(position);
        holder.titleView.setText(notepadData.b());
        Long asL = notepadData.a();
        holder.dateView.setText(dateFormat.format(asL));

        new StringBuilder().append("onClick3: ").append(position).append(",").append(checkedStates[position]);
        // Rows are recycled, so each bind resets the checkbox from checkedStates rather than
        // keeping a previous row's tick.
        holder.checkBox.setChecked(checkedStates[position]);

        holder.detailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemListener.onItemClick(v, position);
            }
        });

        // performClick toggles the checkbox and fires its listener, so toggleItem updates
        // selectedItems and the counter; the list is then rebound so every row shows checkboxes,
        // and returning true consumes the press so no tap follows.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                selectionMode = true;
                holder.checkBox.performClick();
                new StringBuilder().append("onClick2: ").append(selectionMode);
                checkedStates[position] = holder.checkBox.isChecked();
                itemListener.onItemLongClick(v, position);
                notifyDataSetChanged();
                return true;
            }
        });

        holder.checkBox.setOnClickListener(v -> {
            toggleItem(position, v);
        });

        if (selectionMode) {
            new StringBuilder().append("onClick1: ").append(selectionMode);
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.detailView.setVisibility(View.GONE);
        } else {
            holder.checkBox.setVisibility(View.GONE);
            holder.detailView.setVisibility(View.VISIBLE);
        }

        holder.itemView.setOnClickListener(v -> {
            handleItemClick(holder, position, v);
        });


    }

    /**
     * Reads the state the checkbox has already switched to, mirrors it into checkedStates and adds
     * or removes the entry; remove drops one equal entry. counterSelection must be non-null here.
     */
    private void toggleItem(int position, @NonNull View v) {
        CheckBox checkBox = (CheckBox) v;
        checkedStates[position] = checkBox.isChecked();
        if (selectedItems != null) {
            if (checkBox.isChecked()) {
                selectedItems.add((FileBackUpList) items.get(position));
                counterSelection.onCountChanged(selectedItems.size());
            } else {
                selectedItems.remove(items.get(position));
                counterSelection.onCountChanged(selectedItems.size());
            }
        }
    }

    /**
     * Resets the mode, the selection and every flag, then rebinds so checkboxes hide and detail
     * views return; counterSelection is not told that the count dropped.
     */
    public void clearSelection() {
        selectionMode = false;
        selectedItems.clear();

        // Uncheck all checkboxes
        for (int i = 0; i < checkedStates.length; i++) {
            if (checkedStates[i]) {
                checkedStates[i] = false;

            }
        }

        notifyDataSetChanged();
    }


    public void onDataSetEmptied() {
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public List getItems() {
        return items;
    }


    public interface OnItemListener {
        void onItemClick(View view, int pos);

        void onItemLongClick(View view, int pos);
    }

    /**
     * Finds the four child views once per inflated row so each bind reuses them.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView dateView;

        public TextView detailView;

        public CheckBox checkBox;

        public ViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.s2);
            dateView = itemView.findViewById(R.id.w0);
            detailView = itemView.findViewById(R.id.j4);
            checkBox = itemView.findViewById(R.id.e0);
        }
    }

    /**
     * In selection mode a row tap acts like a checkbox tap and goes through toggleItem; otherwise
     * it is passed on as an item click.
     */
    private void handleItemClick(@NonNull FileBackUpAdapter.ViewHolder holder, int position, @NonNull View v) {
        new StringBuilder().append("onClick: ").append(selectionMode);
        if (selectionMode) {
            holder.checkBox.performClick();
            checkedStates[position] = holder.checkBox.isChecked();
        } else {
            itemListener.onItemClick(v, position);
        }
    }


    public void setCounterSelection(CounterSelection counterSelection) {
        this.counterSelection = counterSelection;
    }

    public interface CounterSelection {
        void onCountChanged(int count);
    }
}
