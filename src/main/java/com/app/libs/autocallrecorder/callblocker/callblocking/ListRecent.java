/*
 * Shows the device call log as a searchable list, from which an entry can be passed to the block
 * dialog. Each resume and each pull-to-refresh starts a FetchLogs task. It reads the log on a pool
 * thread through queryCallLogs, then on the UI thread stores the result in allLogs, reports its
 * count to callback and reapplies the search text. filterLogs chooses between allLogs and the
 * filtered copy and toggles the static emptyView. attachViews supplies the activity used by the
 * search icon and the block list and view passed to the block dialog.
 */
package com.app.libs.autocallrecorder.callblocker.callblocking;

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
import com.app.libs.autocallrecorder.callblocker.adaptor.ListCallAdapter;
import com.app.libs.autocallrecorder.callblocker.callback.IFragmentCallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ListRecent extends Fragment implements SwipeRefreshLayout.OnRefreshListener
{
    public SwipeRefreshLayout refreshLayout;
    public Activity activity;
    /**
     * Every call-log entry from the latest finished fetch. It stays null until the first fetch
     * completes, which filterLogs checks.
     */
    public ArrayList allLogs;
    /**
     * Entries of allLogs whose number contains the search text, cleared and refilled on each
     * filterLogs call.
     */
    public ArrayList filteredBeans = new  ArrayList();
    public ArrayList missedBeans;
    public ListCallAdapter adapter;
    public ListView callLogList;
    public EditText searchField;
    public ArrayList beans = new  ArrayList();
    public int durationColumn;
    public String lastName,lastNumber;
    public IFragmentCallback callback;
    public ImageView searchIcon;
    /**
     * Static, so it can outlive this instance's view. onDestroyView clears it.
     */
    public static RelativeLayout emptyView;
    public List blockList;
    public ListView blockedListView;

    public MediaPreferences preferences;
    private ContentResolver resolver;

    @Override
    public void onDestroyView() {
        View root = getView();
        // The static field is cleared only if it still refers to this fragment's own view, so
        // another instance that has since set it keeps its reference.
        if (emptyView != null && root != null && root.findViewById(R.id.E2) == emptyView) {
            emptyView = null;
        }
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.v, null);

        getActivity().setTitle("Call Logs");

        preferences = new MediaPreferences(getActivity());
        resolver = getActivity().getContentResolver();
        callLogList = root.findViewById(R.id.A1);

        refreshLayout = root.findViewById(R.id.t4);

        filteredBeans.clear();
        searchField = root.findViewById(R.id.Y3);
        searchIcon = root.findViewById(R.id.W3);
        emptyView = root.findViewById(R.id.E2);

        // Kept hidden until a finished fetch lets filterLogs decide whether the list is empty.
        emptyView.setVisibility(View.GONE);
        System.out.println("ListRecent.onCreateView....1111");
        searchField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchField.setHint("");
                searchField.setCursorVisible(true);
            }
        });

        searchField.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Restores the hint when the field is emptied, since the click handler cleared it.
                int textlength = s.length();
                if(textlength <= 0)
                {
                    searchField.setHint("Search");
                }
                // Filters on every keystroke. Before the first fetch, filterLogs returns at once
                // because allLogs is still null.
                filterLogs(textlength, s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
        });

        searchIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                searchField.setCursorVisible(true);
                searchField.performClick();
                // Uses the activity stored by attachViews, so that call must have happened before
                // the icon is tapped.
                InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchIcon.getWindowToken(), 0);
                int textlength = (searchField.getText()).length();
                filterLogs(textlength, searchField.getText().toString());
            }
        });
        callLogList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView parent,View v, int position,long id) {
                // Clicks act only while the stored delete flag is set. The flag is reset to false
                // afterwards, so each time it is enabled at most one dialog opens.
                if(preferences.isDeleteEnabled())
                {
                    System.out.println("ListRecent.onItemClick" + ((Bean)allLogs.get(position)).getNumber()+ "   " +position+"  ");
                    Dialog dialog1;
                    // While a search has text and results, position indexes the filtered list.
                    // Otherwise it indexes allLogs. A null or empty number is passed as "Unknown".
                    if(searchField.getText().length()>0 && filteredBeans.size()>0) {
                        dialog1 = new CustomDialogBlock(getActivity(), true, ((Bean) filteredBeans.get(position)).getNumber() != null && ((Bean) filteredBeans.get(position)).getNumber().length() > 0 ? ((Bean) filteredBeans.get(position)).getNumber() : "Unknown", ((Bean) filteredBeans.get(position)).getName(),blockedListView,blockList);
                        dialog1.show();
                    }
                    else{
                        dialog1 = new CustomDialogBlock( getActivity(), true, ((Bean) allLogs.get(position)).getNumber() != null && ((Bean) allLogs.get(position)).getNumber().length() > 0 ? ((Bean) allLogs.get(position)).getNumber() : "Unknown", ((Bean) allLogs.get(position)).getName(),blockedListView,blockList);
                        dialog1.show();
                    }
                    preferences.setDeleteEnabled(false);
                }
            }
        });

        refreshLayout.setOnRefreshListener(this);

        // Posted so it runs once the layout is attached, leaving the spinner off at start.
        refreshLayout.post(
                new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                }
        );

        return root;
    }

    @Override
    public void onResume() {

        // Each resume starts a new fetch, so calls made while the fragment was hidden appear. On
        // the pool executor, fetches can overlap, and whichever finishes last sets allLogs.
        new FetchLogs().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        super.onResume();
    }

    /**
     * Formats milliseconds as HH:MM:SS within one day, because the %86400 drops whole days. For
     * 3725000 ms: 3725 s gives 1 hour, 2 minutes and 5 seconds, so "01:02:05". For 90000 s only
     * 3600 s is kept, so the result is "01:00:00".
     */
    public  static  final  String formatDuration(long milliseconds)
    {
        long durationInSeconds = milliseconds/1000;
        long secs = durationInSeconds%86400%3600%60;
        long mins = durationInSeconds%86400%3600/60;
        long hours = durationInSeconds%86400/3600;
        return String.format("%02d:%02d:%02d", hours, mins, secs);
    }

    /**
     * Reads every call-log column, newest first, and turns each row into a Bean holding the date,
     * a type label and the formatted duration. Runs on the FetchLogs background thread, and the
     * returned list keeps the cursor's order.
     */
    public final ArrayList queryCallLogs() {
        System.out.println("ListRecent.onCreateView....3333");
        ArrayList filterArrayList = new ArrayList();
        Cursor recent = resolver.query(android.provider.CallLog.Calls.CONTENT_URI, null, null,null, "date DESC");
        int numberColumn = recent.getColumnIndex(CallLog.Calls.NUMBER);
        int nameColumn = recent.getColumnIndex(CallLog.Calls.CACHED_NAME);
        int typeColumn = recent.getColumnIndex(CallLog.Calls.TYPE);
        int dateColumn = recent.getColumnIndex(CallLog.Calls.DATE);
        int idColumn = recent.getColumnIndex(CallLog.Calls.CACHED_PHOTO_URI);
        int idColum = recent.getColumnIndex(CallLog.Calls.DURATION);
        int singleidColum = recent.getColumnIndex(CallLog.Calls.CACHED_PHOTO_URI);
        durationColumn = recent.getColumnIndex(CallLog.Calls.DURATION);
        System.out.println("ListRecent.onCreateView...44444");
        while (recent.moveToNext()) {
            lastNumber = recent.getString(numberColumn);
            String callType = recent.getString(typeColumn);
            String callDate = recent.getString(dateColumn);
            lastName = recent.getString(nameColumn);
            // The call log stores duration in whole seconds, so the value is multiplied by 1000
            // before formatting. For example, 125 becomes 125000 ms and then "00:02:05".
            String CallIdentify = recent.getString(durationColumn);
            // The date column holds epoch milliseconds as text.
            Date callDayTime = new Date(Long.valueOf(callDate));
            System.out.println("my call duration  "+CallIdentify);
            System.out.println("my call name  "+lastName);
            int durationInMilli = Integer.parseInt(CallIdentify)*1000;
            String userDuration = formatDuration(Long.parseLong(String.valueOf(durationInMilli)));
            // Any type code not matched below keeps this INCOMING label.
            String dir = "INCOMING";
            int dircode = Integer.parseInt(callType);
            switch (dircode) {
                case android.provider.CallLog.Calls.OUTGOING_TYPE:
                    dir = "OUTGOING";
                    break;
                case android.provider.CallLog.Calls.INCOMING_TYPE:
                    dir = "INCOMING";
                    break;
                case android.provider.CallLog.Calls.MISSED_TYPE:
                    dir = "MISSED";
                    break;
                // REJECTED falls through to BLOCKED, which sets the same label, so both codes end
                // as REJECTED.
                case android.provider.CallLog.Calls.REJECTED_TYPE:
                    dir = "REJECTED";
                case android.provider.CallLog.Calls.BLOCKED_TYPE:
                    dir = "REJECTED";
                default:
                    break;
            }
            Bean bean=new Bean();
            bean.setName(lastNumber);
            bean.setDate(callDayTime);
            bean.setNumber(lastName);
            bean.setType(dir);
            bean.setLabel(userDuration);
            filterArrayList.add(bean);
        }
        // Closing the cursor releases the query's resources before the list is returned.
        recent.close();
        return filterArrayList;
    }


    /**
     * Keeps entries whose getNumber contains s, ignoring case, and treats a null number as
     * "Unknown". An empty s matches every entry, since every string contains the empty string, so
     * with logs present the first branch shows them all. The empty view then appears only when
     * there are no logs or no match. For example, with three logs, "55" matching one gives a
     * one-row list, while "zz" matching none gives an empty adapter plus the empty view.
     */
    public final void filterLogs(int p,String s)
    {
        // There is nothing to filter until the first fetch has set allLogs.
        if (allLogs == null) return;
        filteredBeans.clear();
        for (Bean spCode : (ArrayList<Bean>) this.allLogs) {
            System.out.println("BlockListView.search_BlockList"+spCode.getNumber()+"  "+ spCode.getName()+"  "+s.toString());
            String num= spCode.getNumber() !=null ? spCode.getNumber() : "Unknown";
            if (num.toLowerCase().contains(s.toLowerCase())) {
                filteredBeans.add(spCode);
            }
        }
        if(filteredBeans.size() != 0)
        {
            adapter = new ListCallAdapter(getActivity(), filteredBeans);
            callLogList.setAdapter(adapter);
            emptyView.setVisibility(View.GONE);
        }else if(this.allLogs.size() == 0 && s.length() <= 0) {
            emptyView.setVisibility(View.VISIBLE);
        }else if(this.allLogs.size() > 0 && s.length() <= 0) {
            adapter = new ListCallAdapter(getActivity(), this.allLogs);
            callLogList.setAdapter(adapter);
            emptyView.setVisibility(View.GONE);
        }else if(filteredBeans.size() == 0 && s.length() > 0) {
            adapter = new ListCallAdapter(getActivity(), filteredBeans);
            callLogList.setAdapter(adapter);
            emptyView.setVisibility(View.VISIBLE);
        }else{
            emptyView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Reads the call log off the UI thread and publishes it on the UI thread, where allLogs is
     * assigned.
     */
    public class FetchLogs extends AsyncTask<Void, Void, ArrayList<Bean>>
    {
        /**
         * Spinner shown while the query runs, created in onPreExecute.
         */
        public ProgressDialog progressDialog;

        @Override
        public ArrayList<Bean> doInBackground(Void... params) {

            return queryCallLogs();
        }

        @Override
        public void onPostExecute(final ArrayList<Bean> result) {
            super.onPostExecute(result);
            // Stored even if the view is gone, so a later filterLogs works on the fresh data.
            allLogs = result;
            // The list, callback count and spinner are updated only while this fragment's view
            // still exists.
            if(progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // The view can be destroyed while the query runs. The list, search field and spinner
            // would then be gone, so these updates are skipped.
            if(getView() != null) {
                // A copy of every fetched entry, whose size is what the callback receives.
                missedBeans = new ArrayList();
                System.out.println("my bean size "+result.size());
                for (final Bean b : result) {
                    System.out.println("my filter array list size is : "+result.size());
                    missedBeans.add(b);
                }
                System.out.println("here is my count missed "+missedBeans.size());
                if(callback != null)
                callback.onItemSelected(missedBeans.size());
                System.out.println("my oppo list size 3 "+result.size());
                adapter = new ListCallAdapter(getActivity(), result);
                callLogList.setAdapter( adapter);
                // filterLogs sets the adapter again to match the search text, so an active filter
                // survives a refresh.
                filterLogs(searchField.getText().length(), searchField.getText().toString());
                refreshLayout.setRefreshing(false);
            }
        }
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the query starts, so the spinner shows at once.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setTitle("Please Wait...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
        }
    }


    /**
     * Supplies what the fragment cannot find in its own layout: the activity for the keyboard
     * service, and the block list with its list view for the block dialog.
     */
    public void attachViews(Activity activity, List blockList, ListView blockedListView)
    {
        this.activity = activity;
        this.blockList = blockList;
        this.blockedListView = blockedListView;
        System.out.println("ListRecent.onCreateView....2222");
    }

    @Override
    public void onRefresh() {
        // A pull-to-refresh starts a fresh fetch, and that fetch's onPostExecute stops the
        // spinner.
        new FetchLogs().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
