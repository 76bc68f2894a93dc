/*
 * Shows call recordings in a RecyclerView as tiles, with ad rows mixed in wherever a record's
 * index is 1. The adapter copies the records it is given into its own list. Each record row gets a
 * height derived from a third of the parent's measured height. It is then filled either directly
 * from a record already marked uploaded, or by handing the holder to FetchData.loadData as a
 * ViewHolderListener. Tapping a row opens CallPlayerActivity with the record and its position,
 * then asks the hosting BaseActivity for a full-screen ad. The hosting context must be a
 * BaseActivity, because both the ad row and the click handler cast to it.
 */
package com.app.libs.autocallrecorder.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.RecyclerView;

import com.app.libs.autocallrecorder.R;
import com.app.libs.autocallrecorder.activities.BaseActivity;
import com.app.libs.autocallrecorder.activities.CallPlayerActivity;
import com.app.libs.autocallrecorder.interfaces.ViewHolderListener;
import com.app.libs.autocallrecorder.models.CallRecordInfo;
import com.app.libs.autocallrecorder.utils.FetchData;

import engine.app.analytics.EngineAnalyticsConstant;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class DashBoardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Raw list of CallRecordInfo objects; getItem casts every entry, so any other type placed here
     * fails with a ClassCastException when it is read.
     */
    public List items = new ArrayList();
    public LayoutInflater inflater;
    /**
     * Row height in pixels, shared by every record row; -1 means it has not been computed yet.
     */
    public int itemHeight = -1;

    /**
     * Copies the entries, so later changes to the caller's list do not show until replaceItems is
     * called.
     */
    public DashBoardAdapter(List items) {
        this.items.clear();
        this.items.addAll(items);

    }

    /**
     * The whole set may differ, so every row is redrawn rather than only the changed ones.
     */
    public void replaceItems(List items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The record's index doubles as the view type: 1 selects an ad row, and any other value
        // selects a record row.
        return getItem(position).getIndex();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType != 1) {
            if (inflater == null) {
                this.inflater = LayoutInflater.from(parent.getContext());
            }
            final View itemView = inflater.inflate(R.layout.e0, parent, false);
            // Computed once from the first measured parent. For example, a parent 1500 px tall
            // with dimen a of 10 px gives 1500 / 3 - 20 = 480 px. An unmeasured parent gives a
            // value that is not positive, so the next created row tries again.
            if (itemHeight <= 0) {
                itemHeight = parent.getMeasuredHeight() / 3 - (parent.getResources().getDimensionPixelSize(R.dimen.a) * 2);
            }
            return new ItemViewHolder(this, itemView);
        }
        // Ad rows start as an empty LinearLayout that onBindViewHolder fills.
        return new AdsViewHolder(new LinearLayout(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The old ad view is removed before the new one from the hosting BaseActivity is added, so
        // a recycled ad row never holds two.
        if (holder instanceof AdsViewHolder) {
            ((LinearLayout) ((AdsViewHolder) holder).itemView).removeAllViews();
            ((LinearLayout) ((AdsViewHolder) holder).itemView).addView(((BaseActivity) ((AdsViewHolder) holder).itemView.getContext()).createAppOpenView(EngineAnalyticsConstant.Companion.getDashboardAdPlacement()));
        } else if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            itemViewHolder.setItemHeight(itemHeight);
            CallRecordInfo callRecordInfo = getItem(position);
            // Clears the recycled row first, so it does not show the previous record while
            // FetchData is still loading.
            itemViewHolder.clearViews();
            // Uploaded records are bound at once; the others are passed to FetchData along with
            // the holder, which it receives as a ViewHolderListener.
            if (callRecordInfo.uploaded) {
                itemViewHolder.bindRecord(callRecordInfo);
            } else {
                FetchData.getInstance(ItemViewHolder.getItemView(itemViewHolder).getContext()).loadData(itemViewHolder, callRecordInfo);
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public final CallRecordInfo getItem(int position) {
        return (CallRecordInfo) items.get(position);
    }

    public static class AdsViewHolder extends RecyclerView.ViewHolder {
        public AdsViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Holder for one record row; as a ViewHolderListener it also keeps whatever weak reference
     * other code hands it through setHolderReference.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, ViewHolderListener {

        public WeakReference holderReference;

        /**
         * Set to the same root view that super(root) stores.
         */
        public View itemView;

        public ImageView icon;

        public TextView titleView;

        public TextView subtitleView;

        public final DashBoardAdapter adapter;

        public static View getItemView(ItemViewHolder itemViewHolder) {
            return itemViewHolder.itemView;
        }

        public ItemViewHolder(DashBoardAdapter adapter, View root) {
            super(root);
            this.adapter = adapter;
            itemView = root;
            icon = root.findViewById(R.id.s1);
            titleView = root.findViewById(R.id.L4);
            subtitleView = root.findViewById(R.id.M4);
            itemView.setOnClickListener(this);
        }

        @Override
        public void bindRecord(CallRecordInfo callRecordInfo) {
            String title;
            String subtitle;
            if (TextUtils.isEmpty(callRecordInfo.contactName)) {
                title = "".concat(callRecordInfo.phoneNumber);
            } else {
                title = "".concat(callRecordInfo.contactName);
            }
            titleView.setText(title);
            subtitle = "".concat(callRecordInfo.callType)
                    .concat("  |  ")
                    .concat(callRecordInfo.duration);
            subtitleView.setText(subtitle);
            subtitleView.setCompoundDrawablesWithIntrinsicBounds(null, null, AppCompatResources.getDrawable(subtitleView.getContext(), callRecordInfo.favorite ? R.drawable.m : R.drawable.l), null);
            // Background and bitmap are reset before the new avatar is applied, so nothing from an
            // earlier bind remains.
            setIconBackground(null);
            icon.setImageBitmap(null);
            // A bitmap avatar takes priority. Otherwise avatarDrawable becomes the background, and
            // placeholder p is drawn over it only when there is no contact name.
            if (callRecordInfo.avatarBitmap != null) {
                icon.setImageBitmap(callRecordInfo.avatarBitmap);
            } else {
                setIconBackground(callRecordInfo.avatarDrawable);
                if (TextUtils.isEmpty(callRecordInfo.contactName))
                    icon.setImageResource(R.drawable.p);

            }
        }

        public void clearViews() {
            icon.setImageResource(R.drawable.p);
            titleView.setText("");
            subtitleView.setText("");
        }

        /**
         * The row takes the full height and the icon a square of three quarters of it; for
         * example, 480 gives a 360 px icon.
         */
        public void setItemHeight(int itemHeight) {
            itemView.getLayoutParams().height = itemHeight;
            itemHeight = itemHeight * 3 / 4;
            icon.getLayoutParams().height = itemHeight;
            icon.getLayoutParams().width = itemHeight;
        }

        @Override
        public void onClick(View v) {
            final int pos = getAdapterPosition();
            // NO_POSITION means the row is no longer tied to an item, for example after removal or
            // a full rebuild, so no record is read.
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }
            final CallRecordInfo callRecordInfo = DashBoardAdapter.getItemFrom(adapter, pos);
            final Intent intent = new Intent(v.getContext(), CallPlayerActivity.class);
            intent.putExtra("call_data", callRecordInfo);
            intent.putExtra("pos", pos);
            // The player starts before the ad is requested; the cast requires the context to be a
            // BaseActivity.
            v.getContext().startActivity(intent);
            ((BaseActivity) v.getContext()).showFullScreenAd();
        }

        public final void setIconBackground(Drawable drawable) {
            icon.setBackground(drawable);
        }

        @Override
        public WeakReference getHolderReference() {
            return holderReference;
        }

        @Override
        public void setHolderReference(WeakReference holderReference) {
            this.holderReference = holderReference;
        }
    }

    /**
     * Static form of getItem, used by the holder to read a record at a given position.
     */
    public static CallRecordInfo getItemFrom(DashBoardAdapter adapter, int position) {
        return adapter.getItem(position);
    }
}
