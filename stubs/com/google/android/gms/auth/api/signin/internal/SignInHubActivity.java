// Stand-in for Google's sign-in screen (com.google.android.gms:play-services-auth,
// SignInHubActivity), which needs Google Play services and a Google account: it offers one fixed
// local account, and tapping "Sign in" signs it in with the scopes the options ask for, stores it
// as the last signed-in account and returns it; Back cancels.
package com.google.android.gms.auth.api.signin.internal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;

import java.util.HashSet;

public class SignInHubActivity extends Activity {
    public static final String EXTRA_OPTIONS = "config";
    public static final String EXTRA_ACCOUNT = "googleSignInAccount";
    /** The one account this machine offers. */
    public static final String ACCOUNT_EMAIL = "user@localhost";
    public static final String ACCOUNT_NAME = "Local User";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView account = new TextView(this);
        account.setText(ACCOUNT_NAME + "\n" + ACCOUNT_EMAIL);
        Button signIn = new Button(this);
        signIn.setText("Sign in");
        signIn.setOnClickListener(v -> signIn());
        layout.addView(account);
        layout.addView(signIn);
        setContentView(layout);
        setResult(RESULT_CANCELED);
    }

    private void signIn() {
        GoogleSignInOptions options = getIntent().getParcelableExtra(EXTRA_OPTIONS);
        if (options == null) options = GoogleSignInOptions.DEFAULT_SIGN_IN;
        // the library's own factory (its release build names it zaa): id, id token, email, display,
        // given and family name, photo, expiry (s), obfuscated id, granted scopes
        GoogleSignInAccount account = GoogleSignInAccount.zaa(null, null, ACCOUNT_EMAIL, ACCOUNT_NAME, null, null, null,
                System.currentTimeMillis() / 1000 + 365L * 24 * 3600, ACCOUNT_EMAIL, new HashSet<Scope>(options.getScopes()));
        Storage.getInstance(this).saveDefaultGoogleSignInAccount(account, options);
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_ACCOUNT, account));
        finish();
    }
}
