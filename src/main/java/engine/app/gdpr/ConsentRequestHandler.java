/*
 * Gathers a user-consent decision through the User Messaging Platform at startup and then hands
 * control back through a ConsentAppListener. The constructor requests a consent-info update. Its
 * success callback either calls the listener at once or loads and shows a consent form whose
 * result callback calls it, and its failure callback calls the listener directly. If ads can
 * already be requested when the constructor checks, the listener is called there, and the
 * previousSessionConsent flag keeps the later callbacks from calling it again. Each callback reads
 * the shared ConsentInformation field, which isPrivacyOptionsRequired can replace.
 */
package engine.app.gdpr;

import android.app.Activity;

import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import engine.app.analytics.AppAnalyticsKt;

public class ConsentRequestHandler {

    /**
     * Assigned in the constructor before the callbacks are registered, so each callback finds it
     * set; isPrivacyOptionsRequired overwrites it with a fresh lookup.
     */
    public ConsentInformation consentInformation;

    public final String tag = "ConsentRequestHandler";
    // Set when ads could already be requested from an earlier session's consent
    public boolean previousSessionConsent = false;

    public ConsentRequestHandler(Activity activity, ConsentAppListener consentAppListener) {


        AppAnalyticsKt.a(activity, "FIREBASE_CONSENT_REQUEST");

        // Sets the debug geography to the EEA and registers one hashed device ID, so the request
        // parameters built next carry these test settings.
        ConsentDebugSettings debugSettings = new ConsentDebugSettings.Builder(activity)
                .setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA)
                .addTestDeviceHashedId("A4FE29D954283CF90EC7FC0E438CBC86")
                .build();

        ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                .setConsentDebugSettings(debugSettings)
                .build();

        consentInformation = UserMessagingPlatform.getConsentInformation(activity);
        // Exactly one of these two callbacks runs. Each path ends by calling the listener, except
        // when previous-session consent was already found.
        this.consentInformation.requestConsentInfoUpdate(activity, params, () -> this.onConsentInfoUpdated(activity, consentAppListener), requestConsentError -> onConsentRequestError(activity, consentAppListener, requestConsentError)
        );

        // This check runs after the update is requested, so a callback sees the flag as true only
        // if it runs after the flag is set. Consent stored from before makes canRequestAds true
        // here, and the listener is then called without waiting for the update.
        if (consentInformation.canRequestAds()) {
            previousSessionConsent = true;
            AppAnalyticsKt.a(activity, "FIREBASE_CONSENT_PREVIOUS_SESSION");
            consentAppListener.a();
        }

    }

    /**
     * Reached only from the form-loading path. The listener is called whether or not
     * loadAndShowError is set, so a form failure does not stop startup.
     */
    private void onConsentFormResult(Activity activity, ConsentAppListener consentAppListener, FormError loadAndShowError) {

        if (loadAndShowError != null) {
            new StringBuilder().append("loadAndShowError: ").append(loadAndShowError.getErrorCode()).append(" ").append(loadAndShowError.getMessage());
            AppAnalyticsKt.a(activity, "FIREBASE_CONSENT_ERROR_" + loadAndShowError.getMessage());
        }

        new StringBuilder().append("loadAndShowError: ").append(this.consentInformation.getConsentStatus()).append(" ")
                .append(consentInformation.isConsentFormAvailable()).append(" ").append(this.consentInformation.canRequestAds());
        AppAnalyticsKt.a(activity, "FIREBASE_CONSENT_AVAILABLE");
        consentAppListener.a();
    }

    private void onConsentInfoUpdated(Activity activity, ConsentAppListener consentAppListener) {
        new StringBuilder().append("OnConsentInfoUpdateSuccessListener : ").append(consentInformation.getConsentStatus()).append(" ")
                .append(consentInformation.isConsentFormAvailable()).append(" ").append(consentInformation.canRequestAds()).append(" ").append(previousSessionConsent);
        // When the constructor has already called the listener, this callback does nothing, which
        // keeps the listener from running twice.
        if (!previousSessionConsent) {
            // Example: status NOT_REQUIRED with no form available calls the listener now. Status
            // REQUIRED, or NOT_REQUIRED with a form available, goes to
            // loadAndShowConsentFormIfRequired, and the listener waits for that call's result
            // callback.
            if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.NOT_REQUIRED && !consentInformation.isConsentFormAvailable()) {
                AppAnalyticsKt.a(activity, "FIREBASE_CONSENT_NOT_AVAILABLE");
                consentAppListener.a();
            } else {
                UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, loadAndShowError -> this.onConsentFormResult(activity, consentAppListener, loadAndShowError));
            }
        }
    }

    /**
     * The listener is still called on failure unless previous-session consent already called it,
     * so startup continues without an updated consent state.
     */
    private void onConsentRequestError(Activity activity, ConsentAppListener consentAppListener, FormError requestConsentError) {
        new StringBuilder().append("requestConsentError: ").append(requestConsentError.getErrorCode()).append(" ").append(requestConsentError.getMessage());
        new StringBuilder().append("check before requestConsentError : ").append(this.consentInformation.getConsentStatus()).append(" ")
                .append(this.consentInformation.isConsentFormAvailable()).append(" ").append(this.consentInformation.canRequestAds());
        AppAnalyticsKt.a(activity, "FIREBASE_CONSENT_FORM_ERROR_" + requestConsentError.getMessage());
        if (!previousSessionConsent) {
            consentAppListener.a();
        }
    }

    /**
     * Returns true only for the REQUIRED status, so UNKNOWN and NOT_REQUIRED both give false.
     */
    public boolean isPrivacyOptionsRequired(Activity activity) {
        consentInformation = UserMessagingPlatform.getConsentInformation(activity);
        return consentInformation.getPrivacyOptionsRequirementStatus() == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
    }
}
