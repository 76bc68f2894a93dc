/*
 * Shows the device call log in a list with name search and pull-to-refresh, and lets a tap open a
 * block dialog while a stored delete-mode flag is on. Each resume or refresh starts FetchLogs,
 * which reads the call log off the main thread through queryCallLog. Back on the main thread it
 * replaces beans, reports the row count to the callback and reapplies the current search through
 * filterCalls. filterCalls then chooses between the filtered list, the full list and the empty
 * placeholder. setDependencies must supply the activity, block list and block list view before the
 * search icon is tapped or a row opens the dialog.
 */
package com.app.libs.dashboardnew.callblocker.callblocking;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.CallLog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.app.libs.autocallrecorder.R;
import com.app.libs.dashboardnew.callblocker.adaptor.ListCallAdapter;
import com.app.libs.dashboardnew.callblocker.callback.IFragmentCallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ListRecent extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Static, so it is shared by every instance of this fragment and holds the view from the most
     * recent onCreateView.
     */
    public static RelativeLayout emptyView;
    /**
     * Full result of the last call-log fetch; onPostExecute replaces it as a whole rather than
     * appending to it.
     */
    public ArrayList<Bean> beans = new ArrayList<>();
    public ListView listView;
    public EditText searchBox;
    public ImageView searchIcon;
    public SwipeRefreshLayout swipeRefresh;
    public IFragmentCallback callback;
    public Activity activity;
    public int durationIndex;
    public String number, name;
    public ArrayList<Bean> allCalls = new ArrayList<>();
    /**
     * Rows whose name contains the search text. It is cleared and rebuilt on every filterCalls
     * call, and taps index into it while a search is shown.
     */
    public ArrayList<Bean> filteredBeans = new ArrayList<>();
    public MediaPreferences preferences;
    public ListView blockListView;
    public List blockList;
    public ListCallAdapter adapter;
    /**
     * Copy of every fetched row whose size goes to the callback; it holds all call types, not only
     * missed ones.
     */
    public ArrayList missedCalls;
    /**
     * Set in onCreateView, so queryCallLog only works once the view has been created.
     */
    private ContentResolver resolver;

    public ListRecent() {
    }

    /**
     * Converts milliseconds to zero-padded hours, minutes and seconds. For example 3,725,000 ms is
     * 3725 s, which gives s = 5, m = 62 % 60 = 2 and h = 1, so "01:02:05". Hours are taken modulo
     * 24, so 90,000 s (25 h) prints as "01:00:00".
     */
    public static final String formatDuration(long milliseconds) {
        long seconds = milliseconds / 1000;
        long s = seconds % 60;
        long m = (seconds / 60) % 60;
        long h = (seconds / (60 * 60)) % 24;
        return String.format("%02d:%02d:%02d", h, m, s);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_list_recent, null);
        getActivity().setTitle("Call Logs");
        preferences = new MediaPreferences(getActivity());
        resolver = getActivity().getContentResolver();
        listView = v.findViewById(R.id.call_log_list);
        swipeRefresh = v.findViewById(R.id.swipe_refresh_layout);
        filteredBeans.clear();
        searchBox = v.findViewById(R.id.search_edit_text);
        searchIcon = v.findViewById(R.id.search_icon);
        emptyView = v.findViewById(R.id.empty_layout);
        // Stays hidden until filterCalls decides the list is empty.
        emptyView.setVisibility(View.GONE);

        System.out.println("ListRecent.onCreateView....1111");
        searchBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the hint while editing; onTextChanged puts "Search" back once the field
                // is empty.
                searchBox.setHint("");
                searchBox.setCursorVisible(true);
            }
        });

        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int length = s.length();
                if (length <= 0) {
                    searchBox.setHint("Search");
                }
                // Filters on every keystroke, including deleting down to an empty query, which
                // shows every row again.
                filterCalls(length, s.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchBox.setCursorVisible(true);
                searchBox.performClick();
                // Uses the activity from setDependencies rather than getActivity(), so that call
                // must come before this tap.
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchIcon.getWindowToken(), 0);

                filterCalls(searchBox.getText().length(), searchBox.getText().toString());
            }
        });


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Taps do nothing unless the stored delete flag is on. The flag is reset right
                // after the dialog is shown, so each enable allows one dialog.
                if (preferences.isDeleteMode()) {
                    System.out.println("ListRecent.onItemClick" + beans.get(position).getName() + "   " + position + "  ");

                    // The position indexes filteredBeans while a search with matches is shown,
                    // otherwise beans, matching the list the adapter holds.
                    if (searchBox.getText().length() > 0 && filteredBeans.size() > 0) {
                        Dialog dialog;
                        dialog = new CustomDialogBlock(getActivity(), true, filteredBeans.get(position).getName() == null || filteredBeans.get(position).getName().length() <= 0 ? "Unknown" : filteredBeans.get(position).getName(), filteredBeans.get(position).getNumber(), blockListView, blockList);
                        dialog.show();
                    } else {
                        Dialog dialog;
                        dialog = new CustomDialogBlock(getActivity(), true, beans.get(position).getName() == null || beans.get(position).getName().length() <= 0 ? "Unknown" : beans.get(position).getName(), beans.get(position).getNumber(), blockListView, blockList);
                        dialog.show();
                    }
                    preferences.setDeleteMode(false);
                }
            }
        });
        swipeRefresh.setOnRefreshListener(this);
        // Posted so it runs after the layout pass, which leaves the refresh indicator off until a
        // swipe starts it.
        swipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(false);
            }
        });
        return v;
    }

    @Override
    public void onResume() {
        // Reloads on every resume, so calls made while the fragment was away appear on return.
        new FetchLogs().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        super.onResume();
    }


    public final ArrayList queryCallLog() {
        System.out.println("ListRecent.onCreateView....3333");
        ArrayList<Bean> callList = new ArrayList<Bean>();
        // Reads all columns, newest call first, so list position 0 is the latest call.
        Cursor cursor = resolver.
                query(CallLog.Calls.CONTENT_URI, null, null, null, CallLog.Calls.DATE + " DESC");
        int numberIndex = cursor.getColumnIndex(CallLog.Calls.NUMBER);
        int nameIndex = cursor.getColumnIndex(CallLog.Calls.CACHED_NAME);
        int callType = cursor.getColumnIndex(CallLog.Calls.TYPE);
        int callDate = cursor.getColumnIndex(CallLog.Calls.DATE);

        int nameUri = cursor.getColumnIndex(CallLog.Calls.CACHED_PHOTO_URI);

        int callDuration = cursor.getColumnIndex(CallLog.Calls.DURATION);
        int uri = cursor.getColumnIndex(CallLog.Calls.CACHED_PHOTO_URI);
        durationIndex = cursor.getColumnIndex(CallLog.Calls.DURATION);
        System.out.println("ListRecent.onCreateView...44444");
        while (cursor.moveToNext()) {
            // number and name are fields, so after the loop they hold the last row read, which is
            // the oldest call.
            number = cursor.getString(numberIndex);
            String callType1 = cursor.getString(callType);
            String callDate1 = cursor.getString(callDate);
            name = cursor.getString(nameIndex);
            String duration = cursor.getString(durationIndex);


            // The DATE column holds epoch milliseconds as text.
            Date callDayTime = new Date(Long.valueOf(callDate1));


            System.out.println("my call duration  " + duration);
            System.out.println("my call name  " + name);
            // DURATION is in seconds, so "75" becomes 75,000 ms and then "00:01:15".
            long millis = Long.parseLong(String.valueOf(Integer.parseInt(duration) * 1000));
            String time = formatDuration(millis);

            // any call type not listed below is shown as incoming
            String dir = "INCOMING";
            int dircode = Integer.parseInt(callType1);
            switch (dircode) {
                case

                        CallLog.Calls.OUTGOING_TYPE:
                    dir = "OUTGOING";
                    break;

                case CallLog.Calls.INCOMING_TYPE:
                    dir = "INCOMING";
                    break;

                case CallLog.Calls.MISSED_TYPE:
                    dir = "MISSED";
                    break;

                case CallLog.Calls.REJECTED_TYPE:
                    dir = "REJECTED";
                    break;

                // Blocked calls get the same label as rejected ones.
                case CallLog.Calls.BLOCKED_TYPE:
                    dir = "REJECTED";
                    break;
            }

            Bean bean = new Bean();
            bean.setNumber(number);
            bean.setDate(callDayTime);
            bean.setName(name);
            bean.setCallType(dir);
            bean.setDuration(time);
            callList.add(bean);
        }
        // Closed before returning, so the call-log cursor is released after every fetch.
        cursor.close();
        return callList;
    }


    /**
     * count is never read; only the query decides the result. Matching is a case-insensitive
     * substring test on the name alone, with a null name read as "Unknown". So typing "unk" finds
     * unnamed calls, and numbers are not searched.
     */
    public final void filterCalls(int count, String query) {
        filteredBeans.clear();
        for (Bean bean : beans) {
            System.out.println("BlockListView.search_BlockList" + bean.getName() + "  " + bean.getNumber() + "  " + query.toString());
            String beanName = bean.getName() == null ? "Unknown" : bean.getName();
            if (beanName.toLowerCase().contains(query.toLowerCase())) {
                filteredBeans.add(bean);
            }
        }

        // An empty query is contained in every name, so with any fetched rows this branch shows
        // them all.
        if (filteredBeans.size() != 0) {
            adapter = new ListCallAdapter(getActivity(), filteredBeans);
            listView.setAdapter(adapter);
            emptyView.setVisibility(View.GONE);
        } else if (beans.size() == 0 && query.length() <= 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else if (beans.size() > 0 && query.length() <= 0) {
            adapter = new ListCallAdapter(getActivity(), beans);
            listView.setAdapter(adapter);
            emptyView.setVisibility(View.GONE);
        } else if (filteredBeans.size() == 0 && query.length() > 0) {
            adapter = new ListCallAdapter(getActivity(), filteredBeans);
            listView.setAdapter(adapter);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRefresh() {
        // Same load as onResume; onPostExecute stops the refresh indicator.
        new FetchLogs().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Stores what the block dialog and the search icon need, so the caller must call it before
     * either is used.
     */
    public void setDependencies(Activity activity, List blockList, ListView blockListView) {
        this.activity = activity;
        this.blockList = blockList;
        this.blockListView = blockListView;
        System.out.println("ListRecent.onCreateView....2222");
    }


    /**
     * Loads logs off the main thread. beans is assigned on the main thread in onPostExecute.
     */
    public class FetchLogs extends AsyncTask<Void, Void, ArrayList<Bean>> {

        /**
         * Created and shown in onPreExecute on the main thread, then dismissed in onPostExecute if
         * it is still showing.
         */
        public ProgressDialog progressDialog;

        @Override
        public ArrayList doInBackground(Void... voids) {
            // Runs on a pool thread; queryCallLog uses the resolver and touches no views.
            return queryCallLog();
        }

        @Override
        public void onPostExecute(ArrayList arrayList) {
            super.onPostExecute(arrayList);
            beans = arrayList;
            // The list, the callback count and the refresh indicator are updated even if the
            // progress dialog was already dismissed.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
                missedCalls = new ArrayList<>();
                System.out.println("my bean size " + arrayList.size());
                for (Object bean : arrayList) {
                    System.out.println("my filter array list size is : " + arrayList.size());
                    missedCalls.add(bean);
                }
                System.out.println("here is my count missed " + missedCalls.size());
                if (callback != null) {
                    // Reports the total number of fetched rows.
                    callback.onPositionSelected(missedCalls.size());
                }
                System.out.println("my oppo list size 3 " + arrayList.size());
                // Shows the full list first; filterCalls then replaces it if a search is active.
                adapter = new ListCallAdapter(getActivity(), arrayList);
                listView.setAdapter(adapter);
                // Reapplies the current search text so a refresh keeps an active filter.
                filterCalls(searchBox.getText().length(), searchBox.getText().toString());
                // Stops the pull-to-refresh spinner for both swipe and resume loads.
                swipeRefresh.setRefreshing(false);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setTitle("Please Wait...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
        }
    }
}
