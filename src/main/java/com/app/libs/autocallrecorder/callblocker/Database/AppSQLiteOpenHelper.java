/*
 * Keeps a local SQLite database of blocked numbers, plus a history of calls ended because they
 * matched. Numbers are cut down to their trailing ten characters before storage and lookup.
 * blockIncomingCall looks up the incoming number and, on a match, ends the ringing call through
 * the telephony service's non-public getITelephony method. It then logs the number into history on
 * a background thread. findContact also falls back to prefix matching, dropping trailing
 * characters until a stored number matches. Each operation opens and closes the database itself;
 * the static contactsChanged flag records whether the blocked list changed since getAllContacts
 * last read it.
 */
package com.app.libs.autocallrecorder.callblocker.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.android.internal.telephony.CallerIDITelephony;
import com.app.libs.autocallrecorder.callblocker.callblocking.UserDetails;
import com.app.libs.autocallrecorder.utils.DebugLogger;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class AppSQLiteOpenHelper extends SQLiteOpenHelper {


    /**
     * Timestamp pattern for history rows: day first, with the time and an AM/PM marker.
     */
    public static final DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy, HH:mm:ss a", Locale.US);
    public static final String TABLE_CONTACTS = "contacts1";
    public static final String TABLE_CONTACTS_HISTORY = "contactshistory1";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_PHONE_NUMBER = "phone_number";
    public static final String COLUMN_PHONE_NUMBER_ORIGINAL = "phone_number_original";
    public static final String COLUMN_BLOCKED_TIMESTAMP = "blocked_timestamp";
    /**
     * A single list reused by getAllContacts and getHistory. Both clear and refill this same
     * object and return it, so a list returned earlier changes on the next call.
     */
    public final ArrayList<UserDetails> contactsList = new ArrayList<>();


    /**
     * Static, so it is shared by every helper instance. insertContact and deleteContact set it,
     * and getAllContacts clears it.
     */
    public static boolean contactsChanged = false;
    public String CREATE_CONTACTS_TABLE = "CREATE TABLE " + TABLE_CONTACTS + "("
            + COLUMN_ID + " INTEGER PRIMARY KEY," + COLUMN_NAME
            + " TEXT," + COLUMN_PHONE_NUMBER + " TEXT,"
            + COLUMN_PHONE_NUMBER_ORIGINAL + " TEXT,"
            + COLUMN_BLOCKED_TIMESTAMP + " TEXT, TEXT" + ")";
    public String CREATE_HISTORY_CONTACTS_TABLE = "CREATE TABLE " + TABLE_CONTACTS_HISTORY + "("
            + COLUMN_ID + " INTEGER PRIMARY KEY," + COLUMN_PHONE_NUMBER + " TEXT,"
            + COLUMN_PHONE_NUMBER_ORIGINAL + " TEXT,"
            + COLUMN_BLOCKED_TIMESTAMP + " TEXT, TEXT" + ")";

    public AppSQLiteOpenHelper(Context context) {
        // Database name and version 1; raising the version runs onUpgrade, which discards all
        // stored rows.
        super(context, "ACR CallBlocker1", null, 1);

    }

    /**
     * Writes one history row off the main thread. The helper is held weakly, so nothing is written
     * if it has been collected before the task runs.
     */
    public static class VerifyNumberBlockingAsyncTask extends AsyncTask<String, Void, String> {

        public final WeakReference<AppSQLiteOpenHelper> helperRef;

        public VerifyNumberBlockingAsyncTask(WeakReference<AppSQLiteOpenHelper> sqLiteOpenHelperWeakReference) {
            this.helperRef = sqLiteOpenHelperWeakReference;
        }

        @Override
        public String doInBackground(String... strings) {
            // Only the first argument is used; a null or empty number writes nothing.
            String number = strings[0];

            if (!TextUtils.isEmpty(number) && helperRef.get() != null) {
                AppSQLiteOpenHelper helper = helperRef.get();
                Calendar calendar = Calendar.getInstance();
                String currentDate = getDateFormat().format(calendar.getTime());
                // The number is passed as both the original and the normalized value;
                // insertHistory then trims the normalized copy.
                UserDetails userDetails = new UserDetails(number, number, currentDate);
                helper.insertHistory(userDetails);
            }

            return null;
        }
    }

    public static void blockIncomingCall(Context context, String phoneNo) {


        DebugLogger.debug("OutgoingReceiver", "Hello in incomingCallAlert " + phoneNo);
        // Returns without any lookup when the context is null or the number is null or empty.
        if (context == null) {
            return;
        }
        if (phoneNo == null || phoneNo.isEmpty()) {
            return;
        }


        // A fresh helper is created for each call and is only weakly held by the history task.
        AppSQLiteOpenHelper helper = new AppSQLiteOpenHelper(context);
        if (isNumberBlocked(phoneNo, helper)) {

            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            try {
                // End the ringing call through the hidden ITelephony interface
                Method m = Class.
                        forName(telephonyManager.getClass().
                                getName()).getDeclaredMethod("getITelephony");
                // Required because getITelephony is not a public method.
                m.setAccessible(true);
                CallerIDITelephony iTelephony = (CallerIDITelephony) m.invoke(telephonyManager);

                // History is written only after endCall returns. If the reflection or endCall
                // throws, the catch skips the history write as well.
                iTelephony.endCall();
                /* Execute the async task */
                DebugLogger.info("AppSQLiteOpenHelper", "Hello in verifyNumberBlocking");
                String[] phoneNoArray = {phoneNo};
                new VerifyNumberBlockingAsyncTask(new WeakReference<AppSQLiteOpenHelper>(helper))
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, phoneNoArray);

            } catch (Exception e) {
                DebugLogger.info("AppSQLiteOpenHelper", "Error in verifyNumberBlocking");
            }

        }

    }

    /**
     * Counts as blocked only when a row is found and the incoming number contains that row's
     * stored number. For example, a stored 9876543210 matches an incoming +919876543210, which is
     * trimmed to 9876543210 before the lookup.
     */
    public static boolean isNumberBlocked(String phoneNo, AppSQLiteOpenHelper helper) {
        UserDetails foundContact = helper.findContact(phoneNo);
        return foundContact != null && phoneNo.contains(foundContact.getNormalizedNumber());
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_CONTACTS_TABLE);
        db.execSQL(CREATE_HISTORY_CONTACTS_TABLE);
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Both tables are dropped, so every blocked entry and history row is lost before onCreate
        // rebuilds them.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CONTACTS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CONTACTS_HISTORY);
        onCreate(db);
    }

    public void insertContact(UserDetails contact) {
        int length = contact.getNormalizedNumber().replace(" ", "").length();
        // Spaces are not counted in the length; anything longer than ten is cut to its trailing
        // part before storage.
        if (length > 10) {
            contact.setNormalizedNumber(contact.getNormalizedNumber()
                    .substring(length - 10));
        }
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME, contact.getName());
        values.put(COLUMN_PHONE_NUMBER, contact.getNormalizedNumber());
        values.put(COLUMN_PHONE_NUMBER_ORIGINAL, contact.getNumber());
        values.put(COLUMN_BLOCKED_TIMESTAMP, contact.getDate().toString());
        db.insert(TABLE_CONTACTS, null, values);
        db.close();
        // Marks the blocked list as changed for readers that check contactsChanged.
        contactsChanged = true;
    }

    /**
     * Same trimming as insertContact, but with no name stored; history writes leave
     * contactsChanged untouched.
     */
    public void insertHistory(UserDetails contact) {
        int length = contact.getNormalizedNumber().replace(" ", "").length();
        if (length > 10) {
            contact.setNormalizedNumber(contact.getNormalizedNumber()
                    .substring(length - 10));
        }
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_PHONE_NUMBER, contact.getNormalizedNumber());
        values.put(COLUMN_PHONE_NUMBER_ORIGINAL, contact.getNumber());
        values.put(COLUMN_BLOCKED_TIMESTAMP, contact.getDate().toString());
        db.insert(TABLE_CONTACTS_HISTORY, null, values);
        db.close();
    }


    public void deleteContact(String mobileNumber) {
        // Trimmed the same way as in findContact, so the delete targets rows stored under their
        // last ten digits.
        String number = mobileNumber.replace(" ", "");
        int length = number.length();
        if (length > 10) {
            number = number.substring(length - 10);
        }
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_CONTACTS, COLUMN_PHONE_NUMBER + " = ?",
                new String[]{String.valueOf(number)});
        db.close();
        contactsChanged = true;
    }

    /**
     * Synchronized, so two lookups through the same helper do not run at once. The result is null
     * on no match or on any exception.
     */
    public synchronized UserDetails findContact(String incomingPhoneNumber) {
        try {
            String number = incomingPhoneNumber.replace(" ", "");
            int length = number.length();
            if (length > 10) {
                number = number.substring(length - 10);
            }
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.query(TABLE_CONTACTS, new String[]{COLUMN_ID,
                            COLUMN_NAME, COLUMN_PHONE_NUMBER,
                            COLUMN_PHONE_NUMBER_ORIGINAL,
                            COLUMN_BLOCKED_TIMESTAMP}, COLUMN_PHONE_NUMBER + "=?",
                    new String[]{String.valueOf(number)}, null, null, null, null);
            // Tries an exact match on the trimmed number first.
            if (cursor != null && cursor.getCount() > 0) {

                cursor.moveToFirst();
                UserDetails contact = new UserDetails(Integer.parseInt(cursor
                        .getString(0)), cursor.getString(1),
                        cursor.getString(2), cursor.getString(3),
                        cursor.getString(4));
                cursor.close();
                db.close();
                return contact;
            } else {


                // No exact match: drop trailing digits until a stored number matches
                String normalizedSearchableNumber = number.substring(0,
                        number.length() - 1);
                if (cursor != null) cursor.close();
                cursor = queryContact(db, normalizedSearchableNumber);
                while (normalizedSearchableNumber.length() > 0
                        && (cursor == null || cursor.getCount() <= 0)) {
                    normalizedSearchableNumber = normalizedSearchableNumber
                            .substring(0,
                                    normalizedSearchableNumber.length() - 1);
                    if (cursor != null) cursor.close();
                    cursor = queryContact(db, normalizedSearchableNumber);
                }
                // Only the first row of the matching query is used.
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    UserDetails foundcontact = new UserDetails(
                            Integer.parseInt(cursor.getString(0)),
                            cursor.getString(1), cursor.getString(2),
                            cursor.getString(3), cursor.getString(4));
                    cursor.close();
                    db.close();
                    return foundcontact;
                }
                cursor.close();
                db.close();
            }


        } catch (Exception e) {
            DebugLogger.info("AppSQLiteOpenHelper", "Error in Get_Contact " + e.getMessage());
        }
        return null;

    }


    /**
     * Exact-match query on the stored number, used by the prefix fallback in findContact.
     */
    public final Cursor queryContact(SQLiteDatabase db, String phoneNumber) {
        return db.query(TABLE_CONTACTS, new String[]{COLUMN_ID, COLUMN_NAME,
                        COLUMN_PHONE_NUMBER, COLUMN_PHONE_NUMBER_ORIGINAL,
                        COLUMN_BLOCKED_TIMESTAMP},
                COLUMN_PHONE_NUMBER + "=?",
                new String[]{String.valueOf(phoneNumber)}, null, null, null,
                null);
    }

    public List getAllContacts() {
        // Cleared before reading, so a change made during the read sets it again.
        contactsChanged = false;
        try {
            contactsList.clear();
            SQLiteDatabase db = this.getWritableDatabase();
            String selectQuery = "SELECT  * FROM " + TABLE_CONTACTS;
            Cursor cursor = db.rawQuery(selectQuery, null);
            // On an empty table moveToFirst is false and the list stays empty. On an error, the
            // log is written and whatever was read so far is returned.
            if (cursor.moveToFirst()) {
                System.out.println("mydatabase problem occurs..."
                        + cursor.moveToFirst());
                do {
                    System.out.println("mydatabase problem occurs do...");
                    UserDetails contact = new UserDetails(
                            Integer.parseInt(cursor.getString(0)),
                            cursor.getString(1), cursor.getString(2),
                            cursor.getString(3), cursor.getString(4));
                    System.out.println("mydatabase problem occurs..."
                            + cursor.getString(1) + "  "
                            + cursor.getString(2) + "  "
                            + cursor.getString(3) + "  ");

                    contactsList.add(contact);
                } while (cursor.moveToNext());
            }
            cursor.close();
            db.close();
        } catch (Exception ee) {
            Log.e("all_contact", ee + "");
        }
        return contactsList;
    }

    /**
     * History rows for one number, trimmed like the other lookups; the four-argument UserDetails
     * carries no name.
     */
    public List getHistory(String incomingPhoneNumber) {
        contactsList.clear();
        String number = incomingPhoneNumber.replace(" ", "");
        int length = number.length();
        if (length > 10) {
            number = number.substring(length - 10);
        }
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor dh = db.query(TABLE_CONTACTS_HISTORY, new String[]{COLUMN_ID,
                        COLUMN_PHONE_NUMBER, COLUMN_PHONE_NUMBER_ORIGINAL,
                        COLUMN_BLOCKED_TIMESTAMP}, COLUMN_PHONE_NUMBER + "=?",
                new String[]{String.valueOf(number)}, null, null, null, null);

        System.out.println("mydatabase history insertion is done."
                + "Get_Contact....." + dh.getCount());
        if (dh.getCount() > 0) {

            if (dh.moveToFirst()) {
                do {

                    UserDetails contact = new UserDetails(
                            Integer.parseInt(dh.getString(0)),
                            dh.getString(1), dh.getString(2),
                            dh.getString(3));
                    System.out.println("mydatabase history insertion is done."
                            + "DataBasehistory...  " + dh.getString(1)
                            + "  " + dh.getString(2) + "  "
                            + dh.getString(3));
                    contactsList.add(contact);
                } while (dh.moveToNext());
            }
        }
        dh.close();
        db.close();
        return contactsList;
    }

    /**
     * Static accessor for the shared formatter used by the history task.
     */
    public static DateFormat getDateFormat() {
        return dateFormat;
    }
}
