/*
 * Drives the call blocker's "number" flow through the real screens: a blocker opened by
 * openBlocker starts BlockNumberActivity, digits are clicked on its keypad, the save button shows
 * a duration dialog, and the choice is read back through blocks(). Stored entries have the form
 * number|value, where the value comes from the chosen radio option. The helpers have to run in
 * order: openFromBlocker, then type, then the save click, then chooseDuration once a dialog
 * exists. waitFor polls for results that do not appear at the click, and settle is used where the
 * test expects nothing to happen.
 */
package com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.activities;

import static com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.BlockingTestSupport.blocks;
import static com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.BlockingTestSupport.openBlocker;
import static com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.BlockingTestSupport.settle;
import static com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.BlockingTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.dashboardnew.activity.FragmentContainerActivity;
import com.galrifen.callerid.R;
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.FakeContactsProvider;
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.services.AllTimeRunningService;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Block a typed number from the call blocker's "number" option. */
@RunWith(RobolectricTestRunner.class)
public class BlockNumberJobTest {

    /**
     * Indexed by digit, so KEYS[d] is the key for digit d; type reads each character minus '0'
     * into this array, so any non-digit character gives an index out of range.
     */
    private static final int[] KEYS = {R.id.B0, R.id.C0, R.id.D0, R.id.E0, R.id.F0, R.id.G0, R.id.H0, R.id.I0, R.id.J0, R.id.K0};

    /** The blocker's add panel, "number" option: the screen it starts. */
    private static BlockNumberActivity openFromBlocker(FragmentContainerActivity blocker) {
        // These two clicks open the add panel and pick its "number" option; the blocker then
        // starts the next screen by intent, not directly.
        blocker.findViewById(R.id.e1).performClick();
        blocker.findViewById(R.id.i1).performClick();
        // getNextStartedActivity removes the intent from the shadow's queue, so each blocker
        // instance can be opened this way only once.
        Intent next = shadowOf(blocker).getNextStartedActivity();
        assertEquals(BlockNumberActivity.class.getName(), next.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, so its views exist and can
        // be clicked.
        return Robolectric.buildActivity(BlockNumberActivity.class, next).setup().get();
    }

    private static void type(BlockNumberActivity screen, String digits) {
        for (char c : digits.toCharArray()) screen.findViewById(KEYS[c - '0']).performClick();
    }

    /** The duration dialog: pick an option and confirm. */
    private static void chooseDuration(int option) {
        // Acts on whichever dialog was shown most recently, so callers first wait until the
        // duration dialog is up.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RadioGroup) dialog.findViewById(R.id.U2)).check(option);
        dialog.findViewById(R.id.B).performClick();
    }

    @Test
    public void aTypedNumberIsBlockedForGoodAndListed() {
        FragmentContainerActivity blocker = openBlocker();
        BlockNumberActivity screen = openFromBlocker(blocker);
        // The number field starts with a +1 prefix, which is later joined to the typed digits.
        assertEquals("+1", ((TextView) screen.findViewById(R.id.R0)).getText().toString());

        type(screen, "5550001111");
        screen.findViewById(R.id.s).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        chooseDuration(R.id.T2);
        waitFor(() -> !blocks().isEmpty());

        // "+1" plus the digits "5550001111" gives "+15550001111"; option T2 stores 0 after the
        // bar.
        assertEquals(Arrays.asList("+15550001111|0"), blocks());
        assertTrue(screen.isFinishing());
        // Saving also starts the always-running service, recorded on the screen's shadow.
        assertEquals(AllTimeRunningService.class.getName(),
                shadowOf(screen).getNextStartedService().getComponent().getClassName());
        RecyclerView list = blocker.findViewById(R.id.o2);
        // The blocker's own list updates to show the new entry; this waits for exactly one row.
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("+15550001111", ((TextView) list.getChildAt(0).findViewById(R.id.contactName)).getText().toString());
    }

    @Test
    public void aNumberAlreadyBlockedOrTooShortIsNotStoredAgain() {
        BlockNumberActivity screen = openFromBlocker(openBlocker());
        type(screen, "55");
        screen.findViewById(R.id.s).performClick();
        // Nothing is expected to happen here, so settle lets pending work run instead of waiting
        // for a condition.
        settle();
        assertEquals(null, ShadowDialog.getLatestDialog());
        assertTrue(blocks().isEmpty());

        // The field still holds "55" from the rejected attempt, so these digits make "55" +
        // "50001111" = "5550001111".
        type(screen, "50001111");
        screen.findViewById(R.id.s).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        chooseDuration(R.id.Q2);
        waitFor(() -> !blocks().isEmpty());
        List<String> stored = blocks();
        // Option Q2 stores 3600000, one hour in milliseconds.
        assertEquals("+15550001111|3600000", stored.get(0));

        BlockNumberActivity again = openFromBlocker(openBlocker());
        // Clears the dialog from the earlier save, so the null check below only sees dialogs from
        // this second attempt.
        ShadowDialog.reset();
        type(again, "5550001111");
        again.findViewById(R.id.s).performClick();
        // A duplicate is reported only by a toast containing "already"; no dialog appears and the
        // screen stays open.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains("already"));
        assertEquals(null, ShadowDialog.getLatestDialog());
        assertFalse(again.isFinishing());
        assertEquals(stored, blocks());
    }

    @Test
    public void everyMatchOfTheSearchIsListedAndAPickedContactIsBlockedUnderItsOwnNumber() {
        // The fake contacts table is static and shared, so it is emptied first; both contacts
        // below end in 4444, so one search matches both.
        FakeContactsProvider.CONTACTS.clear();
        FakeContactsProvider.CONTACTS.add(new String[]{"Dora", "+15550004444"});
        FakeContactsProvider.CONTACTS.add(new String[]{"Carl", "+15550014444"});
        // Registered under the contacts authority, so the screen's contact queries reach the fake
        // provider.
        Robolectric.setupContentProvider(FakeContactsProvider.class, "com.android.contacts");
        BlockNumberActivity screen = openFromBlocker(openBlocker());
        settle();

        screen.findViewById(R.id.t1).performClick();
        ((TextView) screen.findViewById(R.id.x3)).setText("4444");
        RecyclerView results = screen.findViewById(R.id.T0);
        // both matches are listed, the second one too
        waitFor(() -> results.getAdapter() != null && results.getAdapter().getItemCount() == 2);
        // The second match is only bound once it is scrolled into view; its view holder is null
        // until then.
        results.scrollToPosition(1);
        waitFor(() -> results.findViewHolderForAdapterPosition(1) != null);
        TextView dora = results.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.contactName);
        assertNotNull(dora);
        assertEquals("Dora", dora.getText().toString());
        results.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rl).performClick();
        screen.findViewById(R.id.s).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        chooseDuration(R.id.T2);
        waitFor(() -> !blocks().isEmpty());
        settle();

        // No digits were typed, so the stored number is the picked contact's own, plus "|0" from
        // option T2.
        assertEquals(Arrays.asList("+15550004444|0"), blocks());
    }
}
