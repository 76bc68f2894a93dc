/*
 * Callbacks for a more-apps screen: item selection plus close, rate, share, feedback and privacy
 * taps.
 */
package com.app.libs.autocallrecorder.interfaces;

public interface MoreAppFragmentListener {
    void onItemSelected(int position);

    void onCloseClicked();

    void onRateClicked();

    void onShareClicked();

    void onFeedbackClicked();

    void onPrivacyClicked();
}
