/*
 * Shows the device call log as a list that can be searched, refreshed by swiping, and tapped to
 * add a caller to a block list. onCreateView keeps the host context and starts a FetchLogs task.
 * Its background step reads the call log through loadCallLogs and interleaves ad placeholder rows
 * through insertAdPlaceholders; its main-thread step stores the result in beans and installs a new
 * BlockedRecentListAdapter. filterLogs and the row-click handler both read that state, so they
 * only work once the first fetch has finished. A row tap goes through a rewarded ad and then a
 * dialog, and the block-list write uses the activity and items given earlier through setData.
 */
package com.q4u.autodelete.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.CallLog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.q4u.autodelete.R;
import com.q4u.autodelete.adapters.BlockedRecentListAdapter;
import com.app.libs.autocallrecorder.callblocker.callback.IFragmentCallback;
import com.q4u.autodelete.models.Bean;
import com.q4u.autodelete.utils.Utils.ADialogClicked;

import engine.app.RewardedUtils;
import engine.app.server.v2.Slave;
import engine.app.serviceprovider.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ListRecent
        extends Fragment
        implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Full loaded list in display order, ad placeholders included; null until the first FetchLogs
     * finishes, then replaced by each fetch. filterLogs always searches this list, not the
     * adapter's current one.
     */
    public ArrayList beans;
    public BlockedRecentListAdapter adapter;
    public SwipeRefreshLayout refreshLayout;
    public ListView listView;
    /**
     * This field and items come only from setData and are handed to the block-list helpers on a
     * row tap; both are null until setData runs.
     */
    public Activity activity;
    public List items;
    public TextView emptyView;

    /**
     * Scratch values written for each call-log row, together with name below; after a load they
     * hold the last row read, which is the oldest call because rows are sorted newest first.
     */
    public String number;
    public int durationColumn;
    public String name;
    /**
     * Told the loaded row count after each fetch when non-null; that count includes ad
     * placeholders.
     */
    public IFragmentCallback callback;
    /**
     * Copy of the latest fetch result, rebuilt in onPostExecute and used only for the count sent
     * to callback.
     */
    public ArrayList records;
    /**
     * Captured in onCreateView before any fetch starts; loadCallLogs and insertAdPlaceholders use
     * it from the worker thread.
     */
    private Context hostContext;

    /**
     * Hours are taken modulo one day, so whole days are dropped and any sub-second remainder is
     * truncated. For 3,725,000 ms: 3725 s gives 01:02:05; for 90,000 s (25 hours) the result is
     * 01:00:00.
     */
    public static final String formatDuration( final long ms) {
        final long seconds = ms / 1000;
        return String.format("%02d:%02d:%02d", seconds % (3600 * 24) / 3600, seconds % 3600 / 60,
                seconds % 60);
    }

    /**
     * Hides the soft keyboard using the window token of the focused view; when nothing has focus,
     * a new View of the activity stands in so there is still a view to ask for a token.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Case-insensitive substring match over beans. Each bean is tested on its phone-number field
     * when that is non-empty, otherwise on its contact-name field; loadCallLogs fills these with
     * the cached name and the dialed number. Example: query ann keeps a row cached as Anna, and a
     * row without a cached name is matched on its number. Placeholders have contact name 0, so an
     * empty query or 0 keeps them.
     */
    public void filterLogs(String query) {
        ArrayList < Bean > tempList = new ArrayList < > ();
        for (Bean entry: (ArrayList < Bean >) beans) {

            if (entry.getPhoneNumber() != null && !entry.getPhoneNumber().equals("")) {
                if (entry.getPhoneNumber().toLowerCase().contains(query.toLowerCase())) {
                    tempList.add(entry);
                }
            } else {
                if (entry.getContactName().toLowerCase().contains(query.toLowerCase()))
                    tempList.add(entry);

            }

        }
        // When nothing matches, only visibility changes: the adapter keeps its previous rows,
        // hidden behind the empty view. The visibility checks make repeated empty or non-empty
        // searches leave the views as they are.
        if (tempList.isEmpty()) {
            if (emptyView.getVisibility() == View.GONE) {
                listView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        } else {
            if (emptyView.getVisibility() == View.VISIBLE) {
                emptyView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            }
            adapter.setItems(tempList);
        }


    }

    /**
     * Runs on a background thread. The resolver comes from the context kept when the view was
     * made, so a fragment detached meanwhile still loads. Rows come newest first and the cursor is
     * closed after the last row.
     */
    public ArrayList loadCallLogs() {
        Bean entry;
        ArrayList beans = new ArrayList();
        String strOrder =
                android.provider.CallLog.Calls.DATE + " DESC";
        // A null projection returns every call-log column, and each index below is looked up by
        // name, so column order does not matter.
        Cursor contacts = hostContext.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null, null, strOrder);
        int cacheOwnerIdx = contacts.getColumnIndex(CallLog.Calls.NUMBER);
        int cacheNameidx = contacts.getColumnIndex(CallLog.Calls.CACHED_NAME);
        int cacheTypeIdx = contacts.getColumnIndex(CallLog.Calls.TYPE);
        int cacheURIIdx = contacts.getColumnIndex(CallLog.Calls.DATE);
        int logImageIdx = contacts.getColumnIndex(CallLog.Calls.CACHED_PHOTO_URI);
        int logDurationIdx = contacts.getColumnIndex(CallLog.Calls.DURATION);
        int logImageUriIdx = contacts.getColumnIndex("photo_uri");
        durationColumn = contacts.getColumnIndex(CallLog.Calls.DURATION);
        while (contacts.moveToNext()) {
            number = contacts.getString(cacheOwnerIdx);
            String logType = contacts.getString(cacheTypeIdx);
            String time;
            // When the DATE column sits at index 0, the current time is used in place of the
            // stored date.
            if (cacheURIIdx != 0)
                time = contacts.getString(cacheURIIdx);
            else time = String.valueOf(System.currentTimeMillis());
            name = contacts.getString(cacheNameidx);
            String duration = contacts.getString(durationColumn);
            // time is read as milliseconds since the epoch; a non-numeric value makes Long.valueOf
            // throw NumberFormatException.
            Date dateval = new Date(Long.valueOf(time).longValue());
            System.out.println("my call duration  " + time + "  " + duration);
            String callTime;
            if (duration != null) {
                // Only the first whitespace-separated token of the duration, in seconds, is used,
                // scaled to milliseconds for formatDuration. Example: 125 becomes 125000 ms and
                // then 00:02:05.
                long durationMilis = Long.parseLong(String.valueOf(Integer.parseInt(duration.split("\\s+")[0]) * 1000));
                callTime = formatDuration(durationMilis);
            } else
                callTime = "00:00:00";
            int callType = Integer.parseInt(logType);
            // Unknown call types are reported as incoming
            String typeCheck = "INCOMING";
            switch (callType) {
                case android.provider.CallLog.Calls.INCOMING_TYPE:
                    typeCheck = "INCOMING";
                    break;
                case android.provider.CallLog.Calls.OUTGOING_TYPE:
                    typeCheck = "OUTGOING";
                    break;
                case android.provider.CallLog.Calls.MISSED_TYPE:
                    typeCheck = "MISSED";
                    break;
                // Rejected and blocked calls share one label.
                case android.provider.CallLog.Calls.REJECTED_TYPE:
                case android.provider.CallLog.Calls.BLOCKED_TYPE:
                    typeCheck = "REJECTED";
                    break;
                default:
                    break;
            }
            // Field mapping: contact name gets the number column, phone number gets the cached
            // name, date-time gets the formatted duration, note gets the call type label and label
            // gets the raw date string in milliseconds.
            entry = new Bean();
            entry.setContactName(number);
            entry.setDate(dateval);
            entry.setPhoneNumber(name);
            entry.setDateTime(callTime);
            entry.setNote(typeCheck);
            entry.setChecked(false);
            entry.setLabel(time);
            beans.add(entry);
        }
        contacts.close();
        return beans;
    }
    /**
     * Builds the row inserted where an ad goes: contact name 0, empty strings elsewhere, current
     * date, unchecked. Code that reads adapter positions sees these rows like any other bean.
     */
    public final Bean createPlaceholderBean() {
        Bean bean = new Bean();
        bean.setContactName("0");
        bean.setDate(new Date());
        bean.setPhoneNumber("");
        bean.setDateTime("");
        bean.setNote("");
        bean.setChecked(false);
        bean.setLabel("");
        return bean;
    }
    /**
     * Returns a copy of the list, with placeholders added only when the user is not ad-free and
     * ads may be shown. The loop runs over the growing list, so inserted rows count toward later
     * positions: with 12 rows, one goes in at 1 (size 13) and one at 11 (size 14), leaving nine
     * real rows between them. Lists of zero or one row get none.
     */
    public final ArrayList insertAdPlaceholders(ArrayList originalBeans) {
        ArrayList adjustedBeans = new ArrayList();
        adjustedBeans.clear();
        adjustedBeans.addAll(originalBeans);
        if (!Slave.isAdFree(hostContext) && Utils.canShowAds(hostContext)) {
                for (int i = 0; i < adjustedBeans.size(); i++) {
                    // Add at index 1 (2nd element), then at index 11, 21, etc.
                    if (i == 1 || (i > 1 && (i - 1) % 10 == 0)) {
                        adjustedBeans.add(i, createPlaceholderBean());
                    }
                }

        }

        return adjustedBeans;
    }
    /**
     * Must run before a row tap blocks a number; the values are only stored here and used later in
     * the click handler.
     */
    public void setData(Activity activity, List items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public void onRefresh() {
        System.out.println("on refresh count 121");
        hideKeyboard(getActivity());
        new FetchLogs().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_list_recent, container, false);
        // Kept before FetchLogs starts below, so the worker thread does not need the fragment's
        // context.
        hostContext = requireContext();
        System.out.println(" refresh data 1...alll");

        refreshLayout = rootView.findViewById(R.id.swipe_refresh_layout);
        listView = (ListView) rootView.findViewById(R.id.list_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.getActivity().getApplicationContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listView.setDrawingCacheEnabled(true);
        listView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        emptyView = rootView.findViewById(R.id.empty_view);
        emptyView.setVisibility(View.GONE);
        // The first load starts before the refresh listener is attached; its result installs the
        // adapter when it arrives.
        new FetchLogs().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        refreshLayout.setOnRefreshListener(this);

        // Posted so it runs after the layout is attached, clearing any refresh indicator shown at
        // start.
        refreshLayout.post(new Runnable() {
                               @Override
                               public void run() {
                                   System.out.println(" refresh data 1");

                                   refreshLayout.setRefreshing(false);
                               }
                           }
        );

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView < ? > parent, View view, final int position, long id) {
                // Each tap shows a rewarded ad first; the dialog only appears once the ad flow
                // reports continued, and nothing happens if it is cancelled.
                new RewardedUtils(requireActivity()).showRewardedAd("REWARDED_FEATURE_8", R.drawable.rewarded_icon, new RewardedUtils.RewardedContinueCallback() {
                    @Override
                    public void onContinued() {
                        com.q4u.autodelete.utils.Utils.showCustomDialog(getActivity(), new ADialogClicked() {
                            @Override
                            public void onConfirm() {
                                // do nothing..
                            }

                            // The block-list write happens in this callback, while onConfirm does
                            // nothing; the dialog is dismissed here after the update broadcast.
                            @Override
                            public void onCancel(Dialog dialog) {
                                // position indexes the adapter's list, the search's matches when
                                // filtered, and counts ad placeholders too.
                                String contactName = ((Bean) adapter.items.get(position)).getContactName();
                                String contactNumber; // ensure this is not empty or null

                                // contactName takes the contact-name field, which loadCallLogs
                                // fills with the call's number, and contactNumber takes the
                                // phone-number field, filled with the cached name. Example: a
                                // placeholder row gives 0 and Unknown.
                                if (((Bean) adapter.items.get(position)).getPhoneNumber() != null && ((Bean) adapter.items.get(position)).getPhoneNumber().length() > 0) {
                                    contactNumber = ((Bean) adapter.items.get(position)).getPhoneNumber();
                                } else {
                                    contactNumber = "Unknown"; // Default value for empty numbers
                                }

                                // items and activity are the values last passed to setData.
                                com.q4u.autodelete.utils.Utils.addToBlockList(contactName, contactNumber, items, activity);
                                com.q4u.autodelete.utils.Utils.sendBlockListUpdate(activity);
                                dialog.dismiss();
                            }

                        }, getActivity().getResources().getString(R.string.dialog_title),
                                getActivity().getResources().getString(R.string.dialog_message),
                                getActivity().getResources().getString(R.string.dialog_ok),
                                getActivity().getResources().getString(R.string.dialog_cancel),
                                ListRecent.this.getResources().getDrawable(R.drawable.dialog_icon), "ListRecentPage");
                    }

                    @Override
                    public void onCancelled() {

                    }
                });

            }
        });
        return rootView;
    }
    @Override
    public void onResume() {
        System.out.println("onresume count 121");
        super.onResume();
    }
public ArrayList getBeans() {
        return beans;
    }
   @Override
   public void onAttach(Context context) {
       super.onAttach(context);
   }
    /**
     * Each refresh and each view creation starts a new instance; the worker step builds the list,
     * and the main-thread step publishes it to the fragment and the list view.
     */
    public class FetchLogs extends AsyncTask < Void, Void, ArrayList < Bean >> {
        public ProgressBar progressBar;
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Non-null from here on, which is the condition onPostExecute checks before touching
            // the views.
            progressBar = new ProgressBar(getActivity());
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public ArrayList < Bean > doInBackground(Void...
                                                            params) {
            // Builds the list on the worker thread; the fragment's beans, read by filterLogs and
            // the click handler, is assigned in onPostExecute.
            ArrayList loaded = loadCallLogs();
            // Insert ad placeholder
            loaded = insertAdPlaceholders(loaded);
            System.out.println("FetchLogs.doInBackground" + loaded.size());
            return loaded;
        }

        @Override
        public void onPostExecute(ArrayList < Bean > result) {
            super.onPostExecute(result);
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
                progressBar = null;

                // records is a fresh copy of result, and the callback gets its size with ad
                // placeholders included.
                records = new ArrayList();
                ListRecent.this.getBeans();

                if (result != null) {
                    for (Bean localPhoneBookModel: result) {

                        records.add(localPhoneBookModel);
                    }
                }
                if (callback != null) {
                    callback.onItemSelected(records.size());
                }

                System.out.println("FetchLogs.onPostExecute" + result.size());
                // With no rows, only the empty view is shown and the list view's visibility is
                // left unchanged.
                if (result.size() <= 0) {
                    emptyView.setVisibility(View.VISIBLE);

                } else {
                    emptyView.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                }
                // beans and the new adapter get the same list object, and a new adapter is created
                // on every fetch, so any search filter in place is dropped.
                beans = result;
                adapter = new BlockedRecentListAdapter(getActivity(), result);
                listView.setAdapter(adapter);
                // Stops the spinner started by a swipe.
                refreshLayout.setRefreshing(false);
            }

        }
    }

    /**
     * Form used by the call-blocker BlockListView. The ListView is not kept: a row tap adds the
     * number to the block list (stored, then a block-list update broadcast) and to items.
     */
    public void setData(Activity activity, List items, ListView blockedListView) {
        setData(activity, items);
    }
}
