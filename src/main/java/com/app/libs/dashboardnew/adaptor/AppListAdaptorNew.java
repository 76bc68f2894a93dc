/*
 * Feeds a ListView of recordings that mixes call records, plain audio files and inserted rows of a
 * second view type. setRecordings copies the given list into items, passes it to
 * RecordingListHelper, sets noticeCount and resets checkedStates to one flag per item. getView
 * then picks a layout from each item's getIndex, and bindItem fills type-0 rows, either directly
 * or through FetchData when a call record is not marked uploaded. checkedStates is indexed by list
 * position, so setRecordings and removeItem rebuild it whenever items change. Each ViewHolder
 * stores its row position so bindRecord can re-read the current item from the adapter.
 */
package com.app.libs.dashboardnew.adaptor;

import android.app.Activity;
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

import com.app.libs.autocallrecorder.R;
import com.app.libs.autocallrecorder.activities.BaseActivity;
import com.app.libs.autocallrecorder.interfaces.ViewHolderListener;
import com.app.libs.autocallrecorder.models.CallRecordInfo;
import com.app.libs.autocallrecorder.utils.AppUtils;
import com.app.libs.autocallrecorder.utils.FetchData;
import com.app.libs.autocallrecorder.utils.Prefs;
import com.app.libs.dashboardnew.Utils.RecordingListHelper;
import com.app.libs.dashboardnew.drive.SharedFilesFragmentNew;
import com.app.libs.dashboardnew.fragments.RecordedFragmentnew;
import com.app.libs.dashboardnew.interfaces.AudioDataModel;
import com.app.libs.dashboardnew.model.AudioFile;

import engine.app.analytics.AppAnalyticsKt;
import engine.app.analytics.EngineAnalyticsConstant;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class AppListAdaptorNew extends BaseAdapter {
    /**
     * Shared by every adapter instance; bindAudioFile uses it to show an audio file's date as the
     * day plus the abbreviated month name.
     */
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM");
    public final Activity activity;
    public final LayoutInflater inflater;
    public final RecordedFragmentnew fragment;
    public final boolean isMainList;
    /**
     * Holds AudioDataModel objects as a raw list; setRecordings refills this same object instead
     * of replacing it, and getItems hands it out directly, so outside changes bypass
     * checkedStates.
     */
    public List items = new ArrayList();
    /**
     * One selection flag per position, null until setRecordings first runs, so selectAll and
     * selection-mode binding need setRecordings to have been called.
     */
    public boolean checkedStates[];
    public boolean selectionMode = false;
    /**
     * Rows whose position is below this value show the divider; -1 before setRecordings and 0 for
     * the main list both mean no row shows it.
     */
    public int noticeCount = -1;

    /**
     * The fragment must already be attached, because its activity supplies the inflater service
     * here.
     */
    public AppListAdaptorNew(RecordedFragmentnew fragment, boolean isOld) {
        this.fragment = fragment;
        this.activity = fragment.getActivity();
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.isMainList = isOld;
    }

    /**
     * Fills a call-record row; the record's deleted flag picks the favourite button background,
     * and the tag lets onClick find the record again.
     */
    public static void bindCallRecord(ViewHolder holder, CallRecordInfo callRecord) {
        holder.favoriteButton.setTag(callRecord);
        // Both branches need a live activity for resources; when the fragment is detached the
        // background is left as the recycled row had it.
        if (callRecord.deleted && ViewHolder.getFragment(holder).getActivity() != null) {
            holder.favoriteButton.setBackground(ViewHolder.getFragment(holder).getActivity().getResources().getDrawable(R.drawable.bg_favorite_selected));
        } else if (!callRecord.deleted && ViewHolder.getFragment(holder).getActivity() != null) {
            holder.favoriteButton.setBackground(ViewHolder.getFragment(holder).getActivity().getResources().getDrawable(R.drawable.bg_favorite_unselected));
        }

        // Shared-files rows never show the favourite button; with no fragment the visibility is
        // left unchanged.
        if (ViewHolder.getFragment(holder) != null && ViewHolder.getFragment(holder) instanceof SharedFilesFragmentNew) {
            holder.favoriteButton.setVisibility(View.GONE);

        } else {
            if (ViewHolder.getFragment(holder) != null) {
                holder.favoriteButton.setVisibility(View.VISIBLE);
            }
        }


        // status is shown as a seconds suffix after the date text: a status of "45" becomes ",
        // 45s", and an empty or null status hides the view.
        if (TextUtils.isEmpty(callRecord.status)) {
            holder.durationText.setVisibility(View.GONE);
        } else {
            holder.durationText.setText(", " + callRecord.status + "s");
            holder.durationText.setVisibility(View.VISIBLE);
        }

        if (callRecord.favorite) {
            holder.favoriteIcon.setImageResource(R.drawable.ic_favorite_on);
        } else {
            holder.favoriteIcon.setImageResource(R.drawable.ic_favorite_off);
        }
        holder.subtitleText.setVisibility(View.VISIBLE);

        if (TextUtils.isEmpty(callRecord.fileName)) {
            holder.subtitleText.setVisibility(View.GONE);
        } else {
            holder.subtitleText.setVisibility(View.VISIBLE);
            holder.subtitleText.setText(callRecord.fileName);
        }

        boolean hasContact;
        // Without a contact name the phone number in countText takes the name's place; hasContact
        // later decides the thumbnail's visibility.
        if (TextUtils.isEmpty(callRecord.contactName)) {
            holder.nameText.setVisibility(View.GONE);
            holder.countText.setVisibility(View.VISIBLE);
            hasContact = false;
        } else {
            holder.nameText.setVisibility(View.VISIBLE);
            holder.countText.setVisibility(View.GONE);
            hasContact = true;
        }
        holder.countText.setText(String.valueOf(callRecord.phoneNumber));
        holder.nameText.setText("" + callRecord.contactName);
        // dateText receives the duration field and timeText the callType field, each turned into
        // text by concatenation, so a null shows as "null".
        holder.dateText.setText("" + callRecord.duration);
        holder.timeText.setText("" + callRecord.callType);
        // The default image is set first so a recycled row never keeps an earlier contact's avatar
        // when this record has none.
        holder.thumbnail.setImageResource(R.drawable.ic_contact_default);
        if (callRecord.avatarBitmap != null) {
            holder.thumbnail.setVisibility(View.VISIBLE);
            holder.thumbnail.setImageBitmap(callRecord.avatarBitmap);
        } else {
            // With no avatar, a named contact hides the thumbnail entirely, while a bare number
            // keeps the default image visible.
            if (hasContact) {
                holder.thumbnail.setVisibility(View.GONE);
            } else {
                holder.thumbnail.setVisibility(View.VISIBLE);
            }
            holder.placeholderIcon.setImageResource(R.drawable.ic_contact_default);
        }
    }

    /**
     * Audio files have no favourite state or subtitle, so both views are hidden. The same date
     * value gives the date text via dateFormat and the time text via AppUtils.formatTime.
     */
    public static void bindAudioFile(ViewHolder holder, AudioFile audioFile, View convertView) {
        holder.favoriteButton.setTag(audioFile);
        holder.favoriteButton.setVisibility(View.GONE);
        holder.subtitleText.setVisibility(View.GONE);

        if (TextUtils.isEmpty(audioFile.getName())) {
            holder.nameText.setVisibility(View.GONE);
        } else {
            holder.nameText.setVisibility(View.VISIBLE);
        }

        holder.nameText.setText("" + audioFile.getName());
        holder.dateText.setText("" + dateFormat.format(audioFile.getDate()));
        holder.timeText.setText("" + AppUtils.formatTime(new Date(audioFile.getDate())));

        holder.thumbnail.setVisibility(View.VISIBLE);
        holder.placeholderIcon.setVisibility(View.VISIBLE);
        holder.thumbnail.setImageResource(R.drawable.ic_audio_thumbnail);
        holder.placeholderIcon.setImageResource(R.drawable.ic_audio_placeholder);
    }

    /**
     * Marks every row selected or unselected at once and redraws; the row count is the length set
     * by setRecordings or removeItem.
     */
    public void selectAll(boolean flag) {
        Arrays.fill(checkedStates, flag);
        notifyDataSetChanged();
    }

    /**
     * Only items whose getIndex is 0 are bound here. In selection mode the item container becomes
     * INVISIBLE, so it keeps its space, and the check box shows checkedStates for this position.
     */
    public final void bindItem(ViewHolder holder, AudioDataModel combineObject, int position, View convertView) {
        if (combineObject instanceof CallRecordInfo) {
            CallRecordInfo callRecord = (CallRecordInfo) combineObject;
            if (callRecord.getIndex() == 0) {
                // Records already marked uploaded are bound at once; others go with the holder to
                // FetchData.loadData instead of bindCallRecord.
                if (callRecord.uploaded) {

                    bindCallRecord(holder, callRecord);
                } else {

                    FetchData.getInstance(activity).loadData(holder, callRecord);
                }
                // With noticeCount 3, positions 0, 1 and 2 show the divider and position 3 onward
                // hide it.
                holder.divider.setVisibility(position < noticeCount ? View.VISIBLE : View.GONE);
                if (selectionMode) {
                    holder.favoriteButton.setVisibility(View.INVISIBLE);
                    holder.itemContainer.setVisibility(View.INVISIBLE);
                    holder.checkBox.setVisibility(View.VISIBLE);
                    holder.checkBox.setChecked(checkedStates[position]);
                } else {
                    // The check box is unchecked and hidden on the normal path so a recycled row
                    // does not carry a tick from selection mode.
                    holder.checkBox.setChecked(false);
                    // Repeats bindCallRecord's rule so shared-files rows stay without a favourite
                    // button after leaving selection mode.
                    holder.favoriteButton.setVisibility(fragment instanceof SharedFilesFragmentNew ? View.GONE : View.VISIBLE);
                    holder.checkBox.setVisibility(View.GONE);
                    holder.itemContainer.setVisibility(View.VISIBLE);
                }
            }
        } else if (combineObject instanceof AudioDataModel) {
            AudioFile audioFile = (AudioFile) combineObject;
            // bindAudioFile already hides the favourite button, so this branch only toggles the
            // container and check box.
            if (audioFile.getIndex() == 0) {
                bindAudioFile(holder, audioFile, convertView);
                holder.divider.setVisibility(position < noticeCount ? View.VISIBLE : View.GONE);
                if (selectionMode) {
                    holder.itemContainer.setVisibility(View.INVISIBLE);
                    holder.checkBox.setVisibility(View.VISIBLE);
                    holder.checkBox.setChecked(checkedStates[position]);
                } else {
                    holder.checkBox.setChecked(false);
                    holder.checkBox.setVisibility(View.GONE);
                    holder.itemContainer.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * The fresh array is all false, so every selection is cleared after a removal, not only the
     * removed row's.
     */
    public void removeItem(int position) {
        items.remove(position);
        checkedStates = new boolean[items.size()];
        notifyDataSetChanged();
    }

    /**
     * Non-main lists take noticeCount from the saved preference, defaulting to 0. The list is
     * copied into items and printed to standard output before and after RecordingListHelper
     * receives it.
     */
    public void setRecordings(List items) {
        this.noticeCount = isMainList ? 0 : Prefs.getIntPref(activity, "PREF_NOTICICATION_COUNT",0);
        this.items.clear();
        this.items.addAll(items);

        for (AudioDataModel recordedList: (List<AudioDataModel>) this.items) {
            System.out.println("RecordedFragmentnew.onCombineRecordingLoaded adaptor     " + recordedList);

            if (recordedList instanceof CallRecordInfo) {
                CallRecordInfo info = (CallRecordInfo) recordedList;


                System.out.println("RecordedFragmentnew.onCombineRecordingLoaded adaptor 111 " + info.contactName + "  " + info.duration + "  " + info.uploaded);
            } else {


                System.out.println("RecordedFragmentnew.onCombineRecordingLoaded adaptor " + recordedList);


            }
        }
        // Passes the adapter's own list object, so RecordingListHelper and the adapter refer to
        // the same items.
        RecordingListHelper.getInstance().setItems(this.items);
        for (AudioDataModel recordedList: (List<AudioDataModel>) this.items) {


            System.out.println("RecordedFragmentnew.onCombineRecordingLoaded adaptor new    " + recordedList);

            if (recordedList instanceof CallRecordInfo) {
                CallRecordInfo info = (CallRecordInfo) recordedList;


                System.out.println("RecordedFragmentnew.onCombineRecordingLoaded adaptor new 111 " + info.contactName + "  " + info.duration + "  ");
            } else {


                System.out.println("RecordedFragmentnew.onCombineRecordingLoaded adaptor new 12 " + recordedList);


            }
        }

        // Resized to the new item count with every flag false, so any earlier selection is
        // dropped.
        checkedStates = new boolean[this.items.size()];
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        new StringBuilder().append("Acr Test getItem...").append(items).append("  ").append(position);
        // Positions at or past the end return null instead of throwing, which bindRecord checks
        // for when its stored position is stale.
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
        // ListView requires view types from 0 up to getViewTypeCount minus one, so every item's
        // getIndex must be 0 or 1.
        return ((AudioDataModel) items.get(position)).getIndex();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        // Rows of any type other than 0 host a view supplied by the activity
        if (viewType != 0) {
            LinearLayout holder;
            if (convertView == null) {
                // The inflated row's container is stored as the tag, so a recycled row can reach
                // it without another lookup.
                convertView = inflater.inflate(R.layout.item_recording_ad, null);
                holder = convertView.findViewById(R.id.ll_ad_container);
                convertView.setTag(holder);
            } else {
                holder = (LinearLayout) convertView.getTag();
            }
            // A recycled row still holds the view added last time; it is removed so the container
            // holds just one child.
            if (holder.getChildCount() > 0) {
                holder.removeAllViews();
            }
            // The activity must be a BaseActivity; it builds the view placed in this row.
            holder.addView(((BaseActivity) activity).createAppOpenView(EngineAnalyticsConstant.Companion.getListAdTag()));
        } else {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_recording_list, null);
                holder = new ViewHolder(convertView, fragment, this);
                convertView.setTag(holder);
            } else if (convertView.getTag() != null) {
                holder = (ViewHolder) convertView.getTag();
            }
            if (holder == null) {
                return convertView;
            }
            // The position is stored before binding so bindRecord can later fetch this row's
            // current item from the adapter.
            holder.setPosition(position);
            AudioDataModel combineObject = (AudioDataModel) items.get(position);
            bindItem(holder, combineObject, position, convertView);
        }
        return convertView;
    }

    /**
     * Entry point for ViewHolder.bindRecord; it binds exactly as bindCallRecord does.
     */
    public static void rebindCallRecord(ViewHolder holder, CallRecordInfo callRecord) {
        bindCallRecord(holder, callRecord);
    }

    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
    }

    public List getItems() {
        return items;
    }

    /**
     * Caches the views of one type-0 row together with its fragment, adapter and current position,
     * and handles taps on the favourite button.
     */
    public static class ViewHolder implements ViewHolderListener, View.OnClickListener {
        public final RecordedFragmentnew fragment;
        public TextView nameText;
        public ImageView placeholderIcon;
        public ImageView thumbnail;
        public TextView dateText;
        public TextView timeText;
        public TextView subtitleText;
        public TextView durationText;
        public TextView headerText;
        public TextView countText;
        public View divider;
        public LinearLayout itemContainer;
        public CheckBox checkBox;
        /**
         * Only stored and returned through the ViewHolderListener methods below.
         */
        public WeakReference listenerRef;
        public ImageView favoriteIcon;
        public ImageView favoriteButton;
        public int adapterPosition;
        public final AppListAdaptorNew adapter;

        /**
         * The ids must exist in item_recording_list; the favourite button is clicked through this
         * holder, which reads the record from the button's tag.
         */
        public ViewHolder(View convertView, RecordedFragmentnew fragment, AppListAdaptorNew appListAdaptorNew) {
            this.fragment = fragment;
            this.adapter = appListAdaptorNew;
            nameText = convertView.findViewById(R.id.tv_name);
            checkBox = convertView.findViewById(R.id.cb_select);
            placeholderIcon = convertView.findViewById(R.id.iv_placeholder);
            thumbnail = convertView.findViewById(R.id.iv_thumbnail);
            dateText = convertView.findViewById(R.id.tv_date);
            timeText = convertView.findViewById(R.id.tv_time);
            subtitleText = convertView.findViewById(R.id.tv_subtitle);
            durationText = convertView.findViewById(R.id.tv_duration);
            headerText = convertView.findViewById(R.id.tv_header);
            countText = convertView.findViewById(R.id.tv_number);
            divider = convertView.findViewById(R.id.view_divider);
            itemContainer = convertView.findViewById(R.id.ll_item_container);
            favoriteIcon = convertView.findViewById(R.id.iv_favorite_icon);
            favoriteButton = convertView.findViewById(R.id.iv_favorite);
            favoriteButton.setOnClickListener(this);

            new StringBuilder().append("Test ViewHolder...").append(fragment instanceof SharedFilesFragmentNew).append("  ");
            // Shared-files rows get their own header text and lose the favourite button from the
            // start.
            if (fragment instanceof SharedFilesFragmentNew) {
                headerText.setText(headerText.getResources().getString(R.string.shared_files_header));
                favoriteButton.setVisibility(View.GONE);

            }
        }

        @Override
        public WeakReference getHolderReference() {
            return listenerRef;
        }

        @Override
        public void setHolderReference(WeakReference reference) {
            this.listenerRef = reference;
        }

        /**
         * The passed record is ignored; the item at the stored position is read again and rebound
         * only if it is still a type-0 call record.
         */
        @Override
        public void bindRecord(CallRecordInfo callRecord) {
            Object object = adapter.getItem(adapterPosition);
            if (object != null && object instanceof CallRecordInfo) {
                CallRecordInfo info = (CallRecordInfo) object;
                if (info.getIndex() == 0) {
                    rebindCallRecord(this, info);
                }
            }
        }

        public void setPosition(int position) {
            this.adapterPosition = position;
        }

        public static RecordedFragmentnew getFragment(ViewHolder recordHolder) {
            return recordHolder.fragment;
        }

        /**
         * A record whose deleted flag is set is marked false, otherwise true, through
         * AppUtils.markRecordingStatus. The background changes only when that call returns true;
         * otherwise the failure message appears. The view's context must be a BaseActivity for the
         * messages.
         */
        @Override
        public void onClick(View view) {
            if (view.getId() == favoriteButton.getId()) {
                Object object = favoriteButton.getTag();
                if (object instanceof CallRecordInfo) {
                    CallRecordInfo info = (CallRecordInfo) object;

                    if (info.deleted) {
                        AppAnalyticsKt.sendAnalyticsEvent(view.getContext(), "FavoriteButtonNotSelected", "Favorite_Button_not_Selected");

                        if (AppUtils.markRecordingStatus(info, false)) {


                            favoriteButton.setBackground(fragment.getResources().getDrawable(R.drawable.bg_favorite_unselected));

                        } else {

                            ((BaseActivity) view.getContext()).showMessage(view, view.getContext().getResources().getString(R.string.favorite_update_failed));
                        }
                    } else {
                        AppAnalyticsKt.sendAnalyticsEvent(view.getContext(), "FavoriteButtonSelected", "Favorite_Button_Selected");

                        if (AppUtils.markRecordingStatus(info, true)) {
                            favoriteButton.setBackground(fragment.getResources().getDrawable(R.drawable.bg_favorite_selected));

                            ((BaseActivity) view.getContext()).showMessage(view, view.getContext().getResources().getString(R.string.added_to_favorites));
                        } else {
                            ((BaseActivity) view.getContext()).showMessage(view, view.getContext().getResources().getString(R.string.favorite_update_failed));

                        }
                    }

                }
            }

        }
    }
}
