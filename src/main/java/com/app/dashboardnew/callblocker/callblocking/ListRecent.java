/*
 * Shows the device call log as a searchable list, and a tap on an entry can open a block dialog
 * for that caller. Each resume or swipe-to-refresh starts a FetchLogs task. The task shows a
 * spinner, reads the call log off the main thread through queryCallLog, then stores the result in
 * allCalls and binds it to the list. Typing in the search box runs filterCallList, which fills
 * matchedCalls from allCalls; the tap handler picks its row from one of these two lists depending
 * on whether a search is active. attachHost must supply the host activity, block list and block
 * list view before the search icon is tapped or a block dialog is opened.
 */
package com.app.dashboardnew.callblocker.callblocking;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.ContentResolver;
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

import com.app.dashboardnew.R;
import com.app.dashboardnew.callblocker.adaptor.ListCallAdapter;
import com.app.dashboardnew.callblocker.callback.IFragmentCallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ListRecent extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    public EditText S_BT;
    public ImageView searchIcon;
    public ListCallAdapter callAdapter;
    public Activity activity;
    public ListView listView, blockListView;
    public ArrayList<Bean> allCalls;
    /**
     * Holds the calls whose name contains the current search text. Its indexes line up with list
     * rows only while a non-empty search is shown.
     */
    public ArrayList<Bean> matchedCalls = new ArrayList<Bean>();
    public String number, name;
    public int durationColumn;
    public SwipeRefreshLayout swiperef;
    /**
     * Static, so it points at the empty-state layout of whichever instance created its view most
     * recently.
     */
    public static RelativeLayout emptyView;
    public List<BlockListItems> blockList;
    public ArrayList<Bean> filteredList;
    public IFragmentCallback callback;
    public MediaPreferences prefs;
    public ArrayList<Bean> temp = new ArrayList<>();
    private ContentResolver resolver;


    /**
     * Stores what onCreateView cannot obtain itself: the activity used by the search icon, plus
     * the block list and its list view, which are handed to each CustomDialogBlock.
     */
    public void attachHost(Activity host, List<BlockListItems> blockList, ListView blockListView) {
        activity = host;
        this.blockList = blockList;
        this.blockListView = blockListView;
        System.out.println("ListRecent.onCreateView....2222");
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.recent, null);
        getActivity().setTitle("Call Logs");
        prefs = new MediaPreferences(getActivity());
        // resolver must be set here, before onResume starts FetchLogs, because queryCallLog reads
        // it on the worker thread.
        resolver = getActivity().getContentResolver();


        listView = (ListView) rootView.findViewById(R.id.list);
        swiperef = (SwipeRefreshLayout) rootView.findViewById(R.id.idHomeSRL);
        // Clears earlier matches so a recreated view starts unfiltered.
        matchedCalls.clear();
        S_BT = (EditText) rootView.findViewById(R.id.searchInput);
        searchIcon = (ImageView) rootView.findViewById(R.id.search_icon);
        emptyView = rootView.findViewById(R.id.emptyLayout);
        emptyView.setVisibility(View.GONE);
        System.out.println("ListRecent.onCreateView....1111");


        S_BT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                S_BT.setHint("");
                S_BT.setCursorVisible(true);
            }
        });
        S_BT.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit. An empty box restores the "Search" hint, and filterCallList
                // then shows the full log.
                int textlength = s.length();
                if(textlength <= 0){
                    S_BT.setHint("Search");
                }
                filterCallList(textlength, s.toString());
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                S_BT.setCursorVisible(true);
                // Hides the keyboard and reapplies the filter to the text already typed, so the
                // icon acts as a submit button.
                S_BT.performClick();
                InputMethodManager manager = ((InputMethodManager)activity.getSystemService(Activity.INPUT_METHOD_SERVICE));
                manager.hideSoftInputFromWindow(searchIcon.getWindowToken(), 0);
                int textlength = S_BT.getText().length();

                filterCallList(textlength, S_BT.getText().toString());
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // A tap does nothing unless the "delete" preference is set. The flag is cleared
                // after one dialog, so each enabling allows a single block prompt.
                if(prefs.isDeleteEnabled()){
                    System.out.println("ListRecent.onItemClick" +  allCalls.get(position).getName() + "   "+ position + "  ");

                    // While a search with results is shown, the row position indexes matchedCalls;
                    // otherwise it indexes allCalls. A null or empty cached name is passed as
                    // "Unknown".
                    if (S_BT.getText().length() > 0 && matchedCalls.size() > 0) {
                        CustomDialogBlock customDialogBlock = new CustomDialogBlock(
                                getActivity(),
                                true,
                                matchedCalls.get(position).getName() != null && matchedCalls.get(position).getName().length() > 0 ? matchedCalls.get(position).getName() : "Unknown",
                                matchedCalls.get(position).getNumber(),
                                blockListView,
                                blockList);

                        customDialogBlock.show();
                    } else {
                        CustomDialogBlock customDialogBlock = new CustomDialogBlock(
                                getActivity(),
                                true,
                                allCalls.get(position).getName() != null && allCalls.get(position).getName().length() > 0 ? allCalls.get(position).getName() : "Unknown",
                                allCalls.get(position).getNumber(),
                                blockListView,
                                blockList);
                        customDialogBlock.show();
                    }
                    prefs.setDeleteFlag(false);
                }
            }
        });

        swiperef.setOnRefreshListener(this);

        // Posted so it runs after layout, which makes sure the refresh spinner starts hidden.
        swiperef.post(new Runnable() {
            @Override
            public void run() {
                swiperef.setRefreshing(false);
            }
        });

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Clears the static reference only if it still belongs to this view, so another instance
        // that has since replaced it keeps its own layout.
        if (getView() != null && emptyView == getView().findViewById(R.id.emptyLayout)) {
            emptyView = null;
        }
        super.onDestroyView();
    }

    // Formats a duration in milliseconds as HH:mm:ss
    @SuppressLint("DefaultLocale")
    public static final String formatDuration(long duration) {
        // Drops the milliseconds, then splits the seconds into hours, minutes and seconds, with
        // hours wrapping every 24 hours. For example, 3725000 ms gives 3725 s, shown as 01:02:05.
        // For 90000 s, 90000 % 86400 = 3600, which shows as 01:00:00.
        long seconds = duration / 1000;
        return String.format("%02d:%02d:%02d", seconds % 86400 / 3600, seconds % 3600 / 60, seconds % 60);
    }

    @Override
    public void onResume() {

        // Reloads the log on the shared thread pool every time the fragment returns to the
        // foreground.
        new FetchLogs().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        super.onResume();
    }

    /**
     * Reads every call-log row, in the provider's default sort order, into a new list of Bean
     * objects. It runs on the FetchLogs worker thread and also overwrites the number and name
     * fields as it goes.
     */
    public final ArrayList queryCallLog() {
        System.out.println("ListRecent.onCreateView....3333");
        ArrayList<Bean> allCalls = new ArrayList<Bean>();
        Cursor c = resolver
                .query(android.provider.CallLog.Calls.CONTENT_URI,
                        null, null, null,
                        android.provider.CallLog.Calls.DEFAULT_SORT_ORDER);
        int number_column_index = c.getColumnIndex(CallLog.Calls.NUMBER);
        // type_column_index reads the cached name, date_column_index reads the call type, and
        // isnum reads the call date.
        int type_column_index = c.getColumnIndex(CallLog.Calls.CACHED_NAME);
        int date_column_index = c.getColumnIndex(CallLog.Calls.TYPE);
        int isnum = c.getColumnIndex(CallLog.Calls.DATE);
        c.getColumnIndex(CallLog.Calls.CACHED_PHOTO_URI);
        c.getColumnIndex(CallLog.Calls.DURATION);
        c.getColumnIndex(CallLog.Calls.CACHED_PHOTO_URI);
        durationColumn =
                c.getColumnIndex(CallLog.Calls.DURATION);
        System.out.println("ListRecent.onCreateView...44444");

        while (c.moveToNext()){

            number = c.getString(number_column_index);
            String callType = c.getString(date_column_index);
            String callDate = c.getString(isnum);
            name = c.getString(type_column_index);
            String duration = c.getString(durationColumn);
            // The DATE column is in epoch milliseconds, so it becomes a Date directly.
            Date callDayTime = new Date(Long.valueOf(callDate));
            System.out.println("my call duration  "+ duration);
            System.out.println("my call name  "+ name);
            // DURATION is in seconds. Multiplying by 1000 gives the milliseconds formatDuration
            // expects, so 65 becomes 65000 and then 00:01:05.
            long millis = Long.parseLong(String.valueOf(Integer.parseInt(duration) * 1000));

            String callDuration = formatDuration(millis);
            String dir = null;
            int dircode = Integer.parseInt(callType);
            // Only the outgoing, incoming and missed codes get a label. Any other type code leaves
            // dir null on the bean.
            switch(dircode)
            {
                case CallLog.Calls.OUTGOING_TYPE:
                    dir = "OUTGOING";
                    break;

                case CallLog.Calls.INCOMING_TYPE:
                    dir = "INCOMING";
                    break;

                case CallLog.Calls.MISSED_TYPE:
                    dir = "MISSED";
                    break;
            }

            Bean bean = new Bean();

            bean.setNumber(number);
            bean.setDate(callDayTime);
            bean.setName(name);
            bean.setCallType(dir);
            bean.setDuration(callDuration);
            allCalls.add(bean);
        }
        c.close();
        return allCalls;
    }

    /**
     * Matches on name only, ignoring case, and compares a null name as "Unknown", so typing "unk"
     * finds unnamed calls. Empty text is contained in every name, so it matches every call. The
     * method returns without doing anything until FetchLogs has first set allCalls.
     */
    public final void filterCallList(int len, String txt){
        if (allCalls == null) return;
        matchedCalls.clear();
        for (Bean call:allCalls) {
            System.out.println("BlockListView.search_BlockList"+ call.getName()+ "  " + call.getNumber()+ "  "+txt.toString());
            String name = call.getName() == null ? "Unknown" : call.getName();
            if(name.toLowerCase().contains(txt.toLowerCase())) {
                matchedCalls.add(call);
            }
        }

        // Any match binds a new adapter over matchedCalls. With nothing loaded and no text, the
        // empty view is shown. A non-empty search with no match binds an empty adapter and shows
        // the empty view.
        if(matchedCalls.size() != 0) {
            callAdapter = new ListCallAdapter(getActivity(), matchedCalls);
            listView.setAdapter(callAdapter);
            emptyView.setVisibility(View.GONE);
        }else if(allCalls.size() == 0 && txt.length() <= 0)
        {
            emptyView.setVisibility(View.VISIBLE);
        }
        else if(allCalls.size() > 0 && txt.length() <= 0)
        {
            callAdapter = new ListCallAdapter(getActivity(), allCalls);
            listView.setAdapter(callAdapter);
            emptyView.setVisibility(View.GONE);
        }
        else if(matchedCalls.size() == 0 && txt.length() > 0)
        {
            callAdapter = new ListCallAdapter(getActivity(), matchedCalls);
            listView.setAdapter(callAdapter);
            emptyView.setVisibility(View.VISIBLE); //   if not matched put visible
        }else{
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The query runs on a worker thread, while onPreExecute and onPostExecute run on the main
     * thread, so the dialog and the list views are touched only there.
     */
    public class FetchLogs extends AsyncTask<Void,Void , ArrayList<Bean>> {
        public ProgressDialog progressDialog;

        private FetchLogs() {
        }

        @Override
        public ArrayList<Bean> doInBackground(Void... voids) {
            return queryCallLog();
        }

        @Override
        public void onPostExecute(ArrayList<Bean> allCalls) {
            super.onPostExecute(allCalls);
            // Sets the field on the main thread, so the search and the tap handler see the list
            // the adapter gets.
            ListRecent.this.allCalls = allCalls;

            // Closes the progress dialog, if still open, and applies the results.
            if(progressDialog != null) {
                // Copies the log into filteredList and reports its size through callback, if one
                // is set.
                progressDialog.dismiss();
                filteredList = new ArrayList<>();
                System.out.println("my bean size " + allCalls.size());
                for (Bean b : allCalls) {
                    System.out.println("my filter array list size is : " + allCalls.size());
                    filteredList.add(b);
                }
                System.out.println("here is my count missed " + filteredList.size());
                if(callback != null)
                    callback.onCallCountChanged(filteredList.size());

                System.out.println("my oppo list size 3 " + allCalls.size());
                // Binds the full log and clears matchedCalls. A refresh therefore drops the search
                // matches even though the search text stays in the box, and taps then index
                // allCalls.
                callAdapter = new ListCallAdapter(getActivity(), allCalls);
                listView.setAdapter(callAdapter);
                matchedCalls.clear();

                swiperef.setRefreshing(false);
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Created before the query starts; onPostExecute applies the results only when this
            // dialog exists.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setTitle("Please Wait...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
        }
    }

    @Override
    public void onRefresh() {
        // Each pull starts a new task, and onPostExecute stops the spinner.
        new FetchLogs().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
