/*
 * Binds a list of RecentCall records to RecyclerView rows that show duration, start time and a
 * call-type icon with a label. onCreateViewHolder inflates the row layout, and the ViewHolder
 * looks up its four child views once; onBindViewHolder then fills them from the record at that
 * position. recentCalls and context are public fields the class never assigns itself, so both must
 * be set before the adapter is attached: getItemCount dereferences recentCalls, and binding loads
 * drawables through context.
 */
package com.q4u.autodelete.adapters;

import android.content.Context;
import android.provider.CallLog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.q4u.autodelete.R;
import com.app.autocallrecorder.models.RecentCall;
import com.smarttool.commons.extensions.IntKt;

import java.util.List;

public class CallDetailAdapter extends RecyclerView.Adapter<CallDetailAdapter.ViewHolder> {

    public List recentCalls;
    public Context context;


    @Override
    public CallDetailAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

        //inflate your layout and pass it to view holder
        View v = layoutInflater.inflate(R.layout.l, parent, false);
        return new CallDetailAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.durationText.setText(((RecentCall) recentCalls.get(position)).getDuration() + "");

        // The text from IntKt.f replaces the plain number written on the line above.
        holder.durationText.setText(IntKt.f(((RecentCall) recentCalls.get(position)).getDuration()));
        holder.dateText.setText(IntKt.d(((RecentCall) recentCalls.get(position)).getStartTS(), context, false));
        Log.i("type>>...", "onBindViewHolder: " + ((RecentCall) recentCalls.get(position)).getType());
        // Types other than missed and outgoing, incoming among them, show as incoming.
        switch (((RecentCall) recentCalls.get(position)).getType()) {

            // CallLog.Calls constants are ints, so getType() must return the platform call-log
            // type code.
            case CallLog.Calls.MISSED_TYPE:
                holder.typeIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.j));
                holder.typeText.setText("Missed Call,");
                break;

            case CallLog.Calls.OUTGOING_TYPE:
                holder.typeIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.k));
                holder.typeText.setText("Outgoing Call,");
                break;

            default:
                holder.typeIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.i));
                holder.typeText.setText("Incoming Call,");
                break;
        }
    }

    @Override
    public int getItemCount() {
        return recentCalls.size();
    }

    /**
     * Caches the four child views per row, so that binding avoids repeated findViewById lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        // init the item view's
        public TextView durationText;
        public TextView typeText;
        public TextView dateText;
        public ImageView typeIcon;

        public ViewHolder(View itemView) {
            super(itemView);

            // get the reference of item view's
            dateText = (TextView) itemView.findViewById(R.id.y);
            durationText = (TextView) itemView.findViewById(R.id.k0);
            typeText = (TextView) itemView.findViewById(R.id.o0);
            typeIcon = (ImageView) itemView.findViewById(R.id.n0);

        }
    }
}
