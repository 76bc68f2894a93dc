/*
 * Shows the stored blocked numbers in a list, lets the user filter them by text, add new entries,
 * and open a history screen for an entry. onCreate copies each UserDetails row from
 * AppSQLiteOpenHelper into blockedItems as a BlockListItems. Each keystroke in either search field
 * reloads that list from the database and passes the text to filterBlockedList, which binds a new
 * adapter over the matching entries and records them in shownItems. The add button opens
 * BlockedPrompt, which leads either to pickContact (permission request code 100, picker request
 * code 1001, then CustomDialogBlock) or to CustomDialogEnterNumer, and each of these is handed the
 * same listView and blockedItems. The static dbHelper, overlayLayout and noContactsLayout are
 * reached from the dialogs through the static addBlockedContact and hideOverlay, so onCreate must
 * have run before either is called.
 */
package com.app.libs.autocallrecorder.callblocker.callblocking;

import android.Manifest;
import android.app.Activity;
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

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.app.libs.autocallrecorder.R;
import com.app.libs.autocallrecorder.callblocker.Database.AppSQLiteOpenHelper;
import com.app.libs.autocallrecorder.callblocker.adaptor.BlockListContactAdaptor;
import com.google.android.material.snackbar.Snackbar;
import com.q4u.autodelete.fragments.ListRecent;

import engine.app.adshandler.AHandler;
import engine.app.analytics.AppAnalyticsKt;
import engine.app.analytics.EngineAnalyticsConstant;
import engine.app.server.v2.Slave;
import engine.app.serviceprovider.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class BlockListView extends AppCompatActivity {
    public AHandler adHandler;
    public LinearLayout adContainer;
    public MediaPreferences preferences;
    public EditText searchField;
    public ImageView searchIcon;
    public ListView listView;
    public ImageView backButton;

    public static RelativeLayout noResultsLayout;
    public static RelativeLayout noContactsLayout;
    public ImageView addButton;
    public int permissionRequest;
    public static LinearLayout headerLayout;
    public static LinearLayout overlayLayout;
    public String selectedNumber = null;
    public String selectedName = null;
    public BlockListContactAdaptor adapter;
    /**
     * The list bound to adapter by the last filterBlockedList call; it stays null until the first
     * filter, so item clicks fall back to blockedItems until then.
     */
    private List shownItems;
    /**
     * In-memory copy of the stored blocked entries; the same instance is passed to dialogs and the
     * recent-calls fragment, so it is changed in place rather than reassigned.
     */
    public List blockedItems = null;
    /**
     * Raw UserDetails rows from getAllContacts, cast element by element when read.
     */
    public List dbContacts = null;
    public boolean dataLoaded;
    /**
     * Static so addBlockedContact and the dialogs can use it without an activity instance; it is
     * assigned in onCreate.
     */
    public static AppSQLiteOpenHelper dbHelper;
    /**
     * Set to true only when the recent-calls fragment is shown from onRequestPermissionsResult.
     */
    public static boolean showingRecent;
    public Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.r);
        Toolbar toolbar = findViewById(R.id.y4);
        toolbar.setTitle(getApplicationContext().getResources().getString(R.string.m));
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        listView = findViewById(R.id.I);
        noContactsLayout = findViewById(R.id.M0);
        noResultsLayout = findViewById(R.id.E2);
        // The no-results view starts hidden; the no-contacts view keeps its layout visibility
        // until entries are found.
        noResultsLayout.setVisibility(View.GONE);
        adHandler = AHandler.getInstance();
        preferences = new MediaPreferences(BlockListView.this);
        dbHelper = new AppSQLiteOpenHelper(BlockListView.this);

        adContainer = findViewById(R.id.y1);

        // The banner is added only when a network is available and the user has not purchased;
        // otherwise its container is hidden.
        if (Utils.isNetworkConnected(BlockListView.this) && !Slave.hasPurchased(BlockListView.this)) {
            adContainer.setVisibility(View.VISIBLE);
            adContainer.addView(adHandler.getBannerHeader(this, EngineAnalyticsConstant.Companion.getBlockListViewPage()));
        } else {
            adContainer.setVisibility(View.GONE);
        }


        headerLayout = (LinearLayout) findViewById(R.id.J0);
        overlayLayout = findViewById(R.id.H);
        overlayLayout.setVisibility(View.GONE);
        dataLoaded = false;

        blockedItems = new ArrayList();
        dbContacts = new ArrayList();
        // Loads every stored entry once here; the search watchers fetch them again on each text
        // change.
        dbContacts = dbHelper.getAllContacts();
        showingRecent = false;
        searchField = findViewById(R.id.Y3);
        searchIcon = findViewById(R.id.V3);

        backButton = findViewById(R.id.L);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        handler = new Handler();

        addButton = findViewById(R.id.M2);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The prompt reports 1 for picking a phone contact and 2 for typing a number.
                BlockedPrompt prompt = new BlockedPrompt(BlockListView.this, new BlockedPrompt.OnRecentCallCallBack() {
                    @Override
                    public void onOptionSelected(int value) {
                        if (value == 1) {
                            AppAnalyticsKt.logEvent(v.getContext(),"CallBlockTypeContact","AN_BlocK_Contact_In_CallBlocker");
                            adHandler.showFullAds(BlockListView.this, false);
                            // May first request READ_CONTACTS; in that case the picker opens
                            // later, from onRequestPermissionsResult.
                            pickContact();
                        } else if (value == 2) {
                            AppAnalyticsKt.logEvent(v.getContext(),"CallBlockTypeEnterNumber","BlocK_EnterNumber_In_CallBlocker");
                            adHandler.showFullAds(BlockListView.this, false);
                            // Receives the shared list view and blockedItems so that it works on
                            // the same data this screen displays.
                            CustomDialogEnterNumer enterNumer = new CustomDialogEnterNumer(BlockListView.this, dbHelper, listView, blockedItems);
                            enterNumer.show();
                        }
                    }
                });
                prompt.show();
            }
        });

        // With no stored entries no adapter is set here, adapter stays null and noContactsLayout
        // keeps its inflated visibility.
        if (dbContacts.size() > 0) {
            for (int i = 0; i < dbContacts.size(); i++) {
                blockedItems.add(new BlockListItems(((UserDetails) dbContacts.get(i)).getNormalizedNumber(), ((UserDetails) dbContacts.get(i)).getName()));
            }
            adapter = new BlockListContactAdaptor(BlockListView.this, blockedItems);
            listView.setAdapter(adapter);
            noContactsLayout.setVisibility(View.GONE);
        }

        searchField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the field clears the hint so the cursor shows on an empty field.
                searchField.setHint("");
                searchField.setCursorVisible(true);
            }
        });

        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The list is cleared in place because dialogs hold this same reference; reloading
                // from the database makes entries added since the last keystroke searchable.
                blockedItems.clear();
                dbContacts = dbHelper.getAllContacts();

                for (int i = 0; i < dbContacts.size(); i++) {
                    blockedItems.add(new BlockListItems(((UserDetails) dbContacts.get(i)).getNormalizedNumber(), ((UserDetails) dbContacts.get(i)).getName()));
                }

                int textlength = s.length();
                if (textlength <= 0) {
                    // Puts the hint back once the field has been emptied.
                    searchField.setHint("Search");
                }
                // Empty text is filtered too, which matches every entry and so shows the full list
                // again.
                filterBlockedList(textlength, s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchField.setVisibility(View.VISIBLE);
                searchField.setCursorVisible(true);
                searchField.performClick();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the keyboard, then filters again with whatever text the field already
                // holds.
                imm.hideSoftInputFromWindow(searchIcon.getWindowToken(), 0);
                int textlength = searchField.getText().length();

                filterBlockedList(textlength, searchField.getText().toString());
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                adHandler.showFullAds(BlockListView.this, false);
                // After a filter the bound adapter wraps shownItems, so positions index the
                // filtered list: if "ali" leaves two of five entries, position 1 must read
                // shownItems, not blockedItems. An adapter created elsewhere, such as the one set
                // by addBlockedContact over blockedItems, fails the identity test and blockedItems
                // is used.
                List items = adapterView.getAdapter() == adapter && shownItems != null ? shownItems : blockedItems;
                String number = ((BlockListItems) items.get(position)).getNumber();
                String name = ((BlockListItems) items.get(position)).getName();
                // Opens the history screen for the tapped entry, passing its two values as extras.
                Intent intent = new Intent(BlockListView.this, BlockListHistory.class);
                intent.putExtra("name", number);
                intent.putExtra("number", name);
                startActivity(intent);

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.l, menu);
        // Reaches the EditText inside the action-bar SearchView through appcompat's
        // search_src_text id so that its text and hint colours can be set.
        SearchView searchView = (SearchView) menu.findItem(R.id.b).getActionView();
        EditText etsearch = (EditText) searchView.findViewById(R.id.search_src_text);
        etsearch.setTextColor(Color.WHITE);
        etsearch.setHintTextColor(getResources().getColor(R.color.i));
        etsearch.setCursorVisible(true);

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(etsearch, InputMethodManager.SHOW_IMPLICIT);


        etsearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same rebuild and filter as the in-layout search field, so either field drives
                // the list.
                blockedItems.clear();
                dbContacts = dbHelper.getAllContacts();

                for (int i = 0; i < dbContacts.size(); i++) {
                    blockedItems.add(new BlockListItems(((UserDetails) dbContacts.get(i)).getNormalizedNumber(), ((UserDetails) dbContacts.get(i)).getName()));
                }

                int textlength = s.length();
                if (textlength <= 0) {
                    etsearch.setHint("Search");
                }
                filterBlockedList(textlength, s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        return true;
    }

    /**
     * Case-insensitive substring match on number or name. An empty query matches every entry,
     * because every string contains "".
     */
    public final void filterBlockedList(int textlength, String query) {

        List newList = new ArrayList();
        // Both sides are lowercased, making the match case-insensitive: "ali" matches "Alice", and
        // "555" matches "5551234" through the number.
        query = query.toLowerCase();

        for (Object blockedItem : blockedItems) {
            if ((((BlockListItems) blockedItem).getNumber().toLowerCase()).contains(query) || ((BlockListItems) blockedItem).getName().toLowerCase().contains(query)) {
                newList.add(blockedItem);
            }
        }

        // At least one match: a new adapter is bound over the matches and recorded as shownItems,
        // hiding both empty-state views.
        if (newList.size() != 0) {
            shownItems = newList;
            adapter=new BlockListContactAdaptor(BlockListView.this, newList);
            listView.setAdapter(adapter);
            noResultsLayout.setVisibility(View.GONE);
            noContactsLayout.setVisibility(View.GONE);
        } else {
            // An empty store with an empty query shows the no-contacts view instead of the
            // no-results view.
            if (blockedItems.size() == 0 && query.length() <= 0) {
                noResultsLayout.setVisibility(View.GONE);
                noContactsLayout.setVisibility(View.VISIBLE);

            } else if (blockedItems.size() > 0 && query.length() <= 0) {
                shownItems = blockedItems;
                adapter = new BlockListContactAdaptor(BlockListView.this, blockedItems);
                listView.setAdapter(adapter);
                noResultsLayout.setVisibility(View.GONE);
                noContactsLayout.setVisibility(View.GONE);
            } else if (newList.size() == 0 && query.length() > 0) {
                shownItems = newList;
                adapter = new BlockListContactAdaptor(BlockListView.this, newList);
                listView.setAdapter(adapter);
                noResultsLayout.setVisibility(View.VISIBLE);
                noContactsLayout.setVisibility(View.GONE);

            } else {
                noResultsLayout.setVisibility(View.VISIBLE);
                if (noContactsLayout.getVisibility() == View.VISIBLE) {
                    noContactsLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar's up arrow closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        System.out.println("BlockListView.onActivityRequestttcode...." + requestCode + "  " + resultCode);

        // 1001 is the request code used for the contact picker by pickContact and by the
        // READ_CONTACTS grant handler.
        if (resultCode == Activity.RESULT_OK && requestCode == 1001) {
            Cursor cursor;
            // Any exception while reading the returned contact is printed and no dialog is shown.
            try {
                Uri contactUri = data.getData();
                cursor = getContentResolver().query(contactUri, null, null, null, null);
                // The first row of the returned URI supplies the phone number and display name;
                // with no row a toast is shown instead.
                if (cursor.moveToFirst()) {
                    int phoneIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                    int nameIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                    selectedNumber = cursor.getString(phoneIndex);
                    selectedName = cursor.getString(nameIndex);
                    // An empty display name is shown as "Unknown"; false marks the dialog as not
                    // opened from the recent-calls list, so it won't pop the back stack.
                    CustomDialogBlock dialog = new CustomDialogBlock(BlockListView.this, false, selectedName.length() > 0 ? selectedName : "Unknown", selectedNumber, listView, blockedItems);
                    // The overlay stays visible behind the dialog until the dialog calls
                    // hideOverlay.
                    overlayLayout.setVisibility(View.VISIBLE);
                    dialog.show();
                } else {
                    Toast.makeText(this, " Sorry!! unable to add, please enter name and numner for block this contact ", Toast.LENGTH_SHORT).show();
                }

                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Static so the dialogs can call it; it uses the static dbHelper and noContactsLayout, which
     * onCreate sets.
     */
    public static void addBlockedContact(String number, String name, ListView listView, List blockedItems, Activity activity) {
        // A number that isNumberBlocked already reports is not stored again; only a toast is
        // shown.
        if (!AppSQLiteOpenHelper.isNumberBlocked(number, dbHelper)) {
            // The in-memory list is updated before the database insert, so the row appears even
            // before it is read back.
            blockedItems.add(new BlockListItems(number, name));
            Date date = Calendar.getInstance().getTime();
            // The stored timestamp is the current time as day/month/year with 24-hour hours,
            // minutes and seconds.
            SimpleDateFormat pformatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
            String day = pformatter.format(date);
            UserDetails details = new UserDetails(name, number, day);
            dbHelper.insertContact(details);
            System.out.println("BlockListView.onActivityResult  " + dbHelper + "  " + number);
            if (blockedItems.size() > 0) {
                // A new adapter over the full list replaces any filtered view; since it is not the
                // adapter field, item clicks read blockedItems afterwards.
                listView.setAdapter(new BlockListContactAdaptor(activity, blockedItems));
                noContactsLayout.setVisibility(View.GONE);
            }
        } else {
            Toast.makeText(activity, "Contact Is Already Added", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Code 100 comes from requestPermission for READ_CONTACTS; once it is granted the
            // picker opens with request code 1001.
            case 100:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                    intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                    startActivityForResult(intent, 1001);
                }
                break;

            // Code 1 carries READ_PHONE_STATE and CALL_PHONE in that order, matching the array
            // used to ask again.
            case 1:
                if (grantResults.length > 0) {
                    boolean readPhoneState = (grantResults[0] == PackageManager.PERMISSION_GRANTED);
                    boolean phoneCall = (grantResults[1] == PackageManager.PERMISSION_GRANTED);

                    // If either is denied and the system still allows a rationale, a dialog
                    // explains the need and its Yes button asks again; otherwise nothing further
                    // happens.
                    if (!readPhoneState || !phoneCall) {
                        if (shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE) || shouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE)) {
                            showPermissionRationale(getResources().getString(R.string.L0), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE}, 1);
                                }
                            });
                        }
                    } else if (permissionRequest == 1) {
                        adHandler.showFullAds(BlockListView.this, false);
                        pickContact();
                    } else if (permissionRequest == 2) {
                        adHandler.showFullAds(BlockListView.this, false);
                        showingRecent = true;
                        preferences.setDeleteEnabled(true);
                        ListRecent recentCalls = new ListRecent();
                        // The fragment gets the shared list and list view so the entries it blocks
                        // appear on this screen.
                        recentCalls.setData(this, blockedItems, listView);
                        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                        // The fragment replaces the container's contents and joins the back stack,
                        // so Back returns to the block list.
                        ft.replace(R.id.r0, recentCalls);
                        ft.addToBackStack(null);
                        ft.commit();
                    } else if (permissionRequest == 3) {
                        adHandler.showFullAds(BlockListView.this, false);
                        CustomDialogEnterNumer enterNumer = new CustomDialogEnterNumer(BlockListView.this, dbHelper, listView, blockedItems);
                        enterNumer.show();
                    }
                }
                break;
        }
    }


    public final void requestPermission(final String permission, String rationale) {
        // When a rationale is due, an indefinite snackbar waits for Ok before requesting with code
        // 100; otherwise the request is made at once.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            Snackbar.make(findViewById(R.id.q), rationale,
                    Snackbar.LENGTH_INDEFINITE).setAction("Ok", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityCompat.requestPermissions(BlockListView.this, new String[]{permission}, 100);
                }
            }).show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, 100);
        }
    }

    public final void pickContact() {

        // Without READ_CONTACTS the picker is deferred until the grant arrives under code 100.
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            requestPermission(Manifest.permission.READ_CONTACTS, "Allows an application to read the user's contacts data.");
        } else {

            // Picking from phone rows makes the returned URI carry the NUMBER and DISPLAY_NAME
            // columns read in onActivityResult.
            Intent i = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);

            startActivityForResult(i, 1001);
        }
    }

    /**
     * Static so the dialogs can hide the overlay; it depends on overlayLayout being set by
     * onCreate.
     */
    public static void hideOverlay() {
        overlayLayout.setVisibility(View.GONE);
    }

    public final void showPermissionRationale(String msg, DialogInterface.OnClickListener okListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(BlockListView.this);
        builder.setMessage(msg)
                .setPositiveButton("Yes", okListener)
                .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .create().show();
    }
}
