package com.app.libs.dashboardnew.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.app.libs.autocallrecorder.R;
import com.app.autocallrecorder.fragments.BaseFragment;
import com.app.libs.dashboardnew.Utils.RecordingVoiceHelper;

/**
 * Start and stop buttons that drive the shared RecordingVoiceHelper.
 */
public class VoiceRecording extends BaseFragment {

    public RecordingVoiceHelper helper;
    public ImageButton recordButton;

    public static VoiceRecording newInstance(int sectionNumber) {
        VoiceRecording fragment = new VoiceRecording();
        Bundle args = new Bundle();
        args.putInt("section_number", sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_voice_recording, container, false);
        // The helper is one shared instance, initialised again with the current activity each time
        // the view is created.
        helper = RecordingVoiceHelper.getInstance();
        helper.init(getActivity());
        view.findViewById(R.id.btn_stop_recording).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                helper.stopRecording();
            }
        });
        recordButton = view.findViewById(R.id.btn_record);
        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                helper.startRecording();
            }
        });

        return view;
    }


}
