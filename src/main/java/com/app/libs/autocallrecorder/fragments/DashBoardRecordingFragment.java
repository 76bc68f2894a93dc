/*
 * Shows the recordings list on the dashboard, fed by the shared RecordingList singleton.
 * setupViews registers this fragment as a listener and starts a load only when nothing is loaded
 * yet. RecordingList then calls onRecordingsLoaded, which fills or refreshes the DashBoardAdapter
 * and switches between the list, the empty view and the count line. onDestroy unregisters the
 * listener. Clicks on the count line go to the host listener, and clicks on the dial button go to
 * the phone dialer.
 */
package com.app.libs.autocallrecorder.fragments;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.autocallrecorder.fragments.BaseFragment;
import com.app.libs.autocallrecorder.R;
import com.app.libs.autocallrecorder.adapter.DashBoardAdapter;
import com.app.libs.autocallrecorder.interfaces.MoreAppFragmentListener;
import com.app.libs.autocallrecorder.interfaces.OnRecordingListener;
import com.app.libs.autocallrecorder.utils.RecordingList;

import java.util.List;

public class DashBoardRecordingFragment extends BaseFragment implements OnRecordingListener , View.OnClickListener {
    public DashBoardAdapter adapter;
    public RecyclerView recyclerView;
    public View listContainer;
    public View emptyView;
    public ProgressBar progressBar;
    public Button dialButton;
    public TextView countText;
    public MoreAppFragmentListener listener;

    public DashBoardRecordingFragment() { }
    public static DashBoardRecordingFragment newInstance(int position) {
        return new DashBoardRecordingFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity must implement MoreAppFragmentListener, or this cast throws
        // ClassCastException.
        listener=(MoreAppFragmentListener) getActivity();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.K, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        setupViews();
    }

    @Override
    public void bindViews(View view) {
        recyclerView = view.findViewById(R.id.z0);
        countText = view.findViewById(R.id.e5);
        listContainer = view.findViewById(R.id.b5);
        emptyView = view.findViewById(R.id.N3);
        progressBar = view.findViewById(R.id.e2);
        dialButton = view.findViewById(R.id.I0);
    }

    @Override
    public void setupViews() {
        // The spinner stays visible until onRecordingsLoaded hides it.
        progressBar.setVisibility(View.VISIBLE);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        int spacing = getResources().getDimensionPixelOffset(R.dimen.a);
        recyclerView.addItemDecoration(new VerticalSpaceItemDecoration(spacing));
        RecordingList list = RecordingList.getInstance();
        list.addListener(this);
        // A load starts only when the shared list holds no recordings, so a recreated page does
        // not trigger a second load.
        if (list.getRecordingCount() == 0) {
            list.startLoadingRecordings(getContext());
        }
        countText.setOnClickListener(this);
        dialButton.setOnClickListener(this);
    }

    /**
     * Builds "<label> : N <unit>" with only the count part underlined; the unit is R.string.V0
     * when count is 1 and R.string.X0 otherwise. Example: count 3 gives the label, " : ", then an
     * underlined "3 " followed by the X0 string.
     */
    public final void showCount(int count) {
        // Guards against a call that arrives before bindViews has set countText.
        if (countText != null) {
            countText.setVisibility(View.VISIBLE);

            SpannableStringBuilder ss = new SpannableStringBuilder();

            SpannableString ss1 = new SpannableString(getString(R.string.o1) + " : ");
            ss.append(ss1);

            SpannableString ss4 = new SpannableString(count + " " + getString(count == 1 ? R.string.V0 : R.string.X0));
            ss4.setSpan(new UnderlineSpan(), 0, ss4.length(), 0);
            ss.append(ss4);

            countText.setText(ss, TextView.BufferType.SPANNABLE);
        }
    }

    @Override
    public void onRecordingsLoaded(List data, boolean expiredRecordingAvailable) {
        // The first load creates the adapter; later loads reuse it through replaceItems and
        // reattach it only if the RecyclerView holds a different adapter.
        DashBoardAdapter adapter = this.adapter;
        if (adapter == null) {
            adapter = new DashBoardAdapter(data);
            this.adapter = adapter;
            recyclerView.setAdapter(adapter);
        } else {
            adapter.replaceItems(data);
            if (recyclerView.getAdapter() != adapter) {
                recyclerView.setAdapter(adapter);
            }
        }
        // A null list counts as empty. Example: 0 items shows only emptyView, while 4 items shows
        // the list scrolled to the top and a count line for 4.
        int count = data == null ? 0 : data.size();
        if (count == 0) {
            listContainer.setVisibility(View.GONE);
            countText.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.scrollToPosition(0);
            listContainer.setVisibility(View.VISIBLE);
            countText.setVisibility(View.VISIBLE);
            showCount(count);
        }
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Remove listener
        RecordingList list = RecordingList.getInstance();
        list.removeListener(this);
    }



    /**
     * Adds the same spacing above and below every item, so neighbouring items end up twice that
     * far apart; with spacing 8 px the gap is 16 px.
     */
    public static class VerticalSpaceItemDecoration extends RecyclerView.ItemDecoration {

        public final int spacing;

        public VerticalSpaceItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.top = outRect.bottom = spacing;
        }

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(id == R.id.e5) {
            listener.onPrivacyClicked();
        } else if(id == R.id.I0) {
            // hideProgress() runs before the dialer opens; the catch covers devices with no app
            // for ACTION_DIAL.
            try {
                hideProgress();
                startActivity(new Intent(Intent.ACTION_DIAL));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
