/*
 * Checks the recorder's contact filters, set from the settings screen. A radio picks "only
 * selected" or "ignore", the row under it opens the contacts list, and the add button's pick is
 * answered with a contact URI served by a fake contacts provider. Each recording test then places
 * incoming calls through RecordingFiles.incomingCall and checks whether a recording file was made.
 * setUp installs PhoneBook under the contacts authority, so the list's queries for contacts 7 and
 * 8 and their phone rows get fixed answers. Every recording test follows the same order: pick the
 * contact, then place calls.
 */
package com.app.libs.autocallrecorder.activities;

import static com.app.libs.autocallrecorder.utils.RecordingFiles.idle;
import static com.app.libs.autocallrecorder.utils.RecordingFiles.incomingCall;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.app.dashboardnew.activity.FragmentContainerActivity;
import com.app.dashboardnew.fragments.SettingsFragmentNew;
import com.app.libs.autocallrecorder.R;
import com.app.libs.autocallrecorder.utils.RecordingFiles;
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.FakeContactsProvider;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

/** Settings → record only selected contacts / ignore contacts, with contacts picked from the phone book. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingFiles.WritingMediaRecorder.class)
public class ContactsToRecordJobTest {

    @Rule
    public final ExternalResource freshCache = RecordingFiles.freshCacheRule();

    /** The phone book with Ann (id 7, +1 555 123 4567) and a contact saved without a name (id 8,
     * +1 555 987 6543), as the contacts provider answers the picker's queries. */
    public static class PhoneBook extends FakeContactsProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Matches on the URI path, and for phone rows also on the exact selection text, so a
            // selection with other spacing or another id falls through to the empty cursor at the
            // end.
            String path = uri.getPath();
            if (path.startsWith("/contacts/7")) {
                MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.Contacts._ID,
                        ContactsContract.Contacts.HAS_PHONE_NUMBER, ContactsContract.Contacts.DISPLAY_NAME});
                // HAS_PHONE_NUMBER is "1", so a caller that checks this column goes on to ask for
                // the contact's phone rows.
                c.addRow(new Object[]{"7", "1", "Ann"});
                return c;
            }
            if (path.startsWith("/data/phones") && (ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = 7").equals(selection)) {
                MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
                c.addRow(new Object[]{"+1 555 123 4567"});
                return c;
            }
            if (path.startsWith("/contacts/8")) {
                MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.Contacts._ID,
                        ContactsContract.Contacts.HAS_PHONE_NUMBER, ContactsContract.Contacts.DISPLAY_NAME});
                // The display name equals the number, which is what the settings row is expected
                // to show for this contact.
                c.addRow(new Object[]{"8", "1", "+1 555 987 6543"});
                return c;
            }
            if (path.startsWith("/data/phones") && (ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = 8").equals(selection)) {
                MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
                c.addRow(new Object[]{"+1 555 987 6543"});
                return c;
            }
            // Any other query, such as a lookup by number, gets an empty cursor with only a
            // display-name column, so it finds no name.
            return new MatrixCursor(new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME});
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Registers PhoneBook under ContactsContract.AUTHORITY, so contacts queries made through
        // the content resolver reach it.
        RecordingFiles.readyForCalls(app);
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
    }

    /** Settings: picks the contact-mode radio, opens the list behind it and adds Ann from the phone book. */
    private SelectedContactActivity chooseAnn(boolean ignore) {
        // The extra makes the container host the settings fragment.
        Intent intent = new Intent(app, FragmentContainerActivity.class).putExtra("FRAGMENT_TYPE_KEY", "SETTING_FRAGMENT");
        FragmentContainerActivity host = Robolectric.buildActivity(FragmentContainerActivity.class, intent).setup().get();
        idle();
        // get(0) relies on the settings fragment being the first one attached after the idle.
        SettingsFragmentNew settings = (SettingsFragmentNew) host.getSupportFragmentManager().getFragments().get(0);
        (ignore ? settings.ignoreContactsRadio : settings.onlySelectedRadio).performClick();
        (ignore ? settings.ignoredContactsLayout : settings.selectedContactsLayout).performClick();
        // The settings row starts the contacts list with a plain start, so the test takes it from
        // the host's started activities and builds it by hand.
        Intent open = shadowOf(host).getNextStartedActivity();
        SelectedContactActivity contacts = Robolectric.buildActivity(SelectedContactActivity.class, open).setup().get();

        contacts.addButton.performClick();
        // The add button starts an ACTION_PICK for a result; the test plays the picker's part.
        Intent pick = shadowOf(contacts).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Returns the URI of contact 7, which the list resolves through PhoneBook's contact and
        // phone queries.
        shadowOf(contacts).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));

        // Exactly one row shows that the picked contact was added once.
        assertEquals(1, contacts.adapter.getCount());
        return contacts;
    }

    @Test
    public void aContactWithoutANameShowsItsNumberInTheSettings() {
        Intent intent = new Intent(app, FragmentContainerActivity.class).putExtra("FRAGMENT_TYPE_KEY", "SETTING_FRAGMENT");
        ActivityController<FragmentContainerActivity> host = Robolectric.buildActivity(FragmentContainerActivity.class, intent).setup();
        idle();
        SettingsFragmentNew settings = (SettingsFragmentNew) host.get().getSupportFragmentManager().getFragments().get(0);
        settings.onlySelectedRadio.performClick();
        settings.selectedContactsLayout.performClick();
        SelectedContactActivity contacts = Robolectric.buildActivity(SelectedContactActivity.class,
                shadowOf(host.get()).getNextStartedActivity()).setup().get();
        contacts.addButton.performClick();
        shadowOf(contacts).receiveResult(shadowOf(contacts).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "8")));
        // Contact 8 is added the same way; here the URI ends in 8.
        assertEquals(1, contacts.adapter.getCount());

        // The pause and resume are what this test relies on for the settings text to be shown
        // again from the saved selection.
        host.pause().resume();
        assertEquals("+1 555 987 6543", settings.selectedContactsText.getText().toString());
    }

    @Test
    public void onlySelectedContactsAreRecorded() {
        chooseAnn(false);

        // A number not on the list gets no recording, while "+15551234567" does, so the match
        // ignores the spaces in the stored "+1 555 123 4567".
        assertNull(incomingCall(app, "5550009999").recordingFile);
        assertNotNull(incomingCall(app, "+15551234567").recordingFile);
    }

    @Test
    public void ignoredContactsAreNotRecorded() {
        chooseAnn(true);

        // The dashes are stripped, leaving 5551234567 with no country code, and this must still
        // match the stored number so the call is skipped.
        assertNull(incomingCall(app, "555-123-4567".replace("-", "")).recordingFile);
        assertNotNull(incomingCall(app, "5550009999").recordingFile);
    }

    @Test
    public void aContactRemovedFromTheIgnoredListIsRecordedAgain() {
        SelectedContactActivity contacts = chooseAnn(true);

        // A long press on row 0 starts the selection mode; the delete menu item then removes the
        // selected row.
        contacts.contactsList.getOnItemLongClickListener().onItemLongClick(contacts.contactsList, null, 0, 0);
        contacts.actionModeCallback.onActionItemClicked(contacts.actionMode, new RoboMenuItem(R.id.menu_delete));

        assertEquals(0, contacts.contacts.size());
        // With the list empty, the same number is recorded again.
        assertNotNull(incomingCall(app, "+15551234567").recordingFile);
    }
}
