/*
 * Shows one line of text for each BlockListHistoryItems entry, built from that entry's time
 * string. getView reuses rows through the ViewHolder kept on each view's tag.
 */
package com.q4u.autodelete.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.q4u.autodelete.R;
import com.q4u.autodelete.models.BlockListHistoryItems;

import java.util.List;

public class BlockListHistoryAdaptor extends BaseAdapter {
    public List items;
    public LayoutInflater inflater;
    public Context context;

    public BlockListHistoryAdaptor(Context context, List items) {
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
        this.context = context;
    }

    public int getCount() {
        return this.items.size();
    }

    /**
     * Returns the position, not the history entry.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return (long)position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        System.out.println("BlockListHistoryAdaptor.getView" + convertView);
        BlockListHistoryAdaptor.ViewHolder holder;
        if (convertView == null) {
            holder = new BlockListHistoryAdaptor.ViewHolder();
            convertView = this.inflater.inflate(R.layout.item_block_history, parent, false);
            holder.historyText = (TextView)convertView.findViewById(R.id.history_text);
            convertView.setTag(holder);
        } else {
            holder = (BlockListHistoryAdaptor.ViewHolder)convertView.getTag();
        }

        String blockedTime = ((BlockListHistoryItems)this.items.get(position)).getTime();
        // The time string must split on single spaces into at least three tokens, or reading
        // words[2] throws. For "A B C D" the text becomes "A,  B  C", and any token after the
        // third is dropped.
        String[] words = blockedTime.split(" ");
        System.out.println("BlockListHistoryAdaptor.getViewwhatttt..." + words.length + "  " + words[1] + "  " + words[2]);
        String blockedTimes = words[0] + ",  " + words[1] + "  " + words[2];
        holder.historyText.setText(blockedTimes);
        return convertView;
    }

    /**
     * Kept on the row's tag so recycled rows skip findViewById.
     */
    public static class ViewHolder {
        public TextView historyText;
    }
}
