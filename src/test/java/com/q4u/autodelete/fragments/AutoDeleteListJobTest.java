/*
 * Drives the auto-delete list screens through Robolectric and checks the results against the
 * list's own store. Each test opens the list via openList, starting from the dashboard's
 * navigation drawer. Robolectric does not launch activities on its own, so every screen a click
 * starts is read with getNextStartedActivity and then built from that intent. Entries are added in
 * three ways: typed on AddNumberActivity's third tab, picked from the fake call log, or picked
 * from the fake contacts. The tests then check what listed() returns, what the ListView shows, and
 * the extras passed to BlockListHistory. The @Before method grants call-log reading and registers
 * CallLogTestProvider before any screen is opened.
 */
package com.q4u.autodelete.fragments;

import static com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.BlockingTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.app.dashboardnew.activity.NavigationDrawerActivity;
import com.app.dashboardnew.activity.FragmentContainerActivity;
import com.app.libs.autocallrecorder.callblocker.Database.AppSQLiteOpenHelper;
import com.app.libs.autocallrecorder.callblocker.callblocking.BlockListHistory;
import com.app.libs.autocallrecorder.callblocker.callblocking.BlockListView;
import com.app.libs.autocallrecorder.callblocker.callblocking.UserDetails;
import com.q4u.autodelete.R;
import com.q4u.autodelete.activities.AddNumberActivity;
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.CallLogTestProvider;
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.FakeContactsProvider;
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.bottomsheetfragment.MoreFragment;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The auto-delete list: open it, add a typed number, see its history, remove it. */
@RunWith(RobolectricTestRunner.class)
public class AutoDeleteListJobTest {

    /**
     * Each call opens a new helper, so the list reflects the rows stored at that moment rather
     * than a cached copy. The tests treat index 0 as the first entry added and index 1 as the
     * second.
     */
    @SuppressWarnings("unchecked")
    private static List<UserDetails> listed() {
        return new AppSQLiteOpenHelper(RuntimeEnvironment.getApplication()).getAllContacts();
    }

    /** The dashboard menu's More sheet: its row R.id.W1 and the screen it starts. */
    private static FragmentContainerActivity openList() {
        // setup() runs the whole create, start and resume sequence, so the drawer's views exist
        // before findViewById.
        NavigationDrawerActivity menu = Robolectric.buildActivity(NavigationDrawerActivity.class).setup().get();
        menu.findViewById(com.app.autocallrecorder.R.id.more_app_button).performClick();
        // Idling the main looper lets the More sheet's fragment transaction commit; without it,
        // findFragmentByTag("MoreFragment") would return null.
        shadowOf(Looper.getMainLooper()).idle();
        ((MoreFragment) menu.getSupportFragmentManager().findFragmentByTag("MoreFragment")).requireView()
                .findViewById(com.galrifen.callerid.R.id.W1).performClick();
        // The click only records the intent. The same intent is built into the activity below so
        // that its extras reach the list screen.
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(FragmentContainerActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(FragmentContainerActivity.class, next).setup().get();
    }

    /**
     * Runs before each test. It grants READ_CALL_LOG only; WRITE_CALL_LOG is never granted here.
     */
    @Before
    public void callLog() {
        // CallLogTestProvider refuses queries without READ_CALL_LOG, so the grant must come before
        // any screen reads the call log.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALL_LOG);
        CallLogTestProvider.register();
    }

    @Test
    public void aTypedNumberIsAddedShownWithItsHistoryAndRemoved() {
        FragmentContainerActivity list = openList();
        ListView rows = list.findViewById(R.id.lv_block_list);
        // The store is fresh for each test, so the list starts with no rows.
        assertEquals(0, rows.getCount());

        list.findViewById(R.id.ll_add_number).performClick();
        Intent add = shadowOf(list).getNextStartedActivity();
        assertEquals(AddNumberActivity.class.getName(), add.getComponent().getClassName());
        AddNumberActivity adding = Robolectric.buildActivity(AddNumberActivity.class, add).setup().get();
        ViewPager tabs = adding.findViewById(R.id.add_number_pager);
        // The add screen has three tabs; setCurrentItem(2) selects the third, where the
        // typed-number fields live.
        assertEquals(3, tabs.getAdapter().getCount());
        tabs.setCurrentItem(2);
        // The tab's views are created after the page switch, so the test polls until et_number
        // exists.
        waitFor(() -> adding.findViewById(R.id.et_number) != null);
        ((TextView) adding.findViewById(R.id.et_number)).setText("+15550008888");
        ((TextView) adding.findViewById(R.id.et_name)).setText("Gus");
        adding.findViewById(R.id.btn_add_number).performClick();

        // The number is checked in the store first, then in the ListView, which may be refilled
        // later.
        assertEquals(1, listed().size());
        assertEquals("+15550008888", listed().get(0).getNumber());
        waitFor(() -> rows.getCount() == 1);

        // The row view comes straight from the adapter at position 0, with id 0, so the click
        // reaches the list's item-click handler without a layout pass.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        Intent history = shadowOf(list).getNextStartedActivity();
        assertEquals(BlockListHistory.class.getName(), history.getComponent().getClassName());
        // The history screen receives the entry's "number" and "name" as string extras; here they
        // are the exact values typed on the add screen.
        assertEquals("+15550008888", history.getStringExtra("number"));
        assertEquals("Gus", history.getStringExtra("name"));
        BlockListHistory shown = Robolectric.buildActivity(BlockListHistory.class, history).setup().get();
        // its back button opens the call blocker's list, whose menu holds a search field
        shown.findViewById(com.app.libs.autocallrecorder.R.id.L).performClick();
        Intent back = shadowOf(shown).getNextStartedActivity();
        assertEquals(BlockListView.class.getName(), back.getComponent().getClassName());
        // No assertion follows; the step only checks that the call blocker's list builds from the
        // intent without throwing.
        Robolectric.buildActivity(BlockListView.class, back).setup();

        // Clicking R.id.a on row 0 opens an AlertDialog. Its positive button confirms the removal.
        rows.getAdapter().getView(0, null, rows).findViewById(com.app.libs.autocallrecorder.R.id.a).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The removal is checked in the store by polling, rather than read immediately after the
        // click.
        waitFor(() -> listed().isEmpty());
    }

    @Test
    public void aNumberAddedWithABlankNameIsListedAndOpensItsHistoryWithTheDefaultPicture() {
        // Same path as the first test, but the name field holds only two spaces.
        FragmentContainerActivity list = openList();
        ListView rows = list.findViewById(R.id.lv_block_list);
        list.findViewById(R.id.ll_add_number).performClick();
        AddNumberActivity adding = Robolectric.buildActivity(AddNumberActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        ((ViewPager) adding.findViewById(R.id.add_number_pager)).setCurrentItem(2);
        waitFor(() -> adding.findViewById(R.id.et_number) != null);
        ((TextView) adding.findViewById(R.id.et_number)).setText("+15550008888");
        ((TextView) adding.findViewById(R.id.et_name)).setText("  ");
        adding.findViewById(R.id.btn_add_number).performClick();
        // A name of only whitespace still yields one row.
        waitFor(() -> rows.getCount() == 1);

        View row = rows.getAdapter().getView(0, null, rows);
        // With no usable name, R.id.K on the row shows the number itself.
        assertEquals("+15550008888", ((TextView) row.findViewById(com.app.libs.autocallrecorder.R.id.K)).getText().toString());
        // For a blank name the row hides h1 and shows i1. The history screen shows the same pair
        // below.
        assertEquals(View.GONE, row.findViewById(com.app.libs.autocallrecorder.R.id.h1).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(com.app.libs.autocallrecorder.R.id.i1).getVisibility());

        rows.performItemClick(row, 0, 0);
        BlockListHistory shown = Robolectric.buildActivity(BlockListHistory.class, shadowOf(list).getNextStartedActivity()).setup().get();
        assertEquals(View.VISIBLE, shown.findViewById(com.app.libs.autocallrecorder.R.id.i1).getVisibility());
        assertEquals(View.GONE, shown.findViewById(com.app.libs.autocallrecorder.R.id.h1).getVisibility());
    }

    @Test
    public void theCallBlockerListSearchFindsANumberAndOpensThatEntrysHistory() {
        // Both entries go straight into the store, bypassing the add screen; the list screen is
        // then opened with no intent extras.
        AppSQLiteOpenHelper db = new AppSQLiteOpenHelper(RuntimeEnvironment.getApplication());
        db.insertContact(new UserDetails("Gus", "+15550008888", "01/01/2024 10:00:00"));
        db.insertContact(new UserDetails("Hal", "+15550009999", "01/01/2024 10:00:00"));
        BlockListView blocker = Robolectric.buildActivity(BlockListView.class).setup().get();
        ListView rows = blocker.findViewById(com.app.libs.autocallrecorder.R.id.I);
        assertEquals(2, rows.getCount());

        ((TextView) blocker.findViewById(com.app.libs.autocallrecorder.R.id.Y3)).setText("9999");
        assertEquals(1, rows.getAdapter().getCount());
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        Intent history = shadowOf(blocker).getNextStartedActivity();
        assertEquals("Hal", history.getStringExtra("name"));
        // The entry was stored as "+15550009999", but the history screen receives "5550009999",
        // without the leading "+1".
        assertEquals("5550009999", history.getStringExtra("number"));
    }

    @Test
    public void numbersComeFromTheCallLogAndContactsTabs() {
        // Two calls are logged: 5550007777 one minute ago and 5550006666 now.
        CallLogTestProvider.addCall("5550007777", 1, System.currentTimeMillis() - 60_000, 30);
        CallLogTestProvider.addCall("5550006666", 1, System.currentTimeMillis(), 30);
        // CONTACTS is a static list and outlives earlier tests, so it is cleared before Ivy is
        // seeded.
        FakeContactsProvider.CONTACTS.clear();
        FakeContactsProvider.CONTACTS.add(new String[]{"Ivy", "+15550005555"});
        // Registers the fake provider under the contacts authority, so the contacts tab's queries
        // reach it.
        Robolectric.setupContentProvider(FakeContactsProvider.class, "com.android.contacts");
        FragmentContainerActivity list = openList();
        list.findViewById(R.id.ll_add_number).performClick();
        AddNumberActivity adding = Robolectric.buildActivity(AddNumberActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();

        ListView calls = adding.findViewById(R.id.list_view);
        // newest first; the ad row at 1 takes a placeholder, not the older call
        waitFor(() -> calls.getAdapter() != null && calls.getAdapter().getCount() == 3);
        // Position 2 holds 5550007777, the older of the two calls; 5550006666 is at position 0.
        View older = calls.getAdapter().getView(2, null, calls);
        assertEquals("5550007777", ((TextView) older.findViewById(R.id.W)).getText().toString());
        // The click opens a dialog; p0 in it confirms the add. The call log's number is stored as
        // logged, with no "+1".
        calls.performItemClick(older, 2, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.p0).performClick();
        assertEquals("5550007777", listed().get(0).getNumber());

        RecyclerView contacts = adding.findViewById(R.id.O);
        // The contacts list is a RecyclerView filled asynchronously; it has one child once Ivy's
        // row is bound.
        waitFor(() -> contacts.getChildCount() == 1);
        contacts.getChildAt(0).findViewById(com.galrifen.callerid.R.id.rl).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.p0).performClick();
        assertEquals(2, listed().size());
        // The contact entry comes second, after the call-log entry, and keeps the contact's "+1"
        // form.
        assertEquals("Ivy", listed().get(1).getName());
        assertEquals("+15550005555", listed().get(1).getNumber());
    }
}
