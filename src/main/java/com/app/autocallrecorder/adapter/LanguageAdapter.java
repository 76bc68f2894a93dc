/*
 * Backs a list of languages taken from LanguageEnum.languages, one plain text row per entry
 * showing its display name, with the entry at selectedPosition drawn in bold.
 */
package com.app.autocallrecorder.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.autocallrecorder.utils.LanguageEnum;

public class LanguageAdapter extends BaseAdapter {

    public Context context;
    /**
     * Index of the chosen language. -1 leaves every row in normal type.
     */
    public int selectedPosition = -1;

    public LanguageAdapter(Context context, int position) {

        selectedPosition = position;
        this.context = context;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Rows use the platform one-line layout, whose root is a TextView, so convertView can
            // be cast directly.
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, null);
        }

        TextView view = (TextView) convertView;
        view.setText(getItem(position));

        //Set typeface to normal
        view.setTypeface(null, Typeface.NORMAL);

        //Display selected items in bold typeface
        if (selectedPosition > -1 && position == selectedPosition) {
            view.setTypeface(null, Typeface.BOLD);
        }

        return convertView;
    }


    @Override
    public String getItem(int position) {
        // The position must lie inside the languages array.
        return LanguageEnum.languages[position].displayName;
    }

    @Override
    public int getCount() {
        return LanguageEnum.languages.length;
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the id.
        return (long) position;
    }
}
