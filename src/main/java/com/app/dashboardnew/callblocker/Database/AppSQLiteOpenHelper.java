/*
 * Keeps blocked phone numbers and a log of blocked calls in one SQLite database with two tables,
 * contacts1 and contactshistory1. Before a number is stored or looked up, it is turned into a key
 * by keeping its last ten characters, and lookups strip spaces first, so a number written with or
 * without extra leading digits maps to the same key. getContact is the main lookup: it tries an
 * exact key and then ever shorter prefixes, and isContactMatch builds on it.
 * VerifyNumberBlockingAsyncTask writes history rows off the main thread. Inserts and deletes on
 * contacts1 set the static contactsChanged flag, getAllContacts clears it, and both list readers
 * refill and return one shared contacts list.
 */
package com.app.dashboardnew.callblocker.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.app.autocallrecorder.utils.DebugLogger;
import com.app.dashboardnew.callblocker.callblocking.UserDetails;

import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class AppSQLiteOpenHelper extends SQLiteOpenHelper{
    /**
     * Shared formatter for blocked_timestamp strings: day/month/year, then a 24-hour time followed
     * by an AM/PM marker, using US locale symbols.
     */
    public static final DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy, HH:mm:ss a", Locale.US);
    /**
     * Process-wide flag that insertContact and deleteContact raise and getAllContacts lowers at
     * its start, so a reader can tell whether contacts1 changed since the last full load.
     */
    public static boolean contactsChanged = false;
    /**
     * Raw list shared by getAllContacts and getContactHistory; each clears and refills this same
     * instance and returns it, so a list returned earlier changes on the next call.
     */
    public final ArrayList contacts = new ArrayList();
    /**
     * Columns are id, name, phone_number (the ten-character lookup key), phone_number_original and
     * blocked_timestamp; getAllContacts reads SELECT * by index, so this column order matters.
     */
    public String createContactsTableSql = "CREATE TABLE contacts1("+"id INTEGER PRIMARY KEY," +
            "name TEXT," +
            "phone_number TEXT," +
            "phone_number_original TEXT," +
            "blocked_timestamp TEXT, "+
            "TEXT)";

    /**
     * History rows use the same layout as contacts1 without the name column; getContactHistory
     * reads them by index.
     */
    public String createContactsHistoryTableSql = "CREATE TABLE contactshistory1("+"id INTEGER PRIMARY KEY," +
            "phone_number TEXT," +
            "phone_number_original TEXT," +
            "blocked_timestamp TEXT, "+
            "TEXT)";


    public AppSQLiteOpenHelper(Context context)
    {

        // Database file name and schema version 1; raising the version sends existing installs
        // through onUpgrade, which drops both tables.
        super(context, "ACR CallBlocker1",null, 1);

    }

    /**
     * getContact may return a row found by prefix trimming, so the stored key must also appear
     * inside the incoming number; for example, key "9876543210" inside "+919876543210" gives true.
     * A null number or no row gives false.
     */
    public static boolean isContactMatch(String incomingNumber, AppSQLiteOpenHelper db) {
    UserDetails contact_List = db.getContact(incomingNumber);
    return contact_List != null && incomingNumber.contains(contact_List.getNormalizedNumber());
}

    /**
     * Logs one blocked call in contactshistory1 on the AsyncTask background thread; before
     * executing, the caller must set helper to a WeakReference that holds an AppSQLiteOpenHelper.
     */
    public static class VerifyNumberBlockingAsyncTask extends AsyncTask<String, Void, String> {
        public WeakReference helper;

        @Override
        public String doInBackground(String... numbers) {
            String number = numbers[0];
            // An empty or null number, or a helper that has already been garbage-collected, writes
            // nothing; the task always returns null.
            if (!TextUtils.isEmpty(number) && helper.get() != null) {
                AppSQLiteOpenHelper db = (AppSQLiteOpenHelper) helper.get();
                Calendar instance = Calendar.getInstance();
                // The number is passed twice to UserDetails, together with the current time
                // formatted by the shared dateFormat.
                db.insertContactHistory(new UserDetails(number, number, dateFormat.format(instance.getTime())));
            }
            return null;
        }
    }


    /**
     * Runs only when the database file is first created and builds both tables.
     */
    @Override
    public void onCreate(SQLiteDatabase db)
    {
       db.execSQL(createContactsTableSql);
        db.execSQL(createContactsHistoryTableSql);

    }

    /**
     * A version increase discards every blocked number and history row before it recreates empty
     * tables.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        db.execSQL("DROP TABLE IF EXISTS contacts1");
        db.execSQL("DROP TABLE IF EXISTS contactshistory1");

        onCreate(db);
    }


    /**
     * Hands out the shared formatter instance itself.
     */
    public static DateFormat getDateFormat() {
    return dateFormat;
}


    /**
     * Stores one blocked number and applies the key rule to the caller's UserDetails object
     * itself, so afterwards the caller sees the shortened normalized number.
     */
    public void insertContact(UserDetails contact) {



        String normalizedNumber = contact.getNormalizedNumber();
        String removeSpaces = normalizedNumber.replace(" ", "");
        // For "+919876543210" (13 characters, no spaces) the cut starts at index 3 and keeps
        // "9876543210"; a number of ten characters or fewer is stored unchanged.
        int length = removeSpaces.length();
        String normalizedNumber2 = length > 10 ? normalizedNumber.substring(length - 10) : null;
        if (normalizedNumber2 != null) {
            contact.setNormalizedNumber(normalizedNumber2);
        }

        SQLiteDatabase writableDatabase = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("name", contact.getName());
        contentValues.put("phone_number", contact.getNormalizedNumber());
        contentValues.put("phone_number_original", contact.getNumber());
        contentValues.put("blocked_timestamp", contact.getDate().toString());
         writableDatabase.insert("contacts1", null, contentValues);
        writableDatabase.close();
        contactsChanged = true;
    }

    /**
     * Applies the same key rule as insertContact, including the change to the caller's object, but
     * leaves contactsChanged untouched because only the history table changes.
     */
    public void insertContactHistory(UserDetails contact) {

        String normalizedNumber = contact.getNormalizedNumber();
        String removeSpaces = normalizedNumber.replace(" ", "");
        int length = removeSpaces.length();
        String normalizedNumber2 = length > 10 ? normalizedNumber.substring(length - 10) : null;
        if (normalizedNumber2 != null) {
            contact.setNormalizedNumber(normalizedNumber2);
        }



        SQLiteDatabase writableDatabase = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
         contentValues.put("phone_number", contact.getNormalizedNumber());
         contentValues.put("phone_number_original", contact.getNumber());
         contentValues.put("blocked_timestamp", contact.getDate().toString());
        writableDatabase.insert("contactshistory1", null, contentValues);
        writableDatabase.close();
    }


    /**
     * Deletes every contacts1 row whose key matches. Spaces are stripped before the ten-character
     * cut, so "+91 98765 43210" becomes "9876543210"; if nothing matches, nothing is deleted.
     */
    public void deleteContact(String number)
    {
      String normalizedNumber = number;
      String removeSpaces = normalizedNumber.replace(" ", "");
      int length = removeSpaces.length();
      String normalizedNumber2 = removeSpaces;
      if (length > 10) {
             normalizedNumber =removeSpaces.substring(length - 10);
          normalizedNumber2 =normalizedNumber;
       }
       SQLiteDatabase db =this.getWritableDatabase();

          db.delete("contacts1", "phone_number = ?", new String[]{String.valueOf(normalizedNumber2)});
        db.close();

        contactsChanged = true;
    }




    /**
     * Returns the blocked entry for a number, or null. It builds the same key as deleteContact,
     * tries an exact match, then shortens the key by one trailing character at a time and returns
     * the first row that matches.
     */
    public UserDetails getContact(String number) {

        try {
            String normalizedNumber = number;
            String removeSpaces = normalizedNumber.replace(" ", "");
            int length = removeSpaces.length();
            String normalizedNumber2 = removeSpaces;
            if (length > 10) {
                normalizedNumber = removeSpaces.substring(length - 10);
                 normalizedNumber2 = normalizedNumber;
            }
             SQLiteDatabase readableDatabase = getReadableDatabase();
               Cursor cursor = readableDatabase.query(
                       "contacts1",
                    new String[]{"id","name", "phone_number", "phone_number_original", "blocked_timestamp"}, "phone_number=?",
                       new String[]{String.valueOf(normalizedNumber2)}, null, null, null, null);

            UserDetails contactList_model = null;
            // Exact hit: the first matching row is returned and both cursor and database are
            // closed.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();

                contactList_model = new UserDetails(Integer.parseInt((cursor.getString(0))),
                        cursor.getString(1),
                        cursor.getString(2),
                        cursor.getString(3),
                        cursor.getString(4));
                cursor.close();

                readableDatabase.close();
                return contactList_model;
            }

            // No exact match: drop trailing digits until a stored number matches
            if (cursor != null) cursor.close();
            normalizedNumber2 = normalizedNumber2.substring(0, normalizedNumber2.length() - 1);

            cursor = queryContact(readableDatabase, normalizedNumber2);

            // For example, with only "98765" stored, a lookup of "9876500000" misses, then tries
            // "987650000", "98765000" and so on until "98765" matches. The loop stops at the first
            // match or once the key is empty, after one last query on the empty string.
            while (normalizedNumber2.length() > 0 && (cursor == null || cursor.getCount() <= 0)) {
                if (cursor != null) cursor.close();
                normalizedNumber2 = normalizedNumber2.substring(0, normalizedNumber2.length() - 1);

                cursor =  queryContact(readableDatabase, normalizedNumber2);
            }

            // Nothing matched down to the empty key, so null is returned; contactList_model is
            // still null at this point.
            if (cursor == null || cursor.getCount() <= 0) {
                if (cursor != null) cursor.close();
                readableDatabase.close();
                return contactList_model;
            }


           cursor.moveToFirst();
            UserDetails contactList_model_main = new UserDetails(Integer.parseInt(cursor.getString(0)),
                    cursor.getString(1),
                    cursor.getString(2),
                    cursor.getString(3),
                    cursor.getString(4));
            cursor.close();
            readableDatabase.close();
            return contactList_model_main;
        } catch (Exception ignored) {
        }

        // Reached only from the catch: a null number, an empty key (cutting one character from an
        // empty string throws) or a database error all end with this log line and null.
        DebugLogger.logError("AppSQLiteOpenHelper", "Error in Get_Contact");
        return null;
    }




    /**
     * Reloads every contacts1 row into the shared list. The flag is cleared before reading, so it
     * stays cleared even if the read fails; on an exception the error is logged and the rows read
     * so far are returned.
     */
    public List getAllContacts() {
        contactsChanged = false;
        try {
            this.contacts.clear();
          SQLiteDatabase db=this.getWritableDatabase();

            String query="SELECT  * FROM " + "contacts1";
            // create the query
            Cursor cursor = db.rawQuery(query, null);
           // An empty table makes moveToFirst false, so the list stays empty.
           if (cursor.moveToFirst()) {
                System.out.println("mydatabase problem occurs..."+cursor.moveToFirst());
                do {
                    System.out.println("mydatabase problem occurs do...");
                    // Columns are read by position from SELECT *, in the CREATE TABLE order.
                    UserDetails contactList_model = new UserDetails(
                            Integer.parseInt((cursor.getString(0))),
                            cursor.getString(1),
                            cursor.getString(2),
                            cursor.getString(3),
                            cursor.getString(4));
                    System.out.println("mydatabase problem occurs..."+
                            cursor.getString(1)+"  "+
                            cursor.getString(2)+"  "+
                            cursor.getString(3)+"  ");
                    contacts.add(contactList_model);
                }
               while (cursor.moveToNext());
           }

            cursor.close();
            db.close();

        } catch (Exception e) {
            Log.e("all_contact", "" + e);
        }
        return contacts;
    }


    /**
     * Returns every history row stored under the number's key. It uses the same space stripping
     * and ten-character cut as getContact but has no prefix fallback, and it has no try block, so
     * database errors reach the caller.
     */
    public List getContactHistory(String number) {
        this.contacts.clear();

        String normalizedNumber = number;
        String removeSpaces = normalizedNumber.replace(" ", "");
        int length = removeSpaces.length();
        String normalizedNumber2 = removeSpaces;
        if (length > 10) {
            normalizedNumber = removeSpaces.substring(length - 10);
            normalizedNumber2 = normalizedNumber;
        }

       SQLiteDatabase readableDatabase = getReadableDatabase();

        Cursor cursor =readableDatabase.query(
                "contactshistory1",
                    new String[]{"id","phone_number", "phone_number_original", "blocked_timestamp"}, "phone_number=?",
                    new String[]{String.valueOf(normalizedNumber2)}, null, null, null, null);


            System.out.println("mydatabase history insertion is done."+"Get_Contact....."+cursor.getCount());

            if (cursor.getCount() > 0) {
               if (cursor.moveToFirst()) {
                    do {
                        // History rows have no name, so the four-value UserDetails constructor is
                        // used.
                        UserDetails contactList_model = new UserDetails(
                                Integer.parseInt((cursor.getString(0))),
                                cursor.getString(1),
                                cursor.getString(2),
                                cursor.getString(3));

                        System.out.println("mydatabase history insertion is done."+"DataBasehistory...  "+
                                cursor.getString(1)+"  "+
                                cursor.getString(2)+"  "+
                                cursor.getString(3));
                        this.contacts.add(contactList_model);
                    }
                   while (cursor.moveToNext());
                }

            }
            cursor.close();
            readableDatabase.close();
            return contacts;

    }


    /**
     * Exact-key query on contacts1, used by the trimming loop in getContact; the caller must close
     * the returned cursor.
     */
    public final Cursor queryContact(SQLiteDatabase db, String phoneNumber) {
        return db.query("contacts1", new String[]{"id","name", "phone_number", "phone_number_original", "blocked_timestamp"}, "phone_number=?", new String[]{String.valueOf(phoneNumber)}, null, null, null, null);
}




}
