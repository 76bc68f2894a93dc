/*
 * Feeds a ListView with call-record rows of two view types: type 0 is a recording row bound
 * through ViewHolder, and any other type is a row that hosts an ad view. setItems copies the
 * records into items, sizes selectedFlags to match and sets how many leading rows get an unread
 * badge. getView either binds an uploaded record directly or hands the holder and record to
 * FetchData; the holder's onRecordInfoBound callback then rebinds from the record at its stored
 * position. A favorite click flips isShared through AppUtils.setFavorite, and a row click opens
 * the rename dialog when renaming is enabled. selectedFlags is indexed by list position and is
 * reallocated, and thus cleared, whenever the list changes size through this class.
 */
package com.app.autocallrecorder.adapter;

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

import com.app.autocallrecorder.R;
import com.app.autocallrecorder.activities.BaseActivity;
import com.app.autocallrecorder.fragments.RecordedFragment;
import com.app.autocallrecorder.interfaces.ViewHolderListener;
import com.app.autocallrecorder.models.CallRecordInfo;
import com.app.autocallrecorder.utils.AppUtils;
import com.app.autocallrecorder.utils.FetchData;
import com.app.autocallrecorder.utils.Prefs;

import engine.app.analytics.AppAnalyticsKt;
import engine.app.analytics.EngineAnalyticsConstant;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AppListAdaptor extends BaseAdapter {

    public final Activity activity;
    public final LayoutInflater inflater;
    public final boolean notificationMode;
    public final RecordedFragment fragment;

    /**
     * Raw list of CallRecordInfo; getItemViewType casts every element, so any other type throws
     * ClassCastException there.
     */
    public List items = new ArrayList();

    public boolean selectionMode = false;

    // ── How many leading items show the unread badge ─────────────────────────
    //
    //  -1 until setItems() runs; 0 in notification mode; otherwise the saved
    //  notification count.
    //
    public int     notifiedCount = -1;
    /**
     * One flag per item, parallel to items; it stays null until setItems runs, so setAllSelected
     * and selection-mode rows need setItems first.
     */
    public boolean[] selectedFlags;

    // ── ViewHolder pattern ────────────────────────────────────────────────────

    public static class ViewHolder implements ViewHolderListener, View.OnClickListener {

        public final RecordedFragment fragment;
        /**
         * Only stored and handed back through ViewHolderListener; this class never dereferences
         * it.
         */
        public WeakReference weakRef;
        /**
         * Updated on every getView so a later onRecordInfoBound looks up the item the recycled row
         * currently shows.
         */
        public int position;

        public LinearLayout itemLayout;
        public TextView     durationText;
        public ImageView    thumbView;
        public TextView     labelText;
        public View         checkBox;
        public TextView     sizeText;
        public ImageView    avatarView;
        public TextView     dateText;
        public TextView     timeText;
        public TextView     contactNameText;
        public TextView     numberText;
        public ImageView    favoriteButton;
        public View         unreadBadge;
        public final AppListAdaptor adapter;

        public ViewHolder(View view, RecordedFragment fragment,AppListAdaptor adapter) {
            this.fragment = fragment;
            this.adapter =adapter;
            itemLayout      = view.findViewById(R.id.ln_item);
            durationText    = view.findViewById(R.id.date_meta);
            checkBox        = view.findViewById(R.id.checkView);
            sizeText        = view.findViewById(R.id.size);
            avatarView      = view.findViewById(R.id.avatar);
            thumbView       = view.findViewById(R.id.thumb);
            dateText        = view.findViewById(R.id.date);
            timeText        = view.findViewById(R.id.time);
            contactNameText = view.findViewById(R.id.name);
            numberText      = view.findViewById(R.id.number);
            labelText       = view.findViewById(R.id.download_now);
            unreadBadge     = view.findViewById(R.id.badge);
            favoriteButton  = view.findViewById(R.id.iv_favorite);
            favoriteButton.setOnClickListener(this);
            // The favorite button is always clickable; the row click and rename icon exist only
            // while renaming is enabled.
            if (AppUtils.isRenameEnabled()) {
                itemLayout.setOnClickListener(this);
                itemLayout.findViewById(R.id.imgRename).setVisibility(View.VISIBLE);
            } else {
                itemLayout.findViewById(R.id.imgRename).setVisibility(View.GONE);
            }
        }

        @Override
        public void onRecordInfoBound(CallRecordInfo itemData) {
            // The argument is not used. The row is rebuilt from whatever item now sits at the
            // stored position, and only if that item is still a recording row.
            Object itemObject = adapter.getItem(position);
            if (itemObject instanceof CallRecordInfo) {
                CallRecordInfo info = (CallRecordInfo) itemObject;
                if (info.getViewType() == 0) {
                    rebindRecord(this, info);
                }
            }
        }

        @Override
        public void onClick(View view) {
            // The two branches are told apart by view id. Both tags are set in bindRecordRow, so a
            // click before the first bind finds no CallRecordInfo and does nothing.
            if (view.getId() == itemLayout.getId()) {
                Object object = itemLayout.getTag();
                if (object instanceof CallRecordInfo) {
                    CallRecordInfo info = (CallRecordInfo) object;
                    ((BaseActivity) view.getContext()).showEditNameDialog(info, fragment);
                }
            } else if (view.getId() == favoriteButton.getId()) {
                Object object = favoriteButton.getTag();
                if (object instanceof CallRecordInfo) {
                    CallRecordInfo info = (CallRecordInfo) object;
                    // isShared is the favorite flag, so a favorite row is un-favorited here. The
                    // icon changes only if setFavorite succeeds; a failure shows the
                    // permission-denied toast instead.
                    if (info.isShared) {
                        AppAnalyticsKt.logEvent(view.getContext(), "Recording_Fragments_Fovrite", "FavoriteButtonNotSelected", "AN_Favorite_Button_not_Selected");
                        if (AppUtils.setFavorite(info, false)) {
                            favoriteButton.setBackground(fragment.getResources().getDrawable(R.drawable.ic_not_favorite));
                        } else {
                            ((BaseActivity) view.getContext()).showToastMessage(view, view.getContext().getResources().getString(R.string.text_permission_denied));
                        }
                    } else {
                        // Only this adding branch shows the favorite-updated toast on success.
                        AppAnalyticsKt.logEvent(view.getContext(), "Recording_Fragments_Fovrite", "FavoriteButtonSelected", "AN_Favorite_Button_Selected");
                        if (AppUtils.setFavorite(info, true)) {
                            favoriteButton.setBackground(fragment.getResources().getDrawable(R.drawable.ic_favorite));
                            ((BaseActivity) view.getContext()).showToastMessage(view, view.getContext().getResources().getString(R.string.text_favorite_updated));
                        } else {
                            ((BaseActivity) view.getContext()).showToastMessage(view, view.getContext().getResources().getString(R.string.text_permission_denied));
                        }
                    }
                }
            }
        }

        /**
         * Static accessor so the static bindRecordRow can reach the fragment's resources.
         */
        public static RecordedFragment fragment(ViewHolder holder) {
            return holder.fragment;
        }

        @Override
        public WeakReference getViewHolder() {
            return weakRef;
        }

        @Override
        public void setViewHolder(WeakReference weakReference) {
            this.weakRef = weakReference;
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }

    // ── Constructor ───────────────────────────────────────────────────────────

    public AppListAdaptor(RecordedFragment fragment, boolean notificationMode) {
        this.fragment          = fragment;
        // The fragment must be attached: with no activity, the getSystemService call below throws.
        this.activity          = fragment.getActivity();
        this.inflater          = (LayoutInflater)
                activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.notificationMode  = notificationMode;
    }

    // ── Public API ────────────────────────────────────────────────────────────

    public void setSelectionMode(boolean enabled) {
        selectionMode = enabled;
    }

    public void setAllSelected(boolean selected) {
        // Marks every row at once. Here and in getView, selectedFlags is assumed to be non-null
        // and as long as items.
        Arrays.fill(selectedFlags, selected);
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        items.remove(position);
        // The fresh array clears every selection, not only the removed one; for example, 5 items
        // with flags T,F,T,F,F leave 4 items with all flags false after removing position 1.
        selectedFlags = new boolean[items.size()];
        notifyDataSetChanged();
    }

    /**
     * Replaces the list and resets the selection. Outside notification mode the
     * number of badged items is taken from the saved notification count.
     */
    public void setItems(final List newItems) {

        // Notification mode shows no badges; otherwise the saved count decides how many leading
        // rows are badged.
        if (notificationMode) {
            notifiedCount = 0;
        } else {
            notifiedCount = Prefs.getInt2(
                    activity, "PREF_NOTICICATION_COUNT", 0);
        }

        // The list is copied into the adapter's own list. Passing the list returned by getItems()
        // would empty it at clear() before addAll copies, leaving no items.
        items.clear();
        items.addAll(newItems);
        selectedFlags = new boolean[items.size()];

        notifyDataSetChanged();
    }

    /**
     * Returns the live backing list, so callers that change it must call notifyDataSetChanged
     * themselves.
     */
    public List getItems() {
        return items;
    }

    // ── Adapter required overrides ────────────────────────────────────────────

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items != null ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids change whenever rows are added or removed.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // ListView requires getItemViewType to return 0 or 1 here: 0 for recordings and 1 for ad
        // rows.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        CallRecordInfo item = (CallRecordInfo) items.get(position);
        return item.getViewType();
    }

    // ── View binding ──────────────────────────────────────────────────────────

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (getItemViewType(position) == 0) {

            // ── Recording row ─────────────────────────────────────────────────
            ViewHolder holder = null;

            // ListView recycles views per view type, so a reused view here carries a ViewHolder
            // tag. A view with no tag is returned unbound.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.flexible_list_item, null);
                holder      = new ViewHolder(convertView, fragment,this);
                convertView.setTag(holder);
            } else if (convertView.getTag() != null) {
                holder = (ViewHolder) convertView.getTag();
            }

            if (holder == null) {
                return convertView;
            }

            holder.setPosition(position);
            try {

                final CallRecordInfo info =
                        (CallRecordInfo) items.get(position);

                // An uploaded record is bound at once; otherwise FetchData gets the holder and
                // record and the row is not bound here. Next, rows at positions below
                // notifiedCount get the badge (with 3, rows 0 to 2; with -1 before setItems,
                // none), and the checkbox follows selectionMode.
                if (info.getViewType() == 0) {

                        if (info.isUploaded) {

                            bindRecordRow(holder, info);
                        } else {

                            FetchData
                                    .getInstance(this.activity)
                                    .startLoading(holder, info);
                        }

                        // ── Badge: shown only for the first notifiedCount items ─
                        holder.unreadBadge.setVisibility(
                                (position < notifiedCount) ? View.VISIBLE : View.GONE
                        );

                        // ── Checkbox ──────────────────────────────────────────
                        if (selectionMode) {
                            holder.checkBox.setVisibility(View.VISIBLE);
                            // The flag is looked up by list position, so ad rows also take a slot
                            // in selectedFlags.
                            holder.checkBox.setSelected(selectedFlags[position]);
                        } else {
                            holder.checkBox.setSelected(false);
                            holder.checkBox.setVisibility(View.GONE);
                        }
                }

            } catch (Exception ex) {
                // Any failure while binding is only logged, and the row is returned as far as it
                // got bound.
                ex.printStackTrace();
            }

            return convertView;
        }

        // ── Ad row ────────────────────────────────────────────────────────────
        ViewGroup adLayout;
        // The tag holds the ad container so a recycled ad row skips findViewById. The activity
        // must be a BaseActivity for the cast below.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.ad_list_item, null);
            adLayout    = (LinearLayout) convertView.findViewById(R.id.adLayout);
            convertView.setTag(adLayout);
        } else {
            adLayout = (LinearLayout) convertView.getTag();
        }
        // Old ad views are removed so each bind shows exactly one freshly fetched ad view.
        if (adLayout.getChildCount() > 0) {
            adLayout.removeAllViews();
        }
        adLayout.addView(
                ((BaseActivity) activity)
                        .getAdView(EngineAnalyticsConstant.Companion.getListAdType())
        );

        return convertView;
    }

    // ── Record row binding ────────────────────────────────────────────────────

    public static void rebindRecord(ViewHolder holder, CallRecordInfo info) {
        // Plain delegate used by the async callback path; both paths bind identically.
        bindRecordRow(holder, info);
    }

    public static void bindRecordRow(ViewHolder holder, CallRecordInfo info) {

        // The tags carry the record to onClick for the row and favorite button.
        holder.itemLayout.setTag(info);
        holder.favoriteButton.setTag(info);
        if (info.isShared) {
            holder.favoriteButton.setBackground(
                    ViewHolder.fragment(holder).getResources().getDrawable(R.drawable.ic_favorite));
        } else {
            holder.favoriteButton.setBackground(
                    ViewHolder.fragment(holder).getResources().getDrawable(R.drawable.ic_not_favorite));
        }

        // An empty fileSize hides numberText and its icon. Otherwise numberText shows fileSize
        // with a playing or idle music icon chosen by isSelected.
        if (TextUtils.isEmpty(info.fileSize)) {
            holder.numberText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            holder.numberText.setVisibility(View.GONE);
        } else {
            holder.numberText.setCompoundDrawablesWithIntrinsicBounds(
                    0, 0,
                    info.isSelected
                            ? R.drawable.ic_playing
                            : R.drawable.ic_notselected_music, 0);
            holder.numberText.setText("" + info.fileSize);
            holder.numberText.setVisibility(View.VISIBLE);
        }

        // callType goes into contactNameText and is hidden when empty.
        if (TextUtils.isEmpty(info.callType)) {
            holder.contactNameText.setVisibility(View.GONE);
        } else {
            holder.contactNameText.setVisibility(View.VISIBLE);
            holder.contactNameText.setText(info.callType);
        }

        // The empty-name check controls durationText here and the thumbnail's visibility below.
        final boolean nameIsEmpty = TextUtils.isEmpty(info.fileName);
        if (nameIsEmpty) {
            holder.durationText.setVisibility(View.GONE);
        } else {
            holder.durationText.setVisibility(View.VISIBLE);
        }

        // Fields map to views as fileName to durationText, contactName to sizeText, phoneNumber to
        // dateText and duration to timeText; the "" + prefix turns a null field into the text
        // "null".
        holder.durationText.setText("" + info.fileName);
        holder.sizeText.setText("" + info.contactName);
        holder.dateText.setText("" + info.phoneNumber);
        holder.timeText.setText("" + info.duration);
        // The placeholder is set first so a recycled row never keeps a previous record's bitmap.
        holder.thumbView.setImageResource(R.drawable.recoree_app_ic_thumbnail_play);

        // With a thumbnail, that bitmap replaces the placeholder. Without one, the thumbnail is
        // hidden when a name exists and the placeholder is shown when the name is empty; the
        // avatar always gets textDrawable.
        if (info.thumbnail != null) {
            holder.thumbView.setVisibility(View.VISIBLE);
            holder.thumbView.setImageBitmap(info.thumbnail);
            holder.avatarView.setImageDrawable(info.textDrawable);
        } else {
            if (!nameIsEmpty) {
                holder.thumbView.setVisibility(View.GONE);
            } else {
                holder.thumbView.setVisibility(View.VISIBLE);
            }
            holder.avatarView.setImageDrawable(info.textDrawable);
        }
    }
}
