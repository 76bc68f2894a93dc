// Stand-in for Google's User Messaging Platform (UMP, not served on Maven Central).
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
