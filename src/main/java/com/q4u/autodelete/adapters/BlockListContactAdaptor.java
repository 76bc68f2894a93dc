/*
 * Backs a ListView of blocked numbers held as BlockListItems, and mixes in native ad rows when the
 * app is not ad-free. For each item row, getView looks the number up in the device contacts.
 * getContactId finds a contact id, getContactPhotoUri turns that id into a photo URI, and
 * getContactName supplies the name shown. bindAvatar draws an initial or a default icon when no
 * photo loads. The remove button opens a dialog through showRemoveDialog, whose handler deletes
 * the number from MyDataBaseContact and then calls removeItem, which edits the shared items list
 * and refreshes the list.
 */
package com.q4u.autodelete.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.q4u.autodelete.R;
import com.q4u.autodelete.database.MyDataBaseContact;
import com.q4u.autodelete.models.BlockListItems;
import com.q4u.autodelete.models.UserDetails;
import com.q4u.autodelete.utils.CircleImageView;
import com.q4u.autodelete.utils.Utils;

import engine.app.adshandler.AHandler;
import engine.app.analytics.EngineAnalyticsConstant;
import engine.app.server.v2.Slave;

import java.util.List;
import java.util.Random;

public class BlockListContactAdaptor extends BaseAdapter {
    /**
     * The caller's own list, not a copy, so removals made by removeItem show up in the caller's
     * list too. Every element is cast to BlockListItems when read.
     */
    public final List items;
    public final LayoutInflater inflater;
    public final Context context;

    /**
     * These are the values getItemViewType returns; ListView needs them within 0 to
     * getViewTypeCount() - 1, and 0 and 1 fit that range.
     */
    public final int VIEW_TYPE_ITEM = 1;
    public final int VIEW_TYPE_AD = 0;

    /**
     * Opened in the constructor and used only by the remove dialog, which looks the number up and
     * deletes it.
     */
    public MyDataBaseContact database;
    /**
     * Overwritten on each item bind with the id found for that row's number, so it holds the last
     * bound row's value rather than a value per row.
     */
    public long contactId;

    @Override
    public int getViewTypeCount() {
        return 2; // Two view types: Item and Ad
    }

    public BlockListContactAdaptor(Context context, List items) {
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
        this.context = context;
        database = new MyDataBaseContact(context);
    }

    public String getNameAt(int position) {
        return ((BlockListItems)this.items.get(position)).getName();
    }

    /**
     * Builds a URI only when the Data table has a Photo row for the given contact id. For id 42
     * with such a row, the result is the Contacts content URI with /42/photo appended.
     */
    public static Uri getContactPhotoUri(Context context, String phoneNumber, long contactId) {

        Uri uri = null;
        try {
            // Query to find if the contact has a photo associated with it
            String selectPhoto = ContactsContract.Data.CONTACT_ID + "=" + contactId + " AND " +
                    ContactsContract.Data.MIMETYPE + "=" +
                    "'" + ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE + "'";

            // A null projection returns all columns, but only whether a first row exists is used.
            Cursor cursorPhoto = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, null, selectPhoto, null, null);

            if (cursorPhoto == null) {
                return null;
            }

            // The cursor is closed on both branches before returning, and any exception from the
            // query or the cursor ends in the catch, which returns null.
            if (cursorPhoto.moveToFirst()) {
                cursorPhoto.close();
                uri = ContactsContract.Contacts.CONTENT_URI;
                uri = ContentUris.withAppendedId(uri, contactId);
                uri = Uri.withAppendedPath(uri, ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
                return uri;
            } else {
                cursorPhoto.close();
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getNumberAt(int position) {
        return ((BlockListItems)this.items.get(position)).getNumber();
    }

    public int getCount() {
        return this.items.size();
    }

    /**
     * Returns the boxed position, not the BlockListItems element; code that needs the item must
     * index items itself.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return (long)position;
    }

    /**
     * Draws the avatar for one row. A null or blank name, or "Unknown" in any letter case, gets the
     * grey default icon. Any other name gets an uppercase initial on a circle filled with the given
     * color.
     */
    public void bindAvatar(int

                                   position, BlockListContactAdaptor.ViewHolder holder, GradientDrawable
                                   circleDrawable, GradientDrawable textCircleDrawable, int color) {
        Log.i("details>>>..", "getView: 22...." + ((BlockListItems) this.items.get(position)).getName());
        // The null test runs first so that equalsIgnoreCase and trim never see null. A name made
        // only of spaces trims to empty and also gets the default icon.
        if ((((BlockListItems) this.items.get(position)).getName() == null) || ((BlockListItems) this.items.get(position)).getName().equalsIgnoreCase("Unknown") || ((BlockListItems) this.items.get(position)).getName().trim().isEmpty()) {
            holder.initialsText.setVisibility(View.GONE);
            holder.photo.setImageDrawable(this.context.getResources().getDrawable(R.drawable.ic_default_contact));
            holder.photo.setVisibility(View.VISIBLE);
            holder.avatarBackground.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#E0E0E0")));
            circleDrawable.setColor(Color.parseColor("#FFFFFF"));
            textCircleDrawable.setColor(Color.parseColor("#E0E0E0"));

        }
        else {
            String blockedImagesText = null;
            // Runs of spaces collapse to one before the split, so "ann   lee" becomes
            // ["ann","lee"] and the initial is "A". The null check in both loops keeps the first
            // word's letter, so the branch on words.length does not change the result.
            String[] words = ((BlockListItems) this.items.get(position)).getName().replaceAll("( +)", " ").trim().split(" ");
            holder.photo.setVisibility(View.GONE);
            // Initials come from the first letter of the first word only
            if(words.length <=2){
                for (int j=0;j<words.length; j++) {
                    if (blockedImagesText == null) {
                        blockedImagesText = String.valueOf(words[j].charAt(0));
                    }
                }
            }else{
                for (int j=0;j<2; j++) {
                    if (blockedImagesText == null) {
                        blockedImagesText = String.valueOf(words[j].charAt(0));
                    }
                }
            }

                holder.initialsText.setText(blockedImagesText.toUpperCase());
                holder.initialsText.setVisibility(View.VISIBLE);
            // One random color tints the background ring and both circles, so the initial sits on
            // a single solid color.
            holder.avatarBackground.setBackgroundTintList(ColorStateList.valueOf(color));
            circleDrawable.setColor(color); // Set the background color
            textCircleDrawable.setColor(color); // Set the background color

        }
    }

    // Returns 0 when no contact matches the number
    public long getContactId(String contactNumber) {
        long contactId = 0;
        try {
            String mContactNumber = Uri.encode(contactNumber);
            // If the provider returns no cursor, moveToNext throws inside the try and the method
            // returns 0.
            Cursor cursor = context.getContentResolver().query(Uri.withAppendedPath
                            (ContactsContract.PhoneLookup.CONTENT_FILTER_URI, mContactNumber),
                    new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup._ID}, null, null, null);

            // Each matching row overwrites contactId, so when several contacts share the number
            // the last row's _ID is kept.
            while (cursor.moveToNext()) {
                contactId = cursor.getLong(cursor.getColumnIndexOrThrow(ContactsContract.PhoneLookup._ID));
            }
            cursor.close();
        } catch (Exception e) {

        }
        return contactId;
    }

    public String getContactName(String phoneNumber) {
        Cursor cursor = context.getContentResolver().query(Uri
                .withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                        Uri.encode(phoneNumber)), new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME},

                null, null, null);

        if (cursor == null) {
            return null;
        } else {
            String contactName = null;
            // Only the first matching row's DISPLAY_NAME is used. The method returns null when
            // there is no cursor or no match, and getView then shows the number instead.
            if (cursor.moveToFirst()) {
                contactName = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.PhoneLookup.DISPLAY_NAME));
            }
            if ((cursor != null) && !cursor.isClosed()) {
                cursor.close();
            }

            return contactName;
        }
    }
    // An ad slot sits at position 2 and every 10th position after it, unless ads are off
    @Override
    public int getItemViewType(int position) {
        if (!Slave.isAdFree(this.context)) {
            // Positions 2, 12 and 22 are ads; 7 gives (7 - 2) % 10 = 5, so it is an item. getCount
            // adds no rows for ads, so ad slots are counted within items.size().
            if (position == 2 || (position > 2 && (position - 2) % (10) == 0)) {
                return VIEW_TYPE_AD;
            } else {
                return VIEW_TYPE_ITEM;
            }
        } else {
            return VIEW_TYPE_ITEM;
        }
    }
    public class AdsHolder {
        public LinearLayout container;

    }
    /**
     * The branch follows getItemViewType, so a recycled convertView comes from a row of the same
     * type. Item rows reuse the ViewHolder kept on the tag.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {

        int viewType = getItemViewType(position);

        if (viewType == VIEW_TYPE_ITEM) {
            BlockListContactAdaptor.ViewHolder holder;
            if (convertView == null) {
                holder = new BlockListContactAdaptor.ViewHolder();

                convertView = this.inflater.inflate(R.layout.item_block_list_contact, parent, false);

                holder.numberText = (TextView)convertView.findViewById(R.id.number_text);
                holder.nameText = (TextView)convertView.findViewById(R.id.name_text);
                holder.photo = (CircleImageView) convertView.findViewById(R.id.photo);
                holder.avatarBackground = (CircleImageView) convertView.findViewById(R.id.avatar_background);
                holder.initialsText = (TextView) convertView.findViewById(R.id.initials_text);

                convertView.setTag(holder);
            } else {
                holder = (BlockListContactAdaptor.ViewHolder)convertView.getTag();
            }
            // Each item bind makes two contact-provider queries, one for the id and one for the
            // photo, plus one more below for the name.
            contactId = getContactId(((BlockListItems) (this.items.get(position))).getNumber());
            Uri uri = getContactPhotoUri(context, ((BlockListItems) (this.items.get(position))).getNumber(), contactId);

            System.out.println("uri in track details" + ((BlockListItems) (this.items.get(position))).getNumber() + " " + uri + " " + contactId);
            int[] colors = context.getResources().getIntArray(R.array.avatar_colors);
            // A new random color is picked on every bind, so a row's avatar color can change when
            // the row scrolls back into view.
            int randomIndex = new Random().nextInt(colors.length);
            int color = colors[randomIndex];
            // Both casts assume the layout gives photo and initialsText GradientDrawable
            // backgrounds; any other background type throws ClassCastException.
            GradientDrawable circleDrawable = (GradientDrawable)holder.photo.getBackground();
            GradientDrawable textCircleDrawable = (GradientDrawable)holder.initialsText.getBackground();
            if (uri != null) {
                Log.i("details>>>..", "getView: 00..." + position + this.items.size());
                holder.initialsText.setVisibility(View.GONE);
                holder.photo.setImageURI(uri);
                holder.photo.setVisibility(View.VISIBLE);
                // setImageURI can leave no drawable when the photo does not load, and in that case
                // the initial or default avatar is drawn instead.
                if (holder.photo.getDrawable() == null) {

                    bindAvatar(position, holder, circleDrawable, textCircleDrawable, color);
                }
                System.out.println("uri in track details comming.." + holder.photo.getDrawable());
            } else {
                Log.i("details>>>..", "getView: 11...." + position + this.items.size());
                bindAvatar(position, holder, circleDrawable, textCircleDrawable, color);

            }
            holder.numberText.setText(((BlockListItems)(this.items.get(position))).getNumber());
            String name1 = getContactName(((BlockListItems)(this.items.get(position))).getNumber());
            System.out.println("my blocked name " + name1);
            if (name1 != null) {
                holder.nameText.setText(name1);
            } else {
                holder.nameText.setText(((BlockListItems)(this.items.get(position))).getNumber());
            }
            ((ImageView)convertView.findViewById(R.id.remove_button)).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // position is the value captured when this row was bound, and the dialog later
                    // removes that index from items.
                    BlockListContactAdaptor.this.showRemoveDialog((Activity)BlockListContactAdaptor.this.context, ((BlockListItems)BlockListContactAdaptor.this.items.get(position)).getNumber(), position);
                }
            });

        } else {
            BlockListContactAdaptor.AdsHolder ads_holder;
            if (convertView == null) {
                ads_holder = new BlockListContactAdaptor.AdsHolder();
                // The native ad view is added only when a new ad row is inflated, so a recycled ad
                // row keeps the ad it already holds.
                convertView = LayoutInflater.from(this.context).inflate(R.layout.item_list_ads, null);
                ads_holder.container = (LinearLayout)convertView.findViewById(R.id.ads_container);
                ads_holder.container.addView(AHandler.getInstance().getNativeAdView((Activity)this.context, EngineAnalyticsConstant.Companion.getNativeAdKey()));

            } else {
                ads_holder = (BlockListContactAdaptor.AdsHolder)convertView.getTag();
            }
            System.out.println("<<<123 here in side else list view ads count");

        }

        return convertView;
    }

    /**
     * Removes by index from the shared list. When the list becomes empty,
     * Utils.sendBlockListUpdate runs before notifyDataSetChanged redraws the rows.
     */
    public void removeItem(int index) {
        items.remove(index);

        if(items.size() == 0){
            Utils.sendBlockListUpdate(context);

        }
        // Notify the adapter that the data set has been changed
        notifyDataSetChanged();
    }

    /**
     * Only the onCancel callback acts: it finds the number's record, deletes it by its clean
     * number and removes the row at position; onConfirm does nothing. If no record is found, the
     * row stays but the dialog still closes.
     */
    public void showRemoveDialog(Activity activity, final String number, final int position) {
        Utils.showCustomDialog(activity, new Utils.ADialogClicked() {
            @Override
            public void onConfirm() {

            }

            @Override
            public void onCancel(Dialog dialog) {
                try {
                    UserDetails userDetails = database.getUserDetails(number);
                    if (userDetails != null) {
                        database.deleteContact(userDetails.getCleanNumber());
                        removeItem(position);
                    }
                    // dismiss sits inside the try after the delete, so an exception from the
                    // lookup, the delete or the removal leaves the dialog open.
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, activity.getResources().getString(R.string.remove_dialog_title), activity.getResources().getString(R.string.remove_dialog_message), activity.getResources().getString(R.string.remove_dialog_positive), activity.getResources().getString(R.string.remove_dialog_negative), activity.getResources().getDrawable(R.drawable.ic_remove_dialog),"BlockListContactBackDialogPage");
    }

    /**
     * Held on each item row's tag so recycled rows skip the findViewById calls.
     */
    public static class ViewHolder {
        public TextView numberText;
        public TextView nameText;
        public CircleImageView photo;
        public CircleImageView avatarBackground;
        public TextView initialsText;
    }
}
