package com.app.dashboardnew.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.databinding.DataBindingUtil;

import com.app.autocallrecorder.R;
import com.app.autocallrecorder.databinding.ActivityNavigationDrawerBinding;
import com.app.libs.autocallrecorder.activities.BaseActivity;
import com.app.libs.dashboardnew.activity.ShowFragmentToolsActivity;
import com.app.libs.dashboardnew.enums.TabItemsNew;
import com.application.appsrc.Activity.LanguageActivity;
import com.google.android.ump.UserMessagingPlatform;
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.bottomsheetfragment.MoreFragment;

import engine.app.adshandler.AHandler;
import engine.app.adshandler.PromptHander;
import engine.app.analytics.EngineAnalyticsConstant;
import engine.app.serviceprovider.Utils;

import java.util.Locale;

/**
 * The dashboard's menu page: premium, language, rate, the More sheet, feedback, privacy policy, share,
 * FAQ, about and the ads consent. Each row runs its action from here; the toolbar arrow closes the page.
 */
public class NavigationDrawerActivity extends BaseActivity {

    private ActivityNavigationDrawerBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_navigation_drawer);
        String page = EngineAnalyticsConstant.Companion.getDashboardPage();
        binding.toolBar.setNavigationOnClickListener(v -> finish());
        binding.selectedLang.setText(Locale.getDefault().getDisplayLanguage());
        binding.premiumCardButton.setOnClickListener(v -> AHandler.getInstance().d1(this, page));
        binding.changeLanguageButton.setOnClickListener(v -> startActivity(new Intent(this, LanguageActivity.class)));
        binding.rateAppButton.setOnClickListener(v -> new PromptHander().showRatePrompt(true, this));
        binding.moreAppButton.setOnClickListener(v -> new MoreFragment().show(getSupportFragmentManager(), "MoreFragment"));
        binding.feedbackAppButton.setOnClickListener(v -> new Utils().sendFeedback(this));
        binding.privacyPolicyButton.setOnClickListener(v -> new Utils().openInBrowser(this, "http://apps.example/privacy-policy.php"));
        binding.shareAppButton.setOnClickListener(v -> new Utils().shareApp(this));
        // the FAQ, as the legacy home's menu opens it (DashBoardActivityNew, nav_help_faq)
        findViewById(R.id.nav_help_faq).setOnClickListener(v -> startActivity(new Intent(this, ShowFragmentToolsActivity.class)
                .putExtra("type", TabItemsNew.FAQ.name())));
        binding.aboutUsButton.setOnClickListener(v -> new Utils().showAboutUs(this));
        // The consent form is shown again so the user can change the ads choice.
        binding.revokeConsent.setOnClickListener(v -> UserMessagingPlatform.showPrivacyOptionsForm(this, formError -> {
        }));
        binding.adsContainer.addView(AHandler.getInstance().getBannerView(this, page));
    }
}
