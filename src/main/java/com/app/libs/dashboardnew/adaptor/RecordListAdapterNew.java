/*
 * Shows call records in a ListView using two row types. Rows whose model index is 0 use a record
 * layout backed by a ViewHolder. Other rows use a container layout that is emptied on each bind. A
 * record row is filled at once when it is uploaded; otherwise the holder goes to the FetchData
 * loader. The holder's bindRecord callback collects records that match the adapter's phone number
 * into pendingItems, and at the last position it swaps them into items. Selection mode shows
 * checkboxes from checkedStates, which replaceItems and bindRecord reallocate to the list size.
 */
package com.app.libs.dashboardnew.adaptor;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.dashboardnew.interfaces.AudioDataModel;
import com.app.libs.autocallrecorder.R;
import com.app.libs.autocallrecorder.interfaces.ViewHolderListener;
import com.app.libs.autocallrecorder.models.CallRecordInfo;
import com.app.libs.autocallrecorder.utils.FetchData;
import com.app.libs.dashboardnew.interfaces.OnItemClick;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RecordListAdapterNew extends BaseAdapter {

    /**
     * Raw list whose elements must be AudioDataModel, because getItemViewType casts every element.
     * ViewHolder.bindRecord also clears and refills this list.
     */
    public ArrayList items;
    public Context context;
    public LayoutInflater inflater;

    public String phoneNumber;
    public OnItemClick itemClickListener;
    public int itemCount;
    /**
     * Read by getView only; setSelectionMode does not refresh the list, so the caller must call
     * notifyDataSetChanged.
     */
    public boolean selectionMode = false;

    /**
     * Holds matching records until bindRecord reaches the last position, then becomes the new
     * contents of items.
     */
    public ArrayList pendingItems = new ArrayList();

    /**
     * Indexed by row position. It must have at least getCount entries before rows are drawn in
     * selection mode, since getView reads it directly.
     */
    public boolean[] checkedStates;
    public int selectedPosition = -1;
    /**
     * Only setAllChecked writes this, so it does not follow single checkbox taps.
     */
    public int checkedCount = 0;
    public CustomButtonListener listener;

    public interface CustomButtonListener {

    }

    /**
     * checkedStates must already be allocated. checkedCount becomes the array length when all are
     * checked and zero otherwise.
     */
    public void setAllChecked(boolean isChecked) {
        Arrays.fill(checkedStates, isChecked);
        this.checkedCount = isChecked ? checkedStates.length : 0;
        // The refresh redraws the visible checkboxes from the refilled array.
        notifyDataSetChanged();
    }

    public RecordListAdapterNew(Context context, ArrayList items, String number, OnItemClick listener) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
        this.phoneNumber = number;
        this.itemClickListener = listener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView draws no rows.
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a null or empty list, or for a position past the last index. For
        // example, with 3 items, position 3 gives null.
        if (items != null && !items.isEmpty() && position <= items.size() - 1) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // The model index is the view type. getViewTypeCount reports 2, so indexes must be 0 or 1;
        // getView treats 0 as a record row and any other value as a container row.
        return ((AudioDataModel) items.get(position)).getIndex();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        int layoutType = getItemViewType(position);
        if (layoutType == 0) {
            if (view == null) {
                view = inflater.inflate(R.layout.W, null);
                holder = new ViewHolder(view, this);
                view.setTag(holder);
            } else {
                // A recycled view with no tag leaves holder null, and the row is returned unbound.
                if (view.getTag() != null) {
                    holder = (ViewHolder) view.getTag();
                }
            }
            if (holder == null) {
                return view;
            }
            // Records the row so bindRecord can later look up the item at this position.
            holder.setPosition(position);
            AudioDataModel dataModel = (AudioDataModel) items.get(position);
            onUpdateViewHolderData(holder, dataModel, position, view);
        } else {
            LinearLayout nativeLayout;
            if (view == null) {
                view = inflater.inflate(R.layout.b0, null);
                // The container is kept as the tag so recycled container rows skip findViewById.
                nativeLayout = (LinearLayout) view.findViewById(R.id.i);
                view.setTag(nativeLayout);
            } else {
                nativeLayout = (LinearLayout) view.getTag();
            }
            // Clearing children stops a recycled container from showing views left over from an
            // earlier row.
            if (nativeLayout.getChildCount() > 0) {
                nativeLayout.removeAllViews();
            }
        }

        return view;
    }

    public final void onUpdateViewHolderData(ViewHolder holder, AudioDataModel dataModel, int position, View view) {
        // Models that are not CallRecordInfo leave the row as it was, including recycled content.
        if (dataModel instanceof CallRecordInfo) {
            CallRecordInfo callRecordInfo = (CallRecordInfo) dataModel;
            // Uploaded records are bound at once; others are handed with their holder to the
            // FetchData loader.
            if (callRecordInfo.uploaded) {
                bindRecordInfo(holder, callRecordInfo, listener);
            } else {
                FetchData.getInstance(context).loadData(holder, callRecordInfo);
            }
            if (selectionMode) {
                // INVISIBLE rather than GONE keeps the content's space, so the row height stays
                // the same while the checkbox shows.
                holder.contentLayout.setVisibility(View.INVISIBLE);
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.checkBox.setChecked(checkedStates[position]);
            } else {
                // Unchecking here keeps a recycled row from showing an old check once selection
                // mode ends.
                holder.checkBox.setChecked(false);
                holder.checkBox.setVisibility(View.GONE);
                holder.contentLayout.setVisibility(View.VISIBLE);
            }
            // Each bind replaces the listeners, so the captured position matches the current row.
            // Taps on this button report false, and taps on longClickButton report true.
            holder.itemButton.setOnClickListener((v) -> handleItemClick(position, v));
            holder.longClickButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemSelected(position, true);
                }
            });
        }

    }

    private void handleItemClick(int position, View v) {
        itemClickListener.onItemSelected(position, false);
    }

    /**
     * Static, so it can fill any holder from the record's fields without an adapter instance.
     */
    public static void bindRecordInfo(ViewHolder holder, CallRecordInfo info, CustomButtonListener listener) {

        // The label is shown only when status is non-empty.
        if (!TextUtils.isEmpty(info.status)) {
            holder.labelText.setText(info.status);
            holder.labelText.setVisibility(View.VISIBLE);
        } else {
            holder.labelText.setVisibility(View.GONE);
        }

        if (info.favorite) {
            holder.typeIcon.setImageResource(R.drawable.r);
        } else {
            holder.typeIcon.setImageResource(R.drawable.v);
        }

        holder.noteText.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(info.fileName)) {
            holder.noteText.setVisibility(View.GONE);
        } else {
            holder.noteText.setVisibility(View.VISIBLE);
            holder.noteText.setText(info.fileName);
        }

        // Only one of name and number is visible: the number when no contact name exists,
        // otherwise the name.
        if (TextUtils.isEmpty(info.contactName)) {
            holder.nameText.setVisibility(View.GONE);
            holder.numberText.setVisibility(View.VISIBLE);
        } else {
            holder.nameText.setVisibility(View.VISIBLE);
            holder.numberText.setVisibility(View.GONE);
        }

        // Both texts are set even when hidden; concatenating a null contactName shows the text
        // null.
        holder.numberText.setText(String.valueOf(info.phoneNumber));
        holder.nameText.setText("" + info.contactName);
        holder.dateText.setText("" + info.duration);
        holder.sizeText.setText("" + info.callType);

    }

    /**
     * Caches the record row's child views and links back to the adapter, so bindRecord can change
     * the adapter's lists.
     */
    public static class ViewHolder implements ViewHolderListener, View.OnClickListener {

        /**
         * Last set by getView; a recycled holder points at its newest row.
         */
        public int position;
        public final RecordListAdapterNew adapter;
        public WeakReference holderReference;

        public TextView nameText;
        public CheckBox checkBox;
        public ImageView thumbImage;
        public ImageView playImage;
        public TextView dateText;
        public TextView sizeText;
        public TextView noteText;
        public TextView labelText;
        public ImageView itemButton;
        public TextView numberText;
        public View divider;
        public LinearLayout contentLayout;
        public ImageView typeIcon;
        public ImageView longClickButton;

        public ViewHolder(View view, RecordListAdapterNew adapter) {
            this.adapter = adapter;
            this.nameText = view.findViewById(R.id.u);
            this.checkBox = view.findViewById(R.id.R3);
            this.thumbImage = view.findViewById(R.id.s);
            this.playImage = view.findViewById(R.id.o);
            this.dateText = view.findViewById(R.id.A0);
            this.sizeText = view.findViewById(R.id.x4);
            this.noteText = view.findViewById(R.id.P4);
            this.labelText = view.findViewById(R.id.N4);
            this.itemButton = view.findViewById(R.id.p5);
            this.numberText = view.findViewById(R.id.K2);
            this.divider = view.findViewById(R.id.D2);
            this.contentLayout = view.findViewById(R.id.a2);
            this.typeIcon = view.findViewById(R.id.h0);
            this.longClickButton = view.findViewById(R.id.D0);
        }

        @Override
        public void onClick(View view) {

        }

        // Collects records matching the adapter's number; at the last position the list is replaced by them.
        @Override
        public void bindRecord(CallRecordInfo info) {
            // Works on the adapter's item at the holder's current position rather than on the
            // record passed in.
            Object itemAtpostion = adapter.getItem(position);
            if (itemAtpostion != null) {
                if (itemAtpostion instanceof CallRecordInfo) {
                    CallRecordInfo call = (CallRecordInfo) itemAtpostion;
                    if (call.getIndex() == 0) {
                        // An exact match is queued. Calling this again for the same row queues the
                        // same record again.
                        if (call.phoneNumber.equals(adapter.phoneNumber)) {
                            RecordListAdapterNew.getPendingItems(adapter).add(call);
                            adapter.notifyDataSetChanged();
                        } else if (adapter.phoneNumber.startsWith("+91")) {// Only country code
                            String countryCode = adapter.phoneNumber.substring(0, 3);
                            if (call.phoneNumber.equals(adapter.phoneNumber.substring(countryCode.length()))) {
                                RecordListAdapterNew.getPendingItems(adapter).add(call);
                                adapter.notifyDataSetChanged();
                            }
                        }
                        // On reaching the last row, the queued matches replace the list and
                        // records that did not match drop out. For example, with 5 items and 2
                        // matches, position 4 leaves 2 items. Pending is cleared only after addAll
                        // has copied it.
                        if (getItems(adapter).size() - 1 == position) {
                            getItems(adapter).clear();
                            getItems(adapter).addAll(getPendingItems(adapter));
                            adapter.itemCount = getItems(adapter).size();
                            getPendingItems(adapter).clear();
                            // A fresh array sized to the new list keeps selection-mode indexes in
                            // range and clears all checks.
                            adapter.checkedStates = new boolean[getItems(adapter).size()];
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }


        }

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public WeakReference getHolderReference() {
            return holderReference;
        }

        @Override
        public void setHolderReference(WeakReference reference) {
            holderReference = reference;
        }
    }

    public void replaceItems(List list) {
        // The array is reallocated before the list changes, so every check is cleared. The list
        // itself is changed in place; passing the same list object empties it before addAll runs.
        checkedStates = new boolean[list.size()];
        this.items.clear();
        this.items.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Static accessors that ViewHolder uses to reach the adapter's lists.
     */
    public static ArrayList getItems(RecordListAdapterNew recordListAdapterNew) {
        return recordListAdapterNew.items;
    }

    public static ArrayList getPendingItems(RecordListAdapterNew recordListAdapterNew) {
        return recordListAdapterNew.pendingItems;
    }

    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
    }

    public int getCheckedCount() {
        return this.checkedCount;

    }

    /**
     * Returns the live list rather than a copy, so changes made through it affect the adapter.
     */
    public List getItemList() {
        return this.items;
    }

}
