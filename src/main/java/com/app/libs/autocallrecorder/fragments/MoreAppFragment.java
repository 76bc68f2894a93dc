/*
 * Builds a menu page of options with a header for the signed-in account. Clicks on option rows are
 * passed by view id to the host activity through MoreAppFragmentListener. handleMenuAction maps
 * such ids to actions: opening the call blocker list, firing the share, rate, feedback and close
 * callbacks, showing full-screen ads, or opening a web page. The host must implement that listener
 * and extend CloudBaseActivity, because both are cast from getActivity. setupViews reads the
 * account from the host, and showProfile, clearProfile and setAvatar let the header be changed
 * later.
 */
package com.app.libs.autocallrecorder.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.app.autocallrecorder.fragments.BaseFragment;
import com.app.libs.autocallrecorder.R;
import com.app.libs.autocallrecorder.callblocker.callblocking.BlockListView;
import com.app.libs.autocallrecorder.interfaces.MoreAppFragmentListener;
import com.app.libs.autocallrecorder.utils.AppUtils;
import com.app.libs.drive.CloudBaseActivity;

import engine.app.adshandler.AHandler;
import engine.app.analytics.AppAnalyticsKt;
import engine.app.serviceprovider.Utils;

public class MoreAppFragment extends BaseFragment implements View.OnClickListener {

    public ImageView avatarView;
    public MoreAppFragmentListener listener;
    public LinearLayout optionsLayout;
    public TextView subtitleView;
    public TextView titleView;

    public static MoreAppFragment newInstance() {
        return new MoreAppFragment();
    }

    @Override
    public void bindViews(View rootView) {
        optionsLayout = rootView.findViewById(R.id.b2);
        avatarView = rootView.findViewById(R.id.r1);
        titleView = rootView.findViewById(R.id.R4);
        subtitleView = rootView.findViewById(R.id.Q4);

        // When AppUtils reports the call blocker hidden, its option row and a second view are set
        // to GONE, so they take no space and cannot be clicked.
        if (AppUtils.isCallBlockerHidden()) {

            rootView.findViewById(R.id.K1).setVisibility(View.GONE);
            rootView.findViewById(R.id.t5).setVisibility(View.GONE);
        }

    }

    @Override
    public void setupViews() {
        // Only direct LinearLayout children become clickable rows. Children of other types are
        // left as they are, and nested views are not scanned.
        for (int i = 0; i < optionsLayout.getChildCount(); i++) {
            View child = optionsLayout.getChildAt(i);
            if (child instanceof LinearLayout) {
                child.setClickable(true);
                child.setOnClickListener(this);
            }
        }

        // A host that is not a CloudBaseActivity throws a ClassCastException here. The header is
        // filled only when signed in and otherwise keeps the layout's defaults. A null account
        // image leaves the current avatar in place.
        CloudBaseActivity activity = (CloudBaseActivity) getActivity();
        if (activity != null && activity.isSignedIn()) {
            String title = activity.getAccountEmail();
            String subtitle = activity.getAccountName();
            showProfile(title, subtitle);
            Bitmap avatar = activity.getAccountImage();
            if (avatar != null) {
                avatarView.setImageBitmap(avatar);
            }
        }
    }

    /**
     * Ids that match no branch are ignored. The call blocker branch logs analytics before starting
     * BlockListView. The more-apps branch shows the app list first and then asks for a full-screen
     * ad.
     */
    public void handleMenuAction(int id) {
        if (id == R.id.M3) {
            listener.onCloseClicked();
        } else if (id == R.id.K1) {
            AppAnalyticsKt.logEvent(getContext(),
                    "FROMMOREPAGECallBlockerClick", "Call_Blocker_Button_Click_On_MorePage");

            Intent BlockerIntent = new Intent(getActivity(), BlockListView.class);
            startActivity(BlockerIntent);

        } else if (id == R.id.S1) {
            listener.onFeedbackClicked();
        } else if (id == R.id.c2) {
            listener.onShareClicked();
        } else if (id == R.id.M1) {
            listener.onRateClicked();
        } else if (id == R.id.V1) {
            AHandler.getInstance().showFullAds(getActivity(), false);
        } else if (id == R.id.d2) {
            new Utils().showMoreApps(getContext());
            AHandler.getInstance().showFullAds(getActivity(), false);
        } else if (id == R.id.Q1) {
            new Utils().showAboutUs(getContext());
        } else if (id == R.id.T1) {
            new Utils().sendFeedback(getContext());
        } else if (id == R.id.U1) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://apps.example/privacy-policy.php"));
            startActivity(intent);
        }
    }

    /**
     * The subtitle argument goes into the title view and the title argument into the subtitle
     * view. An empty subtitle falls back to a string resource for the title, and the subtitle view
     * is always made visible.
     */
    public void showProfile(String title, String subtitle) {
        if (TextUtils.isEmpty(subtitle)) {
            titleView.setText(getString(R.string.f0));
        } else {
            titleView.setText(subtitle);
        }

        subtitleView.setText(title);
        subtitleView.setVisibility(View.VISIBLE);
    }

    /**
     * Undoes showProfile: the title goes back to a string resource, the subtitle is emptied and
     * set to GONE, and the avatar is reset to a drawable resource.
     */
    public void clearProfile() {
        titleView.setText(getString(R.string.d0));
        subtitleView.setText("");
        subtitleView.setVisibility(View.GONE);
        avatarView.setImageResource(R.drawable.n);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Because the cast happens in onCreate, a host that does not implement
        // MoreAppFragmentListener fails at once with a ClassCastException.
        listener = (MoreAppFragmentListener) getActivity();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // bindViews must run before setupViews, which reads optionsLayout and the header views
        // that bindViews finds.
        bindViews(view);
        setupViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.M, container, false);
    }

    public void setAvatar(Bitmap avatar) {
        avatarView.setImageBitmap(avatar);
    }

    @Override
    public void onClick(View v) {
        // The id is passed to the listener instead of being handled here, so the host decides what
        // each row does.
        listener.onItemSelected(v.getId());
    }
}
