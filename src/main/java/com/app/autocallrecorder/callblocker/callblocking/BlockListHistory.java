/*
 * Shows the block history of one phone number, which the launching intent passes as the "name" and
 * "number" extras. onCreate sets up the toolbar and an optional banner, then loads the stored
 * history rows for the number from AppSQLiteOpenHelper. Each row's date becomes a
 * BlockListHistoryItems entry for BlockListHistoryAdaptor, and the screen shows either a count or
 * an empty-list message. The number is then resolved to a contact id, and the screen shows the
 * contact's photo or, through showInitials, initials or a stock icon. The views are bound in
 * onCreate before these helpers run, because showInitials writes to them directly.
 */
package com.app.autocallrecorder.callblocker.callblocking;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.app.autocallrecorder.R;
import com.app.autocallrecorder.callblocker.Database.AppSQLiteOpenHelper;
import com.app.autocallrecorder.callblocker.adaptor.BlockListHistoryAdaptor;
import com.app.autocallrecorder.views.CircleImageView;

import engine.app.adshandler.AHandler;
import engine.app.analytics.EngineAnalyticsConstant;
import engine.app.server.v2.Slave;
import engine.app.serviceprovider.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class BlockListHistory extends AppCompatActivity {


    /**
     * Queries only for a photo data row of the contact, then builds the photo path under the
     * contact's entry from contacId alone. A null cursor, an empty result or any exception returns
     * null.
     */
    public static Uri getContactPhotoUri(Context context, String phoneNum, long contacId) {
        try {
            Cursor cur = context.getContentResolver().
                    query(ContactsContract.Data.CONTENT_URI,
                            null,
                            ContactsContract.Data.CONTACT_ID + "=" + contacId + " AND "
                                    + ContactsContract.Data.MIMETYPE + "='" + ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE + "'", null, null);
            if (cur != null) {
                if (!cur.moveToFirst()) {
                    cur.close();
                    return null; // no photo
                }
            } else {
                return null; // error in cursor process
            }
            // The cursor only tests whether a row exists, so it is closed before the URI is built.
            cur.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        Uri person = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contacId);
        return Uri.withAppendedPath(person, ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
    }


    public ListView listView;
    public BlockListHistoryAdaptor adapter;

    public AppSQLiteOpenHelper dbHelper;

    public String name = null;
    public String number = null;

    public ImageView backButton;

    /**
     * Rows handed to the adapter, one per history entry.
     */
    public List items = null;
    /**
     * Replaced by the database result for the number in onCreate.
     */
    public List userDetails = null;

    public TextView countText;
    public TextView numberText;

    public AHandler adHandler;
    public TextView nameText;

    public CircleImageView photoView;
    public TextView initialsView;
    /**
     * Stays 0 when the number matches no contact or the lookup fails.
     */
    public long contactId;
    public TextView emptyView;


    /**
     * A blank name or "Unknown" shows the stock icon; any other name shows up to two initials,
     * e.g. "  ann  marie lee" gives "AM".
     */
    public void showInitials(String name) {
        if (!name.trim().isEmpty() && !name.equalsIgnoreCase("Unknown")) {
            photoView.setVisibility(View.GONE);
            name = name.replaceAll("( +)", " "); // collapse repeated spaces
            name = name.trim();
            String[] buffer = name.split(" ");
            String initials = null;
            // Only the first two words count, so a single word such as "Bob" gives "B".
            int size = buffer.length <= 2 ? buffer.length : 2;
            for (int i = 0; i < size; i++) {
                if (initials == null) {
                    // After the collapse and trim, no word is empty, so charAt(0) always has a
                    // character to read.
                    initials = String.valueOf(buffer[i].charAt(0));
                } else {
                    initials += buffer[i].charAt(0);
                }
            }
            initialsView.setText(initials.toUpperCase());
            initialsView.setVisibility(View.VISIBLE);
        } else {
            initialsView.setVisibility(View.GONE);
            photoView.setImageDrawable(getResources().getDrawable(R.drawable.ic_contact_unknown));
            photoView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends the number to the phone-lookup filter and keeps the _ID of the last row read, so 0
     * means no match or a failed query. The display name is fetched but never read.
     */
    public long lookupContactId(String number) {
        long contactId = 0;
        try {
            // Encoding keeps characters such as '+' or '#' inside the one path segment the filter
            // URI takes.
            String encodedNumber = Uri.encode(number);
            contactId = 0;
            Cursor cursorPerson = getContentResolver().query(
                    Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, encodedNumber),
                    new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup._ID}, null, null, null);
            while (cursorPerson.moveToNext()) {
                contactId = cursorPerson.getLong(cursorPerson.getColumnIndexOrThrow(ContactsContract.PhoneLookup._ID));
            }
            cursorPerson.close();
        } catch (Exception e) {
        }
        return contactId;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_block_list_history_new);

        Toolbar toolbar = findViewById(R.id.toolbar_main);
        toolbar.setTitle(BlockListHistory.this.getApplicationContext().getResources().getString(R.string.call_history));
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        dbHelper = new AppSQLiteOpenHelper(BlockListHistory.this);


        adHandler = AHandler.c0();
        // The banner layout is shown and filled only when the first check passes and the second
        // fails; otherwise it stays hidden.
        LinearLayout  layout = findViewById(R.id.tmp_bnr_layout);

            //show Ads
            if (Utils.q(this) && !Slave.b(this)) {
                layout.setVisibility(View.VISIBLE);

                layout.addView(adHandler.T(this, EngineAnalyticsConstant.a.n()));
            } else {
                layout.setVisibility(View.GONE);
            }




        photoView = (CircleImageView) findViewById(R.id.contact_photo);
        initialsView = (TextView) findViewById(R.id.contact_initials);
        countText = findViewById(R.id.count_txt);
        nameText = findViewById(R.id.nameText);
        numberText = findViewById(R.id.numText);
        listView = findViewById(R.id.blocklist);
        backButton = findViewById(R.id.backbtn);

        emptyView = findViewById(R.id.empty_list_txt);
        emptyView.setVisibility(View.GONE);

        Intent intent = getIntent();
        // These locals shadow the name and number fields, which stay null; everything below uses
        // the locals.
        String name = intent.getStringExtra("name");
        String number = intent.getStringExtra("number");

        // setting back button
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back starts the block list screen again and closes this one, unlike the toolbar
                // home arrow, which only closes.
                Intent intent = new Intent(BlockListHistory.this,BlockListView.class);
                startActivity(intent);
                finish();
            }
        });

        items = new ArrayList<>();
        userDetails = new ArrayList<UserDetails>();
        // The new empty list is replaced by the database result for this number, so
        // userDetails.size() below counts stored history rows.
        userDetails = dbHelper.getContactHistory(number);
        System.out.println("BlockListHistory.onCreate...."+userDetails.size());
        if(userDetails.size()>0)
        {
            for(int i=0;i<userDetails.size();i++)
            {
                // Each row is shown only by the default toString() text of its date.
                items.add(new BlockListHistoryItems(((UserDetails) userDetails.get(i)).getDate().toString()));
            }
            adapter = new BlockListHistoryAdaptor (BlockListHistory.this, items);
            listView.setAdapter(adapter);
        }
        else
        {
            // With no history the adapter is never set, and the empty-list text is shown instead.
            emptyView.setVisibility(View.VISIBLE);
        }

        String count = String.valueOf(userDetails.size());
        nameText.setText(name);
        numberText.setText(number);
        if(userDetails.size()>0)
        {
            // Three rows show as "(3)"; zero rows leave the count blank.
            countText.setText("(" + count + ")");
        }
        else
        {
            countText.setText("");
        }


        // The number is resolved to a contact id first, because the photo URI is built from the id
        // alone.
        contactId = lookupContactId(number);
        Uri displayPhotoUri = getContactPhotoUri(this, number, contactId);
        if (displayPhotoUri != null) {
            initialsView.setVisibility(View.GONE);
            photoView.setImageURI(displayPhotoUri);
            photoView.setVisibility(View.VISIBLE);
            // check for image
            if (photoView.getDrawable() == null) {
                showInitials(name);
            }
        } else {
            showInitials(name);
        }

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The home arrow closes this screen without opening the list again.
        if (id == android.R.id.home) {
            finish();// close this activity and return to previous activity (if there is any)

        }
        return super.onOptionsItemSelected(item);
    }
}
