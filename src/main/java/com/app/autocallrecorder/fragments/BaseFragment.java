/*
 * Gives fragments one place to reach their host activity. Almost every method casts getActivity()
 * to BaseActivity and forwards to a single activity method, while showUpgradePage goes to the
 * AHandler singleton instead. The host must therefore be a BaseActivity, and the fragment must be
 * attached. Only openTab checks for a null activity, and showMessage catches any exception; the
 * other forwarding methods fail when the activity is missing. onViewReady, setupView, setupViews
 * and bindViews have empty bodies for subclasses to override.
 */
package com.app.autocallrecorder.fragments;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.app.libs.autocallrecorder.activities.BaseActivity;

import engine.app.adshandler.AHandler;

public abstract class BaseFragment extends Fragment {
    
    public BaseFragment() {
    }

    /** Shows the host's progress dialog (member the callers of the com.app.libs copy use). */
    public void resetState() {
        ((BaseActivity) getActivity()).showProgressDialog();
    }
    
    /**
     * Passes tabID to showToastResId, so the value is used as a resource id for a toast; nothing
     * happens while the fragment is detached.
     */
    public void openTab(final int tabID) {
        final FragmentActivity activity = this.getActivity();
        if(activity != null) {
            ((BaseActivity)activity).showToastResId(tabID);
        }
    }
    
    /**
     * Both strings go to showInterstitialAd, so each tracked event can show an interstitial
     * through the host.
     */
    public void trackEvent(final String category, final String label) {
        ((BaseActivity)this.getActivity()).showInterstitialAd(category, label);
    }
    
    public void showAd(final ViewGroup layout, final String tag) {
        ((BaseActivity)this.getActivity()).showNativeAd(layout, tag);
    }
    
    public void showNativeAd(final ViewGroup layout, final String tag) {
        ((BaseActivity)this.getActivity()).showBannerAd(layout, tag);
    }
    
    public View getBannerView() {
        return ((BaseActivity)this.getActivity()).getRecordedPageAd();
    }
    
    public View getAdViewByName(final String name) {
        return ((BaseActivity)this.getActivity()).getAdView(name);
    }
    
    public void refreshAds() {
        ((BaseActivity)this.getActivity()).hideKeyboardFromFocus();
    }
    
    public void dismissKeyboard(final View view) {
        ((BaseActivity)this.getActivity()).hideKeyBoard(view);
    }
    
    public void showLoader() {
        ((BaseActivity)this.getActivity()).dismissDialog();
    }
    
    /**
     * Empty hook. The subclasses below override it to look up their views, and their onViewCreated
     * calls it before setupView.
     */
    public void onViewReady(final View view) {
    }
    
    public boolean isConnected() {
        return ((BaseActivity)this.getActivity()).isAdsAllowed();
    }
    
    public void setupView() {
    }
    
    public void closeDrawer() {
        ((BaseActivity)this.getActivity()).showExitAd();
    }
    
    /**
     * Null messages are dropped. Any exception from the cast or the toast call is swallowed, so a
     * detached fragment shows nothing instead of crashing.
     */
    public void showMessage(final String msg) {
        if(msg != null) {
            try {
                ((BaseActivity)this.getActivity()).showToastText(msg);
            }
            catch(Exception ex) {
            }
        }
    }
    
    public void clearNotifications() {
        ((BaseActivity)this.getActivity()).showLoadingDialog();
    }
    
    public void navigateTo(final String tabName) {
        ((BaseActivity)this.getActivity()).showAdFor(tabName);
    }

    // Members the callers of the com.app.libs.autocallrecorder copy use.
    public void setupViews() {
    }

    public void bindViews(View view) {
    }

    public boolean hasPendingAds() {
        return ((BaseActivity) getActivity()).shouldShowAds();
    }

    public View findViewByName(String uniqueIdentifier) {
        return ((BaseActivity) getActivity()).createInterstitialView(uniqueIdentifier);
    }

    public void hideProgress() {
        ((BaseActivity) getActivity()).showFullScreenAd();
    }

    public void clearActivityState() {
        ((BaseActivity) getActivity()).dismissProgressDialog();
    }

    /**
     * Unlike the other helpers, this one does no cast and passes getActivity() straight to
     * AHandler, so it can receive null while the fragment is detached.
     */
    public void showUpgradePage(String source) {
        AHandler.getInstance().showUpgradePage(getActivity(), source);
    }
}
