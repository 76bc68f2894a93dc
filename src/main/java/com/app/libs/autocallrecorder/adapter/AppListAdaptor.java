/*
 * Feeds the recordings list. Each item is a CallRecordInfo whose getIndex value picks the row
 * type: 0 for a recording row, anything else for a row holding a banner view from BaseActivity.
 * setItems copies the list, reads the new-badge count and resets the per-row selection array.
 * getView then binds recording rows either directly through bindRecordView or by handing the
 * holder to FetchData. The ViewHolder keeps its row position and fragment, can rebind itself later
 * through bindRecord, and handles taps on its button by calling AppUtils.markRecordingStatus.
 */
package com.app.libs.autocallrecorder.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.libs.autocallrecorder.R;
import com.app.libs.autocallrecorder.activities.BaseActivity;
import com.app.autocallrecorder.fragments.RecordedFragment;
import com.app.libs.autocallrecorder.interfaces.ViewHolderListener;
import com.app.libs.autocallrecorder.models.CallRecordInfo;
import com.app.libs.autocallrecorder.utils.AppUtils;
import com.app.libs.autocallrecorder.utils.FetchData;
import com.app.libs.autocallrecorder.utils.Prefs;

import engine.app.analytics.AppAnalyticsKt;
import engine.app.analytics.EngineAnalyticsConstant;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AppListAdaptor extends BaseAdapter {

    /**
     * When false, setItems reads the stored new-item count; when true, the count is 0 and no row
     * shows the new badge.
     */
    public final boolean showNotificationCount;
    public final RecordedFragment fragment;
    public final Activity activity;
    public final LayoutInflater inflater;
    /**
     * Raw list of CallRecordInfo objects. getItemViewType casts every element, so any other type
     * would fail there.
     */
    public List items = new ArrayList<>();
    /**
     * One flag per item. setItems and removeItem rebuild it at the current item count, which
     * clears every selection.
     */
    public boolean[] selectedStates;
    public boolean selectionMode = false;
    /**
     * Rows whose position is below this value show newBadge. The starting value of -1 hides all
     * badges until setItems runs. Example: a count of 3 marks rows 0, 1 and 2.
     */
    public int notificationCount = -1;

    public AppListAdaptor(RecordedFragment fragment, boolean showNotificationCount) {
        this.fragment = fragment;
        this.activity = fragment.getActivity();
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.showNotificationCount = showNotificationCount;
    }

    /**
     * Static so the FetchData path and the holder's bindRecord can share it. The item is stored as
     * the favourite button's tag for onClick, and the deleted flag picks the button drawable. An
     * empty status, file name or contact name hides its view.
     */
    public static void bindRecordView(ViewHolder holder, CallRecordInfo item) {
        holder.favoriteButton.setTag(item);
        if (item.deleted) {
            holder.favoriteButton.setBackground(holder.getFragment(holder).getResources().getDrawable(R.drawable.i));
        } else {
            holder.favoriteButton.setBackground(holder.getFragment(holder).getResources().getDrawable(R.drawable.g));
        }

        if (TextUtils.isEmpty(item.status)) {
            holder.labelView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            holder.labelView.setVisibility(View.GONE);
        } else {
            holder.labelView.setCompoundDrawablesWithIntrinsicBounds(0, 0, item.favorite ? R.drawable.r : R.drawable.v, 0);
            holder.labelView.setText("" + item.status);
            holder.labelView.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(item.fileName)) {
            holder.numberView.setVisibility(View.GONE);
        } else {
            holder.numberView.setVisibility(View.VISIBLE);
            holder.numberView.setText(item.fileName);
        }

        // containsData records whether a contact name exists. photoView is hidden only when there
        // is a name and no avatar bitmap.
        boolean containsData;
        if (TextUtils.isEmpty(item.contactName)) {
            containsData = false;
            holder.nameView.setVisibility(View.GONE);
        } else {
            containsData = true;
            holder.nameView.setVisibility(View.VISIBLE);
        }

        // The "" + concatenation prints "null" for a missing value; when the name is missing, its
        // view is already hidden.
        holder.nameView.setText("" + item.contactName);
        holder.dateView.setText("" + item.duration);
        holder.timeView.setText("" + item.callType);

        // Handle photo/icon
        holder.photoView.setImageResource(R.drawable.p);

        // The placeholder is set just above, so a recycled row never keeps the previous record's
        // bitmap when this record has none.
        if (item.avatarBitmap != null) {
            holder.photoView.setVisibility(View.VISIBLE);
            holder.photoView.setImageBitmap(item.avatarBitmap);
            holder.iconView.setImageDrawable(item.avatarDrawable);
        } else {
            if (containsData) {
                holder.photoView.setVisibility(View.GONE);
            } else {
                holder.photoView.setVisibility(View.VISIBLE);
            }

            holder.iconView.setImageDrawable(item.avatarDrawable);
        }
    }

    public void setAllSelected(boolean allSelected) {
        // Requires setItems to have created selectedStates, since Arrays.fill throws on a null
        // array.
        Arrays.fill(selectedStates, allSelected);
        notifyDataSetChanged();
    }

    /**
     * Removing an item shifts the later items up, so the selection array is replaced by a fresh
     * all-false one instead of being shifted.
     */
    public void removeItem(int position) {
        items.remove(position);
        selectedStates = new boolean[items.size()];
        notifyDataSetChanged();
    }

    public void setItems(List items) {
        notificationCount = !showNotificationCount ? Prefs.getIntPref(activity, "PREF_NOTICICATION_COUNT", 0) : 0;
        // Elements are copied into the adapter's own list, so later adds or removes on the
        // caller's list are not seen here.
        this.items.clear();
        this.items.addAll(items);

        selectedStates = new boolean[this.items.size()];
        notifyDataSetChanged();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        // getItemViewType reads item.getIndex(). getViewTypeCount returns 2, and the Android
        // adapter contract expects type values of 0 or 1.
        int viewType = getItemViewType(i);

        ViewHolder holder = null;

        if (viewType == 0) {

            if (view == null) {
                view = inflater.inflate(R.layout.c0, null);
                holder = new ViewHolder(view, fragment, this);
                view.setTag(holder);
            } else if (view.getTag() != null) {
                holder = (ViewHolder) view.getTag();
            }

            // A recycled view without a ViewHolder tag cannot be bound, so it is returned
            // unchanged.
            if (holder == null) {
                return view;
            }

            // The position is updated on every bind because the holder's bindRecord later looks
            // its item up by this position.
            holder.setPosition(i);

            try {

                CallRecordInfo item = (CallRecordInfo) items.get(i);

                if (item.getIndex() == 0) {

                    // Uploaded items are bound at once; all others are passed, together with the
                    // holder, to FetchData.loadData.
                    if (item.uploaded) {
                        bindRecordView(holder, item);
                    } else {
                        FetchData.getInstance(activity).loadData(holder, item);
                    }

                    holder.newBadge.setVisibility(i < notificationCount ? View.VISIBLE : View.GONE);

                    // In selection mode the check box shows this row's flag from selectedStates.
                    // Outside it, the box is reset and hidden so a recycled row does not carry a
                    // stale state.
                    if (selectionMode) {
                        holder.checkBox.setVisibility(View.VISIBLE);
                        holder.checkBox.setSelected(selectedStates[i]);
                    } else {
                        holder.checkBox.setSelected(false);
                        holder.checkBox.setVisibility(View.GONE);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return view;
        }

        // Banner rows keep their container LinearLayout in the view tag. On every call the
        // container is emptied and a new view from createAppOpenView is added.
        LinearLayout layout;
        if (view == null) {

            view = inflater.inflate(R.layout.b0, null);
            layout = view.findViewById(R.id.i);
            view.setTag(layout);
        } else {
            layout = (LinearLayout) view.getTag();
        }

        if (layout.getChildCount() > 0) {
            layout.removeAllViews();
        }

        // The hosting activity must be a BaseActivity, or this cast throws.
        BaseActivity activity = (BaseActivity) this.activity;
        layout.addView(activity.createAppOpenView(EngineAnalyticsConstant.Companion.getListBannerTag()));

        return view;
    }

    /**
     * Static entry used by ViewHolder.bindRecord; it only forwards to bindRecordView.
     */
    public static void bindRecord(ViewHolder holder, CallRecordInfo item) {
        bindRecordView(holder, item);
    }

    /**
     * Only stores the flag. No refresh happens here, so rows change only when the list is redrawn,
     * for example after notifyDataSetChanged.
     */
    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
    }

    public List getItems() {
        return items;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return ((CallRecordInfo) items.get(position)).getIndex();
    }

    @Override
    public int getCount() {
        return (items != null) ? items.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return (items != null) ? items.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        // The id is the row position, so an item's id changes when items before it are removed.
        return i;
    }

    /**
     * Holds the views of one recording row. It is created once per inflated row and reused as the
     * view is recycled; getView and bindRecordView update its position and the favourite button's
     * tag on each bind.
     */
    public static class ViewHolder implements ViewHolderListener, View.OnClickListener {
        public final AppListAdaptor adapter;
        public TextView typeView;
        public TextView nameView;
        public ImageView iconView;
        public ImageView photoView;
        public TextView dateView;
        public TextView timeView;
        public TextView numberView;
        public TextView labelView;
        public View newBadge;
        public int position;
        public final RecordedFragment fragment;
        /**
         * Reference slot that is read and written only through the ViewHolderListener methods
         * below.
         */
        public WeakReference weakRef;
        public View checkBox;
        public ImageView favoriteButton;

        public ViewHolder(View view, RecordedFragment fragment, AppListAdaptor adapter) {
            this.fragment = fragment;
            this.adapter = adapter;
            this.nameView = view.findViewById(R.id.u);
            this.checkBox = view.findViewById(R.id.R3);
            this.iconView = view.findViewById(R.id.s);
            this.photoView = view.findViewById(R.id.o);
            this.dateView = view.findViewById(R.id.A0);
            this.timeView = view.findViewById(R.id.x4);
            this.numberView = view.findViewById(R.id.P4);
            this.labelView = view.findViewById(R.id.N4);
            this.typeView = view.findViewById(R.id.p5);
            this.newBadge = view.findViewById(R.id.V4);

            this.favoriteButton = view.findViewById(R.id.T0);
            this.favoriteButton.setOnClickListener(this);
        }

        @Override
        public WeakReference getHolderReference() {
            return weakRef;
        }

        @Override
        public void setHolderReference(WeakReference ref) {
            this.weakRef = ref;
        }

        /**
         * The info argument is not read. The holder rebinds whatever item the adapter now holds at
         * its current position, and only when that item is still a recording row (index 0).
         */
        @Override
        public void bindRecord(CallRecordInfo info) {
            Object item = adapter.getItem(position);
            if (item instanceof CallRecordInfo) {
                CallRecordInfo record = (CallRecordInfo) item;
                if (record.getIndex() == 0) {
                    AppListAdaptor.bindRecord(this, record);
                }
            }
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public static RecordedFragment getFragment(ViewHolder holder) {
            return holder.fragment;
        }

        /**
         * The record comes from the favourite button's tag, which bindRecordView sets. When
         * deleted is true the status is marked false, otherwise true. On success the button
         * drawable is swapped directly without rebinding the row, and only the true case also
         * shows message b. Any failure shows message S. The view's context must be a BaseActivity
         * for these casts.
         */
        @Override
        public void onClick(View v) {
            if (v.getId() == favoriteButton.getId()) {

                Object itemObj = favoriteButton.getTag();
                if (itemObj instanceof CallRecordInfo) {

                    CallRecordInfo item = (CallRecordInfo) itemObj;
                    if (item.deleted) {

                        AppAnalyticsKt.logEvent(v.getContext(), "FavoriteButtonNotSelected", "Favorite_Button_not_Selected");

                        if (AppUtils.markRecordingStatus(item, false)) {
                            favoriteButton.setBackground(fragment.getResources().getDrawable(R.drawable.g));
                        } else {
                            BaseActivity activity = (BaseActivity) v.getContext();
                            activity.showMessage(v, v.getContext().getResources().getString(R.string.S));
                        }
                    } else {

                        AppAnalyticsKt.logEvent(v.getContext(), "FavoriteButtonSelected", "Favorite_Button_Selected");

                        if (AppUtils.markRecordingStatus(item, true)) {
                            favoriteButton.setBackground(fragment.getResources().getDrawable(R.drawable.i));
                            BaseActivity activity = (BaseActivity) v.getContext();
                            activity.showMessage(v, v.getContext().getResources().getString(R.string.b));
                        } else {
                            BaseActivity activity = (BaseActivity) v.getContext();
                            activity.showMessage(v, v.getContext().getResources().getString(R.string.S));
                        }
                    }
                }
            }
        }
    }
}
