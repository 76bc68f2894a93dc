package com.sample.driveapimigration;

import android.accounts.Account;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * The Google account signed in for Drive backups (SharedPreferences "drive_sign_in"): the sign-in
 * flag and the account's name and type.
 */
public class SignInPreference {

    private final SharedPreferences prefs;

    public SignInPreference(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("drive_sign_in", Context.MODE_PRIVATE);
    }

    public boolean isLoggedIn() {
        return prefs.getBoolean("logged_in", false);
    }

    public void setLoggedIn(boolean loggedIn) {
        prefs.edit().putBoolean("logged_in", loggedIn).apply();
    }

    public void saveAccount(Account account) {
        if (account == null) {
            prefs.edit().remove("account_name").remove("account_type").apply();
        } else {
            prefs.edit().putString("account_name", account.name).putString("account_type", account.type).apply();
        }
    }

    /** The saved account, or null when none was saved. */
    public Account getAccount() {
        String name = prefs.getString("account_name", null);
        String type = prefs.getString("account_type", null);
        return name == null || type == null ? null : new Account(name, type);
    }
}
