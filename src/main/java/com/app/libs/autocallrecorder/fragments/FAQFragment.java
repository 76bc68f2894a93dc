/*
 * Shows an FAQ list as an accordion: seven issue buttons each expand their own answer panel, and
 * only one panel is open at a time. onClick tracks the open panel in visiblePanel and the
 * highlighted button in selectedButton. It hides the previous panel before opening the next one
 * and logs an analytics event for each issue opened. The support button instead opens
 * OtherAppFragment as a dialog.
 */
package com.app.libs.autocallrecorder.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.app.autocallrecorder.fragments.BaseFragment;
import com.app.libs.autocallrecorder.R;

import engine.app.analytics.AppAnalyticsKt;

public class FAQFragment extends BaseFragment implements View.OnClickListener {
    public ImageButton issueButton1;
    public ImageButton issueButton2;
    public ImageButton issueButton3;
    public ImageButton issueButton4;
    public ImageButton issueButton5;
    public ImageButton issueButton6;
    public ImageButton issueButton7;

    public LinearLayout issuePanel1;
    public LinearLayout issuePanel2;
    public LinearLayout issuePanel3;
    public LinearLayout issuePanel4;
    public LinearLayout issuePanel5;
    public LinearLayout issuePanel6;
    public LinearLayout issuePanel7;

    public Button supportButton;

    /**
     * The currently highlighted issue button, or null when no issue is open.
     */
    public ImageButton selectedButton;
    /**
     * The last panel made visible; it is hidden again on the next issue click.
     */
    public LinearLayout visiblePanel;


    public FAQFragment() { }


    /**
     * Stores sectionNumber in the arguments under "section_number".
     */
    public static FAQFragment newInstance(int sectionNumber) {
        FAQFragment fragment = new FAQFragment();
        Bundle args = new Bundle();
        args.putInt("section_number", sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.L, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        setupViews();
    }

    @Override
    public void bindViews(View view) {
        // Listeners are also set here, so every registered view other than the support button is
        // an ImageButton, which the cast in onClick relies on.
        super.bindViews(view);
        supportButton = (Button) view.findViewById(R.id.W);

        issueButton1 = (ImageButton) view.findViewById(R.id.v);
        issueButton2 = (ImageButton) view.findViewById(R.id.w);
        issueButton3 = (ImageButton) view.findViewById(R.id.x);
        issueButton4 = (ImageButton) view.findViewById(R.id.y);
        issueButton5 = (ImageButton) view.findViewById(R.id.z);
        issueButton6 = (ImageButton) view.findViewById(R.id.A);
        issueButton7 = (ImageButton) view.findViewById(R.id.B);

        issuePanel1 = (LinearLayout) view.findViewById(R.id.C1);
        issuePanel2 = (LinearLayout) view.findViewById(R.id.D1);
        issuePanel3 = (LinearLayout) view.findViewById(R.id.E1);
        issuePanel4 = (LinearLayout) view.findViewById(R.id.F1);
        issuePanel5 = (LinearLayout) view.findViewById(R.id.G1);
        issuePanel6 = (LinearLayout) view.findViewById(R.id.H1);
        issuePanel7 = (LinearLayout) view.findViewById(R.id.I1);

        supportButton.setOnClickListener(this);
        issueButton1.setOnClickListener(this);
        issueButton2.setOnClickListener(this);
        issueButton3.setOnClickListener(this);
        issueButton4.setOnClickListener(this);
        issueButton5.setOnClickListener(this);
        issueButton6.setOnClickListener(this);
        issueButton7.setOnClickListener(this);
    }

    @Override
    public void setupViews() {
        super.setupViews();
    }

    public final void showOtherApps() {
        FragmentManager fm = getChildFragmentManager();
        // Uses the child fragment manager so the dialog belongs to this fragment, with the class
        // name as its tag.
        OtherAppFragment.newInstance().show(fm, OtherAppFragment.class.getName());
    }

    @Override
    public void onClick(View view) {
        int supportId = supportButton.getId();
        int id = view.getId();
        if (id == supportId) {
            showOtherApps();
        } else {
            // Any issue click first closes the open panel and clears the highlight. Example: with
            // issue 1 open, tapping issue 2 hides panel 1, unselects button 1 and then opens panel
            // 2.
            if (visiblePanel != null) {
                visiblePanel.setVisibility(View.GONE);
            }
            if (selectedButton != null) {
                selectedButton.setSelected(false);
                // Tapping the open issue again only collapses it: selectedButton becomes null and
                // nothing reopens.
                if (id == selectedButton.getId()) {
                    selectedButton = null;
                    return;
                }
            }
            // Each issue id shows its matching panel and logs an event named after the issue
            // number.
            if (id == R.id.v) {

                AppAnalyticsKt.logEvent(getContext(), "FAQISSUE1", "Faq_Issue_1");

                issuePanel1.setVisibility(View.VISIBLE);
                visiblePanel = issuePanel1;
            } else if (id == R.id.w) {

                AppAnalyticsKt.logEvent(getContext(), "FAQISSUE2", "Faq_Issue_2");

                issuePanel2.setVisibility(View.VISIBLE);
                visiblePanel = issuePanel2;
            } else if (id == R.id.x) {

                AppAnalyticsKt.logEvent(getContext(), "FAQISSUE3", "Faq_Issue_3");
                issuePanel3.setVisibility(View.VISIBLE);
                visiblePanel = issuePanel3;
            } else if (id == R.id.y) {
                AppAnalyticsKt.logEvent(getContext(), "FAQISSUE4", "Faq_Issue_4");
                issuePanel4.setVisibility(View.VISIBLE);
                visiblePanel = issuePanel4;
            } else if (id == R.id.z) {
                AppAnalyticsKt.logEvent(getContext(), "FAQISSUE5", "Faq_Issue_5");
                issuePanel5.setVisibility(View.VISIBLE);
                visiblePanel = issuePanel5;
            } else if (id == R.id.A) {
                AppAnalyticsKt.logEvent(getContext(), "FAQISSUE6", "Faq_Issue_6");
                issuePanel6.setVisibility(View.VISIBLE);
                visiblePanel = issuePanel6;
            } else if (id == R.id.B) {
                AppAnalyticsKt.logEvent(getContext(), "FAQISSUE7", "Faq_Issue_7");
                issuePanel7.setVisibility(View.VISIBLE);
                visiblePanel = issuePanel7;
            }
            // Marks the clicked button as selected, so the next click can tell a repeat tap from a
            // new one.
            selectedButton = (ImageButton) view;
            selectedButton.setSelected(true);
        }
    }
}
