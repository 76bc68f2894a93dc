/*
 * Shows the cloud account screen: the signed-in account's name, email and picture, or an empty
 * state, with a SharedFilesFragment placed in container R.id.X0 whenever a status is shown. Three
 * tappable layouts forward to the host, which must cast to CloudBaseActivity: M3 toggles sign-in,
 * H3 searches the backup folder and L3 shows the shared files. Views are bound in onViewCreated,
 * so the show and set methods work only after it has run. The static clickDisabled flag is shared
 * by every instance and silences all clicks while set.
 */
package com.app.libs.drive;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.app.libs.autocallrecorder.R;
import com.app.libs.autocallrecorder.activities.BaseActivity;
import com.app.libs.autocallrecorder.activities.ShowFragmentActivity;
import com.app.autocallrecorder.fragments.BaseFragment;

import engine.app.adshandler.AHandler;
import engine.app.analytics.EngineAnalyticsConstant;

public class CloudFragment extends BaseFragment implements View.OnClickListener {
    public RelativeLayout backupLayout, retryLayout;
    public TextView statusText, titleText, emptyText;
    public ImageView iconImage;
    public RelativeLayout sharedFilesLayout;
    /**
     * Static, so setting it disables clicks in every CloudFragment at once; onClick checks it
     * before looking at the view id.
     */
    public static boolean clickDisabled;
    public LinearLayout container;
    /**
     * Set by showStatus and never cleared here; it keeps onViewCreated from overwriting a status
     * that was already shown with the account details.
     */
    public boolean hasStatus;

    public static CloudFragment newInstance(int index) {
        CloudFragment fragment = new CloudFragment();
        Bundle bundle = new Bundle();
        // The index travels in the arguments bundle under "section_number", which the fragment
        // manager keeps across re-creation.
        bundle.putInt("section_number", index);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void showStatus(String message, String heading) {
        hasStatus = true;
        // A null or empty heading falls back to R.string.f0, so callers may pass null for the
        // title.
        titleText.setText(TextUtils.isEmpty(heading) ? getString(R.string.f0) : heading);
        statusText.setText(message);
        statusText.setVisibility(android.view.View.VISIBLE);
        emptyText.setVisibility(android.view.View.GONE);
        // Each call adds a new SharedFilesFragment into X0 through the host's addFragment, so the
        // file list appears along with the status.
        showSharedFiles();
    }

    public void showEmptyState() {
        titleText.setText(getString(R.string.d0));
        statusText.setText("");
        statusText.setVisibility(android.view.View.GONE);
        emptyText.setVisibility(android.view.View.VISIBLE);
        iconImage.setImageResource(R.drawable.n);
        // Keeps the empty state free of the file list that showStatus adds.
        removeSharedFilesFragment();
    }

    public final void removeSharedFilesFragment() {
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        // Without an attached activity there is no fragment manager to remove from, so the method
        // returns quietly.
        if (activity == null) {
            return;
        }
        FragmentManager manager = activity.getSupportFragmentManager();
        // The child is found by its container id; if none was added, no transaction is committed.
        SharedFilesFragment fragment = (SharedFilesFragment) manager.findFragmentById(R.id.X0);
        if (fragment != null) {
            manager.beginTransaction().remove(fragment).commit();
        }
    }

    public void showSharedFiles() {
        if (getActivity() != null) {
            BaseActivity container = ((BaseActivity) getActivity());
            SharedFilesFragment fragment = new SharedFilesFragment();
            container.addFragment(fragment, false, R.id.X0);
        }
    }

    @Override
    public void onClick(View v) {
        // Checked first so that, while disabled, every button is ignored.
        if (clickDisabled) {
            return;
        }
        int id = v.getId();
        if (id == R.id.M3) {
            CloudBaseActivity activity = (CloudBaseActivity) getActivity();
            if (activity != null) {
                activity.toggleSignIn();
            }
        } else if (id == R.id.H3) {
            if (getActivity() != null) {
                ((CloudBaseActivity) getActivity()).searchBackupFolder(false);
            }
        } else if (id == R.id.L3) {
            showSharedFiles();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        backupLayout = (RelativeLayout) view.findViewById(R.id.M3);
        retryLayout = (RelativeLayout) view.findViewById(R.id.H3);
        sharedFilesLayout = (RelativeLayout) view.findViewById(R.id.L3);
        iconImage = (ImageView) view.findViewById(R.id.r1);
        statusText = (TextView) view.findViewById(R.id.Q4);
        emptyText = (TextView) view.findViewById(R.id.K4);
        titleText = (TextView) view.findViewById(R.id.R4);
        backupLayout.setOnClickListener(this);
        retryLayout.setOnClickListener(this);
        sharedFilesLayout.setOnClickListener(this);

        container = (LinearLayout) view.findViewById(R.id.i);
        CloudBaseActivity activity = (CloudBaseActivity) getActivity();
        // Only a ShowFragmentActivity host is asked to start sign-in from here.
        if (activity instanceof ShowFragmentActivity) {
            activity.startSignIn();
        }
        // Fills in the account only if no status was shown yet: the email becomes the status line
        // and the account name the title, falling back to the default title when empty.
        if (activity != null && !hasStatus && activity.isSignedIn()) {
            String message = activity.getAccountEmail();
            String heading = activity.getAccountName();
            showStatus(message, heading);
            Bitmap icon = activity.getAccountImage();
            // A missing account picture leaves whatever icon the layout already shows.
            if (icon != null) {
                iconImage.setImageBitmap(icon);
            }
        }

        // Opened from a notification
        if (getActivity().getIntent() != null && getActivity().getIntent().getBooleanExtra("NOTI",
                false)) {
            // Runs only when the launching intent carries the NOTI extra set to true; an intent
            // without it defaults to false.
            AHandler.getInstance().handleNotificationLaunch(getActivity(),
                    EngineAnalyticsConstant.Companion.getNotificationEvent());
        }
    }

    public void setIconBitmap(Bitmap icon) {
        iconImage.setImageBitmap(icon);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.I, container, false);
    }
}
