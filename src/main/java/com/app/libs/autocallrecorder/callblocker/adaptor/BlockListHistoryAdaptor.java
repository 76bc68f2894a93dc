/*
 * Shows block-list history entries, one text label per row holding the entry's name. getView
 * inflates layout o only when there is no view to recycle and caches the label in a ViewHolder
 * stored in the view's tag. When a row is reused, only the text is reset. getItem and getItemId
 * both return the position, so callers index into items themselves.
 */
package com.app.libs.autocallrecorder.callblocker.adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.libs.autocallrecorder.R;
import com.app.libs.autocallrecorder.callblocker.callblocking.BlockListHistoryItems;

import java.util.List;

public class BlockListHistoryAdaptor extends BaseAdapter {

	public List<BlockListHistoryItems> items;
	public LayoutInflater inflater;
	public Context context;

	public BlockListHistoryAdaptor(Context context, List items) {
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
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView prints as null when a new row is about to be inflated rather than recycled.
		System.out.println("BlockListHistoryAdaptor.getView" + convertView);

		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.o, parent, false);
			holder.labelText = (TextView) convertView.findViewById(R.id.h4);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}


		String name = items.get(position).getName();


		holder.labelText.setText(name);
		return convertView;
	}

	public static class ViewHolder {
		public TextView labelText;
	}

}
