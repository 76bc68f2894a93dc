/*
 * Tests blocking contacts from the phone book on the call blocker's contact screen. The @Before
 * method seeds two contacts in FakeContactsProvider: Carl without a country code and Dora with
 * one. openFromBlocker opens the blocker through the dashboard link and waits for the contact list
 * to load. Both chooseForGood and the single-tap confirmation pick options in dialogs. Results are
 * read from db_contact_block through blocks(), each as "number|block_time".
 */
package com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.activities;

import static com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.BlockingTestSupport.blocks;
import static com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.BlockingTestSupport.openBlocker;
import static com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.BlockingTestSupport.settle;
import static com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.BlockingTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.app.dashboardnew.activity.FragmentContainerActivity;
import com.galrifen.callerid.R;
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.FakeContactsProvider;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Block contacts from the phone book, one by a tap or several selected. */
@RunWith(RobolectricTestRunner.class)
public class BlockContactJobTest {

    @Before
    public void contacts() {
        // CONTACTS is static, so it is cleared before seeding to drop earlier tests' entries.
        FakeContactsProvider.CONTACTS.clear();
        FakeContactsProvider.CONTACTS.add(new String[]{"Carl", "5550003333"});
        FakeContactsProvider.CONTACTS.add(new String[]{"Dora", "+15550004444"});
        Robolectric.setupContentProvider(FakeContactsProvider.class, "com.android.contacts");
    }

    /** The blocker's add panel, "contact" option: the screen it starts, its list loaded. */
    private static BlockContactActivity openFromBlocker() {
        FragmentContainerActivity blocker = openBlocker();
        // The two clicks must come in this order: e1 first, then f1, which starts the contact
        // screen.
        blocker.findViewById(R.id.e1).performClick();
        blocker.findViewById(R.id.f1).performClick();
        Intent next = shadowOf(blocker).getNextStartedActivity();
        assertEquals(BlockContactActivity.class.getName(), next.getComponent().getClassName());
        BlockContactActivity screen = Robolectric.buildActivity(BlockContactActivity.class, next).setup().get();
        RecyclerView list = screen.findViewById(R.id.o2);
        // Three items: Carl at 0, the ad slot at 1, Dora at 2.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        return screen;
    }

    /** The row at an adapter position (the list shows few rows at once; 1 is the ad slot). */
    private static android.view.View row(RecyclerView list, int position) {
        // Scrolling makes the RecyclerView bind a holder for that position; until then
        // findViewHolderForAdapterPosition returns null.
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void chooseForGood() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RadioGroup) dialog.findViewById(R.id.U2)).check(R.id.T2);
        dialog.findViewById(R.id.B).performClick();
    }

    @Test
    public void aTappedContactIsBlockedWithTheCountryCode() {
        BlockContactActivity screen = openFromBlocker();
        RecyclerView list = screen.findViewById(R.id.o2);

        // A plain tap on Carl's row opens the first dialog.
        row(list, 0).findViewById(R.id.rl).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        chooseForGood();
        // the confirmation
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(com.q4u.autodelete.R.id.p0) != null);
        ShadowDialog.getLatestDialog().findViewById(com.q4u.autodelete.R.id.p0).performClick();
        // The block is written after the confirmation, so the test polls the database until a row
        // appears.
        waitFor(() -> !blocks().isEmpty());

        // Carl's number, 5550003333, is stored as +15550003333 with block_time 0.
        assertEquals(Arrays.asList("+15550003333|0"), blocks());
    }

    @Test
    public void selectedContactsAreBlockedTogether() {
        BlockContactActivity screen = openFromBlocker();
        RecyclerView list = screen.findViewById(R.id.o2);

        // A long click on Carl's row starts selection mode, with Carl selected.
        row(list, 0).findViewById(R.id.rl).performLongClick();
        android.view.View dora = row(list, 2);
        waitFor(() -> dora.findViewById(R.id.checkbox).isShown());
        // Dora's checkbox appears only once selection mode is on, so the test waits for it to be
        // shown before clicking.
        dora.findViewById(R.id.checkbox).performClick();
        screen.findViewById(R.id.s).performClick();
        // In this path the choice dialog writes the blocks directly; no p0 confirmation follows.
        chooseForGood();
        waitFor(() -> blocks().size() == 2);

        // Sorted so the row order does not matter. Carl's number is stored unchanged here, without
        // "+1".
        assertEquals(Arrays.asList("+15550004444|0", "5550003333|0"), blocks().stream().sorted().toList());
    }

    @Test
    public void blockWithAnEmptyPhoneBookAsksForASelection() {
        // The list is emptied after @Before registered the provider; the provider reads the static
        // list on each query, so it now returns no rows.
        FakeContactsProvider.CONTACTS.clear();
        FragmentContainerActivity blocker = openBlocker();
        blocker.findViewById(R.id.e1).performClick();
        blocker.findViewById(R.id.f1).performClick();
        BlockContactActivity screen = Robolectric.buildActivity(BlockContactActivity.class,
                shadowOf(blocker).getNextStartedActivity()).setup().get();
        // With no rows there is nothing to poll for, so settle waits for queued work instead.
        settle();

        screen.findViewById(R.id.s).performClick();

        // Clicking s with nothing selected shows the toast R.string.Y.
        assertEquals(screen.getString(R.string.Y), ShadowToast.getTextOfLatestToast());
        assertTrue(blocks().isEmpty());
    }
}
