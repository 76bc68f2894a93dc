/*
 * Shows the cloud screen, whose three clickable rows either call the hosting CloudBaseActivityNew
 * (onSignInClicked, findBackupFile(false)) or add the shared files list. onViewCreated binds the
 * views and, when the activity reports a signed-in account, fills the status, title and image
 * through showMessage. showMessage and showDefault switch between two layouts of the same views;
 * showMessage then calls showSharedFiles, and showDefault calls removeSharedFiles, both acting on
 * container R.id.X0. The static clicksDisabled flag gates every click before any view id is read.
 */
package com.app.libs.dashboardnew.drive;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.app.libs.autocallrecorder.R;
import com.app.libs.autocallrecorder.activities.BaseActivity;
import com.app.libs.autocallrecorder.fragments.BaseFragment;
import com.app.libs.dashboardnew.activity.ShowFragmentToolsActivity;

import engine.app.adshandler.AHandler;
import engine.app.analytics.EngineAnalyticsConstant;

public class CloudFragmentNew extends BaseFragment implements View.OnClickListener {

    public RelativeLayout uploadLayout;
    public RelativeLayout downloadLayout;
    public RelativeLayout sharedFilesLayout;
    public TextView titleText;
    public TextView emptyText;
    public TextView statusText;
    public ImageView cloudImage;

    public LinearLayout contentLayout;

    /**
     * Set by showMessage; onViewCreated checks it so that a view recreated for the same instance
     * does not fill in the account details again.
     */
    public boolean messageShown;

    /**
     * Static, so one value gates clicks for every instance; while it is true, onClick returns
     * before reading the view id.
     */
    public static boolean clicksDisabled ;

    public CloudFragmentNew() {
    }

    /**
     * The framework recreates fragments through the empty constructor above, so values must travel
     * in the arguments Bundle; sectionNumber is stored there under "section_number".
     */
    public static CloudFragmentNew newInstance(int sectionNumber) {
        CloudFragmentNew fragment = new CloudFragmentNew();
        Bundle args = new Bundle();
        args.putInt("section_number", sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Status text falls back to R.string.f0 when accountName is null or empty. The email goes into
     * the title, which becomes visible while the empty text is hidden, and then a shared files
     * list is added.
     */
    public void showMessage(String emailAddress, String accountName) {
        messageShown = true;
        statusText.setText(TextUtils.isEmpty(accountName) ? getString(R.string.f0) : accountName);
        titleText.setText(emailAddress);
        titleText.setVisibility(View.VISIBLE);
        emptyText.setVisibility(View.GONE);
        showSharedFiles();
    }

    /**
     * Undoes showMessage: default status string, cleared and hidden title, visible empty text,
     * drawable R.drawable.n, and then removeSharedFiles.
     */
    public void showDefault() {
        statusText.setText(getString(R.string.d0));
        titleText.setText("");
        titleText.setVisibility(View.GONE);
        emptyText.setVisibility(View.VISIBLE);
        cloudImage.setImageResource(R.drawable.n);
        removeSharedFiles();
    }

    /**
     * Does nothing when the fragment is detached. Otherwise it looks up R.id.X0 through the
     * fragment manager, casts the result to SharedFilesFragmentNew and passes it to
     * fm.q().r(...).i() only if one is found.
     */
    public final void removeSharedFiles() {
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        if (activity != null) {
            FragmentManager fm = activity.getSupportFragmentManager();
            SharedFilesFragmentNew fragment = (SharedFilesFragmentNew) fm.l0(R.id.X0);
            if (fragment != null) {
                fm.q().r(fragment).i();
            }
        }
    }

    /**
     * Each call builds a fresh SharedFilesFragmentNew and hands it to BaseActivity.addFragment for
     * R.id.X0 with false as the flag.
     */
    public void showSharedFiles() {
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).addFragment(new SharedFilesFragmentNew(), false, R.id.X0);
        }
    }

    @Override
    public void onClick(View v) {
        if (clicksDisabled ) {
            return;
        }

        // resource ids are not constant in library modules, so no switch here
        int id = v.getId();
        // Row M3 calls onSignInClicked, H3 calls findBackupFile(false) and L3 only adds the shared
        // files list; the activity calls are skipped when the fragment is detached.
        if (id == R.id.M3) {
            CloudBaseActivityNew activity = (CloudBaseActivityNew) getActivity();
            if (activity != null) {
                activity.onSignInClicked();
            }
        } else if (id == R.id.H3) {
            if (getActivity() != null) {
                ((CloudBaseActivityNew) getActivity()).findBackupFile(false);
            }
        } else if (id == R.id.L3) {
            showSharedFiles();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Views are bound before the listeners are set and before showMessage below, which writes
        // to statusText, titleText and emptyText.
        uploadLayout = view.findViewById(R.id.M3);
        downloadLayout = view.findViewById(R.id.H3);
        sharedFilesLayout = view.findViewById(R.id.L3);
        cloudImage =  view.findViewById(R.id.r1);
        titleText = view.findViewById(R.id.Q4);
        emptyText = view.findViewById(R.id.K4);
        statusText = view.findViewById(R.id.R4);

        uploadLayout.setOnClickListener(this);
        downloadLayout.setOnClickListener(this);
        sharedFilesLayout.setOnClickListener(this);


        CloudBaseActivityNew activity = (CloudBaseActivityNew) getActivity();

        contentLayout = view.findViewById(R.id.i);
        addViewToGroup(contentLayout, EngineAnalyticsConstant.Companion.getCloudFragmentLabel());

        // startSignIn runs only when the host is a ShowFragmentToolsActivity; the signed-in check
        // below runs for any host.
        if (activity instanceof ShowFragmentToolsActivity) {
            activity.startSignIn();
        }

        // Account details are filled in at most once per instance; the account bitmap, when
        // present, replaces whatever cloudImage shows.
        if (activity != null && !messageShown && activity.isSignedIn()) {
            showMessage(activity.getAccountEmail(), activity.getAccountDisplayName());
            Bitmap accountImage = activity.getAccountImage();
            if (accountImage != null) {
                cloudImage.setImageBitmap(accountImage);
            }
        }

        // A launch intent that carries the boolean extra "NOTI" set to true is reported to
        // AHandler with the cloud fragment label.
        if (getActivity().getIntent() != null) {
            if (getActivity().getIntent().getBooleanExtra("NOTI", false)) {
                AHandler.getInstance().handleNotificationLaunch(getActivity(),EngineAnalyticsConstant.Companion.getCloudFragmentLabel());
            }
        }
    }


    /**
     * Only usable after onViewCreated has bound cloudImage.
     */
    public void setPreviewImage(Bitmap image) {
        cloudImage.setImageBitmap(image);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.I, container, false);
    }

}
