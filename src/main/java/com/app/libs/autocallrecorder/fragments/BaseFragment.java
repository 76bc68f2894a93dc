/*
 * Gives fragments small helpers that pass toasts, ad views, progress dialogs and keyboard hiding
 * to the host activity. Each helper casts getActivity() to BaseActivity, so the host must be one.
 * bindViews and setupViews are empty hooks for subclasses to override.
 */
package com.app.libs.autocallrecorder.fragments;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.app.libs.autocallrecorder.activities.BaseActivity;

public abstract class BaseFragment extends Fragment {
    public void setupViews() {
    }

    public void bindViews(View view) {
    }
    /**
     * Returns the host activity's shouldShowAds() answer.
     */
    public boolean hasPendingAds() {
        return ((BaseActivity) getActivity()).shouldShowAds();
    }
    public void showToast(int resId) {
        FragmentActivity activity = getActivity();
        // Skips the toast when the fragment is detached and getActivity() returns null.
        if (activity != null) {
            ((BaseActivity) activity).showToastResource(resId);
        }
    }
    /**
     * A null message is ignored, and any exception from the cast or the toast call is swallowed,
     * so a message never reaches the caller as an error.
     */
    public void showMessage(String message) {
        if (message != null) {
            try {
                ((BaseActivity) getActivity()).showShortToast(message);
            } catch (Exception ignored) {
            }
        }
    }
    public void addViewToGroup(ViewGroup viewGroup, String uniqueIdentifier) {
        ((BaseActivity) getActivity()).showBannerAd(viewGroup, uniqueIdentifier);
    }
    public View findViewByName(String uniqueIdentifier) {
        return ((BaseActivity) getActivity()).createInterstitialView(uniqueIdentifier);
    }

    public View findViewByTag(String tag) {
        return ((BaseActivity) getActivity()).createAppOpenView(tag);
    }
    /**
     * Asks the host activity to show its progress dialog.
     */
    public void resetState() {
        ((BaseActivity) getActivity()).showProgressDialog();
    }

    public void refreshActivity() {
        ((BaseActivity) getActivity()).hideKeyboardFromFocus();
    }

    /**
     * Asks the host activity to show its full-screen ad.
     */
    public void hideProgress() {
        ((BaseActivity) getActivity()).showFullScreenAd();
    }
    public void clearActivityState() {
        ((BaseActivity) getActivity()).dismissProgressDialog();
    }

    public void hideKeyboardFor(View focusedView) {
        ((BaseActivity) getActivity()).hideKeyBoard(focusedView);
    }
}
