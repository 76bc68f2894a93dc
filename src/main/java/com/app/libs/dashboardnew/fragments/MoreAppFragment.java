/*
 * Fragment showing a list of items plus an account header. onCreate takes the host activity as a
 * MoreAppFragmentListener. onViewCreated binds views, then makes each LinearLayout child of the
 * item container clickable. Each click forwards the clicked view's id to that listener. The header
 * is filled from the host CloudBaseActivity only when it reports a signed-in account.
 */
package com.app.libs.dashboardnew.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.libs.autocallrecorder.R;
import com.app.libs.autocallrecorder.fragments.BaseFragment;
import com.app.libs.autocallrecorder.interfaces.MoreAppFragmentListener;
import com.app.libs.autocallrecorder.utils.AppUtils;
import com.app.libs.drive.CloudBaseActivity;

public class MoreAppFragment extends BaseFragment implements View.OnClickListener {
    public LinearLayout moreAppsLayout;
    public ImageView iconView;
    public TextView nameView, titleView;

    public MoreAppFragmentListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_more_app, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: setupViews reads the fields that bindViews assigns.
        bindViews(view);
        setupViews();
    }

    @Override
    public void bindViews(View view) {
        moreAppsLayout = view.findViewById(R.id.ll_more_app_items);
        iconView = view.findViewById(R.id.iv_account_image);
        titleView = view.findViewById(R.id.tv_account_name);
        nameView = view.findViewById(R.id.tv_account_email);

        // On API 28 and above two items are hidden.
        if (AppUtils.isApi28OrHigher()) {
            view.findViewById(R.id.api_restricted_item).setVisibility(View.GONE);
            view.findViewById(R.id.api_restricted_view).setVisibility(View.GONE);
        }
    }

    @Override
    public void setupViews() {
        // Only direct LinearLayout children get the listener; other child types stay inert.
        for (int i = 0; i < moreAppsLayout.getChildCount(); i++) {
            View view = moreAppsLayout.getChildAt(i);
            if (view instanceof LinearLayout) {
                view.setClickable(true);
                view.setOnClickListener(this);
            }
        }
        // The host must be a CloudBaseActivity for this cast; the null check covers a fragment not
        // attached to an activity.
        CloudBaseActivity baseActivity = (CloudBaseActivity) getActivity();
        if (baseActivity != null && baseActivity.isSignedIn()) {
            setHeader(baseActivity.getAccountEmail(), baseActivity.getAccountName());
            Bitmap accountImage = baseActivity.getAccountImage();
            // With no account image, the icon keeps whatever the layout set.
            if (accountImage != null) {
                iconView.setImageBitmap(accountImage);
            }
        }
    }

    public void setHeader(String accountEmail, String accountName) {
        // A null or empty name falls back to the default account string; the email is shown as
        // given.
        titleView.setText(TextUtils.isEmpty(accountName) ? getString(R.string.default_account_name) : accountName);
        nameView.setText(accountEmail);
        nameView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity must implement MoreAppFragmentListener, or this cast throws.
        listener = (MoreAppFragmentListener) getActivity();
    }

    @Override
    public void onClick(View view) {
        // The view id alone tells the listener which item was tapped.
        listener.onItemSelected(view.getId());

    }
}
