/*
 * Builds the "more" page: a menu of LinearLayout rows whose clicks go by view id to the host
 * activity through MoreAppFragmentListener, plus a header that shows the signed-in account's name,
 * email and picture. onViewCreated runs onViewReady to bind views and hide optional rows, then
 * setupMenu to wire row clicks and fill the header, so the view fields stay null until the view
 * exists. The host activity must be both a MoreAppFragmentListener (cast in onCreate) and a
 * CloudBaseActivity (cast in setupMenu), or those casts throw ClassCastException. onMenuItemClick
 * maps row ids to actions such as sharing, rating, opening pages or calling back the listener.
 */
package com.app.autocallrecorder.fragments;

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

import com.app.autocallrecorder.callblocker.callblocking.BlockListView;
import com.app.autocallrecorder.interfaces.MoreAppFragmentListener;
import com.app.autocallrecorder.utils.AppUtils;
import com.app.drive.CloudBaseActivity;

import engine.app.adshandler.AHandler;
import engine.app.adshandler.PromptHander;
import engine.app.analytics.AppAnalyticsKt;
import engine.app.analytics.EngineAnalyticsConstant;
import engine.app.openads.AppOpenAdsHandler;
import engine.app.serviceprovider.Utils;

public class MoreAppFragment extends BaseFragment implements View.OnClickListener {
    public LinearLayout menuContainer;
    public ImageView headerImage;
    public TextView titleView, subtitleView;
    public MoreAppFragmentListener listener;

    @Override
    public void onViewReady(View view) {
        this.menuContainer = view.findViewById(2131363531);
        this.headerImage = view.findViewById(2131363334);
        this.titleView = view.findViewById(2131364631);
        this.subtitleView = view.findViewById(2131364630);
       // When extra options are hidden, two rows are set to GONE; the first id is the same one
       // onMenuItemClick routes to the call blocker screen, so that entry leaves the page.
       if (AppUtils.shouldHideExtraOptions()){
           view.findViewById(2131363494).setVisibility(View.GONE);
           view.findViewById(2131364760).setVisibility(View.GONE);
       }
    }

    @Override
    public void setupMenu() {

        int index = 0;

        // Only direct LinearLayout children become clickable rows; other child types are left
        // untouched, and nested layouts are not searched.
        for(int count = this.menuContainer.getChildCount(); index < count; ++index) {
            View child = this.menuContainer.getChildAt(index);
            if (child instanceof LinearLayout) {
                child.setClickable(true);
                child.setOnClickListener(this);
            }
        }

        // getActivity() is null while detached, and a signed-out account also skips this block; in
        // both cases the header keeps its layout defaults.
        CloudBaseActivity activity = (CloudBaseActivity)this.getActivity();
        if (activity != null && activity.isSignedIn()) {
            String email = activity.getAccountEmail();
            String name = activity.getAccountName();
            // Email goes in as the subtitle and name as the title, matching setHeaderText's
            // parameter order.
            this.setHeaderText(email, name);
            Bitmap image = activity.getAccountImage();
            if (image != null) {
                this.headerImage.setImageBitmap(image);
            }
        }

    }

 /**
  * Dispatches on a menu row's view id; ids with no case do nothing. Several cases only forward to
  * the listener and leave the action to the host activity.
  */
 public void onMenuItemClick(int itemId) {
        switch(itemId) {
            case 2131363476:
                this.handleMenuAction();
                break;
            case 2131363504:
                new Utils().shareApp(getContext());

                break;
            case 2131363497:
                this.listener.onMoreAppDismissed();
                break;
            case 2131363521:
                // Clears the static app-open ad flag before handing off to an external ACTION_VIEW
                // activity for the policy page.
                AppOpenAdsHandler.isAppOpenAdAllowed = false;
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://policy.example/privacy-policy.php")));

                break;
            case 2131363523:
                new PromptHander().openContactUs(true, getActivity());

                break;
            case 2131363515:
                this.listener.onMoreAppPageOpened();
                break;
            case 2131363533:
                this.listener.onMoreAppRefresh();
                break;
            case 2131364189:
                this.listener.onMoreAppLoadFailed();
                break;
            case 2131363516:
                new Utils().openMoreApps(getContext());

                break;
            case 2131363494:
                AppAnalyticsKt.logEvent(getContext(),"Click_On_CallBlocker_Button","FROMMOREPAGECallBlockerClick","AN_Call_Blocker_Button_Click_On_MorePage");
                startActivity(new Intent(getActivity(), BlockListView.class));

                break;
            case 2131363535:
                new Utils().rateUs(getContext());
                // After starting the rate flow, requests a full-screen ad tagged with the
                // more-page and rate-us tags.
                AHandler.getInstance().showFullAds(getActivity(), EngineAnalyticsConstant.Companion.getMorePageTag(), EngineAnalyticsConstant.Companion.getRateUsTag(), false);
                break;
            case 2131363505:
                this.navigateTo(EngineAnalyticsConstant.Companion.getMorePageTag());
        }

    }

    /**
     * Falls back to a string resource when title is null or empty, while the subtitle is always
     * made visible, even when empty. Example: setHeaderText(email, null) shows the default title
     * above the email.
     */
    public void setHeaderText(String subtitle, String title) {
        String header;
        if (TextUtils.isEmpty(title)) {
            header = this.getString(2131952673);
        } else {
            header = title;
        }

        this.titleView.setText(header);
        this.subtitleView.setText(subtitle);
        this.subtitleView.setVisibility(View.VISIBLE);
    }

    /**
     * Restores the signed-out look: default title, an emptied and hidden subtitle, and the default
     * header image. It must run only after onViewReady has bound the views.
     */
    public void resetHeader() {
        this.titleView.setText(this.getString(2131952670));
        this.subtitleView.setText("");
        this.subtitleView.setVisibility(View.GONE);
        this.headerImage.setImageResource(2131232463);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Captures the host activity as the listener once; onClick and several onMenuItemClick
        // cases call it without a null check.
        this.listener = (MoreAppFragmentListener)this.getActivity();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.onViewReady(view);
        this.setupMenu();
    }

    public static MoreAppFragment newInstance() {
        return new MoreAppFragment();
    }

    public void setHeaderImage(Bitmap bitmap) {
        this.headerImage.setImageBitmap(bitmap);
    }

    @Override
    public void onClick(View view) {
        // Forwards the clicked row's id rather than acting on it here, so the listener decides
        // what each id does.
        this.listener.onMoreAppItemSelected(view.getId());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        return inflater.inflate(2131558854, group, false);
    }

}
