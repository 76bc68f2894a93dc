/*
 * Feeds a RecyclerView with call records, mixing ad rows with record rows according to each
 * record's getViewType. Record rows share one height. It is worked out from the list's measured
 * height when a record row is created, and the row's thumbnail is sized from it. Binding fills a
 * row at once from an uploaded record; otherwise it hands the holder, which implements
 * ViewHolderListener, to the FetchData singleton together with the record. Tapping a row looks the
 * record up by its adapter position, opens CallPlayerActivity with it and then asks the hosting
 * BaseActivity for an interstitial ad.
 */
package com.app.autocallrecorder.adapter;

import android.content.Intent;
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

import com.app.autocallrecorder.activities.BaseActivity;
import com.app.autocallrecorder.activities.CallPlayerActivity;
import com.app.autocallrecorder.interfaces.ViewHolderListener;
import com.app.autocallrecorder.models.CallRecordInfo;
import com.app.autocallrecorder.utils.FetchData;

import engine.app.analytics.EngineAnalyticsConstant;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class DashBoardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Shared row height in pixels. Any value of zero or below means it has not been worked out
     * yet, so onCreateViewHolder tries again.
     */
    public int itemHeight = -1;
    /**
     * Holds CallRecordInfo items, ad entries included. The constructor and replaceItems copy the
     * given list's elements into it, so the caller's list object is not shared.
     */
    public List records = new ArrayList();
    public LayoutInflater inflater;

    public DashBoardAdapter(List callRecords) {
        this.records.clear();
        this.records.addAll(callRecords);
    }

    /**
     * Swaps in a new set of records and redraws every row, since notifyDataSetChanged carries no
     * finer change information.
     */
    public void replaceItems(List callRecords) {
        this.records.clear();
        this.records.addAll(callRecords);
        this.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        View view;
        if (holder instanceof AdsViewHolder) {
            view = holder.itemView;
            ((LinearLayout) view).removeAllViews();
            // The row's context is cast to BaseActivity, so this adapter only works inside such an
            // activity.
            View adView = ((BaseActivity) view.getContext()).getAdView(EngineAnalyticsConstant.Companion.getDashboardPage());
            // A view can have only one parent, and addView throws if it already has one, so an ad
            // still held by another row is detached first.
            if (adView != null && adView.getParent() instanceof ViewGroup) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            ((LinearLayout) view).addView(adView);
        } else if (holder instanceof ItemViewHolder) {
            ItemViewHolder viewHolder = (ItemViewHolder) holder;
            // Every record row gets the same height, set before its content is bound.
            viewHolder.setItemHeight(itemHeight);

            CallRecordInfo record = (CallRecordInfo) records.get(position);

            // A recycled holder still shows its previous record, so clearing first keeps old text
            // off screen while this record loads.
            viewHolder.clearViews();
            // Uploaded records are bound straight away; the rest go through FetchData with this
            // holder as the target.
            if (record.isUploaded) {
                viewHolder.onRecordInfoBound(record);
            } else {
                FetchData.getInstance(ItemViewHolder.getRootView(viewHolder).getContext())
                        .startLoading(viewHolder, record);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView;

        // view type 1 is an ad row
        if (viewType == 1) {
            itemView = new LinearLayout(parent.getContext());
            return new AdsViewHolder(itemView);
        }

        // Created once from the first parent's context and reused for every later row.
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        itemView = inflater.inflate(2131559072, parent, false);
        // Example: a measured height of 1500 px and a dimension of 20 px give 1500/3 - 40 = 460
        // px, about three rows per screen. If the list has not been measured yet, the result is
        // zero or below and the next creation repeats the work.
        if (itemHeight <= 0) {

            int padding = parent.getResources().getDimensionPixelSize(2131166092) * 2;
            itemHeight = (parent.getMeasuredHeight() / 3) - padding;
        }

        return new ItemViewHolder(this, itemView);
    }

    @Override
    public int getItemCount() {
        return records.size();
    }


    @Override
    public int getItemViewType(int position) {
        // The record decides its own row type, so ad entries must return 1 to get an
        // AdsViewHolder.
        CallRecordInfo info = (CallRecordInfo) records.get(position);
        return info.getViewType();
    }

    public static class AdsViewHolder extends RecyclerView.ViewHolder {

        public AdsViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, ViewHolderListener {

        public ImageView thumbnail;
        public TextView titleView;
        public TextView subtitleView;

        public View rootView;
        public final DashBoardAdapter adapter;
        /**
         * Only stored and returned through the ViewHolderListener methods.
         */
        public WeakReference holderRef;

        public ItemViewHolder(DashBoardAdapter adapter, View itemView) {
            super(itemView);
            this.adapter = adapter;
            this.rootView = itemView;
            this.thumbnail = (ImageView) this.rootView.findViewById(2131363336);
            this.titleView = (TextView) this.rootView.findViewById(2131364607);
            this.subtitleView = (TextView) this.rootView.findViewById(2131364609);
            this.rootView.setOnClickListener(this);
        }

        @Override
        public void onRecordInfoBound(CallRecordInfo info) {
            String fileName;

            if (TextUtils.isEmpty(info.fileName)) {
                fileName = "".concat(info.contactName);
            } else {
                fileName = "".concat(info.fileName);
            }
            this.titleView.setText(fileName);
            String subtitle = "".concat(info.duration).concat("  |  ").concat(info.phoneNumber);
            this.subtitleView.setText(subtitle);
            TextView textView = this.subtitleView;
            // The drawable at the right end of the subtitle switches with isSelected.
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, AppCompatResources.getDrawable(textView.getContext(), info.isSelected ? 2131232021 : 2131232019), null);
            // Background and bitmap are reset first because the holder may still show another
            // record.
            setThumbnailBackground(null);
            this.thumbnail.setImageBitmap(null);
            // A decoded bitmap wins. Otherwise the record's textDrawable becomes the background,
            // and the default image is drawn over it only when there is no file name.
            if (info.thumbnail != null) {
                this.thumbnail.setImageBitmap(info.thumbnail);
            } else {
                setThumbnailBackground(info.textDrawable);
                if (TextUtils.isEmpty(info.fileName)) {
                    this.thumbnail.setImageResource(2131232227);
                }
            }
        }

        public void clearViews() {
            this.thumbnail.setImageResource(2131232227);
            this.titleView.setText("");
            this.subtitleView.setText("");
        }

        /**
         * The thumbnail is a square three quarters of the row height, so a 460 px row gives a 345
         * px thumbnail.
         */
        public void setItemHeight(int height) {
            this.rootView.getLayoutParams().height = height;
            int thumbHeight = (3 * height) / 4;
            this.thumbnail.getLayoutParams().height = thumbHeight;
            this.thumbnail.getLayoutParams().width = thumbHeight;
        }

        @Override
        public void onClick(View v) {

            // NO_POSITION means the holder is no longer tied to an adapter item, for example
            // during a pending removal, so there is no record to open.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            CallRecordInfo info = getRecordAt(adapter, position);
            Intent intent = new Intent(v.getContext(), CallPlayerActivity.class);
            // The player receives the record and its list position under the keys call_data and
            // pos.
            intent.putExtra("call_data", info);
            intent.putExtra("pos", position);
            v.getContext().startActivity(intent);

            ((BaseActivity) v.getContext()).showInterstitialAd(
                    EngineAnalyticsConstant.Companion.getDashboardPage(), EngineAnalyticsConstant.Companion.getDashboardItemClick()
            );

        }

        public static View getRootView(ItemViewHolder holder) {
            return holder.rootView;
        }

        @Override
        public WeakReference getViewHolder() {
            return this.holderRef;
        }

        @Override
        public void setViewHolder(WeakReference holderRef) {
            this.holderRef = holderRef;
        }

        public final void setThumbnailBackground(Drawable textDrawable) {
            this.thumbnail.setBackground(textDrawable);
        }
    }

    public final CallRecordInfo getRecord(int position) {
        return (CallRecordInfo) this.records.get(position);
    }

    /**
     * Looks the record up in the adapter's current list, so the position must be valid for the
     * records held now.
     */
    public static CallRecordInfo getRecordAt(DashBoardAdapter adapter, int position) {
        return adapter.getRecord(position);
    }
}
