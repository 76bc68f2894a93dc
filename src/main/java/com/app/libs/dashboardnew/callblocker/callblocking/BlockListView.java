/*
 * Shows the user's blocked numbers from the app database as a searchable list, and lets the user
 * add new ones by picking a contact or typing a number. onCreate copies the database rows into
 * blockItems, which is the same list object handed to the add dialogs, and filterContacts rebuilds
 * the adapter from it whenever a search box changes. A picked contact comes back through
 * onActivityResult and opens CustomDialogBlock, whose confirm button calls the static
 * addBlockedContact to store the row and refresh the list. Several views and the database are kept
 * in static fields, so the static helpers only work after onCreate has run.
 */
package com.app.libs.dashboardnew.callblocker.callblocking;

import android.Manifest;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.Contacts;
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

import com.app.libs.dashboardnew.callblocker.Database.AppSQLiteOpenHelper;
import com.app.libs.dashboardnew.callblocker.adaptor.BlockListContactAdaptor;
import com.google.android.material.snackbar.Snackbar;

import engine.app.adshandler.AHandler;
import engine.app.analytics.EngineAnalyticsConstant;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Activity for the blocked-number list; tapping a row opens BlockListHistory for that name and
 * number.
 */
public class BlockListView extends AppCompatActivity {
    public EditText searchEdit;
    public ListView listView;
    /**
     * Static so that addBlockedContact can hide it without an activity reference; it holds the
     * view of the most recently created screen.
     */
    public static RelativeLayout emptyLayout;
    /**
     * Shown only when a non-empty query matches nothing, as opposed to emptyLayout, which means no
     * blocked numbers exist at all.
     */
    public static RelativeLayout searchEmptyLayout;
    public MediaPreferences preferences;
   public AHandler adsHandler;
    public ImageView backButton;
    public ImageView searchIcon;
    public ImageView menuButton;
    public LinearLayout adContainer;
    public static LinearLayout footerLayout;
    /**
     * Number and name read from the last picked contact row in onActivityResult.
     */
    public String selectedNumber=null;
    public String selectedName=null;
   /**
    * Rows shown in the list, each built with the number first and the name second. The same object
    * is passed to the add dialogs, so it is cleared and refilled in place rather than replaced,
    * which keeps their references current.
    */
   public List blockItems;
    /**
     * Raw UserDetails rows as last read from the database; blockItems is rebuilt from them.
     */
    public List dbItems;
    public BlockListContactAdaptor adapter;
    /**
     * List behind the adapter that filterContacts last set, so a tapped position can be looked up
     * in the list actually on screen.
     */
    private List shownItems;
   public Handler handler;
   /**
    * Chooses what happens after the phone-state and call permissions are granted: 1 picks a
    * contact, 2 opens the recent-calls list, 3 opens the enter-number dialog.
    */
   public int pendingAction;
   /**
    * Static so the dialogs and addBlockedContact can write to it through BlockListView; onCreate
    * must assign it first.
    */
   public static AppSQLiteOpenHelper database;
    public boolean loaded;
    /**
     * Set to true when the recent-calls fragment is opened after a permission grant.
     */
    public static boolean recentShown;
    /**
     * Covers the screen while a CustomDialogBlock is open; hideDialogOverlay clears it.
     */
    public static LinearLayout dialogOverlay;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.app.libs.autocallrecorder.R.layout.r);
        Toolbar toolbar = findViewById(com.app.libs.autocallrecorder.R.id.y4);
        toolbar.setTitle(getApplicationContext().getResources().getString(com.app.libs.autocallrecorder.R.string.m));
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        listView = (ListView) findViewById(com.app.libs.autocallrecorder.R.id.I);
        emptyLayout = (RelativeLayout) findViewById(com.app.libs.autocallrecorder.R.id.M0);
        searchEmptyLayout = findViewById(com.app.libs.autocallrecorder.R.id.E2);
        searchEmptyLayout.setVisibility(View.GONE);
       adsHandler = AHandler.getInstance();
        preferences = new MediaPreferences(this);
        database = new AppSQLiteOpenHelper(this);
        adContainer = findViewById(com.app.libs.autocallrecorder.R.id.i);
        // The banner comes from the ad handler and is added to a container that is part of the
        // layout.
        adContainer.addView(adsHandler.getBannerView(this, EngineAnalyticsConstant.Companion.getBlockListBannerSource()));
        footerLayout = (LinearLayout) findViewById(com.app.libs.autocallrecorder.R.id.J0);
        dialogOverlay = (LinearLayout) findViewById(com.app.libs.autocallrecorder.R.id.H);
        dialogOverlay.setVisibility(View.GONE);
        loaded = false;
        blockItems = new ArrayList();
        dbItems = new ArrayList();
        // The list is filled once here; later additions reach the screen through addBlockedContact
        // or when the search text changes.
        dbItems = database.getAllUserDetails();
        BlockListView.recentShown = false;
        searchEdit = (EditText) findViewById(com.app.libs.autocallrecorder.R.id.Y3);
        searchIcon = (ImageView) findViewById(com.app.libs.autocallrecorder.R.id.V3);
        backButton = (ImageView) findViewById(com.app.libs.autocallrecorder.R.id.L);
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        handler = new Handler();
        menuButton = (ImageView) findViewById(com.app.libs.autocallrecorder.R.id.M2);
        menuButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The prompt reports 1 for pick-a-contact and 2 for typing a number; any other
                // value does nothing.
                BlockedPrompt prompt = new BlockedPrompt(BlockListView.this, new BlockedPrompt.OnRecentCallCallBack() {
                    public void onOptionSelected(int option) {
                        if (option == 1) {
                            BlockListView.this.pickContact();
                        } else if (option == 2) {
                            // The dialog gets the shared database, list view and blockItems so
                            // that a typed number lands in the same list shown here.
                            new CustomDialogEnterNumer(BlockListView.this, BlockListView.database,BlockListView.this.listView, BlockListView.this.blockItems).show();
                        }
                    }
                });
                prompt.show();
            }
        });
        // With no stored rows, no adapter is set and emptyLayout keeps the visibility it has in
        // the layout.
        if (dbItems.size() > 0) {
            for (int i = 0; i < dbItems.size(); i++) {
                blockItems.add(new BlockListItems(((UserDetails) dbItems.get(i)).getNormalizedNumber(), ((UserDetails) dbItems.get(i)).getName()));
            }
            adapter = new BlockListContactAdaptor(BlockListView.this, blockItems);
            listView.setAdapter(adapter);
            emptyLayout.setVisibility(View.GONE);
        }
        searchEdit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Clearing the hint on tap leaves the field empty for typing; the text watcher
                // puts "Search" back when the text becomes empty.
                searchEdit.setHint("");
                searchEdit.setCursorVisible(true);
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reload the blocked list from the database before filtering
                blockItems.clear();
                // Reading the database on each keystroke picks up numbers that the dialogs added
                // since the screen opened.
                dbItems = database.getAllUserDetails();
                for (int i = 0; i < dbItems.size(); i++) {
                    blockItems.add(new BlockListItems(((UserDetails) BlockListView.this.dbItems.get(i)).getNormalizedNumber(), ((UserDetails) BlockListView.this.dbItems.get(i)).getName()));
                }
                int l = s.length();
                if (l <= 0) {
                    // Restores the hint cleared by the click handler once the field is emptied.
                    searchEdit.setHint("Search");
                }
                filterContacts(l, s.toString());
            }

            public void afterTextChanged(Editable s) {
            }
        });
        searchIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                searchEdit.setVisibility(View.VISIBLE);
                searchEdit.setCursorVisible(true);
                // performClick runs the click listener above, which clears the hint and shows the
                // cursor.
                searchEdit.performClick();
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchIcon.getWindowToken(), 0);
                int l = searchEdit.getText().length();
                // Running the filter again with the current text makes the list match the field as
                // soon as it appears.
                filterContacts(l, searchEdit.getText().toString());
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView  adapterView, View view, int position, long id) {
                // A full-screen ad is requested before the history screen opens.
                adsHandler.showFullAds(BlockListView.this, false);
                // shownItems is null until filterContacts first runs, so taps before any search
                // use blockItems, which also backs the adapter created in onCreate. After a
                // search, positions refer to the filtered list.
                List items = (adapterView.getAdapter() == adapter && shownItems != null) ? shownItems : BlockListView.this.blockItems;
                // The item's value holds the name and its key holds the number, matching the
                // argument order used when the rows were built.
                String name = ((BlockListItems) items.get(position)).getValue();
                String number = ((BlockListItems) items.get(position)).getKey();

                Intent intent = new Intent(BlockListView.this, BlockListHistory.class);
                intent.putExtra("name", name);
                intent.putExtra("number", number);
                startActivity(intent);
            }
        });
    }

    public void onBackPressed() {
        super.onBackPressed();

    }


    /**
     * Filters blockItems into a new list and chooses between the list, the empty layout and the
     * no-results layout. An item matches only if its name or number is at least l characters long
     * and the lowercased name or number contains the lowercased text. For example, with query "55"
     * (l = 2), an item named "A" still matches if its number contains 55. The callers pass l as the
     * length of text.
     */
    public final void filterContacts(int l, String text) {
        // Example: with blockItems ("5551234", "Ann") and ("777", "Bob") and the query "AN", the
        // text becomes "an" and l is 2. "ann" contains it, so only Ann is shown.
        List<BlockListItems> filterNames = new ArrayList<BlockListItems>();
        text = text.toLowerCase();
        for (BlockListItems s : (List<BlockListItems>) blockItems) {
            if (l <= s.getValue().length() || l <= s.getKey().length()) {
                if (s.getValue().toLowerCase().contains(text) || s.getKey().toLowerCase().contains(text)) {
                    filterNames.add(s);
                }
            }
        }
        // Any match replaces the adapter with a new one over the filtered rows and hides both
        // empty-state layouts.
        if (filterNames.size() != 0) {
            adapter = new BlockListContactAdaptor(BlockListView.this, filterNames);
            shownItems = filterNames;
            listView.setAdapter(adapter);
            searchEmptyLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.GONE);
        } else if (blockItems.size() == 0 && text.length() <= 0) {
            searchEmptyLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else if (blockItems.size() > 0 && text.length() <= 0) {
            adapter = new BlockListContactAdaptor(BlockListView.this, blockItems);
            shownItems = blockItems;
            listView.setAdapter(adapter);
            searchEmptyLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.GONE);
        } else if (filterNames.size() == 0 && text.length() > 0) {
            adapter = new BlockListContactAdaptor(BlockListView.this, filterNames);
            listView.setAdapter(adapter);
            searchEmptyLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        } else {
            searchEmptyLayout.setVisibility(View.VISIBLE);
            if (emptyLayout.getVisibility() == View.VISIBLE) {
                emptyLayout.setVisibility(View.GONE);
            }
        }
    }

    public final void pickContact() {
        // Without READ_CONTACTS the picker is not launched here; case 100 of
        // onRequestPermissionsResult launches it once the permission is granted.
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED){
            requestPermission(Manifest.permission.READ_CONTACTS, "Allows an application to read the user's contacts data.");
        }else {
            // The picker lists phone-number rows, so the returned URI identifies a single number;
            // result code 1001 is handled in onActivityResult.
            Intent intent = new Intent(Intent.ACTION_PICK, CommonDataKinds.Phone.CONTENT_URI);
            BlockListView.this.startActivityForResult(intent, 1001);
        }
    }

    /**
     * Asks for one permission with request code 100, which onRequestPermissionsResult treats as
     * the contacts request.
     */
    public final void requestPermission(final String permission, String rationale) {
        // Show the rationale first when the system asks for it
        if (ActivityCompat.shouldShowRequestPermissionRationale(BlockListView.this, permission)) {
            // The Snackbar stays until the user taps Ok, and the system request is made only then.
            Snackbar.make(BlockListView.this.findViewById(com.app.libs.autocallrecorder.R.id.q), rationale, Snackbar.LENGTH_INDEFINITE).setAction("Ok", new View.OnClickListener() {
                public void onClick(View v) {
                    ActivityCompat.requestPermissions(BlockListView.this, new String[]{permission}, 100);
                }
            }).show();
            return;
        }
        ActivityCompat.requestPermissions(BlockListView.this, new String[]{permission}, 100);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("BlockListView.onActivityRequestttcode...." + requestCode + "  " + resultCode);
        // A cancelled pick returns without doing anything.
        if (resultCode != RESULT_OK) {
            return;
        }
        // Only the contact-picker result (1001) is handled; other request codes are ignored.
        if (requestCode == 1001) {
            ContentResolver cr = getContentResolver();
            Cursor cur = cr.query(Contacts.CONTENT_URI, null, null, null, null);
            cur.moveToFirst();
            cur.close();
            // Any failure while reading the picked row, such as a null result URI, is caught and
            // printed, and no dialog appears.
            try {
                CustomDialogBlock customDialogBlock;
                Uri contactData = data.getData();
                Cursor c = getContentResolver().query(contactData, null, null, null, null);
                if (c.moveToFirst()) {
                    // "data1" is the phone-number column of a phone data row, and "display_name"
                    // holds the contact's name.
                    int phoneColumnIndex = c.getColumnIndex("data1");
                    int nameColumnIndex = c.getColumnIndex("display_name");
                    selectedNumber = c.getString(phoneColumnIndex);
                    selectedName = c.getString(nameColumnIndex);
                    // A contact with an empty or missing name is offered to the dialog as
                    // "Unknown".
                    if (selectedName != null && selectedName.length() > 0) {
                        customDialogBlock = new CustomDialogBlock(this, false, selectedName, selectedNumber, listView, blockItems);
                    } else {
                        customDialogBlock = new CustomDialogBlock(this, false, "Unknown", selectedNumber, listView, blockItems);
                    }
                    // The overlay is shown before the dialog opens, and the dismiss listener hides
                    // it again however the dialog closes.
                    dialogOverlay.setVisibility(View.VISIBLE);
                    customDialogBlock.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        public void onDismiss(DialogInterface dialog) {
                            BlockListView.hideDialogOverlay();


                        }
                    });
                    customDialogBlock.show();
                } else {
                    Toast.makeText(this, " Sorry!! unable to add, please enter name and numner for block this contact ", Toast.LENGTH_SHORT).show();

                }
                c.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Static so the dialogs can call it; it relies on dialogOverlay having been set by onCreate.
     */
    public static void hideDialogOverlay() {
        dialogOverlay.setVisibility(View.GONE);
    }

    /**
     * The toolbar search view filters in the same way as searchEdit: each change reloads
     * blockItems from the database and then calls filterContacts.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(com.app.libs.autocallrecorder.R.menu.l, menu);
        MenuItem item = menu.findItem(com.app.libs.autocallrecorder.R.id.b);
        SearchView searchView = (SearchView) item.getActionView();
        final EditText editText = (EditText) searchView.findViewById(com.app.libs.autocallrecorder.R.id.X3);
        editText.setTextColor(Color.WHITE);
        editText.setHintTextColor(getResources().getColor(com.app.libs.autocallrecorder.R.color.i));
        editText.setCursorVisible(true);
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        editText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reload the blocked list from the database before filtering
                blockItems.clear();
                dbItems = database.getAllUserDetails();
                for (int i = 0; i < dbItems.size(); i++) {
                    blockItems.add(new BlockListItems(((UserDetails) BlockListView.this.dbItems.get(i)).getNormalizedNumber(), ((UserDetails) BlockListView.this.dbItems.get(i)).getName()));
                }
                int l = s.length();
                if (l <= 0) {
                    editText.setHint("Search");
                }
                filterContacts(l, s.toString());
            }

            public void afterTextChanged(Editable s) {
            }
        });
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow closes this screen, like the back button in the layout.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean readPhoneAllowed = false;
        boolean callAllowed = false;
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Request code 1 covers READ_PHONE_STATE and CALL_PHONE together; pendingAction is
            // acted on only when both are granted.
            case 1:
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        readPhoneAllowed = true;
                    }
                    if (grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                        callAllowed = true;
                    }
                    if (readPhoneAllowed && callAllowed) {
                        if (this.pendingAction == 1) {
                            pickContact();
                            return;
                        } else if (this.pendingAction == 2) {
                            adsHandler.showFullAds(this, false);
                            BlockListView.recentShown = true;
                            preferences.setDeleteMode(true);
                            // The recent-calls fragment gets the shared blockItems and list view
                            // so that numbers blocked from it show up in this list; it is put on
                            // the back stack so CustomDialogBlock can pop it.
                            ListRecent listRecent = new ListRecent();
                            listRecent.setDependencies(this, blockItems, listView);
                            FragmentTransaction transaction = getFragmentManager().beginTransaction();
                            transaction.replace(com.app.libs.autocallrecorder.R.id.r0, listRecent);
                            transaction.addToBackStack(null);
                            transaction.commit();
                            return;
                        } else if (this.pendingAction == 3) {
                            adsHandler.showFullAds(this, false);
                            new CustomDialogEnterNumer(this, BlockListView.database,BlockListView.this.listView, BlockListView.this.blockItems).show();
                            return;
                        } else {
                            return;
                        }
                    } else if (shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE) || shouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE)) {
                        showConfirmDialog(getResources().getString(com.app.libs.autocallrecorder.R.string.L0), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                BlockListView.this.requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE}, 1);
                            }
                        });
                        return;
                    } else {
                        return;
                    }
                }
                return;
            // Request code 100 comes from requestPermission for READ_CONTACTS; once it is granted,
            // the contact picker is launched with the same result code as pickContact.
            case 100:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(Intent.ACTION_PICK, Contacts.CONTENT_URI);
                    intent.setType(CommonDataKinds.Phone.CONTENT_TYPE);
                    startActivityForResult(intent, 1001);
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * The negative button closes the whole activity, not just the dialog.
     */
    public final void showConfirmDialog(String message, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(this).setMessage(message).setPositiveButton("Yes", listener).setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        }).create().show();
    }

    /**
     * Static so the dialogs can add a number using their own list and view references. It needs
     * database and emptyLayout to have been set by onCreate.
     */
    public static void addBlockedContact(String number, String name, ListView listView, List blockItems, Activity activity) {
       // A number that is already stored only shows a toast; neither the list nor the database
       // changes.
       if(AppSQLiteOpenHelper.isNumberBlocked(number, BlockListView.database)){
           Toast.makeText(activity, "Contact Is Already Added", Toast.LENGTH_SHORT).show();
       }else{
           blockItems.add(new BlockListItems(number, name));
           // The time the number was added is stored as day/month/year followed by 24-hour time.
           Calendar c = Calendar.getInstance();
           SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
           String formattedDate = dateFormat.format(c.getTime());
           UserDetails userDetails = new UserDetails(name, number, formattedDate);
           BlockListView.database.addUserDetails(userDetails);
           System.out.println("BlockListView.onActivityResult  " + BlockListView.database + "  " + number);
           if (blockItems.size() > 0) {
               // A new adapter is set so that the appended row appears, and the empty layout is
               // hidden because the list now has at least one item.
               listView.setAdapter(new BlockListContactAdaptor(activity, blockItems));
               emptyLayout.setVisibility(View.GONE);
           }
       }

    }
}
