/*
 * Shows the block history for one phone number, taken with its name from the "name" and "number"
 * extras of the launching Intent. onCreate sets up the toolbar and adds an optional view from
 * AHandler. It loads the records for the number through AppSQLiteOpenHelper.getHistory and turns
 * each record's date text into a list row, or shows the empty view when there are none. It then
 * finds a contact id with PhoneLookup and shows that contact's photo when one exists, or falls
 * back to showInitials. Leaving the screen is handled by the back button and the toolbar home
 * item.
 */
package com.app.libs.autocallrecorder.callblocker.callblocking;

import android.content.ContentResolver;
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

import com.app.libs.autocallrecorder.R;
import com.app.libs.autocallrecorder.callblocker.Database.AppSQLiteOpenHelper;
import com.app.libs.autocallrecorder.callblocker.adaptor.BlockListHistoryAdaptor;
import com.q4u.autodelete.utils.CircleImageView;

import engine.app.adshandler.AHandler;
import engine.app.analytics.EngineAnalyticsConstant;
import engine.app.server.v2.Slave;
import engine.app.serviceprovider.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class BlockListHistory extends AppCompatActivity {

    public TextView nameView, numberView, countView, initialsView, emptyView;
    public String name = null;
    public String number = null;
    public ListView listView;
    public ImageView backButton;
    /**
     * Holds BlockListHistoryItems rows for the adapter, while history holds the UserDetails
     * records returned by getHistory.
     */
    public List items = null;
    public List history = null;
    public BlockListHistoryAdaptor adapter = null;
    public AppSQLiteOpenHelper dbHelper;
    public CircleImageView photoView;
    public long contactId;
    public AHandler adHandler;

    // lookup contact_id that would be require to get contact photo
    public long lookupContactId(String uri) {
        long contact_id = 0;
        try {
            // Encodes the number so characters such as '+' or '#' survive as one path segment of
            // the filter URI.
            String num = Uri.encode(uri);
            Random ranNo = new Random();
            // -1 is the result when no row matches, and also when the query throws or gives a null
            // cursor, because the catch keeps this value.
            contact_id = -1;
            Uri lookupUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, num);
            Cursor cur = getContentResolver().query(lookupUri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup._ID}, null, null, null);
            // If several contacts match the number, the _ID of the last row wins.
            while (cur.moveToNext()) {
                // Phone._ID and PhoneLookup._ID are both the "_id" column, so this reads the
                // projected lookup id.
                contact_id = cur.getLong(cur.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone._ID));
            }
            cur.close();
        } catch (Exception e) {
        }
        return contact_id;
    }

    /**
     * Counts as having a photo only if a Data row of the Photo mime type exists for contact_id,
     * and then returns the contact's photo directory URI; otherwise, or on any error, returns
     * null. For example, contact_id -1 matches no row, so the result is null.
     */
    static public Uri getContactPhotoUri(Context context, String number, long contact_id) {
        try {
            ContentResolver cr = context.getContentResolver();

            Cursor c = cr.query(ContactsContract.Data.CONTENT_URI, null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + contact_id + " AND "
                            + ContactsContract.Data.MIMETYPE + "='" + ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE
                            + "'", null, null);

            if (c == null) return null;

            // Only whether a row exists matters, so the cursor is closed before the URI is built.
            if (c.moveToFirst()) {
                c.close();
                Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contact_id);
                Uri photoUri = Uri.withAppendedPath(uri, ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
                return photoUri;
            }

            c.close();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A blank name or one equal to "Unknown" in any case shows the default drawable. Any other
     * name shows up to two initials, for example "  john   ronald smith" becomes "JR". The name
     * must be non-null.
     */
    public void showInitials(String nameSrc) {
        if (!nameSrc.trim().isEmpty() && !nameSrc.equalsIgnoreCase("Unknown")) {
            photoView.setVisibility(View.GONE);

            // Only runs of spaces are collapsed, so tabs or other whitespace stay inside a name
            // part and do not split it.
            String name = nameSrc.replaceAll("( +)", " ").trim();
            String[] nameParts = name.split(" ");
            String nameStr = null;
            int numUse;
            if (nameParts.length <= 2) {
                numUse = nameParts.length;
            } else {
                numUse = 2;
            }
            for (int i = 0; i < numUse; i++) {
                if (nameStr == null) {
                    nameStr = String.valueOf(nameParts[i].charAt(0));
                } else {
                    nameStr += nameParts[i].charAt(0);
                }
            }

            initialsView.setText(nameStr.toUpperCase());
            initialsView.setVisibility(View.VISIBLE);
        } else {
            initialsView.setVisibility(View.GONE);
            photoView.setImageDrawable(getResources().getDrawable(R.drawable.n));
            photoView.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.n);



        Toolbar mToolbar = (Toolbar) findViewById(R.id.y4);
        mToolbar.setTitle(this.getApplicationContext().getResources().getString(R.string.l));
        mToolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The helper must exist before getHistory is called further down.
        dbHelper = new AppSQLiteOpenHelper(BlockListHistory.this);
        adHandler = AHandler.c0();

        LinearLayout adContainView=(LinearLayout)findViewById(R.id.y1);

        // The extra view is added only when both checks pass; otherwise its container is hidden.
        if (Utils.q(this) && !Slave.b(this)) {
            adContainView.setVisibility(View.VISIBLE);
            adContainView.addView(adHandler.T(this, EngineAnalyticsConstant.a.D0()));
        }else
            adContainView.setVisibility(View.GONE);

        photoView = (CircleImageView) findViewById(R.id.i1);
        initialsView = (TextView) findViewById(R.id.h1);
        countView = (TextView) findViewById(R.id.M);
        nameView = (TextView) findViewById(R.id.J);
        numberView = (TextView) findViewById(R.id.K);
        listView = (ListView) findViewById(R.id.I);
        backButton = (ImageView) findViewById(R.id.L);
        emptyView = (TextView) findViewById(R.id.F2);
        emptyView.setVisibility(View.GONE);

        Intent i = getIntent();
        String name = i.getStringExtra("name");
        String number = i.getStringExtra("number");

        // Opens BlockListView and finishes this activity, so it is not left on the back stack.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent blacklistView = new Intent(BlockListHistory.this, BlockListView.class);
                startActivity(blacklistView);
                BlockListHistory.this.finish();
            }
        });

        items = new ArrayList<BlockListHistoryItems>();

        history = new ArrayList<UserDetails>();

        // get all history till date of the
        // contact which has been rejected.
        history = dbHelper.getHistory(number); // get all the records
        System.out.println("BlockListHistory.onCreate...."+history.size());

        // Each row's text is the record's Date.toString() value, one row per record, in the order
        // getHistory returns them.
        if (history.size() > 0) {
            for (int d = 0; d < history.size(); d++) {
                items.add(new BlockListHistoryItems(((UserDetails) history.get(d)).getDate().toString()));
            }
            adapter = new BlockListHistoryAdaptor(BlockListHistory.this, items);
            listView.setAdapter(adapter);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }

        String count = String.valueOf(history.size());

        nameView.setText(name);

        numberView.setText(number);

        // The count appears in parentheses, for example 3 records give "(3)", and nothing is shown
        // when there are none.
        if (history.size() > 0) {
            countView.setText("(" + count + ")");
        } else
            countView.setText("");

        Uri uri;
        // A lookup result of -1 finds no photo row, so uri becomes null and the initials path is
        // used.
        contactId = lookupContactId(number);
        uri= getContactPhotoUri(BlockListHistory.this, number, contactId);

        if (uri != null) {
            initialsView.setVisibility(View.GONE);
            photoView.setImageURI(uri);
            photoView.setVisibility(View.VISIBLE);
            // setImageURI can leave no drawable when the URI cannot be opened, so initials are
            // shown instead. Like the other showInitials call, this needs a non-null "name" extra.
            if (photoView.getDrawable() == null) {
                showInitials(name);
            }
        } else
            showInitials(name);


    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow only finishes this activity and does not start BlockListView the
        // way the back button does.
        switch(item.getItemId())
        {
            case android.R.id.home:
                BlockListHistory.this.finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
