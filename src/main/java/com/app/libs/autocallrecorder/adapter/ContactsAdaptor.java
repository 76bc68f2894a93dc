/*
 * Shows a selectable contact list in which each row binds a ContactsInfo's name and number, a
 * letter avatar and a selection overlay. Selection lives in each item's selected flag.
 * selectedCount is a separate running count: setChecked and toggleChecked change it,
 * clearSelection and setContacts reset it, and setSelectedCount sets it directly. Letter avatars
 * are built once per name-and-number pair and then reused from drawableCache. setContacts must be
 * called before the selection methods, which iterate over or index into contacts.
 */
package com.app.libs.autocallrecorder.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.app.libs.autocallrecorder.R;
import com.app.libs.autocallrecorder.models.ContactsInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ContactsAdaptor extends BaseAdapter {

    public LayoutInflater inflater = null;
    public ArrayList contacts;
    /**
     * Scratch slot for the holder of the row getView is binding. It is reassigned on each call and
     * means nothing between calls.
     */
    public ViewHolder holder;
    public Context context;
    public TextDrawable.IBuilder builder;
    public ColorGenerator generator = ColorGenerator.c;
    /**
     * Avatar drawables keyed by name followed by phone number; for example, "Alex" and "555" give
     * the key "Alex555".
     */
    public Map drawableCache;
    public int selectedCount = 0;

    public ContactsAdaptor(Context context) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.builder = TextDrawable.a().b();
        this.drawableCache = new HashMap<String, Drawable>();
        this.selectedCount = 0;
    }

    /**
     * Sets every item's flag but leaves selectedCount unchanged.
     */
    public void setAllChecked(boolean isChecked) {
        for (Object item : contacts) {
            ((ContactsInfo) item).selected = isChecked;
        }
        notifyDataSetChanged();
    }
    public void clearSelection() {
        selectedCount = 0;
        for (Object item : contacts) {
            ((ContactsInfo) item).selected = false;
        }
        notifyDataSetChanged();
    }
    /**
     * The count moves by one on every call, whatever the item's earlier flag was, and is then
     * clamped. For example, unchecking with the count at 0 gives -1, which becomes 0.
     */
    public void setChecked(int position, boolean isChecked) {
        ((ContactsInfo) contacts.get(position)).selected = isChecked;

        if (isChecked) {
            selectedCount += 1;
        } else {
            selectedCount -= 1;
        }
        // Keep the count within 0..contacts.size()
        selectedCount = selectedCount < 0 ? 0 : selectedCount;
        selectedCount = selectedCount > contacts.size() ? contacts.size() : selectedCount;
        notifyDataSetChanged();
    }

    /**
     * Stores the caller's list itself rather than a copy. It resets selectedCount but does not
     * touch the new items' selected flags.
     */
    public void setContacts(ArrayList contacts) {
        this.contacts = contacts;
        selectedCount = 0;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return (contacts != null) ? contacts.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return (contacts != null) ? contacts.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row is inflated and its views are looked up once; recycled rows get their holder
        // back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.d0, null);

            this.holder = new ViewHolder();

            this.holder.rowView = convertView.findViewById(R.id.G2);
            this.holder.selectionOverlay = convertView.findViewById(R.id.R3);
            this.holder.nameView = convertView.findViewById(R.id.u);
            this.holder.numberView = convertView.findViewById(R.id.J2);
            this.holder.avatarView = convertView.findViewById(R.id.s);
            this.holder.badgeView = convertView.findViewById(R.id.o);

            convertView.setTag(this.holder);
        } else {

            this.holder = (ViewHolder) convertView.getTag();
        }


        try {
            ContactsInfo item = (ContactsInfo) contacts.get(position);

            // The badge view is shown only when the contact has no name, in step with nameView
            // being hidden.
            boolean containsData;
            if (TextUtils.isEmpty(item.name)) {
                containsData = false;
                holder.nameView.setVisibility(View.GONE);
            } else {
                containsData = true;
                holder.nameView.setVisibility(View.VISIBLE);
            }

            holder.nameView.setText("" + item.name);
            holder.numberView.setText("" + item.phoneNumber);

            if (containsData) {
                holder.badgeView.setVisibility(View.GONE);
            } else {
                holder.badgeView.setVisibility(View.VISIBLE);
            }

            // On a cache miss, a letter drawable is built from the first character of the name, or
            // a space when the name is empty, and coloured by the generator from the same key.
            // Later rows with that key reuse it.
            if (drawableCache.containsKey(item.name + item.phoneNumber)) {
                Drawable drawable = (Drawable) drawableCache.get(item.name + item.phoneNumber);
                this.holder.avatarView.setImageDrawable(drawable);
            } else {
                String label = TextUtils.isEmpty(item.name) ? " " : String.valueOf(item.name.charAt(0));
                Drawable drawable = builder.a(label, generator.b(item.name + item.phoneNumber));
                drawableCache.put(item.name + item.phoneNumber, drawable);
                this.holder.avatarView.setImageDrawable(drawable);
            }

            // Selected rows show the overlay with a colour resource. Unselected rows hide it and
            // clear the colour to 0, so a recycled view does not keep it.
            if (item.selected) {

                holder.selectionOverlay.setVisibility(View.VISIBLE);
                holder.selectionOverlay.setBackgroundColor(ContextCompat.getColor(context, R.color.a));
            } else {

                holder.selectionOverlay.setVisibility(View.GONE);
                holder.selectionOverlay.setBackgroundColor(0);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return convertView;
    }

    public int getSelectedCount() {
        return selectedCount;
    }
    /**
     * Overwrites the running count with no range check and returns the value it stored.
     */
    public int setSelectedCount(int selectedCount) {
        this.selectedCount = selectedCount;
        return selectedCount;
    }

    /**
     * Flips the item's current flag through setChecked, so the count is updated as well.
     */
    public void toggleChecked(int position) {
        setChecked(position, !((ContactsInfo) contacts.get(position)).selected);
    }

    public static class ViewHolder {
        public View rowView;
        public View selectionOverlay;
        public TextView nameView;
        public TextView numberView;
        public ImageView avatarView;
        public ImageView badgeView;
    }
}
