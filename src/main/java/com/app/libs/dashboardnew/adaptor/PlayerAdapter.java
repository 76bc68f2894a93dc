/*
 * Shows track names in a RecyclerView for PlayerActivity, colouring the row whose position equals
 * the activity's currentIndex. Taps are passed to the listener as adapter positions, and the
 * activity uses them to choose a track. The context passed in must be a PlayerActivity, since
 * binding reads currentIndex from it.
 */
package com.app.libs.dashboardnew.adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.libs.autocallrecorder.R;
import com.app.dashboardnew.activity.PlayerActivity;
import com.app.dashboardnew.model.AudioFile;

import java.util.List;

public class PlayerAdapter extends RecyclerView.Adapter<PlayerAdapter.MyViewHolder> {
    public Context context;
    /**
     * Kept by reference, so changes made by the caller show up after the caller notifies the
     * adapter.
     */
    public List<AudioFile> items;
    public RecyclerViewClickListener clickListener;
    public PlayerAdapter(Context context, List<AudioFile> items, RecyclerViewClickListener clickListener) {
        this.context = context;
        this.items = items;

        this.clickListener = clickListener;
    }
    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_player_list, parent, false);

        return new MyViewHolder(view);
    }

    /**
     * Defines an action during the binding process.
     *
     * @param holder   The ViewHolder associated with the holder.
     * @param position The position of a data item within the data set of an adapter.
     */
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        AudioFile model = items.get(position);
        holder.titleText.setText(model.getName());
        // Both branches set the colour because a recycled holder keeps the colour from its last
        // binding; rows change colour only when rebound after currentIndex changes.
        if(((PlayerActivity)context).currentIndex == position){
            holder.titleText.setTextColor(context.getResources().getColor(R.color.selected_track));

        }else {
            holder.titleText.setTextColor(context.getResources().getColor(android.R.color.white));

        }
    }

    /**
     * Defines the size of the list.
     */
    @Override
    public int getItemCount() {
        return items.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.tv_track_name);
            // One listener per holder, made at creation; it reads the position at tap time, so it
            // stays right after rows move.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the
                        // adapter is updating, and that value is passed on unchanged.
                        clickListener.onItemClick(getAdapterPosition());
                    }
                }
            });
        }
    }

    /**
     * Implemented by the caller to receive the tapped row's position.
     */
    public interface RecyclerViewClickListener {
        public void onItemClick(int position);
    }
}
