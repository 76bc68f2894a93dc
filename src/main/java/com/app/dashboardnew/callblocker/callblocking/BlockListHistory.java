/*
 * Shows the block history for one contact given by the "name" and "number" intent extras. onCreate
 * loads the entries with AppSQLiteOpenHelper.getContactHistory, turns each UserDetails date into a
 * BlockListHistoryItems row for BlockListHistoryAdaptor, and shows a count or an empty message. It
 * then resolves a photo: lookupContactId finds a contact id through PhoneLookup, and
 * getContactPhotoUri confirms that the contact has a photo data row. showInitials is the fallback
 * when there is no URI or the image does not load. The back button opens BlockListView, while the
 * toolbar home item only finishes.
 */
package com.app.dashboardnew.callblocker.callblocking;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.app.autocallrecorder.views.CircleImageView;
import com.app.dashboardnew.callblocker.Database.AppSQLiteOpenHelper;
import com.app.dashboardnew.callblocker.adaptor.BlockListHistoryAdaptor;

import engine.app.adshandler.AHandler;
import engine.app.analytics.EngineAnalyticsConstant;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class BlockListHistory extends AppCompatActivity{

	public TextView nameText;
	public TextView numberText;
	public TextView initialsText;
	public AppSQLiteOpenHelper dbHelper;
	public List items = null;
	public BlockListHistoryAdaptor adapter;
	public ListView listView;

	public long contactId;
	public TextView countText;
	public List history = null;

	public AHandler adHandler;

	/**
	 * Returns the contact's photo directory URI only when a Data row with the photo MIME type
	 * exists for contactID. It returns null when there is no such row, no cursor or an exception.
	 * Only the id goes into the query.
	 */
	public static Uri getContactPhotoUri(Context context, String contactNumber,
	                                      long contactID) {
		Cursor c = null;
		try {
			ContentResolver cr = context.getContentResolver();

			c = cr.query(ContactsContract.Data.CONTENT_URI, // URI
					// representing
					// the
					// contact's
					// data
					null, // projection
					ContactsContract.Data.CONTACT_ID + "=" + contactID + " AND "
							+ Photo.MIMETYPE + "='" + Photo.CONTENT_ITEM_TYPE
							+ "'", // selection criteria
					null, // selection args
					null); // sort order

			if (c == null)
				return null;

			// Only whether a row exists matters: the cursor is closed before the URI is built, and
			// the URI comes from the contact id alone.
			if (c.moveToFirst()) {

				c.close();
				return Uri.withAppendedPath(
						ContentUris.withAppendedId(
								ContactsContract.Contacts.CONTENT_URI, contactID),
						ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
			} else {
				c.close();
				return null;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * <b>function:</b> show caller's name initials
	 *
	 * @param name username
	 */
	public void showInitials(String name) {

		// name must be non-null. A blank name or "Unknown", in any case, shows the placeholder
		// image instead of initials.
		if (!name.trim().isEmpty() && !name.equalsIgnoreCase("Unknown")) {

			// remove the photo and show the initials
			photoView.setVisibility(View.GONE);

			// eliminates duplicate space
			String[] parts = name.replaceAll("( +)", " ").trim().split(" ");
			// initials starts as null, so the first character is set through valueOf and later
			// ones are appended. The trimmed, non-blank name always yields at least one non-empty
			// part, so the loop runs at least once.
			String initials = null;

			// picks the first character of each name part, at most two of them
			int max = 0;
			// Limits the count to two parts: "Mary Ann Lee" gives 3 parts, so max is 2 and the
			// result is "MA", while "lee" gives "L" after toUpperCase.
			if (parts.length > 2) {
				max = 2;
			} else {
				max = parts.length;
			}

			for (int i = 0; i < max; i++) {

				if (initials == null)
					initials = String.valueOf(parts[i].charAt(0));
				else
					initials += parts[i].charAt(0);

			}

			initialsText.setText(initials.toUpperCase());
			// show the initials
			initialsText.setVisibility(View.VISIBLE);
		} else {

			initialsText.setVisibility(View.GONE);
			photoView.setImageDrawable(getResources().getDrawable(
					2131231530));
			photoView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * A number with no match, or a query that throws, returns 0. With several matches, the last
	 * row wins.
	 */
	public long lookupContactId(String number) {

		long contactId = 0;

		try {

			// The number is encoded because it becomes a URI path segment and may contain
			// characters such as '+' or '#'.
			String enNumber = Uri.encode(number);
			Random random = new Random();
			long num = 0;
			contactId = num;
			Cursor phonesCursor = getContentResolver().query(
					Uri.withAppendedPath(
							ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
							enNumber),
					new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME,
							ContactsContract.PhoneLookup._ID}, null, null, null);

			while (phonesCursor.moveToNext()) {

				contactId = phonesCursor.getLong(phonesCursor
						.getColumnIndexOrThrow(ContactsContract.PhoneLookup._ID));

			}

			phonesCursor.close();

		} catch (Exception e) {

		}

		return contactId;
	}

	public ImageView backButton;
	public CircleImageView photoView;
	public TextView emptyText;

	public String name = null;
	public String number = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2131558583);
		final Toolbar toolbar = (Toolbar) findViewById(2131364499);
		toolbar.setTitle(getApplicationContext().getResources().getString(2131951922));
		toolbar.setTitleTextColor(Color.WHITE);

		setSupportActionBar(toolbar);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);

		dbHelper = new AppSQLiteOpenHelper(this);

		// A banner view from AHandler is added to the ad container on every create.
		adHandler = AHandler.getInstance();
		LinearLayout adViewGoogleAdSense = (LinearLayout) findViewById(2131363437);
		View adView = adHandler.getBannerView(this, EngineAnalyticsConstant.Companion.getBannerPlacement());
		adViewGoogleAdSense.addView(adView);

		photoView = (CircleImageView) findViewById(2131363207);
		initialsText = (TextView) findViewById(2131363206);

		countText = (TextView) findViewById(2131362200);
		nameText = (TextView) findViewById(2131362195);
		numberText = (TextView) findViewById(2131362196);
		listView = (ListView) findViewById(2131362194);
		backButton = (ImageView) findViewById(2131362199);
		emptyText = (TextView) findViewById(2131363819);

		// The empty message stays hidden until the history is known to have no entries.
		emptyText.setVisibility(View.GONE);

		Intent intent = getIntent();

		// Either extra may be null. showInitials calls trim on contactName, so a missing "name"
		// extra fails on the fallback path.
		String contactName = intent.getStringExtra("name");
		String contactNumber = intent.getStringExtra("number");

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent i = new Intent(BlockListHistory.this,
						BlockListView.class);
				startActivity(i);
				finish();
			}

		});

		items = new ArrayList();

		this.history = new ArrayList();
		this.history = dbHelper.getContactHistory(contactNumber);
		System.out.println("BlockListHistory.onCreate...."+this.history.size());

		if (history.size() > 0) {

			for (int i = 0; i < history.size(); i++) {

				// Each history element is cast to UserDetails, and the row text is the
				// Date.toString of its date.
				items.add(new BlockListHistoryItems(((UserDetails) history
						.get(i)).getDate().toString()));
			}

			// The adapter is attached only when there is at least one entry.
			adapter = new BlockListHistoryAdaptor(this, items);
			listView.setAdapter(adapter);

		} else {

			emptyText.setVisibility(View.VISIBLE);
		}

		String count = String.valueOf(this.history.size());

		nameText.setText(contactName);
		numberText.setText(contactNumber);

		// A history of three entries shows "(3)", and an empty one shows nothing.
		if (this.history.size() > 0)

			countText.setText("(" + count + ")");
		else
			countText.setText("");

		// try to fetch the contact's thumbnail
		contactId = lookupContactId(contactNumber);

		// When lookupContactId finds no match it returns 0, and the photo query then runs against
		// that id.
		Uri photoUri = getContactPhotoUri(this, contactNumber,
				contactId);

		if (photoUri != null) {

			initialsText.setVisibility(View.GONE);
			photoView.setImageURI(photoUri);
			photoView.setVisibility(View.VISIBLE);

			// setImageURI leaves a null drawable when the image cannot be opened, so this check
			// sends that case to the initials fallback as well.
			if (photoView.getDrawable() == null) {
				// show the initials
				showInitials(contactName);
			}

		} else {

			// show the initials
			showInitials(contactName);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Unlike the back button, the home item does not start BlockListView. It only finishes
		// this activity.
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);

	}

}
