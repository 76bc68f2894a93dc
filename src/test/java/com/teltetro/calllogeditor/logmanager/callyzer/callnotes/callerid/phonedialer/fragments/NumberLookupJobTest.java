/*
 * Opens the number tracker inside FragmentContainerActivity by passing the enum name
 * NUMBER_TRACKER_FRAGMENT as the fragment-type extra. Each lookup then types into the O0 field,
 * clicks d0 and idles the main looper for a second. The checks read the fragment's resultAdapter
 * count, its progressDialog and the field's error. In this environment the caller-ID search posts
 * its failure to the main looper, so the progress dialog has to be closed after that post.
 */
package com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import com.app.dashboardnew.activity.FragmentContainerActivity;
import com.app.dashboardnew.activity.Fragments;
import com.app.libs.autocallrecorder.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Tools → call info opens the number tracker; a looked-up number goes into the history. */
@RunWith(RobolectricTestRunner.class)
public class NumberLookupJobTest {

    private LocationFragmentNew openTracker() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentContainerActivity.class)
                .putExtra(FragmentContainerActivity.FRAGMENT_TYPE_KEY, Fragments.NUMBER_TRACKER_FRAGMENT.name());
        FragmentContainerActivity host = Robolectric.buildActivity(FragmentContainerActivity.class, intent).setup().get();
        // Idling runs the pending fragment transaction, so findFragmentById can find the tracker.
        shadowOf(Looper.getMainLooper()).idle();
        LocationFragmentNew tracker = (LocationFragmentNew) host.getSupportFragmentManager().findFragmentById(R.id.rootContainerView);
        assertNotNull(tracker);
        return tracker;
    }

    private static void track(LocationFragmentNew tracker, String number) {
        ((EditText) tracker.getView().findViewById(R.id.O0)).setText(number);
        tracker.getView().findViewById(R.id.d0).performClick();
        // One second of looper time lets the search post its answer before the caller checks
        // anything.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void aLookedUpNumberIsKeptInTheHistoryAndTheProgressClosesOnTheAnswer() {
        LocationFragmentNew tracker = openTracker();
        // The counts are compared with the starting count rather than with zero.
        int before = tracker.resultAdapter.getCount();

        track(tracker, "+14155550123");

        assertEquals(before + 1, tracker.resultAdapter.getCount());
        // the caller-ID service can't be reached here: the search answers with its failure
        assertEquals("Couldn't fetch details!", ShadowToast.getTextOfLatestToast());
        assertFalse(tracker.progressDialog.isShowing());

        // looking it up again from the history: the progress shows until the search answers
        tracker.resultAdapter.getView(0, null, tracker.resultsList).findViewById(R.id.x1).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(tracker.progressDialog.isShowing());
    }

    @Test
    public void anEmptyNumberIsRefusedAndNothingIsStored() {
        LocationFragmentNew tracker = openTracker();
        int before = tracker.resultAdapter.getCount();

        // A number made only of spaces must count as empty: nothing is added to the history and
        // the O0 field shows an error.
        track(tracker, "   ");

        assertEquals(before, tracker.resultAdapter.getCount());
        assertNotNull(((EditText) tracker.getView().findViewById(R.id.O0)).getError());
    }
}
