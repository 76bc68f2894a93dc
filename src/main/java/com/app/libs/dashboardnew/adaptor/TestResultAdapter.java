/*
 * Lists TrackHistoryFilter entries as title and subtitle rows. Tapping a row sends its title to
 * the TrackNumberListener, and setItems swaps the list and refreshes.
 */
package com.app.libs.dashboardnew.adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.libs.autocallrecorder.R;
import com.app.libs.dashboardnew.db.TrackHistoryFilter;
import com.app.libs.dashboardnew.interfaces.TrackNumberListener;

import java.util.ArrayList;
import java.util.List;

public class TestResultAdapter extends BaseAdapter {
    public Context context;
    /**
     * Starts empty so getCount works before setItems is first called.
     */
    public List items = new ArrayList();
    public TrackNumberListener listener;

    public TestResultAdapter(Context context, TrackNumberListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setItems(List filters){
        // Keeps the caller's list rather than a copy, so the caller's later edits show on the next
        // refresh.
        this.items = filters;
        notifyDataSetChanged();
    }

    @Override
    public TrackHistoryFilter getItem(int position) {
        // No bounds check is made; the list's get decides what an invalid position does.
        return (TrackHistoryFilter) items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // A new holder is created on each call, but for a recycled view it is replaced by the
        // tagged one.
        SpeedTestHolder holder = new SpeedTestHolder();
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.Y, null);
            // well set up the ViewHolder
            holder.titleText = (TextView) view.findViewById(R.id.w1);
            holder.subtitleText = (TextView) view.findViewById(R.id.u1);
            holder.container = (RelativeLayout) view.findViewById(R.id.x1);
            // store the holder with the view.
            view.setTag(holder);
        } else {
            // we've just avoided calling findViewById() on resource every time
            // just use the viewHolder
            holder = (SpeedTestHolder) view.getTag();
        }
        // object item based on the position
        final TrackHistoryFilter filter = (TrackHistoryFilter) items.get(position);
        // get the TextViews from the ViewHolder and then set their text values
        holder.titleText.setText("" + filter.getTitle());
        // The title is concatenated with an empty string, so a null title shows as the text null,
        // while the genre is passed as is.
        holder.subtitleText.setText(filter.getGenre());
        // Each bind attaches a new listener that captures this row's filter, so a recycled row
        // reports its current title.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onTrackNameChanged(filter.getTitle());
            }
        });
        return view;
    }

    public static class SpeedTestHolder {
        public TextView titleText;
        public TextView subtitleText;
        public RelativeLayout container;
    }

}
