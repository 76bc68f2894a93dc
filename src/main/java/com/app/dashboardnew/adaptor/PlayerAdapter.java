/*
 * The player's playlist is listed by this RecyclerView adapter, one row per AudioFile name. The
 * row at PlayerActivity.currentIndex is tinted, and its VU meter shows only while the player is
 * playing. The context must be a PlayerActivity, because binding casts it to read that state. Row
 * taps report the adapter position to the listener.
 */
package com.app.dashboardnew.adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.dashboardnew.activity.PlayerActivity;
import com.app.dashboardnew.model.AudioFile;
import com.ironsource.sdk.mediation.R;

import io.gresse.hugo.vumeterlibrary.VuMeterView;

import java.util.List;

public class PlayerAdapter extends RecyclerView.Adapter<PlayerAdapter.MyViewHolder> {

    public Context context;
    public List items;
    public RecyclerViewClickListener clickListener;


    public PlayerAdapter(Context context, List items, RecyclerViewClickListener listener) {
        this.context = context;
        this.items = items;
        this.clickListener = listener;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_play_list, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // Every item must be an AudioFile; the cast fails for any other type.
        final AudioFile file = (AudioFile) items.get(position);
        holder.titleText.setText(file.getFileName());
        // highlight the row of the track that is currently selected in the player
        if (((PlayerActivity) context).currentIndex == position) {
            holder.titleText.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
            if (((PlayerActivity) context).isPlaying()) {
                holder.vuMeter.setVisibility(View.VISIBLE);
            } else {
                holder.vuMeter.setVisibility(View.GONE);
            }
        }else {
            holder.titleText.setTextColor(context.getResources().getColor(android.R.color.white));
            holder.vuMeter.setVisibility(View.GONE);

        }


    }





    @Override
    public int getItemCount() {
        // items must not be null; the size is read without a check.
        return items.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder  {

        public TextView titleText;
        public VuMeterView vuMeter;


        public MyViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.titleText);
            vuMeter = itemView.findViewById(R.id.vu_meter_view);

            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while a row is being
            // removed or not yet laid out. The listener gets that value unchanged.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null)
                        clickListener.onItemClick(getAdapterPosition());
                }
            });

        }
    }

    /**
     * The owner implements this to react to a row tap; it receives only the row position.
     */
    public interface RecyclerViewClickListener {
        void onItemClick(int position);
    }
}
