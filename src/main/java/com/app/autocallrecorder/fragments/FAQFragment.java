/*
 * Shows a FAQ of seven questions as an accordion, where each question button reveals its answer
 * layout. onViewCreated calls onViewReady to find the buttons and answers and route every click to
 * onClick. onClick keeps the open answer in activeAnswer and the highlighted button in
 * selectedButton, hiding the previous answer before showing a new one. Tapping the open question
 * again closes it, and the more-apps button instead opens OtherAppFragment as a dialog.
 */
package com.app.autocallrecorder.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;

import com.app.autocallrecorder.R;

import engine.app.analytics.AppAnalyticsKt;

public class FAQFragment extends BaseFragment implements View.OnClickListener {

    /**
     * The answer layout last shown. It is not cleared when a question is closed, so the next click
     * just sets it to GONE again.
     */
    public LinearLayout activeAnswer;
    /**
     * The question button currently highlighted, or null when no question is open.
     */
    public ImageButton selectedButton;
    public ImageButton issue1Button;
    public ImageButton issue2Button;
    public ImageButton issue3Button;
    public ImageButton issue4Button;
    public ImageButton issue5Button;
    public ImageButton issue6Button;
    public ImageButton issue7Button;
    public Button moreAppsButton;
    public LinearLayout answer1Layout;
    public LinearLayout answer2Layout;
    public LinearLayout answer3Layout;
    public LinearLayout answer4Layout;
    public LinearLayout answer5Layout;
    public LinearLayout answer6Layout;
    public LinearLayout answer7Layout;

    /**
     * Stores sectionNumber in the arguments under "section_number", so the value survives fragment
     * recreation.
     */
    public static FAQFragment newInstance(int sectionNumber) {
        FAQFragment fragment = new FAQFragment();
        Bundle args = new Bundle();
        args.putInt("section_number", sectionNumber);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onViewReady(View view) {
        super.onViewReady(view);

        this.moreAppsButton = view.findViewById(R.id.more_apps);
        this.issue1Button = view.findViewById(R.id.faq_issue_1);
        this.issue2Button = view.findViewById(R.id.faq_issue_2);
        this.issue3Button = view.findViewById(R.id.faq_issue_3);
        this.issue4Button = view.findViewById(R.id.faq_issue_4);
        this.issue5Button = view.findViewById(R.id.faq_issue_5);
        this.issue6Button = view.findViewById(R.id.faq_issue_6);
        this.issue7Button = view.findViewById(R.id.faq_issue_7);
        this.answer1Layout = view.findViewById(R.id.faq_answer_1);
        this.answer2Layout = view.findViewById(R.id.faq_answer_2);
        this.answer3Layout = view.findViewById(R.id.faq_answer_3);
        this.answer4Layout = view.findViewById(R.id.faq_answer_4);
        this.answer5Layout = view.findViewById(R.id.faq_answer_5);
        this.answer6Layout = view.findViewById(R.id.faq_answer_6);
        this.answer7Layout = view.findViewById(R.id.faq_answer_7);
        // All eight buttons share this fragment as their listener, so onClick tells them apart by
        // view id.
        this.moreAppsButton.setOnClickListener(this);
        this.issue1Button.setOnClickListener(this);
        this.issue2Button.setOnClickListener(this);
        this.issue3Button.setOnClickListener(this);
        this.issue4Button.setOnClickListener(this);
        this.issue5Button.setOnClickListener(this);
        this.issue6Button.setOnClickListener(this);
        this.issue7Button.setOnClickListener(this);
    }

    public final void showOtherAppDialog() {
        // The child fragment manager ties the dialog to this fragment's lifecycle, and the class
        // name serves as the dialog tag.
        FragmentManager fragmentManager = getChildFragmentManager();
        OtherAppFragment otherAppFragment = OtherAppFragment.newInstance();

        otherAppFragment.show(fragmentManager, OtherAppFragment.class.getName());
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        // Handled first and returns, so the cast to ImageButton at the end only ever sees one of
        // the seven question buttons.
        if(viewId == this.moreAppsButton.getId()) {
            showOtherAppDialog();
            return;
        }

        // Hides the previously opened answer first, so a new answer never appears alongside the
        // old one.
        if(this.activeAnswer != null) {
            this.activeAnswer.setVisibility(View.GONE);
        }

        if(this.selectedButton != null) {
            this.selectedButton.setSelected(false);

            // A second tap on the highlighted question closes it: its answer was just hidden and
            // the button deselected, so clearing selectedButton and returning leaves nothing open.
            // For example, with issue 2 open, tapping issue 2 closes it, while tapping issue 5
            // hides answer 2, deselects button 2, then shows answer 5 and selects button 5.
            if(viewId == this.selectedButton.getId()) {
                this.selectedButton = null;
                return;
            }
        }

        // Each case logs an analytics event carrying the question number, shows that answer and
        // records it as activeAnswer.
        switch(viewId) {
            case R.id.faq_issue_1: {
                AppAnalyticsKt.logEvent(getContext(), "Click_On_Faq_Issue", "FAQISSUE1", "AN_Faq_Issue_1");
                this.answer1Layout.setVisibility(View.VISIBLE);
                this.activeAnswer = this.answer1Layout;
                break;
            }
            case R.id.faq_issue_2: {
                AppAnalyticsKt.logEvent(getContext(), "Click_On_Faq_Issue", "FAQISSUE2", "AN_Faq_Issue_2");
                this.answer2Layout.setVisibility(View.VISIBLE);
                this.activeAnswer = this.answer2Layout;
                break;
            }
            case R.id.faq_issue_3: {
                AppAnalyticsKt.logEvent(getContext(), "Click_On_Faq_Issue", "FAQISSUE3", "AN_Faq_Issue_3");
                this.answer3Layout.setVisibility(View.VISIBLE);
                this.activeAnswer = this.answer3Layout;
                break;
            }
            case R.id.faq_issue_4: {
                AppAnalyticsKt.logEvent(getContext(), "Click_On_Faq_Issue", "FAQISSUE4", "AN_Faq_Issue_4");
                this.answer4Layout.setVisibility(View.VISIBLE);
                this.activeAnswer = this.answer4Layout;
                break;
            }
            case R.id.faq_issue_5: {
                AppAnalyticsKt.logEvent(getContext(), "Click_On_Faq_Issue", "FAQISSUE5", "AN_Faq_Issue_5");
                this.answer5Layout.setVisibility(View.VISIBLE);
                this.activeAnswer = this.answer5Layout;
                break;
            }
            case R.id.faq_issue_6: {
                AppAnalyticsKt.logEvent(getContext(),"Click_On_Faq_Issue", "FAQISSUE6", "AN_Faq_Issue_6");
                this.answer6Layout.setVisibility(View.VISIBLE);
                this.activeAnswer = this.answer6Layout;
                break;
            }
            case R.id.faq_issue_7: {
                AppAnalyticsKt.logEvent(getContext(), "Click_On_Faq_Issue", "FAQISSUE7", "AN_Faq_Issue_7");
                this.answer7Layout.setVisibility(View.VISIBLE);
                this.activeAnswer = this.answer7Layout;
                break;
            }
        }
        // Highlights the tapped button; the next click compares its id against this one.
        this.selectedButton = (ImageButton)v;
        this.selectedButton.setSelected(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are looked up before setupView, which here only runs the empty base version.
        this.onViewReady(view);
        this.setupView();
    }

    @Override
    public void setupView() {
        super.setupView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragmentfaq, container, false);
    }
}
