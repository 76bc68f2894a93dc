/*
 * Recordings and native ads are shown in one ListView by this adapter. setItems copies the list,
 * shares it with RecordingListHelper and sizes selectedStates to match. getView reuses recycled
 * views per view type, binding type 0 rows through ViewHolder and bindItem and filling other rows
 * with an ad view from the hosting BaseActivity. Call recordings are bound at once when marked
 * uploaded and otherwise handed to FetchData with the holder. Voice files are bound by
 * bindAudioFile. Selection flags are indexed by position, so they are rebuilt whenever the list
 * changes.
 */
package com.app.dashboardnew.adaptor;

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

import com.app.libs.autocallrecorder.AppApplication;
import com.app.libs.autocallrecorder.activities.BaseActivity;
import com.app.libs.autocallrecorder.interfaces.ViewHolderListener;
import com.app.libs.autocallrecorder.models.CallRecordInfo;
import com.app.libs.autocallrecorder.utils.AppUtils;
import com.app.libs.autocallrecorder.utils.FetchData;
import com.app.libs.dashboardnew.Utils.RecordingListHelper;
import com.app.dashboardnew.drive.SharedFilesFragmentNew;
import com.app.dashboardnew.fragments.RecordedFragmentnew;
import com.app.dashboardnew.interfaces.AudioDataModel;
import com.app.dashboardnew.model.AudioFile;
import com.app.libs.autocallrecorder.utils.Prefs;
import com.appnext.R;

import engine.app.analytics.AppAnalyticsKt;
import engine.app.analytics.EngineAnalyticsConstant;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * List adapter that mixes recording rows with native ad rows. Every item is an AudioDataModel, and
 * its getIndex picks the row layout.
 */
public class AppListAdaptorNew extends BaseAdapter {

    public final Activity activity;
    public final LayoutInflater inflater;
    public final RecordedFragmentnew fragment;
    /**
     * Owned by the adapter: setItems copies into this list instead of keeping the caller's list.
     */
    public List items = new ArrayList<>();
    /**
     * One flag per item, indexed by list position. It stays null until setItems runs, so
     * setAllSelected and selection-mode binding need setItems to have been called first.
     */
    public boolean[] selectedStates;
    public boolean selectionMode = false;

    public final boolean isSharedFragment;

    /**
     * Stays at -1 until the first setItems. After that it is 0 for the shared-files list and
     * otherwise the stored PREF_NOTICICATION_COUNT value, defaulting to 0.
     */
    public int notifiCount = -1;


    public AppListAdaptorNew(RecordedFragmentnew fragment, boolean isSharedFragment) {
        this.fragment = fragment;
        // The activity is read once here, so the fragment must be attached when the adapter is
        // built. Otherwise getActivity returns null and getSystemService fails.
        this.activity = fragment.getActivity();
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.isSharedFragment = isSharedFragment;
    }

    public void setSelectionMode(boolean mode) {
        this.selectionMode = mode;
    }

    public List getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null instead of throwing when the list is empty or the position is past the end;
        // bindRecord relies on this.
        return items != null && items.size() > 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // ListView requires each type to lie in the range 0 to getViewTypeCount() - 1, so every
        // model's getIndex must be 0 or 1.
        return ((AudioDataModel) items.get(position)).getIndex();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AudioDataModel audioDataModel = (AudioDataModel) items.get(position);
        final int type = getItemViewType(position);
        // Recycled views keep their own kind of tag: a ViewHolder for recording rows and a
        // LinearLayout for ad rows. Separate recycling per view type keeps the two casts matched.
        ViewHolder viewHolder = null;
        // type 0 is a recording row, any other type a native ad row
        if (type == 0) {
            if (null == convertView) {
                convertView = inflater.inflate(R.layout.listitem, null);
                viewHolder = new ViewHolder(convertView, fragment, this);
                convertView.setTag(viewHolder);
            } else {
                if (convertView.getTag() != null)
                    viewHolder = (ViewHolder) convertView.getTag();
            }

            if (viewHolder != null) {
                viewHolder.setPosition(position);
                bindItem(viewHolder, audioDataModel, position, convertView);
            } else {
                // A recycled recording view without a ViewHolder tag is returned unbound.
                return convertView;

            }
        } else {
            LinearLayout nativeAdcontainer = null;
            if (null == convertView) {
                convertView = inflater.inflate(R.layout.item_ad_native_layout, null);
                nativeAdcontainer = convertView.findViewById(R.id.bannerContainer);
                convertView.setTag(nativeAdcontainer);
            } else {
                nativeAdcontainer = (LinearLayout) convertView.getTag();
            }
            // A recycled ad row still holds its previous ad view, so it is cleared before the new
            // one is added.
            if (nativeAdcontainer.getChildCount() > 0) {
                nativeAdcontainer.removeAllViews();
            }
            // The hosting activity must be a BaseActivity, because the cast supplies the native ad
            // view.
            BaseActivity baseActivity = (BaseActivity) activity;
            View adView = baseActivity.getAdView(EngineAnalyticsConstant.Companion.getListNativePage());
            nativeAdcontainer.addView(adView);
        }
        return convertView;
    }


    /**
     * Holds one recording row's views and the position last bound. Its click handlers read the
     * file from view tags set by bindCallRecord or bindAudioFile, not from the position.
     */
    public static class ViewHolder implements ViewHolderListener, View.OnClickListener {
        public final RecordedFragmentnew fragment;
        public final AppListAdaptorNew adapter;
        public TextView headerText;
        public ImageView thumbnailView;
        public ImageView iconView;
        public TextView nameText;
        public TextView durationText;
        public TextView dateText;
        public TextView timeText;
        public TextView sizeText;
        public TextView subtitleText;
        public ImageView menuButton;
        public ImageView favoriteButton;
        public LinearLayout container;
        public int position;
        public WeakReference listenerRef;
        public View selectBox;
        public View markerIcon;

        public ViewHolder(View view, RecordedFragmentnew fragment, AppListAdaptorNew adapter) {
            super();
            this.fragment = fragment;
            this.adapter = adapter;
            container = view.findViewById(R.id.deff);
            nameText = view.findViewById(R.id.name);
            selectBox = view.findViewById(R.id.selectBox);
            durationText = view.findViewById(R.id.duration);
            iconView = view.findViewById(R.id.call_type);
            thumbnailView = view.findViewById(R.id.musicbackground);
            dateText = view.findViewById(R.id.date_text);
            timeText = view.findViewById(R.id.time);
            menuButton = view.findViewById(R.id.menu);
            subtitleText = view.findViewById(R.id.subtitle);
            sizeText = view.findViewById(R.id.file_size);
            headerText = view.findViewById(R.id.headerText);
            markerIcon = view.findViewById(R.id.markerIcon);
            favoriteButton = view.findViewById(R.id.favorite_button);
            favoriteButton.setOnClickListener(this);
            // The row is clickable for renaming only while editing is enabled; otherwise the vPEnd
            // view is hidden.
            if (AppUtils.isEditEnabled()) {
                container.setOnClickListener(this);
                container.findViewById(R.id.vPEnd).setVisibility(View.VISIBLE);
            } else {
                container.findViewById(R.id.vPEnd).setVisibility(View.GONE);

            }
            String logTest = "Test ViewHolder..." + (fragment instanceof SharedFilesFragmentNew) + "  ";
            // Rows in the shared-files fragment get the shared header and never show the favorite
            // button or vPEnd.
            if (fragment instanceof SharedFilesFragmentNew) {
                headerText.setText(headerText.getResources().getString(R.string.txt_shared_files));
                favoriteButton.setVisibility(View.GONE);
                favoriteButton.setVisibility(View.GONE);
                container.findViewById(R.id.vPEnd).setVisibility(View.GONE);
            }
        }

        public static RecordedFragmentnew getFragment(ViewHolder holder) {
            return holder.fragment;
        }

        /**
         * Stores and returns whatever reference is passed in through ViewHolderListener; this
         * class never creates one itself.
         */
        @Override
        public WeakReference getHolderReference() {
            return listenerRef;
        }

        @Override
        public void setHolderReference(WeakReference viewHolder) {
            this.listenerRef = viewHolder;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        /**
         * The entry argument is ignored. The item is re-read at the holder's current position, so
         * a holder recycled to another row binds that row's record. Only index 0 CallRecordInfo
         * items are bound.
         */
        @Override
        public void bindRecord(CallRecordInfo entry) {
            Object rowData = adapter.getItem(position);
            if (rowData != null && rowData instanceof CallRecordInfo) {
                CallRecordInfo file = (CallRecordInfo) rowData;
                switch (file.getIndex()) {
                    case 0:
                        bindCallRecordRow(this, file);
                        break;
                }
            }
        }

        @Override
        public void onClick(View v) {

            // A rename dialog opens only for call recordings; AudioFile tags fall through without
            // action.
            if (v.getId() == container.getId()) {
                Object object = container.getTag();
                if (object instanceof CallRecordInfo) {
                    CallRecordInfo fileDetail = (CallRecordInfo) object;
                    ((BaseActivity) v.getContext()).showEditNameDialog(fileDetail, this.fragment);
                }

            } else if (v.getId() == favoriteButton.getId()) {
                Object object = favoriteButton.getTag();
                if (object instanceof CallRecordInfo) {
                    CallRecordInfo fileDetail = (CallRecordInfo) object;
                    // deleted (the TP6 flag of the file name) serves as the favorite flag here,
                    // and a click toggles it. When markRecordingStatus returns false the icon is
                    // left unchanged and the premium message is shown.
                    if (fileDetail.deleted) {
                        AppAnalyticsKt.logEvent(v.getContext(), "Recording_Fragments_Fovrite", "FavoriteButtonNotSelected", "AN_Favorite_Button_not_Selected");
                        if (AppUtils.markRecordingStatus(fileDetail, false)) {
                            favoriteButton.setBackground(fragment.getResources().getDrawable(R.drawable.favorite_button_inactive));
                        } else {
                            ((BaseActivity) v.getContext()).showMessage(v, v.getContext().getResources().getString(R.string.buy_premium_message));
                        }
                    } else {
                        AppAnalyticsKt.logEvent(v.getContext(), "Recording_Fragments_Fovrite", "FavoriteButtonSelected", "AN_Favorite_Button_Selected");
                        if (AppUtils.markRecordingStatus(fileDetail, true)) {
                            favoriteButton.setBackground(fragment.getResources().getDrawable(R.drawable.favorite_button_active));
                            ((BaseActivity) v.getContext()).showMessage(v, v.getContext().getResources().getString(R.string.txt_favorite));
                        } else {
                            ((BaseActivity) v.getContext()).showMessage(v, v.getContext().getResources().getString(R.string.buy_premium_message));

                        }
                    }
                }
            }
        }
    }

    /**
     * Marks every row with the same state and redraws the list; selectedStates must already exist.
     */
    public void setAllSelected(boolean state) {
        Arrays.fill(selectedStates, state);
        notifyDataSetChanged();
    }

    /**
     * Recording rows are filled here after the view holder is ready. Call records marked uploaded
     * are bound directly; others go to FetchData with the holder. Both kinds then set the marker
     * icon from a boolean preference keyed by the file path, and show the select box only in
     * selection mode.
     */
    public final void bindItem(ViewHolder holder, AudioDataModel item, int position, View view) {
        if (item instanceof CallRecordInfo) {
            CallRecordInfo callRecordInfo = (CallRecordInfo) item;
            switch (callRecordInfo.getIndex()) {
                case 0:
                    if (callRecordInfo.uploaded) {
                        bindCallRecord(holder, callRecordInfo);
                    } else {
                        FetchData.getInstance(activity).loadData(holder, callRecordInfo);
                    }
                    // file must not be null for recording rows.
                    if (Prefs.getBooleanPrefOrFalse(view.getContext(), callRecordInfo.file.getAbsolutePath())) {
                        String test = "Arbaaj A15 000 : " + callRecordInfo.file.getAbsolutePath();
                        holder.markerIcon.setVisibility(View.VISIBLE);
                    } else {
                        holder.markerIcon.setVisibility(View.GONE);
                    }
                    if (selectionMode) {
                        holder.selectBox.setVisibility(View.VISIBLE);
                        holder.selectBox.setSelected(selectedStates[position]);
                    } else {
                        holder.selectBox.setSelected(false);
                        holder.selectBox.setVisibility(View.GONE);
                    }
                    holder.menuButton.setVisibility(View.VISIBLE);
                    break;
            }
        } else if (item instanceof AudioDataModel) {
            holder.menuButton.setVisibility(View.GONE);
            AudioFile audioFile = (AudioFile) item;
            switch (audioFile.getIndex()) {
                case 0:
                    bindAudioFile(holder, audioFile, view);
                    if (Prefs.getBooleanPrefOrFalse(view.getContext(), audioFile.getFilePath())) {
                        holder.markerIcon.setVisibility(View.VISIBLE);
                    } else {
                        holder.markerIcon.setVisibility(View.GONE);
                    }
                    if (selectionMode) {
                        holder.selectBox.setVisibility(View.VISIBLE);
                        holder.selectBox.setSelected(selectedStates[position]);
                    } else {
                        holder.selectBox.setSelected(false);
                        holder.selectBox.setVisibility(View.GONE);
                    }
                    break;
            }
        }

    }

    /**
     * Every selection is reset because positions shift after a removal. For example, removing item
     * 2 of 5 leaves a new array of 4 false flags.
     */
    public void removeItem(int position) {
        items.remove(position);
        selectedStates = new boolean[items.size()];
        notifyDataSetChanged();
    }

    public void setItems(List items) {
        // The count is refreshed on every setItems call, before the list contents change.
        notifiCount = isSharedFragment ? 0 : com.app.libs.autocallrecorder.utils.Prefs.getIntPref(activity, "PREF_NOTICICATION_COUNT", 0);
        this.items.clear();
        this.items.addAll(items);
        // RecordingListHelper receives the adapter's own list, not the argument.
        RecordingListHelper.getInstance().setRecordingList(this.items);
        selectedStates = new boolean[this.items.size()];
        notifyDataSetChanged();
    }

    /**
     * Delegates to bindCallRecord.
     */
    public static void bindCallRecordRow(ViewHolder holder, CallRecordInfo file) {

        bindCallRecord(holder, file);

    }

    public static void bindCallRecord(ViewHolder holder, CallRecordInfo file) {
        // The file is stored on both clickable views so the click handlers can act on it later
        // without a position lookup.
        holder.container.setTag(file);
        holder.favoriteButton.setTag(file);
        if (AppUtils.isEditEnabled()) {
            holder.container.findViewById(R.id.vPEnd).setVisibility(View.VISIBLE);
        } else {
            holder.container.findViewById(R.id.vPEnd).setVisibility(View.GONE);

        }
        // The favorite icon follows the deleted flag. If the fragment is detached, the recycled background
        // is left as it was.
        if (file.deleted && ViewHolder.getFragment(holder).getActivity() != null) {
            holder.favoriteButton.setBackground(ViewHolder.getFragment(holder).getActivity().getResources().getDrawable(R.drawable.favorite_button_active));
        } else if (!file.deleted && ViewHolder.getFragment(holder).getActivity() != null) {
            holder.favoriteButton.setBackground(ViewHolder.getFragment(holder).getActivity().getResources().getDrawable(R.drawable.favorite_button_inactive));
        }


        if (ViewHolder.getFragment(holder) != null && ViewHolder.getFragment(holder) instanceof SharedFilesFragmentNew) {
            holder.favoriteButton.setVisibility(View.GONE);
            holder.container.findViewById(R.id.vPEnd).setVisibility(View.GONE);
        } else if (ViewHolder.getFragment(holder) != null) {
            holder.favoriteButton.setVisibility(View.VISIBLE);
            holder.container.findViewById(R.id.vPEnd).setVisibility(View.VISIBLE);
        }

        // only show the file size if it is available
        if (TextUtils.isEmpty(file.status)) {
            // An empty status hides the size text and clears its drawables.
            holder.sizeText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            holder.sizeText.setVisibility(View.GONE);
        } else {
            // For example, a status of "2.3 MB" is shown as " (2.3 MB)".
            holder.sizeText.setText(" (" + file.status + ")");
            holder.sizeText.setVisibility(View.VISIBLE);
        }

        // only show the call type if it is available
        holder.subtitleText.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(file.fileName)) {
            holder.subtitleText.setVisibility(View.GONE);
        } else {
            holder.subtitleText.setVisibility(View.VISIBLE);
            holder.subtitleText.setText(file.fileName);
        }

        // show the contact name if one is set, otherwise the number
        if (TextUtils.isEmpty(file.contactName)) {
            holder.nameText.setVisibility(View.GONE);
            holder.durationText.setVisibility(View.VISIBLE);
        } else {
            holder.nameText.setVisibility(View.VISIBLE);
            holder.durationText.setVisibility(View.GONE);
        }

        // bind data
        holder.nameText.setText(file.contactName + "");
        holder.durationText.setText(file.phoneNumber + "");
        holder.dateText.setText(file.duration + "");
        holder.timeText.setText(file.callType + "");

        // The default background is set first, so a recycled row does not keep the previous row's
        // bitmap when this record has none.
        holder.thumbnailView.setImageResource(R.drawable.musicbackground);
        // if the avatar image is loaded use it, otherwise the text drawable
        if (file.avatarBitmap != null) {
            holder.thumbnailView.setVisibility(View.VISIBLE);
            holder.thumbnailView.setImageBitmap(file.avatarBitmap);
        } else {

            // hide the thumbnail when a contact name is set
            if (TextUtils.isEmpty(file.contactName)) {
                holder.thumbnailView.setVisibility(View.VISIBLE);
            } else {
                holder.thumbnailView.setVisibility(View.GONE);
            }

            holder.iconView.setImageDrawable(file.avatarDrawable);
        }

    }

    /**
     * Voice files never show the favorite button or vPEnd. The value from getType is treated as a
     * byte count for formatFileSize, so 0 or less hides the size text.
     */
    public static void bindAudioFile(ViewHolder holder, AudioFile file, View view) {
        holder.container.setTag(file);
        holder.favoriteButton.setTag(file);
        holder.container.findViewById(R.id.vPEnd).setVisibility(View.GONE);
        holder.favoriteButton.setVisibility(View.GONE);
        if (file.getType() > 0) {

            holder.sizeText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            holder.sizeText.setText(" (" + AppApplication.formatFileSize(view.getContext(), file.getType()) + ")");
            holder.sizeText.setVisibility(View.VISIBLE);
        } else {
            holder.sizeText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            holder.sizeText.setVisibility(View.GONE);
        }

        // voice recordings have no call type
        holder.subtitleText.setVisibility(View.GONE);

        // only show the name if a file name is set
        if (TextUtils.isEmpty(file.getFileName())) {
            holder.nameText.setVisibility(View.GONE);
        } else {
            holder.nameText.setVisibility(View.VISIBLE);
        }

        // bind data
        holder.nameText.setText(file.getFileName() + "");
        holder.durationText.setVisibility(View.GONE);
        // Date and time both come from the last-modified time, read as milliseconds since the
        // epoch.
        holder.dateText.setText(AppUtils.formatDate(new Date(file.getLastModified())) + "");
        holder.timeText.setText(AppUtils.formatTime(new Date(file.getLastModified())) + "");

        holder.thumbnailView.setVisibility(View.VISIBLE);
        holder.iconView.setVisibility(View.VISIBLE);
        holder.thumbnailView.setImageResource(R.drawable.musicbackground_voice);
        holder.iconView.setImageResource(R.drawable.fav_star_live);
    }
}
