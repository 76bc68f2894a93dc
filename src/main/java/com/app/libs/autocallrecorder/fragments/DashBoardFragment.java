/*
 * Builds the dashboard: an auto-scrolling pager of slides with a dot indicator, plus four buttons
 * whose clicks go to the host's MoreAppFragmentListener. setupViews works out the slide count from
 * the campaign and purchase state. ScreenSlidePagerAdapter then turns each position into either a
 * recording page or an ad slide. After the wiring, handleNotificationIntent checks whether the
 * activity was opened from a notification and routes it like the first button. onCreate must run
 * before any click or notification handling, because it captures the listener.
 */
package com.app.libs.autocallrecorder.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.app.autocallrecorder.fragments.BaseFragment;
import com.app.libs.autocallrecorder.R;
import com.app.libs.autocallrecorder.callblocker.callblocking.BlockListView;
import com.app.libs.autocallrecorder.interfaces.MoreAppFragmentListener;
import com.app.libs.autocallrecorder.utils.AppUtils;
import com.app.libs.autocallrecorder.views.AutoScrollViewPager;

import engine.app.analytics.AppAnalyticsKt;
import engine.app.campaign.CampaignHandler;
import engine.app.server.v2.Slave;

import me.relex.circleindicator.CircleIndicator;

public class DashBoardFragment extends BaseFragment implements View.OnClickListener {
    public AutoScrollViewPager viewPager;
    public CircleIndicator indicator;

    public Button recentButton;
    public Button oldestButton;
    public Button receivedButton;
    public Button callBlockerButton;

    public MoreAppFragmentListener listener;
    public int slideCount;

    public DashBoardFragment() { }

    public static DashBoardFragment newInstance() {
        return new DashBoardFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity must implement MoreAppFragmentListener, or this cast throws
        // ClassCastException.
        listener = (MoreAppFragmentListener) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.J, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        setupViews();
    }

    @Override
    public void bindViews(View view) {
        recentButton = view.findViewById(R.id.Z);
        oldestButton = view.findViewById(R.id.T);
        receivedButton = view.findViewById(R.id.a0);
        callBlockerButton = view.findViewById(R.id.S);
        viewPager = view.findViewById(R.id.u5);
        indicator = view.findViewById(R.id.j1);
    }

    @Override
    public void setupViews() {
        viewPager.setSlideBorderMode(1);
        viewPager.setScrollDurationFactor(2.0);


        // Auto-scroll starts 5000 ms after setup rather than at once, so the first slide stays on
        // screen for a while.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {

                viewPager.startAutoScroll(5000);
            }
        }, 5000);

        viewPager.setInterval(5000);
        // Ad-only campaigns and purchased users get a single slide; otherwise the pager has one
        // recording slide plus one slide per campaign when ads are pending. Example: not
        // purchased, not ad-only, ads pending and 3 campaigns gives slideCount 4, while no pending
        // ads gives 1.
        if (CampaignHandler.getInstance().isAdOnly() || Slave.hasPurchased(getActivity())) {
            slideCount = 1;

        } else {
            int addSlide = 0;
            if (hasPendingAds()) {
                if (CampaignHandler.getInstance().getCampaigns() != null) {
                    addSlide = CampaignHandler.getInstance().getCampaigns().size();
                }
            }

            slideCount = 1 + addSlide;
        }

        final ScreenSlidePagerAdapter pagerAdapter = new ScreenSlidePagerAdapter(getActivity(), getChildFragmentManager(), slideCount);
        viewPager.setAdapter(pagerAdapter);
        // An offscreen limit equal to slideCount keeps every slide's fragment alive while the
        // pager auto-scrolls.
        viewPager.setOffscreenPageLimit(slideCount);
        indicator.setViewPager(viewPager);
        // A single slide needs no page dots, so the indicator is hidden.
        if (slideCount == 1) {
            indicator.setVisibility(View.GONE);
        }

        recentButton.setOnClickListener(this);
        oldestButton.setOnClickListener(this);
        receivedButton.setOnClickListener(this);
        callBlockerButton.setOnClickListener(this);

        // On API 28 and above, the call blocker button gets another icon and label, and onClick
        // sends it to onRateClicked instead of opening BlockListView.
        if (AppUtils.isApi28OrHigher()) {
            callBlockerButton.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.s, 0, 0);
            callBlockerButton.setText(getString(R.string.a0));
        }

        handleNotificationIntent();
    }

    /**
     * Reads extras from the host activity's intent. Only when PARAM_FROM_NOTI is present and both
     * the file path and the file type are non-null does it call onPrivacyClicked, the same action
     * as the first button.
     */
    public final void handleNotificationIntent() {
        String param_file_path = getActivity().getIntent().getStringExtra("PARAM_FILE_PATH");
        String param_file_type = getActivity().getIntent().getStringExtra("PARAM_FILE_TYPE");
        boolean param_from_noti = getActivity().getIntent().hasExtra("PARAM_FROM_NOTI");
        getActivity().getIntent().getStringExtra("type");
        if (param_from_noti && param_file_path != null && param_file_type != null) {
            listener.onPrivacyClicked();
        }
    }

    @Override
    public void onClick(View view) {
        // Each button id maps to one listener call; hideProgress() then runs after every click,
        // including ids that match no branch.
        int id = view.getId();
        if (id == R.id.Z) {
            listener.onPrivacyClicked();
        } else if (id == R.id.T) {
            listener.onFeedbackClicked();
        } else if (id == R.id.a0) {
            listener.onShareClicked();
        } else if (id == R.id.S) {
            if (AppUtils.isApi28OrHigher()) {
                listener.onRateClicked();
            } else {
                AppAnalyticsKt.logEvent(getContext(), "CallBlockerButttonClick", "Call_Blocker_Button_Click");
                startActivity(new Intent(getActivity(), BlockListView.class));
            }
        }
        hideProgress();
    }


    /**
     * Maps pager positions to fragments using the purchase and campaign state at the moment each
     * page is created. Example with slideCount 4, no purchase and no ad-only mode: position 0
     * gives DashBoardRecordingFragment, and positions 1 to 3 give DashBoardSlideAdFragment.
     */
    public static class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        public final int count;
        /**
         * Position of the recording slide when campaign slides share the pager.
         */
        public final int recordingPosition = 0;
        public Context context1;

        public ScreenSlidePagerAdapter(Context context, FragmentManager fm, int count) {
            super(fm);
            this.count = count;
            this.context1 = context;
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // Purchased users get a recording page at every position; in ad-only mode every
            // position is an ad slide.
            if (!Slave.hasPurchased(context1)) {
                if (CampaignHandler.getInstance().isAdOnly()) {
                    return DashBoardSlideAdFragment.newInstance(position);
                } else {
                    if (position == recordingPosition) {
                        return DashBoardRecordingFragment.newInstance(position);
                    } else {
                        return DashBoardSlideAdFragment.newInstance(position);
                    }
                }
            } else {
                return DashBoardRecordingFragment.newInstance(position);
            }
        }

        @Override
        public int getCount() {
            return count;
        }
    }
}
