/*
 * Supplies a list view with blocked entries, each row showing name, number, an avatar and a delete
 * button. For every bind, getView turns the entry's name text into a contact id through
 * PhoneLookup, then checks the contacts Data table for a photo row to build a photo URI; without
 * one, or when the image view gets no drawable from it, bindInitials shows initials or a
 * placeholder. The delete button opens a confirmation dialog whose Yes button removes the database
 * record and then the list row. The adapter keeps the caller's list object, so removals change
 * that list too.
 */
package com.app.autocallrecorder.callblocker.adaptor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.autocallrecorder.callblocker.Database.AppSQLiteOpenHelper;
import com.app.autocallrecorder.callblocker.callblocking.BlockListItems;
import com.app.autocallrecorder.callblocker.callblocking.BlockListView;
import com.app.autocallrecorder.callblocker.callblocking.UserDetails;
import com.app.autocallrecorder.views.CircleImageView;

import java.util.List;

public class BlockListContactAdaptor extends BaseAdapter {
    public LayoutInflater inflater;
    public List items;
    public Context context;
    public AppSQLiteOpenHelper dbHelper;
    /**
     * Contact id from the latest getContactId call in getView; every bind overwrites it, so it
     * matches only the row bound last.
     */
    public long id;


    public static class ViewHolder {
        public TextView numberView;
        public TextView nameView;
        public CircleImageView avatarView;
        public TextView initialsView;
    }

    public BlockListContactAdaptor(Context context, List<BlockListItems> items) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
        this.context = context;
        dbHelper = new AppSQLiteOpenHelper(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the entry; code needing the entry must index
        // items directly.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * Initials come from the entry's number text, not its name. Runs of spaces collapse to one,
     * then the first letters of up to two words are upper-cased: "  ann   lee  k" gives "AL". An
     * entry whose number is "Unknown", in any case, or blank gets the placeholder avatar instead.
     */
    public void bindInitials(int position, ViewHolder cachedView) {
        if (!((BlockListItems) this.items.get(position)).getNumber().equalsIgnoreCase("Unknown")
                && !((BlockListItems) this.items.get(position)).getNumber().trim().isEmpty()) {
            cachedView.avatarView.setVisibility(View.GONE);
            // The number is trimmed and non-empty here, so after collapsing spaces each split part
            // has at least one character and charAt(0) cannot throw; at least one part exists, so
            // initials is never null at toUpperCase.
            String[] nameSplitter = ((BlockListItems) this.items.get(position)).getNumber().replaceAll("( +)", " ").trim().split(" ");
            // At most the first two words contribute an initial
            int size = (nameSplitter.length > 2 ? 2 : nameSplitter.length);
            String initials = null;
            for (int i = 0; i < size; i++) {
                if (initials == null) {
                    initials = String.valueOf(nameSplitter[i].charAt(0));
                } else {
                    initials = initials + nameSplitter[i].charAt(0);
                }
            }
            cachedView.initialsView.setText(initials.toUpperCase());
            cachedView.initialsView.setVisibility(View.VISIBLE);
            return;
        }
        // Hiding the initials view first stops a recycled row that showed initials from keeping
        // them beside the placeholder.
        cachedView.initialsView.setVisibility(View.GONE);
        cachedView.avatarView.setImageDrawable(this.context.getResources().getDrawable(2131231530));
        cachedView.avatarView.setVisibility(View.VISIBLE);
    }


    /**
     * Returns the _id of a contact matched by PhoneLookup, or 0 with no match. Any exception is
     * swallowed.
     */
    public long getContactId(String phoneNumber) {
        long id = 0;
        try {
            // Encoding keeps characters such as spaces or '#' from breaking the lookup URI's path
            // segment.
            phoneNumber = Uri.encode(phoneNumber);
            Cursor contacts = this.context.getContentResolver().query(Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, phoneNumber), new String[]{"display_name", "_id"}, null, null, null);
            // When several contacts match, the loop leaves the _id of the last row.
            while (contacts.moveToNext()) {
                id = contacts.getLong(contacts.getColumnIndexOrThrow("_id"));
            }
            contacts.close();
            return id;
        } catch (Exception e) {
            // A null cursor or any other failure lands here and returns the id reached so far, 0
            // if no row was read.
            return id;
        }
    }

    /**
     * Looks for a Data row of the Photo mime type under contact id rawContactId and, when one
     * exists, returns the contact's photo directory URI; no row, a null cursor or an exception
     * gives null.
     */
    public static Uri getContactPhotoUri(Context ctxt, String id, final long rawContactId) {
        try {
            Cursor c = ctxt.getContentResolver().query(
                    ContactsContract.Data.CONTENT_URI,
                    null,
                    ContactsContract.Data.CONTACT_ID + "="
                            + rawContactId + " AND "
                            + ContactsContract.Data.MIMETYPE + "='"
                            + ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE + "'",
                    null,
                    null);
            if (c == null) {
                return null;
            }
            if (!c.moveToFirst()) {
                c.close();
                return null;
            }
            c.close();
            // For contact id 42 this appends 42 to Contacts.CONTENT_URI and then the photo
            // directory segment; the Data row found above is only checked for existence, never
            // read.
            Uri person = ContentUris.withAppendedId(
                    ContactsContract.Contacts.CONTENT_URI, rawContactId);
            return Uri.withAppendedPath(person,
                    ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * p is an int, so List.remove drops the element at that index rather than an equal object;
     * later entries shift down by one.
     */
    public void removeItem(int p) {
        this.items.remove(p);
        if (this.items.size() == 0) {
            BlockListView.noContactsLayout.setVisibility(View.VISIBLE);
        }
        notifyDataSetChanged();
    }

    public void showDeleteDialog(Activity activity, final String number, final String name, final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getResources().getString(2131953524));
        builder.setMessage(activity.getResources().getString(2131953522));
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (dialog != null) {
                    // The record is found by the entry's name and deleted by its stored normalized
                    // number; the database delete runs before the list removal, so an exception
                    // there leaves the row in place.
                    UserDetails temp = dbHelper.findContact(name);
                    dbHelper.deleteContact(temp.getNormalizedNumber());
                   // position is the one captured at the row's last bind; getView replaces the
                   // listener on every bind, so after notifyDataSetChanged rows carry their new
                   // positions.
                   removeItem(position);
                  dialog.dismiss();
                }
            }


        });
        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialog != null) {

                    dialog.dismiss();
                }
            }

        });
        AlertDialog alert = builder.create();
        alert.show();
    }


    @Override
    public View getView(final int position, View customView, ViewGroup parent) {
        ViewHolder holder;
        if (customView == null) {
            holder = new ViewHolder();
            // A fresh row is inflated and its holder stored as the tag; recycled rows reuse that
            // holder, so every view below must be set again on each bind.
            customView = inflater.inflate(2131558587, parent, false);
            holder.nameView = (TextView) customView.findViewById(2131362196);
            holder.numberView = (TextView) customView.findViewById(2131362195);
            holder.avatarView = customView.findViewById(2131363207);
            holder.initialsView = customView.findViewById(2131363206);
            customView.setTag(holder);
        } else {
            holder = (ViewHolder) customView.getTag();
        }
        // The entry's name text, not its number, is the phone-lookup key; a name that matches no
        // number yields id 0.
        this.id = getContactId(((BlockListItems) this.items.get(position)).getName());
        Uri uri = getContactPhotoUri(this.context, ((BlockListItems) this.items.get(position)).getName(), this.id);
        System.out.println("uri in track details" + ((BlockListItems) this.items.get(position)).getName() + " " + uri + " " + this.id);
        if (uri != null) {
            holder.initialsView.setVisibility(View.GONE);
            holder.avatarView.setImageURI(uri);
            holder.avatarView.setVisibility(View.VISIBLE);
            // setImageURI can leave no drawable when the URI cannot be opened; initials or the
            // placeholder then take over.
            if (holder.avatarView.getDrawable() == null) {
                bindInitials(position, holder);
            }
            System.out.println("uri in track details comming.." + holder.avatarView.getDrawable());
        } else {

            System.out.println("uri in track details.." + ((BlockListItems) this.items.get(position)).getNumber().equalsIgnoreCase("Unknown") + "   " + ((BlockListItems) this.items.get(position)).getName());
            bindInitials(position, holder);
        }
        holder.nameView.setText(((BlockListItems) this.items.get(position)).getName());
        holder.numberView.setText(((BlockListItems) this.items.get(position)).getNumber());

        ImageView delete = (ImageView) customView.findViewById(2131361839);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter's context is cast to Activity for the dialog, so the adapter must be
                // built with an Activity or this click throws ClassCastException.
                showDeleteDialog((Activity) BlockListContactAdaptor.this.context, ((BlockListItems) BlockListContactAdaptor.this.items.get(position)).getNumber(), ((BlockListItems) BlockListContactAdaptor.this.items.get(position)).getName(), position);
            }
        });
        return customView;
    }
}
