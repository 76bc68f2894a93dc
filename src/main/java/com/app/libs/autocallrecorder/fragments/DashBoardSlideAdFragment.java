/*
 * Fills one dashboard slide with an ad view inside a centred, full-size LinearLayout built in
 * code. newInstance stores the pager position in the arguments. onViewCreated uses that position
 * to pick a campaign view, and falls back to a dashboard banner when no campaign view exists or
 * anything throws.
 */
package com.app.libs.autocallrecorder.fragments;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app.autocallrecorder.fragments.BaseFragment;
import engine.app.adshandler.AHandler;
import engine.app.analytics.EngineAnalyticsConstant;
import engine.app.campaign.CampaignHandler;

public class DashBoardSlideAdFragment extends BaseFragment {
    public DashBoardSlideAdFragment() { }
    public static DashBoardSlideAdFragment newInstance(int position) {
        DashBoardSlideAdFragment excelSharingFragment = new DashBoardSlideAdFragment();
        Bundle bundle = new Bundle();
        // Read back in onViewCreated to choose which campaign this slide shows.
        bundle.putInt("position", position);
        excelSharingFragment.setArguments(bundle);
        return excelSharingFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(container.getContext());
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        layout.setGravity(Gravity.CENTER);
        return layout;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // In ad-only mode the slide shows the dashboard banner instead of a campaign.
            if (CampaignHandler.getInstance().isAdOnly()) {
                LinearLayout views = (LinearLayout) view;
                View v1 = AHandler.getInstance().getBannerView(getActivity(), EngineAnalyticsConstant.Companion.getDashboardBanner());
                views.addView(v1);
            } else {
                // Subtracts one because pager position 0 is the recording slide, so position 1
                // shows campaign 0. Example: position 3 gives campaign 2, and position 0 is
                // clamped to 0.
                int position = getArguments().getInt("position") - 1;
                if (position < 0) {
                    position = 0;
                }
                View slideAdView = CampaignHandler.getInstance().getCampaignView(getActivity(), position);
                // When there is no campaign view for this index, findViewByName is asked for the
                // dashboard banner; if that is also null, the slide stays empty.
                if (slideAdView == null) {
                    slideAdView = findViewByName(EngineAnalyticsConstant.Companion.getDashboardBanner());
                }

                if (slideAdView != null) {
                    LinearLayout views = (LinearLayout) view;
                    views.addView(slideAdView);
                }
            }
        } catch (Exception e) {
            // Any failure above, such as missing arguments, ends with the plain dashboard banner
            // being added.
            LinearLayout views = (LinearLayout) view;
            View v1 = AHandler.getInstance().getBannerView(getActivity(), EngineAnalyticsConstant.Companion.getDashboardBanner());
            views.addView(v1);
        }


    }
}
