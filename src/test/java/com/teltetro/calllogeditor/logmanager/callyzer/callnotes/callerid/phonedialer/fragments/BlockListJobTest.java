/*
 * Tests the block list screen opened by BlockingTestSupport.openBlocker. The tests write blocks
 * and rejected-call times straight into BlockRepository and BlockTimeRepository, before or while
 * the screen is shown. Each insert is followed by waitFor on blocks() or rejections(), so the next
 * step sees the stored state. UI checks poll the RecyclerView's drawn children instead of reading
 * them once. shownName and shownNames read the contactName text of child views, so expected lists
 * are in display order. refresh counts adapter onChanged calls to tell when a pull-to-refresh
 * reload has redrawn the list.
 */
package com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.fragments;

import static com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.BlockingTestSupport.blocks;
import static com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.BlockingTestSupport.openBlocker;
import static com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.BlockingTestSupport.rejections;
import static com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.BlockingTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.dashboardnew.activity.FragmentContainerActivity;
import com.galrifen.callerid.R;
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.activities.BlockedDetailsActivity;
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.models.BlockContact;
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.models.BlockContactTime;
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.repository.BlockRepository;
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.repository.BlockTimeRepository;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The block list (deep link "call_blocker"), a number's blocked-call history, search, unblocking. */
@RunWith(RobolectricTestRunner.class)
public class BlockListJobTest {

    /**
     * Start and duration are in milliseconds. A block started 7 200 000 ms ago with 3 600 000 ms
     * has been over for an hour, while the 0-duration blocks in these tests stay listed across
     * loads.
     */
    private static void block(String name, String number, long start, long duration) {
        new BlockRepository(RuntimeEnvironment.getApplication()).insert(new BlockContact(name, "", number, start, duration));
    }

    /**
     * Indexes drawn children, so a child without contactName, such as an ad row, throws
     * NullPointerException here; shownNames filters those children out.
     */
    private static String shownName(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.contactName)).getText().toString();
    }

    @Test
    public void theListShowsEachBlockWithItsHistoryAndUnblockingRemovesIt() {
        long now = System.currentTimeMillis();
        block("Ann", "+15550001111", now, 0L);
        waitFor(() -> blocks().size() == 1);
        // Two rejection times one minute apart for the blocked number, shown below as "Calls 2
        // times".
        new BlockTimeRepository(RuntimeEnvironment.getApplication()).insertTime(new BlockContactTime("+15550001111", now - 60_000));
        new BlockTimeRepository(RuntimeEnvironment.getApplication()).insertTime(new BlockContactTime("+15550001111", now));
        waitFor(() -> rejections().size() == 2);

        FragmentContainerActivity blocker = openBlocker();
        RecyclerView list = blocker.findViewById(R.id.o2);
        waitFor(() -> list.getChildCount() == 1);
        waitFor(() -> "Calls 2 times".equals(((TextView) list.getChildAt(0).findViewById(R.id.blockTime)).getText().toString()));
        View row = list.getChildAt(0);

        // Clicking rl opens the details screen and passes the blocked number as the "number"
        // extra.
        row.findViewById(R.id.rl).performClick();
        waitFor(() -> shadowOf(blocker).peekNextStartedActivity() != null);
        Intent details = shadowOf(blocker).getNextStartedActivity();
        assertEquals(BlockedDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("+15550001111", details.getStringExtra("number"));
        BlockedDetailsActivity history = Robolectric.buildActivity(BlockedDetailsActivity.class, details).setup().get();
        RecyclerView times = history.findViewById(R.id.recycler_view);
        // One history row for each of the two times inserted above.
        waitFor(() -> times.getChildCount() == 2);

        row.findViewById(R.id.block).performClick();
        // After the unblock click, the dialog's p0 is clicked; the store is then expected to
        // empty.
        ShadowDialog.getLatestDialog().findViewById(com.q4u.autodelete.R.id.p0).performClick();
        waitFor(() -> blocks().isEmpty());
        // Once the last block is removed, x2 becomes visible and the list itself is GONE.
        waitFor(() -> blocker.findViewById(R.id.x2).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());
    }

    /** The names the list draws, its ad rows left out. */
    private static List<String> shownNames(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int row = 0; row < list.getChildCount(); row++) {
            if (list.getChildAt(row).findViewById(R.id.contactName) != null) names.add(shownName(list, row));
        }
        return names;
    }

    /** Pulls to refresh and waits until the refresh's own load (loadBlockList(false)) has redrawn the list. */
    private static void refresh(BlockFragment fragment, RecyclerView list) {
        // Counts only onChanged, which fires on notifyDataSetChanged but not on item-range
        // notifications, so the wait relies on the reload redrawing the whole list.
        AtomicInteger redraws = new AtomicInteger();
        RecyclerView.AdapterDataObserver counter = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                redraws.incrementAndGet();
            }
        };
        // Registered before onRefresh so the reload's notify is not missed, and unregistered after
        // it so later changes are not counted.
        list.getAdapter().registerAdapterDataObserver(counter);
        fragment.onRefresh();
        waitFor(() -> redraws.get() > 0);
        list.getAdapter().unregisterAdapterDataObserver(counter);
    }

    @Test
    public void sixBlocksAllShowNewestFirstAcrossReloadsWithTheirLiveCallCount() {
        long now = System.currentTimeMillis();
        // All five blocks share the start time `now`, so the expected newest-first order N5…N1
        // follows insertion order and not start time.
        for (int i = 1; i <= 5; i++) {
            block("N" + i, "+1555000000" + i, now, 0L);
            // Copied to an effectively final local so the lambda can capture the count for this
            // pass.
            int stored = i;
            waitFor(() -> blocks().size() == stored);
        }
        FragmentContainerActivity blocker = openBlocker();
        RecyclerView list = blocker.findViewById(R.id.o2);
        BlockFragment fragment = (BlockFragment) blocker.getSupportFragmentManager().findFragmentById(R.id.rootContainerView);
        waitFor(() -> shownNames(list).equals(Arrays.asList("N5", "N4", "N3", "N2", "N1")));
        // A reload after the first load must keep the order. N6 is then added without a manual
        // reload and must appear on top.
        refresh(fragment, list);
        block("N6", "+15550000006", now, 0L);
        List<String> newestFirst = Arrays.asList("N6", "N5", "N4", "N3", "N2", "N1");
        waitFor(() -> shownNames(list).equals(newestFirst));
        refresh(fragment, list);
        assertEquals(newestFirst, shownNames(list));

        // a rejected call, logged as the call-screening service logs it
        new BlockTimeRepository(RuntimeEnvironment.getApplication()).insertTime(new BlockContactTime("+15550000006", now));
        // Row 0 is N6; its count goes to 1 after the insert without another refresh.
        waitFor(() -> "Calls 1 times".equals(((TextView) list.getChildAt(0).findViewById(R.id.blockTime)).getText().toString()));
    }

    @Test
    public void searchMatchesAnyWordOfTheQueryInNameOrNumber() {
        long now = System.currentTimeMillis();
        block("Ann", "+15550001111", now, 0L);
        waitFor(() -> blocks().size() == 1);
        block("Bob", "+15550002222", now, 0L);
        waitFor(() -> blocks().size() == 2);
        FragmentContainerActivity blocker = openBlocker();
        RecyclerView list = blocker.findViewById(R.id.o2);
        waitFor(() -> list.getChildCount() == 2);
        // newest first
        assertEquals(Arrays.asList("Bob", "Ann"), Arrays.asList(shownName(list, 0), shownName(list, 1)));

        BlockFragment fragment = (BlockFragment) blocker.getSupportFragmentManager().findFragmentById(R.id.rootContainerView);
        // The lowercase query "bob" matches the stored "Bob".
        fragment.searchContacts("bob");
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("Bob", shownName(list, 0));

        // "zed" matches nothing but "1111" is in Ann's number, so one matching word is enough.
        fragment.searchContacts("zed 1111");
        waitFor(() -> list.getChildCount() == 1 && shownName(list, 0).equals("Ann"));

        // a name typed with capitals
        fragment.searchContacts("Bob");
        waitFor(() -> list.getChildCount() == 1 && shownName(list, 0).equals("Bob"));
    }

    @Test
    public void aBlockWhoseTimeIsOverLeavesTheListOnTheNextLoad() {
        long now = System.currentTimeMillis();
        block("Old", "+15550003333", now - 7_200_000, 3_600_000);
        block("New", "+15550004444", now, 3_600_000);
        waitFor(() -> blocks().size() == 2);
        FragmentContainerActivity blocker = openBlocker();
        RecyclerView list = blocker.findViewById(R.id.o2);
        // Opening the list removes the expired block from the store itself, not just from the
        // display; blocks() gives each entry as "number|duration".
        waitFor(() -> blocks().size() == 1);
        assertEquals(Collections.singletonList("+15550004444|3600000"), blocks());
        waitFor(() -> list.getChildCount() == 1 && shownName(list, 0).equals("New"));
    }
}
