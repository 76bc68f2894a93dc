/*
 * Shows a menu of rows plus the signed-in account's name, email and picture, and reports row taps
 * to the host activity. onViewCreated binds the views in onViewReady first, then initListeners
 * attaches this fragment to each row and fills the profile; initListeners uses the bound views, so
 * that order is needed. The host must be both a MoreAppFragmentListener and a CloudBaseActivity,
 * or the casts throw.
 */
package com.app.dashboardnew.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app.autocallrecorder.R;
import com.app.autocallrecorder.fragments.BaseFragment;
import com.app.autocallrecorder.interfaces.MoreAppFragmentListener;
import com.app.autocallrecorder.utils.AppUtils;
import com.app.drive.CloudBaseActivity;

public class MoreAppFragment extends BaseFragment implements View.OnClickListener {
    public LinearLayout menuContainer;
    public ImageView avatar;
    public TextView nameView;
    public TextView emailView;

    public MoreAppFragmentListener listener;

    @Override
    public void onViewReady(final View root) {
        menuContainer = root.findViewById(R.id.main_menu_container);
        avatar = root.findViewById(R.id.iv_avatar);
        nameView = root.findViewById(R.id.tv_account_name);
        emailView = root.findViewById(R.id.tv_account_email);

        // Premium users see neither premium status container.
        if (AppUtils.isPremium()) {
            root.findViewById(R.id.premium_status_container).setVisibility(View.GONE);
            root.findViewById(R.id.go_premium_status_container).setVisibility(View.GONE);
        }
    }

    @Override
    public void initListeners() {
        for (int i = 0; i < menuContainer.getChildCount(); i++) {
            final View menuItem = menuContainer.getChildAt(i);
            // Only LinearLayout children become clickable rows; any other child is left without
            // this listener.
            if (menuItem instanceof LinearLayout) {
                menuItem.setClickable(true);
                menuItem.setOnClickListener(this);
            }
        }

        final CloudBaseActivity activity = (CloudBaseActivity) getActivity();
        if (activity != null) {
            // Profile fields keep their layout defaults unless the account is signed in, and the
            // avatar changes only when an image exists.
            if (activity.isSignedIn()) {
                final String email = activity.getAccountEmail();
                final String name = activity.getAccountName();
                showProfile(email, name);

                final Bitmap img = activity.getAccountImage();
                if (img != null) {
                    avatar.setImageBitmap(img);
                }
            }
        }
    }

    public void showProfile(String email, String name) {
        // A null or empty name shows the unknown string; the email view is made visible whatever
        // the email's value.
        nameView.setText(TextUtils.isEmpty(name) ? getString(R.string.unknown) : name);
        emailView.setText(email);
        emailView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for onClick, which forwards the tapped row's view id as the selected item.
        listener = (MoreAppFragmentListener) getActivity();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewReady(view);
        initListeners();
    }

    @Override
    public void onClick(View v) {
        listener.onMoreAppItemSelected(v.getId());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle data) {
        // Views are bound in onViewCreated, after inflation returns.
        final View root = inflater.inflate(R.layout.fragment_more_apps, container, false);
        return root;
    }
}
