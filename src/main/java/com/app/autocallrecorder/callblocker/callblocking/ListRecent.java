/*
 * Shows the device call log in a list, with text search, swipe-to-refresh and a block dialog for a
 * tapped entry. FetchLogs reads the log on a background thread through readCallLog. Back on the
 * main thread it stores the rows in allCalls, reports the count to the callback and rebinds the
 * list. Each onResume and each swipe starts a new fetch, and typing runs filterCalls, which fills
 * searchResults and switches the adapter between the full and filtered lists. setup must supply
 * the activity, block list and block list view before the search icon or the block dialog use
 * them.
 */
package com.app.autocallrecorder.callblocker.callblocking;

import android.app.Activity;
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

import com.app.autocallrecorder.R;
import com.app.autocallrecorder.callblocker.adaptor.ListCallAdapter;
import com.app.autocallrecorder.callblocker.callback.IFragmentCallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class ListRecent extends Fragment implements  SwipeRefreshLayout.OnRefreshListener {

      public Activity activity;
      public ListView blockListView;
      public List blockList;
      public ListView listView;
      public ListCallAdapter adapter;
      public EditText searchBox;
      public SwipeRefreshLayout swipeRefresh;
      public ImageView searchIcon;
      public IFragmentCallback callback;
     public MediaPreferences prefs;
      private ContentResolver resolver;


      /**
       * Latest rows from the call log. It is null until the first fetch finishes, which
       * filterCalls checks for.
       */
      public ArrayList allCalls;
      public ArrayList callList = new ArrayList();
      /**
       * Matches for the current search text. It is cleared on each fetch so that tap positions do
       * not index stale matches.
       */
      public ArrayList searchResults = new ArrayList();


      /**
       * Static, so it holds the view from the most recently created instance until that view is
       * destroyed.
       */
      public static RelativeLayout emptyLayout;

      public String name;
      public ArrayList missedCalls;
      public int durationColumn;
      public String number;


    /**
     * Reads the call log off the main thread. The progress dialog is shown in onPreExecute and
     * dismissed when the results arrive.
     */
    public class FetchLogs extends AsyncTask<Void, Void, ArrayList<Bean>> {
            public ProgressDialog progressDialog;

            private FetchLogs() {
            }

            public ArrayList<Bean> doInBackground(Void... strings) {
                return readCallLog();
            }

            public void onPostExecute(ArrayList<Bean> oppoCallLogs) {
                super.onPostExecute(oppoCallLogs);
                allCalls = oppoCallLogs;
                // Results are applied even if this task's progress dialog was already dismissed.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    // Copies every fetched row without filtering by call type, so the count passed
                    // to the callback is the total number of rows.
                    missedCalls = new ArrayList();
                    System.out.println("my bean size " + oppoCallLogs.size());
                    for (Bean oppoCallLog : oppoCallLogs) {
                        System.out.println("my filter array list size is : " + oppoCallLogs.size());
                        missedCalls.add(oppoCallLog);
                    }
                    System.out.println("here is my count missed " + missedCalls.size());
                    if (callback != null) {
                        callback.onCallCountChanged(missedCalls.size());
                    }

                    System.out.println("my oppo list size 3 " + oppoCallLogs.size());
                    // Rebinding to the full list drops any active search filter after a refresh
                    // until the search text changes again.
                    adapter = new ListCallAdapter(getActivity(), oppoCallLogs);
                    searchResults.clear();
                    listView.setAdapter(adapter);
                    swipeRefresh.setRefreshing(false);
                }
            }

        public void onPreExecute() {
            super.onPreExecute();
            // Progress style 0 is ProgressDialog.STYLE_SPINNER.
            this.progressDialog = new ProgressDialog(ListRecent.this.getActivity());
            this.progressDialog.setTitle("Please Wait...");
            this.progressDialog.setProgressStyle(0);
            this.progressDialog.show();
        }
        }

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Inflated without a parent, so no layout parameters from the container are applied to the
        // root view.
        View inflate = layoutInflater.inflate(R.layout.list_call_log, null);
        getActivity().setTitle("Call Logs");
        this.prefs = new MediaPreferences(getActivity());
        resolver = getActivity().getContentResolver();
        this.listView = (ListView) inflate.findViewById(R.id.callLogHistory);
        this.swipeRefresh = (SwipeRefreshLayout) inflate.findViewById(R.id.swipeRefresh);
        searchResults.clear();

        searchBox = (EditText) inflate.findViewById(R.id.searchBox);
        searchIcon = (ImageView) inflate.findViewById(R.id.searchIcon);
        // Hidden at start; filterCalls decides later when the empty state appears.
        emptyLayout = (RelativeLayout) inflate.findViewById(R.id.no_call_layout);
        emptyLayout.setVisibility(View.GONE);
        System.out.println("ListRecent.onCreateView....1111");
        searchBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                searchBox.setHint("");
                searchBox.setCursorVisible(true);
            }
        });
        this.searchBox.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable editable) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int length = s.length();
                // When the box is emptied the hint comes back. The filter still runs so that the
                // full list returns.
                if (length <= 0) {
                    searchBox.setHint("Search");
                }
                ListRecent.this.filterCalls(length, s.toString());
            }
        });
        this.searchIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                searchBox.setCursorVisible(true);
                searchBox.performClick();
                // Uses the activity given to setup rather than getActivity, so setup must have run
                // before the icon is tapped.
                InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);

                imm.hideSoftInputFromWindow(searchIcon.getWindowToken(), 0);
                ListRecent.this.filterCalls(searchBox.getText().length(), searchBox.getText().toString());
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Acts only when the shared "delete" flag is set. It clears the flag afterwards,
                // so later taps do nothing until the flag is set again.
                if (prefs.isDelete()) {
                    System.out.println("ListRecent.onItemClick" + ((Bean) allCalls.get(position)).getNumber() + "   " + position + "  ");
                    // When there is search text and at least one match, the list shows
                    // searchResults, so the position indexes that list. Otherwise it indexes
                    // allCalls.
                    if (searchBox.getText().length() > 0 && searchResults.size() > 0) {

                        Bean result = (Bean) searchResults.get(position);
                        // A null or empty number is passed to the dialog as "Unknown".
                        CustomDialogBlock customDialogBlock = new CustomDialogBlock(getActivity(), true,
                                result.getNumber()!=null &&result.getNumber().length()>0?result.getNumber():"Unknown",
                                result.getName(),blockListView,blockList);
                        customDialogBlock.show();
                    } else {
                        Bean call = (Bean) allCalls.get(position);
                        CustomDialogBlock customDialogBlock = new CustomDialogBlock(getActivity(), true,
                                call.getNumber()!=null &&call.getNumber().length()>0?call.getNumber():"Unknown",
                                call.getName(),blockListView,blockList);
                        customDialogBlock.show();
                    }
                    prefs.setDelete(false);
                }
            }


        });

        swipeRefresh.setOnRefreshListener(this);

        // Posted so it runs once the layout is attached, leaving the spinner off until a swipe
        // starts a fetch.
        swipeRefresh.post(new Runnable() {
            public void run() {
                swipeRefresh.setRefreshing(false);
            }
        });
        return inflate;
    }

    @Override
    public void onRefresh() {
        // The thread-pool executor lets this fetch run alongside one started by onResume instead
        // of queueing behind it. Whichever finishes last sets the list.
        new FetchLogs().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    public void onResume() {
        new FetchLogs().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // Clears the static field only while it still points at this instance's view, so a view
        // belonging to a newer instance is kept.
        if (getView() != null && emptyLayout == getView().findViewById(R.id.no_call_layout)) {
            emptyLayout = null;
        }
        super.onDestroyView();
    }

    public final ArrayList readCallLog() {
        System.out.println("ListRecent.onCreateView....3333");
        ArrayList calls = new ArrayList();
        String sortOrder = "date DESC";
        // Newest calls come first, and a null projection returns every column. Column indexes are
        // looked up once, before the loop.
        Cursor query = resolver.query(CallLog.Calls.CONTENT_URI, null, null, null, sortOrder);
        int columnIndex = query.getColumnIndex(CallLog.Calls.NUMBER);
        int columnIndex2 = query.getColumnIndex(CallLog.Calls.CACHED_NAME);
        int columnIndex3 = query.getColumnIndex(CallLog.Calls.TYPE);
        int columnIndex4 = query.getColumnIndex(CallLog.Calls.DATE);
        int columnIndex5 = query.getColumnIndex(CallLog.Calls.CACHED_PHOTO_URI);
        int columnIndex6 = query.getColumnIndex(CallLog.Calls.DURATION);
        int columnIndex7 = query.getColumnIndex(CallLog.Calls.CACHED_PHOTO_URI);
        durationColumn = query.getColumnIndex(CallLog.Calls.DURATION);
        System.out.println("ListRecent.onCreateView...44444");
        // name and number are fields, so after the loop they hold the values from the last row
        // read, which is the oldest call.
        while (query.moveToNext()) {
            number = query.getString(columnIndex);
            String callType = query.getString(columnIndex3);
            String callDate = query.getString(columnIndex4);
            name = query.getString(columnIndex2);
            String duration = query.getString(durationColumn);
            // DATE holds milliseconds since the epoch, so it converts straight to a Date.
            Date date = new Date(Long.valueOf(callDate).longValue());
            System.out.println("my call duration  " + duration);
            System.out.println("my call name  " + name);

            // DURATION is in seconds and is scaled to milliseconds for formatDuration; for example
            // "125" becomes 125000.
            String strDuration = formatDuration(Long.parseLong(String.valueOf(Integer.parseInt(duration) * 1000)));


            int typeCode = Integer.parseInt(callType);
            // Any type code other than incoming, outgoing or missed gets a null note.
            String callTypeName = typeCode != CallLog.Calls.INCOMING_TYPE ? typeCode != CallLog.Calls.OUTGOING_TYPE ? typeCode != CallLog.Calls.MISSED_TYPE ? null : "MISSED" : "OUTGOING" : "INCOMING";
            Bean bean = new Bean();
            bean.setName(number);
            bean.setDate(date);
            bean.setNumber(name);
            bean.setNote(callTypeName);
            bean.setLabel(strDuration);
            calls.add(bean);
        }
        query.close();
        return calls;
    }

    /**
     * Does a case-insensitive substring match against each entry's number, treating a null number
     * as "Unknown". For example, query "55" keeps "0551234" and "5550100" but drops "0123", and
     * "unk" matches the null-number entries.
     */
    public final void filterCalls(int length, String query) {
        if (allCalls == null) return;
        searchResults.clear();
        Iterator it = allCalls.iterator();
        while (it.hasNext()) {

            Bean bean = (Bean) it.next();
            System.out.println("BlockListView.search_BlockList" + bean.getNumber() + "  " + bean.getName() + "  " + query.toString());
             String number = bean.getNumber() == null ? "Unknown" : bean.getNumber();
             if (number.toLowerCase().contains(query.toLowerCase())) {

                searchResults.add(bean);
            }
        }
        // Any match shows the filtered list. With an empty query every entry matches, since every
        // string contains "", so a non-empty log is shown in full through this branch.
        if (searchResults.size() != 0) {
            this.adapter = new ListCallAdapter(getActivity(),searchResults);
            listView.setAdapter(adapter);
            emptyLayout.setVisibility(View.GONE);
        } else if (allCalls.size() == 0 && query.length() <= 0) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else if (allCalls.size() > 0 && query.length() <= 0) {
            adapter = new ListCallAdapter(getActivity(), allCalls);
            listView.setAdapter(adapter);
            emptyLayout.setVisibility(View.GONE);
        } else if (searchResults.size() == 0 && query.length() > 0) {
            adapter = new ListCallAdapter(getActivity(),searchResults);
            listView.setAdapter(adapter);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }
    /**
     * The only place that sets activity, blockList and blockListView, so it must be called before
     * the fragment is used.
     */
    public void setup(Activity activity, List blockList, ListView blockListView) {
        this.activity=activity;
        this.blockList=blockList;
        this.blockListView=blockListView;
        System.out.println("ListRecent.onCreateView....2222");
    }


    /**
     * Splits the total seconds into three two-digit fields joined by colons. For 3725000 ms: 3725
     * % 86400 / 3600 = 1, 3725 % 3600 / 60 = 2 and 3725 % 60 = 5, giving "01:02:05". The first
     * field is taken modulo a day, so 90000 s gives "01:00:00".
     */
    public static final String formatDuration(long milliseconds) {
        long seconds = milliseconds / 1000;

        long days = seconds % 86400 / 3600;
        long hours = seconds % 3600 / 60;
        long minutes = seconds % 60;


        return String.format("%02d:%02d:%02d", days, hours, minutes);
    }

}
