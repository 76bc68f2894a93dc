/*
 * Shows the list of call recordings with a count header, an empty state and a dial button.
 * onViewCreated binds the views in onViewReady and then runs setupView. setupView configures the
 * RecyclerView, registers this fragment as a listener on the shared RecordingList singleton, and
 * starts an asynchronous load only when that list is empty. Results arrive in onRecordingsLoaded,
 * which fills or refreshes a DashBoardAdapter and switches between the content, empty and progress
 * views. The listener is removed in onDestroy, and the host must implement MoreAppFragmentListener
 * because onCreate casts it.
 */
package com.app.autocallrecorder.fragments;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.autocallrecorder.R;
import com.app.autocallrecorder.adapter.DashBoardAdapter;
import com.app.autocallrecorder.interfaces.MoreAppFragmentListener;
import com.app.autocallrecorder.interfaces.OnRecordingListener;
import com.app.autocallrecorder.utils.RecordingList;

import engine.app.analytics.EngineAnalyticsConstant;

import java.util.List;

public class DashBoardRecordingFragment extends BaseFragment implements OnRecordingListener, View.OnClickListener {
    
    public RecyclerView recyclerView;
    public TextView countText;
    public View contentView;
    public View emptyView;
    /**
     * The host activity, set in onCreate; it handles taps on the count text.
     */
    public MoreAppFragmentListener listener;
    public Button dialButton;
    /**
     * Created on the first load callback and reused afterwards, so later loads only replace its
     * items.
     */
    public DashBoardAdapter adapter;
    public ProgressBar progressBar;
    
    public DashBoardRecordingFragment() {
    }
    
    @Override
    public void onViewReady(final View view) {
        this.recyclerView = view.findViewById(R.id.recording_list);
        this.countText = view.findViewById(R.id.count_text);
        this.contentView = view.findViewById(R.id.content_view);
        this.emptyView = view.findViewById(R.id.empty_view);
        this.progressBar = view.findViewById(R.id.progress);
        this.dialButton = view.findViewById(R.id.action_dial_number);
    }
    
    @Override
    public void setupView() {
        // The progress bar stays visible until an onRecordingsLoaded call hides it.
        this.progressBar.setVisibility(View.VISIBLE);
        this.recyclerView.setHasFixedSize(true);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this.getActivity());
        this.recyclerView.setLayoutManager(layoutManager);
        // Adds the small_padding dimension above and below every row.
        this.recyclerView.addItemDecoration(new VerticalSpaceItemDecoration(this.getResources().getDimensionPixelOffset(R.dimen.small_padding)));
        final RecordingList recordingList = RecordingList.getInstance();
        recordingList.addListener(this);
        // A load starts only when the shared list holds no items; with existing items, no load is
        // started here.
        if(recordingList.size() == 0) {
            recordingList.loadRecordingsAsync(this.getContext());
        }
        this.countText.setOnClickListener(this);
        this.dialButton.setOnClickListener(this);
    }
    
    /**
     * Builds "<recordings> : " followed by an underlined count and word. A count of 1 picks
     * free_record_remove_data and any other count picks free_record_log, so 5 gives "<recordings>
     * : 5 <free_record_log>" with only "5 <free_record_log>" underlined. Does nothing before
     * countText is bound.
     */
    public final void updateCountText(final int count) {
        if(this.countText != null) {
            this.countText.setVisibility(View.VISIBLE);
            final CharSequence recordings = this.getString(R.string.recordings);
            final SpannableStringBuilder ssb = new SpannableStringBuilder();
            final SpannableString spannableString1 = new SpannableString(recordings + " : ");
            ssb.append(spannableString1);
            final SpannableString spannableString2 = new SpannableString(count + " " + ((count == 1) ? this.getString(R.string.free_record_remove_data) : this.getString(R.string.free_record_log)));
            spannableString2.setSpan(new UnderlineSpan(), 0, spannableString2.length(), 0);
            ssb.append(spannableString2);
            this.countText.setText(ssb, TextView.BufferType.SPANNABLE);
        }
    }
    
    /**
     * Called through OnRecordingListener with the loaded items; the success flag is not read here.
     */
    @Override
    public void onRecordingsLoaded(final List recordings, final boolean success) {
        if(this.adapter == null) {
            this.adapter = new DashBoardAdapter(recordings);
            this.recyclerView.setAdapter(this.adapter);
        }
        else {
            this.adapter.replaceItems(recordings);
            // Sets the adapter again only when the RecyclerView holds a different one or none, so
            // an unchanged adapter is not reset.
            if(this.recyclerView.getAdapter() != this.adapter) {
                this.recyclerView.setAdapter(this.adapter);
            }
        }
        // Null recordings count as 0 items, so the empty state shows instead of an exception.
        final int size = (recordings == null) ? 0 : recordings.size();
        if(size == 0) {
            this.contentView.setVisibility(View.GONE);
            this.countText.setVisibility(View.GONE);
            this.emptyView.setVisibility(View.VISIBLE);
        }
        else {
            this.emptyView.setVisibility(View.GONE);
            // Returns to the first row after each non-empty load.
            this.recyclerView.scrollToPosition(0);
            this.contentView.setVisibility(View.VISIBLE);
            this.countText.setVisibility(View.VISIBLE);
            this.updateCountText(size);
        }
        // Hidden on both branches, so progress disappears after any load callback.
        this.progressBar.setVisibility(View.GONE);
    }
    
    @Override
    public void onClick(final View v) {
        // Switching on R.id values requires them to be compile-time constants, as they are in an
        // application module.
        switch(v.getId()) {
            case R.id.action_dial_number: {
                try {
                    // trackEvent forwards to the host's showInterstitialAd, so an interstitial may
                    // be shown before the dialer opens.
                    this.trackEvent(EngineAnalyticsConstant.Companion.getDialEventName(), EngineAnalyticsConstant.Companion.getEventLabel());
                    // ACTION_DIAL with no data opens an empty dialer. Any failure, such as no
                    // activity to handle the intent, is printed and ignored.
                    this.startActivity(new Intent(Intent.ACTION_DIAL));
                }
                catch(Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case R.id.count_text: {
                // Relies on onCreate having set listener; a tap on the count text hands control to
                // the host activity.
                this.listener.onMoreAppClosed();
                break;
            }
        }
    }
    
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws ClassCastException if the host activity does not implement
        // MoreAppFragmentListener.
        this.listener = (MoreAppFragmentListener)this.getActivity();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        final RecordingList recordingList = RecordingList.getInstance();
        // Unregisters so the singleton stops calling back into, and holding, this destroyed
        // fragment.
        recordingList.removeListener(this);
    }
    
    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.onViewReady(view);
        // Order matters: setupView dereferences the fields that onViewReady assigns.
        this.setupView();
    }
    
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Inflated with attachToRoot false, because the fragment manager adds the returned view to
        // the container itself.
        return inflater.inflate(R.layout.fragmentdashboardrecordings, container, false);
    }
    
    /**
     * Gives each row the same top and bottom inset, so neighbouring rows sit twice the offset
     * apart. For example, an offset of 8 px yields 16 px between rows and 8 px before the first
     * row.
     */
    public static class VerticalSpaceItemDecoration extends RecyclerView.ItemDecoration {
        
        public final int offset;
        
        public VerticalSpaceItemDecoration(final int offset) {
            this.offset = offset;
        }
        
        @Override
        public void getItemOffsets(final Rect outRect, final View view, final RecyclerView parent, final RecyclerView.State state) {
            outRect.bottom = this.offset;
            outRect.top = this.offset;
        }
    }
}
