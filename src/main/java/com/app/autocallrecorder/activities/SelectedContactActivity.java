/*
 * Lets the user keep a list of contacts: the selected list, or the ignored list when the intent
 * extra isIgnored is true. The list is stored through Prefs under a key chosen by that flag.
 * Contacts are added from the system contacts picker: the result goes through onActivityResult
 * into addPickedContact and then saveSelection, which sorts the list, writes a summary string and
 * stores it. A long press starts an action mode in which taps toggle rows, a select-all checkbox
 * marks every row, and the action item removes the marked contacts and saves again. The nested
 * callback reaches the activity through the static accessors at the end.
 */
package com.app.autocallrecorder.activities;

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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.app.autocallrecorder.R;
import com.app.autocallrecorder.adapter.ContactsAdaptor;
import com.app.autocallrecorder.models.ContactsInfo;
import com.app.autocallrecorder.utils.AppUtils;
import com.app.autocallrecorder.utils.Prefs;
import com.app.dashboardnew.fragments.SettingsFragmentNew;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import engine.app.analytics.EngineAnalyticsConstant;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SelectedContactActivity extends BaseActivity {
    public ContactsAdaptor adapter;
    public ListView contactList;
    public TextView emptyView;
    /**
     * The one list that the adapter is given and that saveSelection stores; additions and removals
     * edit it in place.
     */
    public ArrayList selectedContacts = new ArrayList();
    /**
     * Read once in onCreate; it picks both the Prefs list key and the summary key used by
     * refreshList and saveSelection.
     */
    public boolean showingIgnored;
    /**
     * Non-null only while the contextual action mode is open; onDestroyActionMode sets it back to
     * null, and plain taps toggle rows only while it is set.
     */
    public ActionMode actionMode;
    public ActionModeCallback actionModeCallback;
    public FloatingActionButton addButton;
    public LinearLayout adContainer;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_selected_conatcts);
        adContainer =
                (LinearLayout) findViewById(R.id.adView_banner);

        showNativeAd(adContainer, EngineAnalyticsConstant.Companion.getSelectedContactPage());

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().y(true);
        this.showingIgnored = getIntent().getBooleanExtra("isIgnored", false);
        if (this.showingIgnored) {
            setTitle("Ignored Contacts");
        }
        this.addButton = (FloatingActionButton) findViewById(R.id.addButton);
        this.addButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // ACTION_PICK on the contacts URI returns the chosen contact's URI as the result
                // intent's data; request code 1 is the one onActivityResult checks.
                Intent in = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(in, 1);
            }
        });
        this.contactList = (ListView) findViewById(R.id.contactList);
        this.emptyView = (TextView) findViewById(R.id.emptyView);
        this.adapter = new ContactsAdaptor(this);
        this.contactList.setAdapter(this.adapter);
        // A long press always toggles the row and consumes the event, which is how selection mode
        // is entered.
        this.contactList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                SelectedContactActivity.this.toggleSelection(position);
                return true;
            }
        });
        this.contactList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (SelectedContactActivity.this.actionMode != null) {
                    SelectedContactActivity.this.toggleSelection(position);
                }
            }
        });
        // Loads the stored list so the screen opens with what was saved earlier.
        refreshList();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1, RESULT_OK and non-null data lead to adding a contact. Every other
        // result is ignored.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            addPickedContact(data);
        }
    }

    public final void addPickedContact(Intent data) {
        // The picked contact URI yields a row of the contacts table; if there is no first row,
        // nothing happens and no message is shown.
        Cursor c = managedQuery(data.getData(), null, null, null, null);
        Cursor phones;
        String id;
        if (c.moveToFirst()) {
            id = c.getString(c.getColumnIndexOrThrow("_id"));
            // has_phone_number is read as text and compared with "1"; contacts without a number
            // fall through to the no-contact message below.
            if (c.getString(c.getColumnIndex("has_phone_number")).equalsIgnoreCase("1")) {
                // Phone rows are filtered by contact_id and only the first row's data1 is used, so
                // a contact with several numbers adds just the first one.
                phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, "contact_id" + " = " + id, null, null);
                phones.moveToFirst();
                String contactNumber = phones.getString(phones.getColumnIndex("data1"));
                phones.close();
                String name = c.getString(c.getColumnIndex("display_name"));
                if (TextUtils.isEmpty(contactNumber)) {
                    AppUtils.showMessage(this.emptyView,R.string.no_contact_selected);
                    return;
                }
                // Contacts without a real name store the number as display name
                if (name.equalsIgnoreCase(contactNumber)) {
                    name = "";
                }
                ContactsInfo contactsInfo = new ContactsInfo();
                contactsInfo.number = contactNumber;
                contactsInfo.name = name;
                // The duplicate check goes through contains, so it depends on how ContactsInfo
                // defines equals.
                if (this.selectedContacts.contains(contactsInfo)) {
                    AppUtils.showMessage(this.emptyView,R.string.contact_already_selected);
                    return;
                } else {
                    this.selectedContacts.add(contactsInfo);
                    // saveSelection re-sorts, redraws and persists, so an added contact is shown
                    // and stored in one step.
                    saveSelection();
                    return;
                }
            }
            AppUtils.showMessage(this.emptyView,R.string.no_contact_selected);
        }
    }

    public final void refreshList() {
        // When the stored list is null or empty, selectedContacts is left unchanged; on first open
        // it is still empty, so the empty view is shown.
        ArrayList<ContactsInfo>  temp=this.showingIgnored ? Prefs.getContactList(this, "PREF_LIST_IGNORED") : Prefs.getContactList(this, "PREF_LIST_SELECTED");
        if(temp!=null && temp.size()>0){
            this.selectedContacts.clear();
            this.selectedContacts.addAll(temp);
        }
        if (this.selectedContacts.size() == 0) {
            this.emptyView.setVisibility(View.VISIBLE);
        } else {
            this.adapter.setContacts(this.selectedContacts);
        }
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        finish();
        return true;
    }

    public final void toggleSelection(int position) {
        // Example: with no mode open, long-pressing row 2 selects it, the count becomes 1, the
        // action mode starts and the add button hides. Toggling the same row again drops the count
        // to 0 and finishes the mode, whose onDestroyActionMode clears the selection and nulls
        // actionMode.
        ContactsAdaptor adapter = (ContactsAdaptor) this.contactList.getAdapter();
        adapter.toggleSelection(position);
        boolean klj = adapter.getSelectedCount() > 0;
        if (klj && this.actionMode == null) {
            this.actionModeCallback = new ActionModeCallback(this);
            this.actionMode = startActionMode(this.actionModeCallback);
            this.addButton.setVisibility(View.GONE);
        } else if (!klj && this.actionMode != null) {
            this.actionMode.finish();
            this.addButton.setVisibility(View.VISIBLE);
        }
        // Update the select-all box without triggering its listener
        if (!(this.actionMode == null || this.actionModeCallback == null || this.actionModeCallback.selectAllCheckBox == null)) {
            this.actionModeCallback.suppressCheckListener = true;
            // The box is checked only when every row is selected: 3 of 3 checks it, while 2 of 3
            // leaves it unchecked.
            this.actionModeCallback.selectAllCheckBox.setChecked(adapter.getSelectedCount() >= adapter.getCount());
            this.actionModeCallback.suppressCheckListener = false;
        }
        if (this.actionMode != null) {
            this.actionMode.setTitle(String.valueOf(adapter.getSelectedCount()) + " selected");
        }
    }

    /**
     * Reached only from the select-all checkbox, which exists only inside the action mode, so
     * actionMode is set here. The count is set first so the title already shows it, e.g. "5
     * selected" for five rows, before the adapter marks the rows.
     */
    public final void setAllSelected(boolean klj) {
        if (klj) {
            this.adapter.setSelectedCount(this.adapter.getCount());
        } else {
            this.adapter.setSelectedCount(0);
        }
        actionMode.setTitle(String.valueOf(this.adapter.getSelectedCount()) + " selected");
        this.adapter.setAllSelected(klj);
    }

    public final void saveSelection() {
        // Contacts without a name go to the end
        Collections.sort(this.selectedContacts, new Comparator<ContactsInfo>() {
            // Named contacts order by String.compareTo, which is case-sensitive: "bob", "" and
            // "Ann" sort to "Ann", "bob", "". The extreme int returns only need the right sign.
            public int compare(ContactsInfo contactsInfo, ContactsInfo contactsInfo2) {
                if (contactsInfo.name.isEmpty()) {
                    return contactsInfo2.name.isEmpty() ? 0 : Integer.MAX_VALUE;
                }
                if (contactsInfo2.name.isEmpty()) {
                    return Integer.MIN_VALUE;
                }
                return contactsInfo.name.compareTo(contactsInfo2.name);
            }
        });

        // An empty list still gets a summary and is still saved, so removing the last contact also
        // empties the stored list.
        if (this.selectedContacts.size() == 0) {
            this.emptyView.setVisibility(View.VISIBLE);
            if (this.showingIgnored) {
                Prefs.putString(this, "PREF_IGNORED_CONTACT_TXT", "0 Contacts Ignored");
            } else {
                Prefs.putString(this, "PREF_SELECTED_CONTACT_TXT", "0 Contacts Selected");
            }
        } else {
            this.emptyView.setVisibility(View.GONE);
            this.adapter.setContacts(this.selectedContacts);
            // The summary starts with the first name after sorting, or its number when the name is
            // empty. For three contacts with "Ann" first it reads "Ann + 2 " followed by the
            // selected or ignored string.
            ContactsInfo first = (ContactsInfo) this.selectedContacts.get(0);
            StringBuilder summary = new StringBuilder(first.name.isEmpty() ? first.number : first.name);
            if (this.selectedContacts.size() > 1) {
                summary.append(" + " + (this.selectedContacts.size() - 1) + " " + (this.showingIgnored ? getResources().getString(R.string.ignored) : getResources().getString(R.string.selected)));
            }
            if (this.showingIgnored) {
                Prefs.putString(this, "PREF_IGNORED_CONTACT_TXT", summary.toString());
            } else {
                Prefs.putString(this, "PREF_SELECTED_CONTACT_TXT", summary.toString());
            }
        }
        // Set after every save, whether a contact was added or removed, so the settings screen can
        // tell that the list changed.
        SettingsFragmentNew.contactListChanged=true;
        // Written under the key that matches showingIgnored, the same key refreshList reads back.
        Prefs.saveContactList(this, this.showingIgnored ? "PREF_LIST_IGNORED" : "PREF_LIST_SELECTED", this.selectedContacts);
    }

    /**
     * Holds the select-all checkbox built with the action menu, and a flag that lets
     * toggleSelection update that box without the change being handled as a user tap.
     */
    public static class ActionModeCallback implements ActionMode.Callback {
        public SelectedContactActivity activity;
        public CheckBox selectAllCheckBox;
        public boolean suppressCheckListener;

        public ActionModeCallback(SelectedContactActivity contact) {
            this.activity = contact;
            this.suppressCheckListener = false;
        }

        public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
            actionMode.getMenuInflater().inflate(R.menu.select_all_menu, menu);
            // The shared menu's share item is hidden on this screen; the checkBox item's action
            // view becomes the select-all control.
            menu.findItem(R.id.action_share).setVisible(false);
            this.selectAllCheckBox = (CheckBox) menu.findItem(R.id.checkBox).getActionView();
            this.selectAllCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton compoundButton, boolean klj) {
                    if (!ActionModeCallback.this.suppressCheckListener) {
                        SelectedContactActivity.selectAllFromCheckBox(ActionModeCallback.this.activity, klj);
                    }
                    // Cleared after each change, so only the single programmatic update is
                    // skipped.
                    ActionModeCallback.this.suppressCheckListener = false;
                }
            });
            return true;
        }

        public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
            return false;
        }

        public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
            // Taps on the checkbox item are left to its listener; any other action item removes
            // the entries whose selected flag is set.
            if (menuItem.getItemId() == R.id.checkBox) {
                return false;
            }
            // Keep only the contacts that are not marked for removal
            ArrayList<ContactsInfo> contacts = new ArrayList<>();
            for (int i = 0; i < SelectedContactActivity.getSelectedContacts(this.activity).size(); i++) {
                if (!((ContactsInfo) SelectedContactActivity.getSelectedContacts(this.activity).get(i)).selected) {
                    contacts.add((ContactsInfo) SelectedContactActivity.getSelectedContacts(this.activity).get(i));
                }
            }
            // The list is refilled in place so the field keeps the same list object; saveSelection
            // then re-sorts, stores and redraws it.
            SelectedContactActivity.getSelectedContacts(this.activity).clear();
            SelectedContactActivity.getSelectedContacts(this.activity).addAll(contacts);
            SelectedContactActivity.refreshSelection(this.activity);
            AppUtils.showMessage(SelectedContactActivity.getEmptyView(this.activity),R.string.msg_contact_removed);
            // Finishing the mode runs onDestroyActionMode, which clears the adapter's selection
            // and shows the add button again.
            actionMode.finish();
            return false;
        }

        public void onDestroyActionMode(ActionMode actionMode) {
            ((ContactsAdaptor) SelectedContactActivity.getContactList(this.activity).getAdapter()).clearSelection();
            SelectedContactActivity.setActionMode(this.activity, null);
            SelectedContactActivity.getAddButton(this.activity).setVisibility(View.VISIBLE);
        }
    }

    /**
     * These static helpers let the nested static callback reach this activity's fields and
     * methods; each one only reads or writes a field or calls the matching instance method.
     */
    public static ActionMode getActionMode(SelectedContactActivity activity) {
        return activity.actionMode;
    }

    public static ActionMode setActionMode(SelectedContactActivity activity, ActionMode mode) {
        SelectedContactActivity selectedContactActivity = activity;
        ActionMode actionMode = mode;
        selectedContactActivity.actionMode = actionMode;
        return actionMode;
    }

    public static void selectAllFromCheckBox(SelectedContactActivity activity, boolean selectAll) {
        SelectedContactActivity selectedContactActivity = activity;
        boolean klj = selectAll;
        selectedContactActivity.setAllSelected(klj);
    }

    public static ArrayList getSelectedContacts(SelectedContactActivity activity) {
        SelectedContactActivity selectedContactActivity = activity;
        return selectedContactActivity.selectedContacts;
    }

    public static void refreshSelection(SelectedContactActivity activity) {
        SelectedContactActivity selectedContactActivity = activity;
        selectedContactActivity.saveSelection();
    }

    public static TextView getEmptyView(SelectedContactActivity activity) {
        SelectedContactActivity selectedContactActivity = activity;
        return selectedContactActivity.emptyView;
    }

    public static ListView getContactList(SelectedContactActivity activity) {
        SelectedContactActivity selectedContactActivity = activity;
        return selectedContactActivity.contactList;
    }

    public static FloatingActionButton getAddButton(SelectedContactActivity activity) {
        SelectedContactActivity selectedContactActivity = activity;
        return selectedContactActivity.addButton;
    }

    public static void toggleSelectionOf(SelectedContactActivity activity, int position) {
        activity.toggleSelection(position);
    }
}
