/*
 * Fragment with record and stop buttons that delegate to the shared RecordingVoiceHelper. The
 * helper is re-initialised with the activity each time the view is created. A local broadcast
 * receiver for "custom-event-name" is registered with the view and unregistered in onDestroyView.
 * It opens AudioSavedActivity for the last saved recording.
 */
package com.app.libs.dashboardnew.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.app.libs.autocallrecorder.R;
import com.app.autocallrecorder.fragments.BaseFragment;
import com.app.dashboardnew.activity.AudioSavedActivity;
import com.app.libs.dashboardnew.Utils.RecordingVoiceHelper;

import java.io.File;

public class VoiceRecording extends BaseFragment {

    public RecordingVoiceHelper helper;
    public ImageButton recordButton;

    public static VoiceRecording newInstance(int sectionNumber) {
        VoiceRecording fragment = new VoiceRecording();
        Bundle args = new Bundle();
        // The section number is stored in the arguments under "section_number".
        args.putInt("section_number", sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_voice_recording, container, false);
        // The same helper instance is shared across fragment instances; init rebinds it to the
        // current activity.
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

        // Registration happens per view creation and is paired with the unregister in
        // onDestroyView, so repeated view creation does not stack receivers.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(savedReceiver, new IntentFilter("custom-event-name"));
        return view;
    }

    /**
     * The "saved" prompt's button ("page_recording_save", without "rename_file") opens the saved
     * page for the memo named by "last_recording". The saved page's own save names its file and is
     * left alone.
     */
    public BroadcastReceiver savedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("page_recording_save".equals(intent.getStringExtra("listenerEvent")) && intent.getStringExtra("rename_file") == null) {
                // The file name comes from the default shared preferences key "last_recording".
                String name = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("last_recording", "");
                // The full path is the helper storage's audio directory joined with that name,
                // passed under "key_file_path".
                startActivity(new Intent(getActivity(), AudioSavedActivity.class).putExtra("key_file_path", new File(helper.storage.getAudioDir(), name).getPath()));
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Uses the same activity-scoped LocalBroadcastManager instance that registered the
        // receiver.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(savedReceiver);
    }


}
