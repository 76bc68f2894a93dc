/*
 * Hosts the tools screen of the dashboard. It inflates the tools layout, binds its cards and
 * labels, and routes their taps to a separate tools activity. The voice recording and backup cards
 * first go through a rewarded prompt. Their text and button targets open the same tools directly.
 * The fragment also fills a native ad slot, shows a rewarded badge when a prompt is allowed, and
 * opens a full-screen ad when the ad container is tapped. Every tool launch goes through
 * startToolFromFragment, which passes notification extras from the host activity's intent.
 */
package com.app.dashboardnew.fragments;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;

import com.app.autocallrecorder.R;
import com.app.autocallrecorder.fragments.BaseFragment;
import com.app.dashboardnew.activity.DashBoardActivityNew;
import com.app.libs.autocallrecorder.utils.AppUtils;
import com.app.libs.dashboardnew.activity.ShowFragmentToolsActivity;
import com.app.libs.dashboardnew.enums.TabItemsNew;

import engine.app.RewardedUtils;
import engine.app.adshandler.AHandler;
import engine.app.analytics.EngineAnalyticsConstant;
import engine.app.listener.GameClickListner;

import java.util.Locale;

public class ToolFragment extends BaseFragment implements View.OnClickListener, GameClickListner {
    public ImageView iconImage;
    public TextView headerText;
    public TextView footerText;
    public CardView promoCard;
    /**
     * Loaded from the app's assets in onViewCreated, so it is null before the view exists.
     */
    public Typeface typeface;
    public CardView voiceRecordingCard;
    public TextView voiceRecordingText;
    public CardView backupCard;
    public LinearLayoutCompat backupButton;
    public CardView mobileLocatorCard;
    public TextView mobileLocatorText;
    public CardView callBlockerCard;
    public TextView callBlockerText;
    public LinearLayout containerLayout;

    /**
     * Label views bound in onViewCreated; no listener is attached to them.
     */
    public TextView labelMain;
    public TextView labelVoice;
    public TextView labelBackup;
    public TextView labelLocator;
    public TextView labelBlocker;

    /**
     * Despite their names, these are bound to the callCount, dateCount and smsCount views.
     */
    public TextView labelExtraOne;
    public TextView labelExtraTwo;
    public TextView labelExtraThree;
    public TextView badgeText;
    public LinearLayout adContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is not attached to the container here, because the fragment manager adds it.
        return inflater.inflate(R.layout.fragment_tool, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Format with Locale.US so the asset path cannot be changed by the device locale.
        typeface = Typeface.createFromAsset(getActivity().getApplicationContext().getAssets(), String.format(Locale.US, "fonts/%s", "UBUNTU-REGULAR.TTF"));
        promoCard = view.findViewById(R.id.promoCard);
        headerText = view.findViewById(R.id.headerText);
        footerText = view.findViewById(R.id.footerText);
        iconImage = view.findViewById(R.id.iconImage);
        badgeText = view.findViewById(R.id.badgeText);
        voiceRecordingCard = view.findViewById(R.id.voiceRecordingCard);
        backupCard = view.findViewById(R.id.backupCard);
        mobileLocatorCard = view.findViewById(R.id.mobileLocatorCard);
        callBlockerCard = view.findViewById(R.id.callBlockerCard);
        adContainer = view.findViewById(R.id.adContainer);
        // The call blocker card is hidden whenever AppUtils reports the feature as hidden, and
        // shown otherwise.
        if(!AppUtils.isCallBlockerHidden()) {
            callBlockerCard.setVisibility(View.VISIBLE);
        }
        else {
            callBlockerCard.setVisibility(View.GONE);
        }
        voiceRecordingText = view.findViewById(R.id.voiceRecordingText);

        backupButton = view.findViewById(R.id.backupButton);

        mobileLocatorText = view.findViewById(R.id.mobileLocatorText);
        callBlockerText = view.findViewById(R.id.callBlockerText);
        labelMain = view.findViewById(2131364543);
        labelVoice = view.findViewById(R.id.voice_label);
        labelBackup = view.findViewById(R.id.backup_label);
        labelLocator = view.findViewById(R.id.locator_label);
        labelBlocker = view.findViewById(R.id.blocker_label);

        labelExtraOne = view.findViewById(R.id.callCount);
        labelExtraTwo = view.findViewById(R.id.dateCount);
        labelExtraThree = view.findViewById(R.id.smsCount);

        // The same listener handles all nine targets, and onClick tells them apart by view id.
        adContainer.setOnClickListener(this);
        callBlockerCard.setOnClickListener(this);
        mobileLocatorCard.setOnClickListener(this);
        backupCard.setOnClickListener(this);
        voiceRecordingCard.setOnClickListener(this);
        voiceRecordingText.setOnClickListener(this);
        backupButton.setOnClickListener(this);
        mobileLocatorText.setOnClickListener(this);
        callBlockerText.setOnClickListener(this);

        containerLayout = view.findViewById(R.id.activity_native_ad_container_one);
        // The null check lets layouts without this slot still inflate and work, just without the
        // native ad.
        if (containerLayout != null) {
            containerLayout.addView(getAdViewByName(EngineAnalyticsConstant.Companion.getToolsPageName()));
        }

        final ImageView rewardedBadge = view.findViewById(R.id.rewardedBadge);
        RewardedUtils rewardedUtils = new RewardedUtils(getActivity());
        // The badge uses the key REWARDED_FEATURE_7, the same key the backup card passes when it
        // asks for the rewarded prompt.
        if (rewardedUtils.canShowPrompt(getContext(), "REWARDED_FEATURE_7")) {
            rewardedBadge.setVisibility(View.VISIBLE);
        } else {
            rewardedBadge.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        // Card taps for voice recording and backup open their tool only after the rewarded flow
        // calls onContinued. Their text and button counterparts skip that flow, and cancelling
        // does nothing.
        switch (v.getId()) {
            case R.id.voiceRecordingCard:
                new RewardedUtils(getActivity()).showRewardedAndContinue("REWARDED_FEATURE_8", R.drawable.ic_voice_recording, new RewardedUtils.RewardedContinueCallback() {
                    @Override
                    public void onContinued() {
                        startToolFromFragment(TabItemsNew.VOICERECORDING);
                    }

                    @Override
                    public void onCancelled() {
                    }
                });
                break;
            case R.id.backupCard:
                // This uses the voice recording drawable as the prompt icon, with the backup
                // feature key.
                new RewardedUtils(getActivity()).showRewardedAndContinue("REWARDED_FEATURE_7", R.drawable.ic_voice_recording, new RewardedUtils.RewardedContinueCallback() {
                    @Override
                    public void onContinued() {
                        startToolFromFragment(TabItemsNew.BACKUP);
                    }

                    @Override
                    public void onCancelled() {
                    }
                });
                break;
            // The text and card for the locator and blocker share one case each, so both targets
            // open the same tool.
            case R.id.mobileLocatorText:
            case R.id.mobileLocatorCard:
                startToolFromFragment(TabItemsNew.MOBILE_LOCATOR);
                break;
            case R.id.voiceRecordingText:
                startToolFromFragment(TabItemsNew.VOICERECORDING);
                break;
            case R.id.backupButton:
                startToolFromFragment(TabItemsNew.BACKUP);
                break;
            case R.id.callBlockerCard:
            case R.id.callBlockerText:
                startToolFromFragment(TabItemsNew.CALLBLOCKER);
                break;
            case R.id.adContainer:
                AHandler.getInstance().showFullAds(getActivity(), EngineAnalyticsConstant.Companion.getToolsPageName());
                break;
        }
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        // The banner is shown only when the hint turns visible and the fragment is actually on
        // screen. Hiding the fragment leaves the banner unchanged.
        if (visible && isVisible()) {
            if (getActivity() instanceof DashBoardActivityNew) {
                ((DashBoardActivityNew) getActivity()).bannerLayout.setVisibility(View.VISIBLE);
            }
        }
        super.setUserVisibleHint(visible);
    }

    /**
     * Launches the tools activity, passing the tool as its enum name under the key type. If the
     * host activity was started from a notification, the file type and path it carried are
     * forwarded too, so the tool can open that file.
     */
    public final void startToolFromFragment(TabItemsNew type) {
        boolean fromNotification = getActivity().getIntent().getBooleanExtra("PARAM_FROM_NOTI", false);
        String filePath = getActivity().getIntent().getStringExtra("PARAM_FILE_PATH");
        String fileType = getActivity().getIntent().getStringExtra("PARAM_FILE_TYPE");

        Intent i = new Intent(getActivity(), ShowFragmentToolsActivity.class);
        i.putExtra("type", type.name());

        // If the flag is false or missing, none of the three notification extras are added.
        if (fromNotification) {
            i.putExtra("PARAM_FILE_TYPE", fileType);
            i.putExtra("PARAM_FILE_PATH", filePath);
            i.putExtra("PARAM_FROM_NOTI", fromNotification);
        }
        startActivity(i);
    }
}
