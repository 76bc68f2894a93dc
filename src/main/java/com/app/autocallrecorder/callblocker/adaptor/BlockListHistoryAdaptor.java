/*
 * Binds each history entry's name to the single text view of its row, inflating a row only when
 * the list view offers none to recycle and keeping that text view in a holder stored as the row's
 * tag.
 */
package com.app.autocallrecorder.callblocker.adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.autocallrecorder.callblocker.callblocking.BlockListHistoryItems;

import java.util.List;

public class BlockListHistoryAdaptor extends BaseAdapter {
    public LayoutInflater inflater;
    public List items;
    public Context context;

    public static class ViewHolder {
        public TextView textView;
    }

    public BlockListHistoryAdaptor(Context context, List<BlockListHistoryItems> items) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the entry.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View customView, ViewGroup parent) {
        ViewHolder viewHolder;
        System.out.println("BlockListHistoryAdaptor.getView" + customView);
        if (customView == null) {
            viewHolder = new ViewHolder();
            customView = inflater.inflate(2131558584, parent, false);
            viewHolder.textView = (TextView) customView.findViewById(2131364358);
            // Only freshly inflated rows get a holder tag, so a recycled row must come from this
            // adapter for getTag to return a ViewHolder.
            customView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) customView.getTag();
        }
        // The text is set on every bind, so a recycled row never keeps an earlier entry's name.
        String text = ((BlockListHistoryItems) this.items.get(position)).getName();
        viewHolder.textView.setText(text);
        return customView;
    }
}
