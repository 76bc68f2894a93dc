/*
 * Feeds a ListView of ContactsInfo rows showing name, number, a letter avatar and a selection
 * highlight. Selection lives on each contact's isSelected flag, while selectedCount is a separate
 * counter that setItemChecked and toggleItem move, clearSelection and setContacts reset, and
 * setSelectedCount overwrites. Letter avatars are built once per name-plus-number key and reused
 * from drawableCache.
 */
package com.app.autocallrecorder.adapter;

import android.content.Context;
import android.graphics.Color;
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
import com.app.autocallrecorder.R;
import com.app.autocallrecorder.models.ContactsInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ContactsAdaptor extends BaseAdapter {
    public LayoutInflater inflater = null;
    public ArrayList contacts;
    public Context context;
    /**
     * Keyed by contact.name + contact.number; entries are never removed, so the cache grows with
     * every distinct contact shown.
     */
    public Map drawableCache;
    public TextDrawable.IBuilder drawableBuilder;
    public ColorGenerator colorGenerator = ColorGenerator.c;
    /**
     * Shared field overwritten by every getView call; it only means anything during that call.
     */
    public ViewHolder holder;
    public int selectedCount = 0;

    public static class ViewHolder {
        public ImageView avatarView;
        public ImageView badgeView;
        public View checkIcon;
        public TextView nameText;
        public TextView numberText;
        public View selectionView;
    }

    public ContactsAdaptor(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        drawableBuilder = TextDrawable.builder()
                .b();
        drawableCache = new HashMap();
        selectedCount = 0;
    }

    /**
     * Sets every flag but leaves selectedCount alone, so callers keep the counter in step through
     * setSelectedCount. contacts must have been set first.
     */
    public void setAllChecked(boolean checked) {
        for (Object contact : contacts) {
            ((ContactsInfo) contact).isSelected = checked;
        }
        notifyDataSetChanged();
    }

    public void clearSelection() {
        selectedCount = 0;
        for (Object contact : contacts) {
            ((ContactsInfo) contact).isSelected = false;
        }
        notifyDataSetChanged();
    }

    /**
     * The counter moves by one per call whatever the item's previous state, then is clamped to
     * 0..size. toggleItem always flips the flag, so it keeps the counter in step with the flags.
     */
    public void setItemChecked(int position, boolean checked) {
        ContactsInfo contact = (ContactsInfo) contacts.get(position);
        contact.isSelected = checked;
        if (checked) selectedCount++;
        else selectedCount--;
        selectedCount = selectedCount < 0 ? 0 : selectedCount;
        selectedCount = selectedCount > contacts.size() ? contacts.size() : selectedCount;
        notifyDataSetChanged();
    }

    /**
     * The list is stored by reference. The counter is reset, but isSelected flags already on the
     * incoming contacts are left as they are.
     */
    public void setContacts(ArrayList contacts) {
        this.contacts = contacts;
        selectedCount = 0;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return contacts != null ? contacts.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return contacts != null ? contacts.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row builds and tags its holder; a recycled row reuses the holder from its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_contact_item, null);
            holder = new ViewHolder();
            holder.checkIcon = (View) convertView.findViewById(R.id.check_icon);
            holder.selectionView = convertView.findViewById(R.id.checkView);
            holder.nameText = (TextView) convertView.findViewById(R.id.date_meta);
            holder.numberText = (TextView) convertView.findViewById(R.id.size);
            holder.avatarView = (ImageView) convertView.findViewById(R.id.avatar);
            holder.badgeView = (ImageView) convertView.findViewById(R.id.thumb);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        try {
            boolean hasName = false;
            ContactsInfo contact = (ContactsInfo) contacts.get(position);
            if (TextUtils.isEmpty(contact.name)) {
                holder.nameText.setVisibility(View.GONE);
                hasName = false;
            } else {
                hasName = true;
                holder.nameText.setVisibility(View.VISIBLE);
            }
            // Concatenating with "" shows a null name or number as the text "null".
            holder.nameText.setText("" + contact.name);
            holder.numberText.setText("" + contact.number);
            // The thumb view is shown only for contacts without a name.
            if (hasName) {
                holder.badgeView.setVisibility(View.GONE);
            } else {
                holder.badgeView.setVisibility(View.VISIBLE);
            }
            // A key is built from name + number, so a null name gives a key starting with "null";
            // the same pair always reuses one drawable.
            if (drawableCache.containsKey(contact.name + contact.number)) {
                holder.avatarView.setImageDrawable((Drawable) drawableCache.get(contact.name + contact.number));
            } else {
                // The avatar letter is the name's first character, or a space when the name is
                // empty; its colour comes from the same key, so it stays the same across rows.
                Drawable drawable = drawableBuilder.build(TextUtils.isEmpty(contact.name) ? " " : String.valueOf(contact.name.charAt(0)),
                        colorGenerator.getColor(contact.name + contact.number));
                drawableCache.put(contact.name + contact.number, drawable);
                holder.avatarView.setImageDrawable(drawable);
            }
            // A selected row shows the checkView in the accent colour; an unselected one hides it
            // and clears its colour so a recycled row shows no highlight.
            if (contact.isSelected) {
                holder.selectionView.setVisibility(View.VISIBLE);
                holder.selectionView.setBackgroundColor(ContextCompat.getColor(context, R.color.colorAccent));
            } else {
                holder.selectionView.setVisibility(View.GONE);
                holder.selectionView.setBackgroundColor(Color.TRANSPARENT);
            }
        } catch (Exception e) {
            // A failure while binding is only logged, and the row is returned partly bound.
            e.printStackTrace();
        }
        return convertView;
    }

    public int getSelectedCount() {
        return selectedCount;
    }

    /**
     * Returns the value just stored, letting a caller set and read the count in one call.
     */
    public int setSelectedCount(int selectedCount) {
        this.selectedCount = selectedCount;
        return selectedCount;
    }

    public void toggleItem(int position) {
        setItemChecked(position, !((ContactsInfo) contacts.get(position)).isSelected);
    }
}
