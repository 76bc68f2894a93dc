/*
 * RecyclerView adapter over a raw items list that inflates item_record_list rows. onBindViewHolder
 * does nothing, so rows keep their inflated content. items has no initial value and must be set
 * before RecyclerView asks for getItemCount. Its ViewHolder implements ViewHolderListener with
 * methods that store nothing and bind nothing.
 */
package com.app.libs.dashboardnew.adaptor;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.libs.autocallrecorder.R;
import com.app.libs.autocallrecorder.interfaces.ViewHolderListener;
import com.app.libs.autocallrecorder.models.CallRecordInfo;
import com.app.dashboardnew.interfaces.AudioDataModel;

import java.lang.ref.WeakReference;
import java.util.List;

public class RecordListAdapter extends RecyclerView.Adapter<RecordListAdapter.ViewHolder> {
    public List items;

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with the parent but not attached, as RecyclerView adds the view itself.
        ViewHolder viewHolder = new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_record_list, parent, false));
        return viewHolder;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements ViewHolderListener {
        public TextView titleText;
        public TextView subtitleText;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.tv_record_title);
            subtitleText = (TextView) itemView.findViewById(R.id.tv_record_subtitle);
            // A holder under construction has no adapter position yet, so this yields null rather
            // than reading items.
            AudioDataModel model = getAdapterPosition() == RecyclerView.NO_POSITION
                    ? null : (AudioDataModel) items.get(getAdapterPosition());
        }

        @Override
        public void bindRecord(CallRecordInfo record) {

        }

        @Override
        public WeakReference getHolderReference() {
            // No reference is kept, so this returns null, and setHolderReference below discards
            // what it receives.
            return null;
        }

        @Override
        public void setHolderReference(WeakReference reference) {

        }
    }
}
