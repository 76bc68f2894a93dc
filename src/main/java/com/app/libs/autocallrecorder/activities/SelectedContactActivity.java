/*
 * Shows and edits one of two stored contact lists, the ignored list or the selected list, chosen
 * by the "isIgnored" extra. onCreate loads the matching list into the shared contacts field
 * through loadContacts and hands it to a ContactsAdaptor. The add button opens the system contact
 * picker, and onActivityResult passes the chosen contact to onContactPicked, which appends it. A
 * long press on a row starts a contextual action mode whose ActionModeCallback offers select-all
 * and removal of the checked rows. Every change goes through refreshContacts, which sorts the
 * list, saves a one-line summary and the list to Prefs, and sets a flag on SettingsFragmentNew.
 */
package com.app.libs.autocallrecorder.activities;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.app.libs.autocallrecorder.R;
import com.app.libs.autocallrecorder.adapter.ContactsAdaptor;
import com.app.libs.autocallrecorder.models.ContactsInfo;
import com.app.libs.autocallrecorder.utils.AppUtils;
import com.app.libs.autocallrecorder.utils.Prefs;
import com.app.dashboardnew.fragments.SettingsFragmentNew;

import engine.app.analytics.EngineAnalyticsConstant;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SelectedContactActivity extends BaseActivity {

    /**
     * Working copy of the list on screen; entries are cast to ContactsInfo, and refreshContacts
     * saves it back under the key for the current mode.
     */
    public ArrayList contacts = new ArrayList();
    public TextView emptyView;
    public ImageView addButton;
    public ContactsAdaptor adapter;
    /**
     * Non-null only while the contextual action mode runs; onDestroyActionMode sets it back to
     * null, and the row click listener uses it to decide whether a tap toggles selection.
     */
    public ActionMode actionMode;
    public ActionModeCallback actionModeCallback;
    public ListView contactsList;

    /**
     * Read once in onCreate from the "isIgnored" extra, false when absent; it picks the Prefs keys
     * and the summary label used throughout.
     */
    public boolean ignoredMode = false;
    public LinearLayout adContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.i);
        adContainer = findViewById(R.id.i);
        showBannerAd(adContainer, EngineAnalyticsConstant.Companion.getSelectedContactPage());
        setSupportActionBar((Toolbar) findViewById(R.id.z4));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ignoredMode = getIntent().getBooleanExtra("isIgnored", false);

        if (ignoredMode) {
            setTitle("Ignored Contacts");
        }

        addButton = findViewById(R.id.R0);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent contactPickerIntent = new Intent(Intent.ACTION_PICK,
                        ContactsContract.Contacts.CONTENT_URI);
                // Request code 1 is the one onActivityResult checks before it handles the picked
                // contact.
                startActivityForResult(contactPickerIntent, 1);
            }
        });


        contactsList = findViewById(R.id.f2);
        emptyView = (TextView) findViewById(R.id.W4);

        adapter = new ContactsAdaptor(this);
        contactsList.setAdapter(adapter);

        contactsList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Returning true consumes the long press, so it is not also delivered as a normal
                // click.
                toggleSelection(position);
                return true;
            }
        });

        contactsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // A plain tap toggles a row only after a long press has started the action mode.
                if (actionMode != null) {
                    toggleSelection(position);
                }
            }
        });

        loadContacts();
    }

    /**
     * Copies the stored list for the current mode into contacts only when that list is non-null
     * and non-empty, so a missing or empty stored list leaves contacts unchanged and shows the
     * empty view.
     */
    public final void loadContacts() {
        ArrayList contacts;

        if (ignoredMode) {
            contacts = Prefs.getContactsList(this, "PREF_LIST_IGNORED");
        } else {
            contacts = Prefs.getContactsList(this, "PREF_LIST_SELECTED");
        }

        if (contacts != null && contacts.size() > 0) {
            this.contacts.clear();
            this.contacts.addAll(contacts);
        }
        if (this.contacts.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            adapter.setContacts(this.contacts);
        }


    }

    public final void onContactPicked(Intent data) {

        // Queries the contact URI returned by the picker; only its first row is used.
        Cursor cursor = managedQuery(data.getData(), null, null, null, null);

        if (cursor.moveToFirst()) {
            String id = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID));

            // HAS_PHONE_NUMBER is compared as the string "1"; a contact without a number only gets
            // a snackbar.
            if (cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)).equalsIgnoreCase("1")) {
                // Looks up phone rows by the contact's id and takes the first row's number, so a
                // contact with several numbers adds only one of them.
                Cursor cursorPhone = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id, null, null);
                cursorPhone.moveToFirst();
                String contactNumber = cursorPhone.getString(cursorPhone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                cursorPhone.close();
                String contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                if (!TextUtils.isEmpty(contactNumber)) {
                    // When the display name is just the number itself, the name is stored empty,
                    // so refreshContacts sorts the entry after named ones and uses the number in
                    // the summary.
                    if (contactName.equalsIgnoreCase(contactNumber)) {
                        contactName = "";
                    }

                    ContactsInfo info = new ContactsInfo();
                    info.phoneNumber = contactNumber;
                    info.name = contactName;

                    // A contact already in the list by ContactsInfo equality is not added again; a
                    // snackbar appears instead.
                    if (contacts.contains(info)) {
                        AppUtils.showSnackbar(emptyView, R.string.u0);
                    } else {
                        contacts.add(info);
                        refreshContacts();
                    }


                } else {
                    AppUtils.showSnackbar(emptyView, R.string.v0);
                }
            } else {
                AppUtils.showSnackbar(emptyView, R.string.v0);
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a result for request code 1 that comes back RESULT_OK with data is handled; a
        // cancelled pick is ignored.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    onContactPicked(data);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Toggles one row and keeps the action mode in step with the number of checked rows: the first
     * checked row starts the mode and hides the add button, and unchecking the last one finishes
     * it. The select-all box and the title are then brought up to date.
     */
    public final void toggleSelection(int position) {
        ContactsAdaptor adapter = (ContactsAdaptor) contactsList.getAdapter();
        adapter.toggleChecked(position);
        boolean hasCheckedItems = adapter.getSelectedCount() > 0;

        if (hasCheckedItems && actionMode == null) {
            actionModeCallback = new ActionModeCallback(this);
            actionMode = startActionMode(actionModeCallback);
            addButton.setVisibility(View.GONE);
        } else if (!hasCheckedItems && actionMode != null) {
            actionMode.finish();
            addButton.setVisibility(View.VISIBLE);
        }

        if (actionMode != null && actionModeCallback != null && actionModeCallback.selectAllCheckBox != null) {
            // The updating flag is raised around setChecked so the box's listener does not call
            // selectAll and reset every row. Example: with 3 rows, checking the third gives 3 of 3
            // and ticks the box; unchecking one gives 2 < 3 and clears it.
            actionModeCallback.updating = true;
            actionModeCallback.selectAllCheckBox.setChecked(adapter.getSelectedCount() < adapter.getCount() ? false : true);
            actionModeCallback.updating = false;
        }

        if (actionMode != null) {
            actionMode.setTitle(String.valueOf(adapter.getSelectedCount()) + " selected");
        }
    }

    /**
     * Called from the select-all box. It sets the adapter's count to all rows or to zero, then
     * checks or unchecks every row. actionMode is non-null here because the box exists only inside
     * the action mode.
     */
    public final void selectAll(boolean val) {
        if (val) {
            adapter.setSelectedCount(adapter.getCount());
        } else {
            adapter.setSelectedCount(0);
        }
        actionMode.setTitle(String.valueOf(adapter.getSelectedCount()) + " selected");
        adapter.setAllChecked(val);
    }

    /**
     * Owns the contextual menu for multi-select and keeps a reference to the activity so it can
     * reach its contacts list, list view and add button.
     */
    public static class ActionModeCallback implements ActionMode.Callback {

        public SelectedContactActivity activity;

        public ActionModeCallback(SelectedContactActivity activity) {
            this.activity = activity;
            updating = false;
        }

        public CheckBox selectAllCheckBox;
        // Set while the select-all box is changed from code, so its listener ignores the change
        public boolean updating;

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.f, menu);
            menu.findItem(R.id.d).setVisible(false);
            selectAllCheckBox = (CheckBox) menu.findItem(R.id.Z3).getActionView();
            selectAllCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if (!updating) {
                        ActionModeCallback.this.activity.selectAll(isChecked);
                    }
                    // The flag is cleared after each change, so only the single change made from
                    // code is skipped.
                    updating = false;
                }
            });
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework the menu was not changed.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem menuItem) {

            // Any item other than the select-all box removes the checked contacts; the select-all
            // item is handled by its checkbox listener instead.
            if (menuItem.getItemId() != R.id.Z3) {
                // Keep only the contacts that are not selected
                ArrayList list = new ArrayList();

                // Builds the kept list first and then refills contacts in place, so the activity's
                // field keeps the same list object.
                for (int i = 0; i < ActionModeCallback.this.activity.contacts.size(); i++) {
                    ContactsInfo contact = (ContactsInfo) ActionModeCallback.this.activity.contacts.get(i);
                    if (!contact.selected) {
                        list.add((ContactsInfo) ActionModeCallback.this.activity.contacts.get(i));
                    }
                }

                ActionModeCallback.this.activity.contacts.clear();
                ActionModeCallback.this.activity.contacts.addAll(list);
                ActionModeCallback.this.activity.refreshContacts();

                AppUtils.showSnackbar(activity.emptyView, R.string.Z);

                // Finishing the mode runs onDestroyActionMode, which clears the selection and
                // shows the add button again.
                mode.finish();
            }
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            ((ContactsAdaptor) activity.contactsList.getAdapter()).clearSelection();
            // Resetting this to null lets the next checked row start a fresh action mode in
            // toggleSelection.
            activity.actionMode = null;
            activity.addButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sorts, shows and saves the list after any change. Named contacts come first in
     * String.compareTo order and unnamed ones go last, with the comparator returning the extreme
     * int values rather than 1 or -1; two unnamed entries compare equal.
     */
    public final void refreshContacts() {

        Collections.sort(contacts, new Comparator<ContactsInfo>() {
            @Override
            public int compare(ContactsInfo t, ContactsInfo t1) {
                if (t.name.isEmpty()) {
                    return t1.name.isEmpty() ? 0 : Integer.MAX_VALUE;
                } else if (t1.name.isEmpty()) {
                    return Integer.MIN_VALUE;
                } else {
                    return t.name.compareTo(t1.name);
                }
            }
        });


        // An empty list saves a fixed "0 Contacts ..." summary for the current mode in place of a
        // name.
        if (contacts.size() == 0) {

            emptyView.setVisibility(View.VISIBLE);
            if (ignoredMode) {
                Prefs.saveStringPref(this, "PREF_IGNORED_CONTACT_TXT", "0 Contacts Ignored");
            } else {
                Prefs.saveStringPref(this, "PREF_SELECTED_CONTACT_TXT", "0 Contacts Selected");
            }
        } else {

            emptyView.setVisibility(View.GONE);
            adapter.setContacts(contacts);

            // Summary is the first sorted name (or its number when the name is empty) plus a count
            // of the rest. For example, contacts "Ann", "Bob" and "Cy" give "Ann + 2" followed by
            // the mode's label.
            ContactsInfo first = (ContactsInfo) contacts.get(0);
            StringBuilder txt = new StringBuilder(first.name.isEmpty() ? first.phoneNumber : first.name);

            if (contacts.size() > 1) {
                txt.append(" + " + (contacts.size() - 1) + " " + ((ignoredMode) ? getResources().getString(R.string.X) : getResources().getString(R.string.c1)));
            }
            if (ignoredMode) {
                Prefs.saveStringPref(this, "PREF_IGNORED_CONTACT_TXT", txt.toString());
            } else {
                Prefs.saveStringPref(this, "PREF_SELECTED_CONTACT_TXT", txt.toString());
            }
        }

        // Sets a static flag on SettingsFragmentNew, then saves the list under the key for the
        // current mode, so the stored copy matches the list just shown.
        SettingsFragmentNew.refreshContacts = true;
        // Save Local Changes
        Prefs.saveContactsList(this, ignoredMode ? "PREF_LIST_IGNORED" : "PREF_LIST_SELECTED", contacts);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
