/*
 * Adapter that shows each BlockListHistoryItems entry's text in a single TextView per row and
 * reuses recycled rows through a ViewHolder stored in the view's tag.
 */
package com.app.dashboardnew.callblocker.adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.autocallrecorder.R;
import com.app.dashboardnew.callblocker.callblocking.BlockListHistoryItems;

import java.util.List;

public class BlockListHistoryAdaptor extends BaseAdapter {
    public Context context;
    /**
     * Raw list that must hold BlockListHistoryItems; any other element type fails the cast in
     * getView.
     */
    public List items;
    public LayoutInflater inflater;

    public BlockListHistoryAdaptor(Context context, List items) {
        inflater = (LayoutInflater) context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
        this.context=context;
    }

    public static class ViewHolder {
        public TextView textView;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the item.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        System.out.println("BlockListHistoryAdaptor.getView"+view);
        ViewHolder holder;
        // The view is inflated and the TextView cached only for a new row; a recycled row already
        // carries its holder as its tag.
        if(view==null){
            holder=new ViewHolder();
            view=inflater.inflate(R.layout.block_list_history_layout,
                    viewGroup,false);
            holder.textView=(TextView)view.findViewById(R.id.block_list_history_text);
            view.setTag(holder);
        } else {
            holder=(ViewHolder )view.getTag();
        }

        // The text comes straight from the item, with no formatting here.
        String dbText=((BlockListHistoryItems)items.get(position)).getText();
        holder.textView.setText(dbText);
        return view;
    }
}
