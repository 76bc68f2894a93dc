/*
 * Shows the stored call history for one phone number, taken together with a display name from the
 * launching Intent's "number" and "name" extras. AppSQLiteOpenHelper supplies the history rows,
 * and the string form of each row's date becomes a ListView label through BlockListHistoryAdaptor.
 * The header shows the name, the number and the row count. The avatar comes from the contacts
 * provider: lookupContactId finds a contact for the number, and getContactPhotoUri confirms that
 * contact has a photo row. showInitials is the fallback when there is no photo or it fails to
 * load. A banner from AHandler is placed in the top container.
 */
package com.app.libs.dashboardnew.callblocker.callblocking;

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
import com.app.libs.autocallrecorder.views.CircleImageView;
import com.app.libs.dashboardnew.callblocker.Database.AppSQLiteOpenHelper;
import com.app.libs.dashboardnew.callblocker.adaptor.BlockListHistoryAdaptor;

import engine.app.adshandler.AHandler;
import engine.app.analytics.EngineAnalyticsConstant;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class BlockListHistory extends AppCompatActivity {

    public String selectname = null;
    public String selectNumber = null;
    public List items = null;
    public List callHistory = null;
    public AppSQLiteOpenHelper dbHelper;
    public CircleImageView photoView;
    public TextView nameText;
    public TextView numberText;
    public TextView countText;
    public TextView initialsText;
    public ListView listView;
    public ImageView backButton;
    public BlockListHistoryAdaptor adapter;
    public TextView emptyText;
    public AHandler adHandler;
    public long contactId;

    /**
     * Queries ContactsContract.Data for a photo-mimetype row belonging to the contact. It returns
     * the contact's photo directory URI only when such a row exists, and returns null when there
     * is none or any exception is thrown. With contactId 0, the value lookupContactId returns on
     * no match, the query looks for contact 0.
     */
    public static Uri getContactPhotoUri(Context context, String name, long contactId) {

        try {
            Cursor cursor = context.getContentResolver().query(
                    ContactsContract.Data.CONTENT_URI,
                    null,
                    ContactsContract.Data.CONTACT_ID
                            + "="
                            + contactId
                            + " AND "

                            + ContactsContract.Data.MIMETYPE
                            + "='"
                            + ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE
                            + "'", null, null);
            // A null cursor and an empty result both mean no photo, and the empty case closes the
            // cursor before returning.
            if (cursor != null) {
                if (!cursor.moveToFirst()) {
                    cursor.close();
                    return null;
                }
            } else {
                return null;
            }
            cursor.close();
            // The URI is built from the id alone, since the cursor only served to confirm that a
            // photo row exists.
            Uri person = ContentUris.withAppendedId(
                    ContactsContract.Contacts.CONTENT_URI, contactId);
            return Uri.withAppendedPath(person,
                    ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * callerName must be non-null because trim is called on it. Upper-cases the first letter of up
     * to two words, so "ann marie lee" gives "AM" and "ann" gives "A". Blank names and "Unknown"
     * in any case show a fixed drawable in the photo view instead.
     */
    public void showInitials(String callerName) {
        if (!callerName.trim().isEmpty() && !callerName.equalsIgnoreCase("Unknown")) {
            photoView.setVisibility(View.GONE);
            String newString = callerName.replaceAll("( +)", " ").trim();
            String[] nameArray = newString.split(" ");
            String initials = null;
            // Caps the loop at two words. Because the name is non-blank after trimming, the first
            // word is non-empty and initials is never null after the loop.
            int maxLimit = (nameArray.length <= 2)?nameArray.length:2;
            for (int i = 0; i < maxLimit; i++) {
                if (initials == null) {

                    initials = String.valueOf(nameArray[i].charAt(0));
                } else {
                    initials = initials + nameArray[i].charAt(0);
                }
            }

            initialsText.setText(initials.toUpperCase());
            initialsText.setVisibility(View.VISIBLE);
        } else {
            initialsText.setVisibility(View.GONE);
            photoView.setImageDrawable(getResources().getDrawable(R.drawable.n));
            photoView.setVisibility(View.VISIBLE);

        }
    }

    /**
     * The argument is a phone number. If several rows match, the last matching row's _ID wins.
     * With no match, or if the query throws, the result is 0.
     */
    public long lookupContactId(String name) {

        long id = 0;
        try{
            // Uri.encode escapes the number so characters such as "+" or "#" stay inside one path
            // segment of the PhoneLookup filter URI.
            String phoneNumber = Uri.encode(name);
            Random rnd=new Random();

            id=0;

            Uri uri = Uri.withAppendedPath(
                    ContactsContract.PhoneLookup.CONTENT_FILTER_URI, phoneNumber);
            Cursor c = getContentResolver().query(uri, new String[]{
                    ContactsContract.PhoneLookup.DISPLAY_NAME,
                    ContactsContract.PhoneLookup._ID}, null,
                    null, null);


            while (c.moveToNext()) {
                id = c.getLong(c.getColumnIndexOrThrow(ContactsContract.PhoneLookup._ID));
            }
            c.close();
        }catch (Exception e)
        {

        }
        return id;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.n);
        Toolbar toolbar = (Toolbar) findViewById(R.id.y4);
        toolbar.setTitle(getApplicationContext().getResources().getString(R.string.l));
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        // setSupportActionBar has just run, so the action bar is this toolbar. Its up arrow
        // arrives as android.R.id.home in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        dbHelper = new AppSQLiteOpenHelper(this);
        adHandler = AHandler.getInstance();
        LinearLayout relAdTop = (LinearLayout)findViewById(R.id.y1);
        // The banner is requested with this screen's page id from EngineAnalyticsConstant.
        relAdTop.addView(adHandler.getBannerView(this, EngineAnalyticsConstant.Companion.getBlockListHistoryPageId()));


        photoView = (CircleImageView) findViewById(R.id.i1);
        initialsText = (TextView) findViewById(R.id.h1);
        countText = (TextView) findViewById(R.id.M);
        nameText = (TextView) findViewById(R.id.J);
        numberText = (TextView) findViewById(R.id.K);
        listView = (ListView) findViewById(R.id.I);
        backButton = (ImageView)findViewById(R.id.L);
        emptyText = (TextView)findViewById(R.id.F2);
        // Hidden by default and shown only when the history is empty.
        emptyText.setVisibility(View.GONE);

        Intent intent = getIntent();
        String name = intent.getStringExtra("name");
        String number = intent.getStringExtra("number");


        // The toolbar's up arrow only finishes this screen, whereas this button starts
        // BlockListView first and then finishes, so the two exits differ.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent1 = new Intent(BlockListHistory.this, BlockListView.class);
                startActivity(intent1);
                finish();

            }
        });
        items = new ArrayList();
        callHistory = new ArrayList();

        // The empty list assigned above is replaced here, and size() is called on the result, so
        // getCallHistory must not return null.
        callHistory = dbHelper.getCallHistory(number);

        System.out.println("BlockListHistory.onCreate...." + callHistory.size());

        if (callHistory.size() > 0) {
            // Each history element must be a UserDetails, and only the string form of its date
            // becomes a row label.
            for (int i = 0; i < callHistory.size(); i++)
                items.add(new BlockListHistoryItems(((UserDetails)callHistory.get(i)).getDate().toString()));
            adapter = new BlockListHistoryAdaptor(BlockListHistory.this, items);
            listView.setAdapter(adapter);
        }
        else
            emptyText.setVisibility(View.VISIBLE);

        String count = String.valueOf(callHistory.size());

        nameText.setText(name);
        numberText.setText(number);
        // The count appears in parentheses, for example "(3)" for three rows, only when there is
        // history.
        if (callHistory.size() > 0)
            countText.setText("(" + count + ")");
        else
            countText.setText("");

        // The contact is looked up by number, not by the displayed name, and 0 means no contact
        // was found.
        contactId = lookupContactId(number);

        Uri uri;
        uri = getContactPhotoUri(this, number, contactId);

        // A non-null URI only means a photo row exists. If setImageURI leaves no drawable,
        // initials are shown instead.
        if (uri != null) {
            initialsText.setVisibility(View.GONE);
            photoView.setImageURI(uri);
            photoView.setVisibility(View.VISIBLE);
            if (photoView.getDrawable() == null) {
                showInitials(name);


            }
        } else {

                // showInitials needs a non-null name, so this path relies on the "name" extra
                // being present.
                showInitials(name);




        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the toolbar's up arrow is handled here, and the super call still runs afterwards
        // for every item.
        switch (item.getItemId()) {

            case android.R.id.home:
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }
}
