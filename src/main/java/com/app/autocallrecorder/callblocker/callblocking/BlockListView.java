/*
 * Activity that lists the numbers stored in the app's SQLite helper as a block list, adds entries
 * from a picked contact or a typed number, and filters the list as search text changes. onCreate
 * loads every stored UserDetails into blockList as BlockListItems built from the normalized number
 * and the name, then binds a BlockListContactAdaptor. Each search keystroke reloads blockList from
 * the database and calls filterList, which swaps adapters and toggles the two empty-state layouts.
 * The database helper and several layouts are static so the dialogs can reach them through
 * addToBlockList and hideBlockPromptLayout; they are set only in onCreate, which must run before
 * those calls. A contact pick goes through pickContact, the permission result for request code
 * 100, and onActivityResult for request code 1001, which opens the confirmation dialog; tapping a
 * row opens BlockListHistory with that row's name and number.
 */
package com.app.autocallrecorder.callblocker.callblocking;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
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

import com.app.autocallrecorder.R;
import com.app.autocallrecorder.callblocker.Database.AppSQLiteOpenHelper;
import com.app.autocallrecorder.callblocker.adaptor.BlockListContactAdaptor;
import com.google.android.material.snackbar.Snackbar;

import engine.app.adshandler.AHandler;
import engine.app.analytics.AppAnalyticsKt;
import engine.app.analytics.EngineAnalyticsConstant;
import engine.app.server.v2.Slave;
import engine.app.serviceprovider.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class BlockListView extends AppCompatActivity {
    public MediaPreferences mediaPreferences;
    public EditText searchEditText;
    /**
     * Empty-state layout shown when nothing is stored; static so addToBlockList can hide it after
     * the first entry is added.
     */
    public static RelativeLayout noContactsLayout;
    public static RelativeLayout searchEmptyLayout;
    public String pickedNumber = null;
    public String pickedName = null;
    public BlockListContactAdaptor adaptor;
    /**
     * Shown while a picked contact waits in the confirmation dialog; CustomDialogBlock hides it on
     * block, cancel or back.
     */
    public static LinearLayout blockPromptLayout;
    /**
     * Created in onCreate and shared with the dialogs, which write new entries through it.
     */
    public static AppSQLiteOpenHelper dbHelper;
    public AHandler adHandler;
    public static LinearLayout bannerAdView;
    public ImageView searchIcon;
    public ImageView addButton;
    public ImageView backButton;
    public boolean isEditMode;
    public ListView contactList;
    public LinearLayout adContainer;
    public Handler handler;
    /**
     * In-memory copy of the stored entries; the same list object is handed to the dialogs, which
     * append to it, so it is cleared and refilled rather than replaced.
     */
    public List blockList = null;
    public List userDetailsList = null;
    /**
     * The list behind the adapter that filterList last bound, so a row position can be mapped back
     * to its item.
     */
    private List shownList = null;
    /**
     * Read only in onRequestPermissionsResult for request code 1: 1 picks a contact, 2 opens the
     * recent-calls fragment, 3 opens the enter-number dialog.
     */
    public int pendingAction;
    /**
     * False after onCreate and set true when the recent-calls fragment is shown.
     */
    public static boolean isRecentOpened;

    // Stores the number in the database and shows it in the list, unless it is already blocked.
    public static void addToBlockList(String number, String name, ListView listView, List list, Activity activity) {
        // The duplicate check queries the database rather than the list, so a number is caught
        // even when a search filter hides it.
        if (AppSQLiteOpenHelper.checkTheNumber(number, BlockListView.dbHelper)) {
            Toast.makeText(activity, "Contact Is Already Added", Toast.LENGTH_SHORT).show();
            return;
        }
        // The item goes into the in-memory list first, then into the database with a day-first
        // timestamp that includes seconds.
        list.add(new BlockListItems(number, name));
        Calendar instance = Calendar.getInstance();
        String format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(instance.getTime());
        UserDetails userDetails = new UserDetails(name, number, format);
        BlockListView.dbHelper.addContact(userDetails);
        System.out.println("BlockListView.onActivityResult  " + dbHelper + "  " + number);
        // Always true right after the add. The adapter is rebuilt so the new row shows, and the
        // empty-state layout is hidden.
        if (list.size() > 0) {
            listView.setAdapter(new BlockListContactAdaptor(activity, list));
            noContactsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Uses request code 100, whose result handler starts the contact picker once the permission is
     * granted. When the system says a rationale should be shown, the request is held behind an
     * indefinite snackbar and sent only when Ok is tapped.
     */
    public final void requestPermissionWithRationale(final String permission, String message) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            Snackbar.make(findViewById(R.id.bdy_lv), message, Snackbar.LENGTH_INDEFINITE).setAction("Ok", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityCompat.requestPermissions(BlockListView.this, new String[]{permission}, 100);
                }
            }).show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, 100);
        }
    }

    /**
     * With READ_CONTACTS granted the phone-number picker opens at once under request code 1001;
     * otherwise the picker is started later from onRequestPermissionsResult.
     */
    public final void pickContact() {
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            requestPermissionWithRationale(Manifest.permission.READ_CONTACTS, "Allows an application to read the user's contacts data.");
        } else {
            startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI), 1001);
        }
    }

    // Shows the entries matching the search text, or the matching empty state.
    public final void filterList(int length, String query) {
        List filtered = new ArrayList();
        String lowerQuery = query.toLowerCase();
        // An entry matches when its name or its number contains the query, ignoring case.
        for (BlockListItems blockListItems : (List<BlockListItems>) blockList) {
            if (blockListItems.getName().toLowerCase().contains(lowerQuery) || blockListItems.getNumber().toLowerCase().contains(lowerQuery)) {
                filtered.add(blockListItems);
            }
        }
        // Any match wins. An empty query matches every entry because contains("") is true, so this
        // branch also covers a cleared search on a non-empty list.
        if (filtered.size() != 0) {
            this.adaptor = new BlockListContactAdaptor(this, filtered);
            this.contactList.setAdapter(this.adaptor);
            // Keeps click positions aligned: with [A 111, B 555] and the query "55", only B is
            // shown at position 0, and a click there must resolve to B.
            this.shownList = filtered;
            searchEmptyLayout.setVisibility(View.GONE);
            noContactsLayout.setVisibility(View.GONE);
        } else if (this.blockList.size() == 0 && lowerQuery.length() <= 0) {
            searchEmptyLayout.setVisibility(View.GONE);
            noContactsLayout.setVisibility(View.VISIBLE);
        } else if (this.blockList.size() > 0 && lowerQuery.length() <= 0) {
            this.adaptor = new BlockListContactAdaptor(this, this.blockList);
            this.contactList.setAdapter(this.adaptor);
            this.shownList = this.blockList;
            searchEmptyLayout.setVisibility(View.GONE);
            noContactsLayout.setVisibility(View.GONE);
        } else if (filtered.size() == 0 && lowerQuery.length() > 0) {
            this.adaptor = new BlockListContactAdaptor(this, filtered);
            this.contactList.setAdapter(this.adaptor);
            this.shownList = filtered;
            searchEmptyLayout.setVisibility(View.VISIBLE);
            noContactsLayout.setVisibility(View.GONE);
        } else {
            searchEmptyLayout.setVisibility(View.VISIBLE);
            if (noContactsLayout.getVisibility() == View.VISIBLE) {
                noContactsLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Yes runs the caller's listener and NO finishes the activity, so refusing leaves the screen.
     */
    public final void showPermissionDialog(String message, DialogInterface.OnClickListener onClickListener) {
        new AlertDialog.Builder(this).setMessage(message).setPositiveButton("Yes", onClickListener).setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                BlockListView.this.finish();
            }
        }).create().show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("BlockListView.onActivityRequestttcode....");
        stringBuilder.append(requestCode);
        stringBuilder.append("  ");
        stringBuilder.append(resultCode);
        System.out.println(stringBuilder.toString());
        // Only RESULT_OK is handled, so cancelled picks are ignored.
        if (resultCode == RESULT_OK && requestCode == 1001) {
            // The query targets the picked row's URI; the picker was opened on phone entries, so
            // the row carries "data1" (the phone number) and "display_name".
            Cursor contactsCursor = getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
            contactsCursor.moveToFirst();
            contactsCursor.close();
            try {
                Cursor cursor = getContentResolver().query(data.getData(), null, null, null, null);
                if (cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex("data1");
                    int columnIndex2 = cursor.getColumnIndex("display_name");
                    this.pickedNumber = cursor.getString(columnIndex);
                    this.pickedName = cursor.getString(columnIndex2);
                    // An empty name falls back to "Unknown". shouldPopBackStack is false because
                    // no fragment was pushed for this path. Confirming appends to blockList and
                    // rebinds contactList.
                    Dialog dialog = new CustomDialogBlock(this, false, this.pickedName.length() > 0 ? this.pickedName : "Unknown", this.pickedNumber, this.contactList, this.blockList);
                    blockPromptLayout.setVisibility(View.VISIBLE);
                    dialog.show();
                } else {
                    StringBuilder stringBuilder2 = new StringBuilder();
                    stringBuilder2.append(" Sorry!! unable to add, please enter name and numner for block this contact ");
                    stringBuilder2.append("");
                    Toast.makeText(this, stringBuilder2.toString(), Toast.LENGTH_SHORT).show();
                }
                cursor.close();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.fragment_block_list_view);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getApplicationContext().getResources().getString(R.string.blocklist));
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.contactList = findViewById(R.id.list_blockList);
        noContactsLayout = findViewById(R.id.noContactsLayout);
        searchEmptyLayout = findViewById(R.id.searchEmptyLayout);
        searchEmptyLayout.setVisibility(View.GONE);
        this.adHandler = AHandler.getInstance();
        this.mediaPreferences = new MediaPreferences(this);
        // Must be set before the dialogs or addToBlockList run, because they read this static
        // field.
        dbHelper = new AppSQLiteOpenHelper(this);
        this.adContainer = findViewById(R.id.llAds);
        // The banner is added only when a network is connected and ads are not disabled; otherwise
        // the container is collapsed.
        if (Utils.isNetworkConnected(this) && !Slave.isAdsDisabled(this)) {
            this.adContainer.setVisibility(View.VISIBLE);
            this.adContainer.addView(this.adHandler.getBannerView(this, EngineAnalyticsConstant.Companion.getScreenName()));
        } else {
            this.adContainer.setVisibility(View.GONE);
        }
        bannerAdView = findViewById(R.id.bannerAdView);
        blockPromptLayout = findViewById(R.id.blockPromptLayout);
        blockPromptLayout.setVisibility(View.GONE);
        this.isEditMode = false;
        this.blockList = new ArrayList();
        this.userDetailsList = new ArrayList();
        // Replaces the empty list with every stored contact.
        this.userDetailsList = dbHelper.getAllContacts();
        isRecentOpened = false;
        this.searchEditText = findViewById(R.id.search_edit_text);
        this.searchIcon = findViewById(R.id.search_icon);
        this.backButton = findViewById(2131362199);
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BlockListView.this.finish();
            }
        });
        this.handler = new Handler();
        this.addButton = findViewById(R.id.addManualy);
        this.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The prompt reports 1 for picking a contact and 2 for typing a number. Both paths
                // log an event and request a full-screen ad before opening the next step.
                Dialog blockedPrompt = new BlockedPrompt(BlockListView.this, new BlockedPrompt.OnRecentCallCallBack() {
                    @Override
                    public void onOptionSelected(int option) {
                        if (option == 1) {
                            AppAnalyticsKt.logEvent(view.getContext(), "Click_On_CallBlock_Type", "CallBlockTypeContact", "AN_BlocK_Contact_In_CallBlocker");
                            AHandler adHandler = BlockListView.this.adHandler;
                            BlockListView blockListView = BlockListView.this;
                            EngineAnalyticsConstant.Companion companion = EngineAnalyticsConstant.Companion;
                            adHandler.showFullAds(blockListView, companion.getScreenName(), companion.getFullAdsType(), false);
                            BlockListView.this.pickContact();
                        } else if (option == 2) {
                            AppAnalyticsKt.logEvent(view.getContext(), "Click_On_CallBlock_Type", "CallBlockTypeEnterNumber", "AN_BlocK_EnterNumber_In_CallBlocker");
                            AHandler adHandler = BlockListView.this.adHandler;
                            BlockListView blockListView = BlockListView.this;
                            EngineAnalyticsConstant.Companion companion2 = EngineAnalyticsConstant.Companion;
                            adHandler.showFullAds(blockListView, companion2.getScreenName(), companion2.getFullAdsType(), false);
                            // The dialog receives the shared helper, list view and blockList so it
                            // can store and show the new number.
                            new CustomDialogEnterNumer(BlockListView.this, BlockListView.dbHelper, BlockListView.this.contactList, BlockListView.this.blockList).show();
                        }
                    }
                });
                blockedPrompt.show();
            }
        });
        // When nothing is stored no adapter is set here and noContactsLayout keeps the visibility
        // the layout gives it.
        if (this.userDetailsList.size() > 0) {
            for (int i = 0; i < this.userDetailsList.size(); i++) {
                this.blockList.add(new BlockListItems(((UserDetails) this.userDetailsList.get(i)).getNormalizedNumber(), ((UserDetails) this.userDetailsList.get(i)).getName()));
            }
            this.adaptor = new BlockListContactAdaptor(this, this.blockList);
            this.contactList.setAdapter(this.adaptor);
            noContactsLayout.setVisibility(View.GONE);
        }
        this.searchEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The hint is cleared on tap and restored to "Search" only when the text becomes
                // empty in the watcher below.
                BlockListView.this.searchEditText.setHint("");
                BlockListView.this.searchEditText.setCursorVisible(true);
            }
        });
        this.searchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Refills from the database on every change so entries added by the dialogs since
                // loading are included before filtering. clear() keeps the list object the dialogs
                // hold.
                BlockListView.this.blockList.clear();
                BlockListView.this.userDetailsList = BlockListView.dbHelper.getAllContacts();
                for (int i = 0; i < BlockListView.this.userDetailsList.size(); i++) {
                    BlockListView.this.blockList.add(new BlockListItems(((UserDetails) BlockListView.this.userDetailsList.get(i)).getNormalizedNumber(), ((UserDetails) BlockListView.this.userDetailsList.get(i)).getName()));
                }
                int length = s.length();
                if (length <= 0) {
                    BlockListView.this.searchEditText.setHint("Search");
                }
                BlockListView.this.filterList(length, s.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
        });
        this.searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BlockListView.this.searchEditText.setVisibility(View.VISIBLE);
                BlockListView.this.searchEditText.setCursorVisible(true);
                BlockListView.this.searchEditText.performClick();
                ((InputMethodManager) BlockListView.this.getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(BlockListView.this.searchIcon.getWindowToken(), 0);
                BlockListView.this.filterList(BlockListView.this.searchEditText.getText().length(), BlockListView.this.searchEditText.getText().toString());
            }
        });
        this.contactList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // A full-screen ad is requested before the history screen opens.
                AHandler adHandler = BlockListView.this.adHandler;
                BlockListView blockListView = BlockListView.this;
                EngineAnalyticsConstant.Companion companion = EngineAnalyticsConstant.Companion;
                adHandler.showFullAds(blockListView, companion.getScreenName(), companion.getFullAdsType(), false);
                // Indexes the list currently shown by the clicked position to get the name and
                // number passed to BlockListHistory.
                List shown = (adapterView.getAdapter() == BlockListView.this.adaptor && BlockListView.this.shownList != null) ? BlockListView.this.shownList : BlockListView.this.blockList;
                // The fallback covers adapters built outside filterList, such as the one from
                // addToBlockList, whose list is blockList.
                String name = ((BlockListItems) shown.get(position)).getName();
                String number = ((BlockListItems) shown.get(position)).getNumber();
                Intent intent = new Intent(BlockListView.this, BlockListHistory.class);
                intent.putExtra("name", name);
                intent.putExtra("number", number);
                BlockListView.this.startActivity(intent);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_block_list_search, menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.itemSearch).getActionView();
        EditText editText = searchView.findViewById(R.id.search_src_text);
        editText.setTextColor(Color.WHITE);
        editText.setHintTextColor(getResources().getColor(R.color.white));
        editText.setCursorVisible(true);
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                BlockListView.this.blockList.clear();
                BlockListView.this.userDetailsList = BlockListView.dbHelper.getAllContacts();
                for (int i = 0; i < BlockListView.this.userDetailsList.size(); i++) {
                    BlockListView.this.blockList.add(new BlockListItems(((UserDetails) BlockListView.this.userDetailsList.get(i)).getNormalizedNumber(), ((UserDetails) BlockListView.this.userDetailsList.get(i)).getName()));
                }
                int length = s.length();
                if (length <= 0) {
                    editText.setHint("Search");
                }
                BlockListView.this.filterList(length, s.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
        });
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The home arrow finishes the activity and still passes the event to the superclass.
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean callPhoneGranted = true;
        if (requestCode != 1) {
            if (requestCode != 100) {
                return;
            }
            // Starts the picker with the phone_v2 type under 1001, the same code pickContact uses,
            // so the selected row carries a number.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                intent.setType("vnd.android.cursor.dir/phone_v2");
                startActivityForResult(intent, 1001);
            }
        } else if (grantResults.length > 0) {
            boolean phoneStateGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            // Index 1 is read because the code-1 request asks for two permissions, in that order.
            if (grantResults[1] != PackageManager.PERMISSION_GRANTED) {
                callPhoneGranted = false;
            }
            if (phoneStateGranted && callPhoneGranted) {
                // Each action requests a full-screen ad before it runs.
                int action = this.pendingAction;
                if (action == 1) {
                    EngineAnalyticsConstant.Companion companion = EngineAnalyticsConstant.Companion;
                    this.adHandler.showFullAds(this, companion.getScreenName(), companion.getFullAdsType(), false);
                    pickContact();
                } else if (action == 2) {
                    EngineAnalyticsConstant.Companion companion = EngineAnalyticsConstant.Companion;
                    this.adHandler.showFullAds(this, companion.getScreenName(), companion.getFullAdsType(), false);
                    isRecentOpened = true;
                    this.mediaPreferences.setDelete(true);
                    ListRecent listRecent = new ListRecent();
                    listRecent.setData(this, this.blockList, this.contactList);
                    FragmentTransaction beginTransaction = getFragmentManager().beginTransaction();
                    // Replaces the recent-calls container and adds the change to the back stack,
                    // so pressing back, or a pop from a CustomDialogBlock built with
                    // shouldPopBackStack true, returns to the list.
                    beginTransaction.replace(R.id.RecentLayout, listRecent);
                    beginTransaction.addToBackStack(null);
                    beginTransaction.commit();
                } else if (action == 3) {
                    EngineAnalyticsConstant.Companion companion = EngineAnalyticsConstant.Companion;
                    this.adHandler.showFullAds(this, companion.getScreenName(), companion.getFullAdsType(), false);
                    new CustomDialogEnterNumer(this, dbHelper, this.contactList, this.blockList).show();
                }
            } else {
                // After a denial the request is repeated only if the system still allows a
                // rationale for either permission; Yes asks again with code 1 and NO finishes.
                // Without a rationale nothing happens.
                if (shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE) || shouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE)) {
                    showPermissionDialog(getResources().getString(R.string.dialog_message), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            BlockListView.this.requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE}, 1);
                        }
                    });
                }
            }
        }
    }

    /**
     * Static so the dialogs can call it without a reference to the activity; blockPromptLayout is
     * set only in onCreate.
     */
    public static void hideBlockPromptLayout() {
        blockPromptLayout.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
