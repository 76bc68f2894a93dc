/*
 * Shows the labels of LanguageEnum.languages as plain text rows for an AdapterView and draws the
 * row at selectedPosition in bold. A selectedPosition below 0 leaves every row normal.
 */
package com.app.libs.autocallrecorder.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.libs.autocallrecorder.utils.LanguageEnum;

public class LanguageAdapter extends BaseAdapter {

    public Context context;
    /**
     * Index into LanguageEnum.languages of the current language; a negative value means none.
     */
    public int selectedPosition;

    public LanguageAdapter(Context context, int selectedPostion) {
        this.selectedPosition = selectedPostion;
        this.context = context;
    }

    @Override
    public int getCount() {
        return LanguageEnum.languages.length;
    }

    @Override
    public String getItem(int position) {
        return LanguageEnum.languages[position].label;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            // New rows are inflated without a parent; a view that is passed in is reused as is.
            view = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, null);
        }
        TextView textview = (TextView) view;
        textview.setText(getItem(position));
        // The typeface is reset to normal first, because a recycled view may still be bold from
        // another position.
        textview.setTypeface(null, Typeface.NORMAL);
        if (selectedPosition > -1 && position == selectedPosition) {
            textview.setTypeface(null, Typeface.BOLD);
        }
        return view;
    }

}
