/*
 * Shows the blocked-number list stored in AppSQLiteOpenHelper, lets the user search it, and adds
 * numbers either from a picked phone contact or from a typed entry. Rows are loaded into
 * blockedItems in onCreate and reloaded from the database on every search keystroke.
 * filterContacts then picks which list the adapter shows and toggles the empty and no-results
 * layouts. Adding starts at BlockedPrompt: option 1 checks READ_CONTACTS and opens the picker,
 * whose result (request 1001) opens CustomDialogBlock, which calls the static addBlockedContact to
 * store the row and rebind the list. The database helper, overlay and placeholder layouts are
 * static so dialogs can reach them, which ties them to the most recently created instance.
 */
package com.app.dashboardnew.callblocker.callblocking;

import android.Manifest.permission;
import android.app.Activity;
import android.app.Dialog;
import android.app.FragmentTransaction;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.app.dashboardnew.R;
import com.app.dashboardnew.callblocker.Database.AppSQLiteOpenHelper;
import com.app.dashboardnew.callblocker.adaptor.BlockListContactAdaptor;
import com.google.android.material.snackbar.Snackbar;

import engine.app.adshandler.AHandler;
import engine.app.analytics.AppAnalyticsKt;
import engine.app.analytics.EngineAnalyticsConstant;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public class BlockListView extends AppCompatActivity {
    public ImageView backButton;

    public EditText searchEdit;
    public ImageView searchIcon;

    public ListView contactList;

    public LinearLayout adContainer;
    public BlockListContactAdaptor adapter;
    /**
     * The list last bound through the adapter field; item clicks read rows from it so positions
     * match what is on screen. Null until a list is first shown.
     */
    private List shownItems = null;


    public ImageView addButton;

    /**
     * Number and name of the contact last returned by the picker in onActivityResult.
     */
    public String number = null;
    public String name = null;


    /**
     * Static so hideDialogOverlay can be called by dialogs that hold no reference to this
     * activity; it is only valid after onCreate has assigned it.
     */
    public static LinearLayout dialogOverlay;
    public Handler handler;
    /**
     * Static because addBlockedContact and getDbHelper use it without an instance; assigned in
     * onCreate, so both need an activity to have been created first.
     */
    public static AppSQLiteOpenHelper dbHelper;
    /**
     * Display rows of normalized number and name built from blockedDetails. The same list object
     * is handed to CustomDialogBlock, CustomDialogEnterNumer and ListRecent, so rows they add
     * appear here.
     */
    public List blockedItems = null;
    /**
     * Raw UserDetails rows from the database; replaced by a fresh query on each load.
     */
    public List blockedDetails = null;

    public static RelativeLayout emptyLayout;

    public static RelativeLayout noResultsLayout;
    public static LinearLayout footerLayout;
    public boolean searchActive;


    /**
     * Set to false in onCreate and to true once the recent-calls fragment is shown.
     */
    public static boolean recentShown;
    public MediaPreferences preferences;

    public AHandler adHandler;

    /**
     * Inflates the toolbar menu and hooks the SearchView's text field so that typing there filters
     * the list the same way searchEdit does. Returning true makes the menu appear.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);


        // Reaches the SearchView's internal search_src_text EditText so its colors can be set and
        // its text changes observed.
        final EditText editText=(EditText)((SearchView)menu.findItem(R.id.menu_search).getActionView()).findViewById(R.id.search_src_text);
        editText.setTextColor(Color.WHITE);
        editText.setHintTextColor(getResources().getColor(R.color.white));

        editText.setCursorVisible(true);

        InputMethodManager imm = (InputMethodManager) getSystemService(getApplicationContext().INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


                    // Rebuilds blockedItems from the database on every change, so rows that
                    // dialogs stored since the last load are included before filtering.
                    blockedItems.clear();
                    blockedDetails = dbHelper.getAllContacts();
                    for (int i = 0; i < blockedDetails.size(); i++) {
                        blockedItems.add(new BlockListItems(((UserDetails) blockedDetails.get(i)).getNormalizedNumber(), ((UserDetails) blockedDetails.get(i)).getName()));
                    }


                // When the field is cleared, the hint is put back.
                if (s.length() <= 0) {
                    editText.setHint("Search");
                }
                String query = s.toString();
                int searchLength = s.length();

                filterContacts(searchLength, query);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        return true;
    }

    /**
     * Collects every row whose name or number contains the query, ignoring case, and shows that
     * list when it is not empty. Example: rows ("5551234","Ann") and ("999","Bob") with query "AN"
     * lowercases to "an", matches only Ann, binds a one-row adapter and hides both placeholders.
     * The decision rests on query and blockedItems; searchLength is not read.
     */
    public final void filterContacts(int searchLength, String query) {
        List<BlockListItems> filteredList = new ArrayList();
        // Both sides are lowercased, which makes the match case-insensitive for names and for any
        // letters in numbers.
        query = query.toLowerCase();

        Iterator iterator = blockedItems.iterator();

        while (iterator.hasNext()) {
            BlockListItems item = (BlockListItems) iterator.next();
            if (item.getName().toLowerCase().contains(query) || item.getNumber().toLowerCase().contains(query)) {
                filteredList.add(item);
            }
        }

        // An empty query matches every row because contains("") is true, so whenever rows exist
        // this branch shows all of them.
        if (filteredList.size() != 0) {
            this.adapter = new BlockListContactAdaptor(this, filteredList);
            this.contactList.setAdapter(this.adapter);
            this.shownItems = filteredList;
           noResultsLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.GONE);

        } else if (blockedItems.size() == 0 && query.length() <= 0) {

            // No stored rows and no query: the empty-list placeholder is shown instead of
            // no-results, and the current adapter is left in place.
            noResultsLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else if (blockedItems.size() > 0 && query.length() <= 0) {
            this.adapter = new BlockListContactAdaptor(this, blockedItems);
            this.contactList.setAdapter(this.adapter);
            this.shownItems = blockedItems;

            noResultsLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.GONE);
        } else if (filteredList.size() == 0 && query.length() > 0) {
            // A non-empty query with no matches binds an empty adapter so earlier rows disappear,
            // and shows the no-results layout.
            this.adapter = new BlockListContactAdaptor(this, filteredList);
            this.contactList.setAdapter(this.adapter);
            this.shownItems = filteredList;

            noResultsLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);

        } else {

            noResultsLayout.setVisibility(View.VISIBLE);
            if (emptyLayout.getVisibility() == View.VISIBLE) {
                emptyLayout.setVisibility(View.GONE);
            }
        }
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow, enabled in onCreate, closes the activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Handles the contact picker result, requested with code 1001 by pickContact or
     * onRequestPermissionsResult. The phone number and display name come from the first row of the
     * returned URI, and CustomDialogBlock asks for confirmation while dialogOverlay covers the
     * screen. Any exception while reading the result is printed and no dialog opens.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        System.out.println("BlockListView.onActivityRequestttcode...." + requestCode + "  " + resultCode);
        if (resultCode == RESULT_OK && requestCode == 1001) {
            ContentResolver cr = getContentResolver();
            Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
            cur.moveToFirst();
            cur.close();

            try {
                Uri result = data.getData();
                Cursor cursor = getContentResolver().query(result, null, null, null, null);
                if (cursor.moveToFirst()) {
                    int phoneIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                    int nameIndex = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);

                    number = cursor.getString(phoneIndex);
                    name = cursor.getString(nameIndex);
                    String n = name;
                    // An empty display name is shown as "Unknown" in the dialog; the field keeps
                    // the empty value.
                    if (name.length() <= 0) {
                        n = "Unknown";
                    } else {
                        n = name;
                    }



                    // false marks that the dialog was not opened from the recent-calls screen, so
                    // confirming does not pop the fragment back stack. blockedItems is passed by
                    // reference so the added row lands in this activity's list.
                    Dialog dialog = new CustomDialogBlock(BlockListView.this, false, n, number, contactList, blockedItems);
                    dialogOverlay.setVisibility(View.VISIBLE);
                    // The dismiss listener hides the overlay however the dialog ends: confirmed,
                    // closed or cancelled.
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        public void onDismiss(DialogInterface dialog) {

                            hideDialogOverlay();
                        }
                    });

                    dialog.show();
                } else {
                    // The returned URI yielded no rows, so there is nothing to block.
                    Toast.makeText(this, " Sorry!! unable to add, please enter name and numner for block this contact ", Toast.LENGTH_SHORT).show();
                }
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Static so dialogs can call it directly; it depends on dialogOverlay having been set by
     * onCreate.
     */
    public static void hideDialogOverlay() {

        dialogOverlay.setVisibility(View.GONE);
    }

    /**
     * Without READ_CONTACTS, permission is requested under code 100 and onRequestPermissionsResult
     * opens the picker once it is granted. With the permission, the phone-number picker starts
     * directly under code 1001.
     */
    public final void pickContact() {
        if (ContextCompat.checkSelfPermission(getApplicationContext(), permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            requestPermissionWithRationale(permission.READ_CONTACTS,
                    "Allows an application to read the user's contacts data.");
        } else {
            // When permission is already available, open contact picker
            Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
            startActivityForResult(intent, 1001);
        }
    }

    /**
     * "Yes" runs the caller's action, while "NO" finishes the whole activity rather than only
     * closing the dialog.
     */
    public final void showPermissionDialog(String message, DialogInterface.OnClickListener onYesClick) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("Yes", onYesClick)
                .setNegativeButton("NO", (dialog, which) -> finish())
                .create()
                .show();
    }

    /**
     * When the system reports that a rationale should be shown, the request waits until the user
     * taps Ok on an indefinite Snackbar; otherwise it is made at once. Both paths use request code
     * 100, handled in onRequestPermissionsResult.
     */
    public final void requestPermissionWithRationale(String permission, String rationale) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(BlockListView.this, permission)) {
            // Show rationale
            Snackbar.make(findViewById(R.id.main), rationale, Snackbar.LENGTH_INDEFINITE)
                    .setAction("Ok", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ActivityCompat.requestPermissions(BlockListView.this, new String[]{permission}, 100);
                        }
                    })
                    .show();
        } else {
            ActivityCompat.requestPermissions(BlockListView.this, new String[]{permission}, 100);
        }
    }

    /**
     * Code 100 is the READ_CONTACTS request; on grant it opens the contacts picker limited to
     * phone entries, and the result returns under 1001. Code 1 expects READ_PHONE_STATE then
     * CALL_PHONE, in the order showPermissionDialog requests them. When both are granted, it
     * resumes the action in pendingAction: 1 picks a contact, 2 shows ListRecent, and 3 opens the
     * manual-entry dialog.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 100:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent i = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                    i.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                    startActivityForResult(i, 1001);
                }
                break;
            case 1: {
                if (grantResults.length > 0) {
                    boolean phoneStatePermissionaproved = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean callPhonePermissionaproved = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    if (phoneStatePermissionaproved && callPhonePermissionaproved) {
                        if (pendingAction == 1) {
                            pickContact();
                        } else if (pendingAction == 2) {
                            adHandler.Z0(this,
                                    EngineAnalyticsConstant.a.h(),
                                    EngineAnalyticsConstant.a.p(), false);
                            // The flags are set before the recent-calls fragment replaces the list
                            // area.
                            recentShown = true;
                            preferences.setDeleteFlag(true);
                            ListRecent list = new ListRecent();
                            // attachHost gives the fragment this activity's blockedItems and list
                            // view, so numbers blocked there show up here.
                            list.attachHost(BlockListView.this, blockedItems, contactList);
                            FragmentTransaction transaction = getFragmentManager().beginTransaction();
                            transaction.replace(R.id.fragment_contact, list);
                            // Adding the transaction to the back stack lets Back, or
                            // CustomDialogBlock with fromRecent set, return to the list.
                            transaction.addToBackStack(null);
                            transaction.commit();
                        } else if (pendingAction == 3) {
                            adHandler.Z0(this,
                                    EngineAnalyticsConstant.a.h(),
                                    EngineAnalyticsConstant.a.p(), false);
                            new CustomDialogEnterNumer(BlockListView.this, dbHelper,
                                    contactList, blockedItems).show();
                        }
                    } else {
                        // After a denial, the request is offered again only while the system still
                        // allows a rationale; once that stops, nothing further is shown.
                        String message = getResources().getString(R.string.permission_deny_text);
                        if (shouldShowRequestPermissionRationale(permission.READ_PHONE_STATE) ||
                                shouldShowRequestPermissionRationale(permission.CALL_PHONE)) {
                            showPermissionDialog(message, (dialog, which) ->
                                    requestPermissions(new String[]{permission.READ_PHONE_STATE, permission.CALL_PHONE}, 1));
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    /**
     * Sets up the toolbar, views, preferences, database helper, ad container and click handlers,
     * then loads the stored rows once. The static fields dialogOverlay, dbHelper, emptyLayout,
     * noResultsLayout and footerLayout are assigned here. As a result, hideDialogOverlay,
     * addBlockedContact and getDbHelper only work after this method has run.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_block_list);

        Toolbar localToolbar = findViewById(R.id.toolbar);
        localToolbar.setTitle(getApplicationContext().getResources().getString(R.string.txt_blocklist));
        localToolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(localToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        this.contactList = ((ListView) findViewById(R.id.contactListView));
        // Static fields assigned through this, so the latest activity's views are the ones the
        // static helpers change.
        this.emptyLayout = ((RelativeLayout) findViewById(R.id.no_contacts_layout));
        this.noResultsLayout = ((RelativeLayout) findViewById(R.id.no_results_layout));
        this.noResultsLayout.setVisibility(View.GONE);

        adHandler = AHandler.c0();


        preferences = new MediaPreferences(this);
        dbHelper = new AppSQLiteOpenHelper(this);
        adContainer = (LinearLayout) findViewById(R.id.adContainer);
       View adView = adHandler.T(this, EngineAnalyticsConstant.a.h());
        adContainer.addView(adView);
        footerLayout = findViewById(R.id.footer_layout);

        dialogOverlay = findViewById(R.id.dialogOverlay);
        dialogOverlay.setVisibility(View.GONE);
        searchActive = false;
        blockedItems = new ArrayList();
        blockedDetails = new ArrayList();
        // The empty list created just above is replaced right away by the database result.
        blockedDetails = dbHelper.getAllContacts();

        recentShown = false;

        searchEdit = findViewById(R.id.searchEditText);
        searchIcon = findViewById(R.id.searchIcon);

        backButton = findViewById(R.id.backBtn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        this.handler = new Handler();

        this.addButton = ((ImageView) findViewById(R.id.addButton));
        this.addButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // BlockedPrompt reports 1 for choosing a contact and 2 for typing a number.
                new BlockedPrompt(BlockListView.this, new BlockedPrompt.OnRecentCallCallBack() {
                    @Override
                    public void onOptionSelected(int option) {

                        if (option == 1) {
                            AppAnalyticsKt.c(
                                    view.getContext(),
                                    "Click_On_CallBlock_Type", "CallBlockTypeContact",
                                    "AN_BlocK_Contact_In_CallBlocker"
                            );
                            BlockListView.this.pickContact();

                        } else if (option == 2) {
                            AppAnalyticsKt.c(
                                    view.getContext(),
                                    "Click_On_CallBlock_Type", "CallBlockTypeEnterNumber",
                                    "AN_BlocK_EnterNumber_In_CallBlocker"
                            );

                            new CustomDialogEnterNumer(BlockListView.this, dbHelper, contactList, blockedItems).show();
                        }
                    }
                }).show();
            }
        });

        // Each stored UserDetails becomes a display row of its normalized number and name.
        for (int i = 0; i < blockedDetails.size(); i++) {
            blockedItems.add(new BlockListItems(((UserDetails) blockedDetails.get(i)).getNormalizedNumber(), ((UserDetails) blockedDetails.get(i)).getName()));
        }
        // With no stored rows, no adapter is set and emptyLayout keeps the visibility the layout
        // gives it.
        if (blockedDetails.size() > 0) {
            adapter = new BlockListContactAdaptor(this, blockedItems);
            contactList.setAdapter(adapter);
            shownItems = blockedItems;
            emptyLayout.setVisibility(View.GONE);
        }

        searchEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchEdit.setHint("");
                searchEdit.setCursorVisible(true);
            }
        });

        // Same flow as the menu SearchView: reload from the database, restore the hint when empty,
        // then filter.
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                blockedItems.clear();
                blockedDetails = dbHelper.getAllContacts();
                for (int i = 0; i < blockedDetails.size(); i++) {
                    blockedItems.add(new BlockListItems(((UserDetails) blockedDetails.get(i)).getNormalizedNumber(), ((UserDetails) blockedDetails.get(i)).getName()));
                }


                int searchLength = s.length();
                if (searchLength <= 0) {

                    searchEdit.setHint("Search");
                }
                String query = s.toString();
                filterContacts(searchLength, query);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Shows the search field, hides the keyboard, and reapplies the field's current text as a
        // filter so the list matches it.
        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchEdit.setVisibility(View.VISIBLE);
                searchEdit.setCursorVisible(true);
                searchEdit.performClick();

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchIcon.getWindowToken(), 0);


                int searchLength = searchEdit.getText().length();
                String query = searchEdit.getText().toString();
                filterContacts(searchLength, query);
            }
        });


        // Opens BlockListHistory with the name and number of the tapped row.
        this.contactList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adHandler.Z0(BlockListView.this,
                        EngineAnalyticsConstant.a.h(),
                        EngineAnalyticsConstant.a.p(),
                        false);
                // Rows come from shownItems only while the list still holds this activity's
                // adapter. addBlockedContact binds an adapter of its own, and in that case
                // positions index blockedItems.
                List rows = (contactList.getAdapter() == adapter && shownItems != null) ? shownItems : blockedItems;
                String n = ((BlockListItems) rows.get(position)).getName();
                String nm = ((BlockListItems) rows.get(position)).getNumber();
                Intent i = new Intent(BlockListView.this, BlockListHistory.class);
                i.putExtra("name", n);
                i.putExtra("number", nm);
                startActivity(i);

            }
        });
    }

    /**
     * Chooses which action onRequestPermissionsResult resumes after the phone permissions (request
     * 1) are granted. It defaults to 0, which matches none of its cases.
     */
    public int pendingAction;

    /**
     * Static wrappers let dialogs and fragments act on a given BlockListView instance.
     */
    public static void launchContactPicker(BlockListView view) {
        view.pickContact();
    }

    public static AppSQLiteOpenHelper getDbHelper() {
        return dbHelper;
    }

    public static ListView getContactListView(BlockListView view) {
        return view.contactList;
    }

    public static List getBlockedItems(BlockListView view) {
        return view.blockedItems;
    }

    public static EditText getSearchEdit(BlockListView view) {
        return view.searchEdit;
    }

    public static List getBlockedDetails(BlockListView view) {
        return view.blockedDetails;
    }

    /**
     * Stores the list and returns it, so a caller can assign and use it in one expression.
     */
    public static List setBlockedDetails(BlockListView view, List details) {
        view.blockedDetails = details;
        return details;
    }

    /**
     * searchLength is passed through unchanged; filterContacts decides from the query alone.
     */
    public static void applyFilter(BlockListView view, int searchLength, String query) {
        view.filterContacts(searchLength, query);
    }

    public static ImageView getSearchIcon(BlockListView view) {
        return view.searchIcon;
    }

    public static AHandler getAdHandler(BlockListView view) {
        return view.adHandler;
    }

    /**
     * A number that isContactMatch finds already stored only shows a toast. Otherwise the row is
     * appended to items and saved with the current time formatted as dd/MM/yyyy HH:mm:ss. listView
     * is then rebound to a new adapter over items, and emptyLayout is hidden. It relies on the
     * static dbHelper and emptyLayout, so a BlockListView must have been created first. The new
     * adapter is not stored in the adapter field.
     */
    public static void addBlockedContact(String number, String name, ListView listView, List items, Activity activity) {
        if (!AppSQLiteOpenHelper.isContactMatch(number, dbHelper)) {
            items.add(new BlockListItems(number, name));
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
            String date = format.format(calendar.getTime());
            UserDetails details = new UserDetails(name, number, date);
            dbHelper.insertContact(details);
            System.out.println("BlockListView.onActivityResult  " + dbHelper + "  " + number);
            if (items.size() > 0) {
                BlockListContactAdaptor contactAdaptor = new BlockListContactAdaptor(activity, items);
                listView.setAdapter(contactAdaptor);
                emptyLayout.setVisibility(View.GONE);
            }
        } else {
            Toast.makeText(activity, "Contact Is Already Added", Toast.LENGTH_SHORT).show();
        }

    }
}
