/*
 * Backs a list view of blocked numbers held as BlockListItems. For each row it finds the phone
 * contact ID for the number through the contacts provider and asks for that contact's photo URI.
 * It shows the photo, or falls back to bindAvatar, which draws initials or a question-mark icon.
 * Each row's delete icon opens an unblock dialog; confirming it looks the number up in
 * AppSQLiteOpenHelper, deletes it by its stored key, removes the item from the shared list and
 * shows BlockListView.emptyLayout once the list is empty.
 */
package com.app.dashboardnew.callblocker.adaptor;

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

import com.app.autocallrecorder.R;
import com.app.autocallrecorder.views.CircleImageView;
import com.app.dashboardnew.callblocker.Database.AppSQLiteOpenHelper;
import com.app.dashboardnew.callblocker.callblocking.BlockListItems;
import com.app.dashboardnew.callblocker.callblocking.BlockListView;
import com.app.dashboardnew.callblocker.callblocking.UserDetails;

import java.util.List;
import java.util.Random;

public  class BlockListContactAdaptor extends BaseAdapter {
    public Context context;
    /**
     * Raw list of BlockListItems kept by reference, so removeItem also shrinks the caller's list.
     */
    public List items;
    public LayoutInflater inflater;
    /**
     * Overwritten on every getView with the contact ID of the row being bound; it holds a
     * meaningful value only during that call.
     */
    public long lastContactId;
    /**
     * Helper the unblock dialog uses to look up and delete numbers.
     */
    public AppSQLiteOpenHelper dbHelper;
    public BlockListContactAdaptor(Context context, List items) {
        inflater = ( LayoutInflater )context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items=items;
        // The context is cast to Activity when the delete icon is tapped, so it must be an
        // Activity.
        this.context=context;
        dbHelper = new AppSQLiteOpenHelper(context);


    }

    /**
     * Checks that the contact has a photo row in ContactsContract.Data, then builds the photo URI
     * from the contact ID instead of reading it from that row. No photo row, a null cursor or any
     * exception gives null.
     */
    public static Uri getContactPhotoUri(Context context, String number, long contactId) {
        try {
             Cursor cursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI,null, ContactsContract.Data.CONTACT_ID + "=" + contactId + " AND "
                     + ContactsContract.CommonDataKinds.Photo.MIMETYPE + "='" + ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE + "'", null, null);
            if (cursor == null) {
                return null;
            } else if (!cursor.moveToFirst()) {
                cursor.close();
                return null;
            } else {
                cursor.close();
                Uri photoUri = Uri.withAppendedPath(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId), ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
                return photoUri;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }




    /**
     * Holds one row's views; it is stored as the row's tag so a recycled row skips the
     * findViewById calls.
     */
    public static class ViewHolder {
        public TextView nameView;
        public TextView numberView;
        public com.app.autocallrecorder.views.CircleImageView avatarView;
        public TextView initialsView;
    }

    /**
     * Names other than "Unknown" (in any case) or blank show initials from the first one or two
     * words, for example "ab  cd ef" gives "AC". "Unknown" or a blank name hides the initials and
     * shows the question-mark icon.
     */
    public void bindAvatar(int position, ViewHolder holder) {
                if(!((BlockListItems) items.get(position)).getName().equalsIgnoreCase("Unknown")
                        && !((BlockListItems) items.get(position)).getName().trim().isEmpty())
                {

                    holder.avatarView.setVisibility(View.GONE);
                    // Runs of spaces are collapsed first so that split yields no empty word, whose
                    // charAt(0) would throw.
                    String[] address_name = ((BlockListItems) items.get(position)).getName().replaceAll("( +)", " ").trim().split(" ");
                    // Capped at two words; a one-word name gives a single letter.
                    int j = address_name.length <= 2 ? address_name.length : 2;
                    String initials = null;
                    for (int i = 0; i < j; i++) {
                        if (initials == null) {
                            initials = String.valueOf(address_name[i].charAt(0));
                        } else {
                            initials += address_name[i].charAt(0);
                        }
                    }
                    holder.initialsView.setText(initials.toUpperCase());
                    holder.initialsView.setVisibility(View.VISIBLE);
                }
                else {

                    holder.initialsView.setVisibility(View.GONE);
                    holder.avatarView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_question));
                    holder.avatarView.setVisibility(View.VISIBLE);

                }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Returns the position, not the item; callers read items directly.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Removes the item in place and refreshes the view. BlockListView.emptyLayout is a static view
     * and must exist before the last item is removed.
     */
    public void removeItem(int position)
    {

        items.remove(position);

        if(items.size()==0)
        {
            BlockListView.emptyLayout.setVisibility(View.VISIBLE);
        }

        notifyDataSetChanged();
    }


    /**
     * Yes deletes the number; No only closes the dialog.
     */
    public void showDeleteDialog(Activity act, String name, String number, final int position) {

        AlertDialog.Builder builder = new AlertDialog.Builder(act);
        builder.setTitle(act.getResources().getString(R.string.unblock_number));
        builder.setMessage(act.getResources().getString(R.string.unblock_number_msg));
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialog != null) {

                    // getContact may match by a shorter prefix, so the deletion uses the key of
                    // the row actually found, not the raw number.
                    UserDetails contact =  dbHelper.getContact( number);
                    dbHelper.deleteContact(contact.getNormalizedNumber());
                    // position is the value captured when this row was last bound.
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
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Starts from 0, so a number with no match or a failed lookup returns 0. When several rows
     * match, the last one wins.
     */
    public long getContactIdByNumber(String number) {
        long contactId = 0;
        Cursor cursor = null;
        try {
            // Encoding escapes characters such as + and spaces before the number becomes a path
            // segment of the PhoneLookup filter URI.
            String encode = Uri.encode(number);
            cursor = context.getContentResolver().query(Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, encode), new String[]{ContactsContract.Data.DISPLAY_NAME, ContactsContract.Data._ID}, null, null, null);
            while (cursor.moveToNext()) {
                contactId = cursor.getLong(cursor.getColumnIndexOrThrow(ContactsContract.Data._ID));
            }
        } catch (Exception e) {
            e.printStackTrace();
            contactId = 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return contactId;
    }





    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A new row is inflated only when no recycled view is passed in; otherwise the cached
        // holder is reused.
        if(view==null){
            holder=new ViewHolder();
            view=inflater.
                    inflate(R.layout.block_list_layout,viewGroup,false);
            holder.nameView=(TextView)view.findViewById(R.id.block_list_name);
            holder.numberView=(TextView)view.findViewById(R.id.block_list_number);
            holder.avatarView=(com.app.autocallrecorder.views.CircleImageView) view.findViewById(R.id.preference_color_indicator_circle);
            holder.initialsView = view.findViewById(R.id.tv_initial);
            view.setTag(holder);
        } else {
            holder=( ViewHolder )view.getTag();
        }
        // Both lookups run on every bind and query the contacts provider on the calling thread.
        lastContactId = getContactIdByNumber(((BlockListItems) items.get(position)).getNumber());
        Uri contactPhotoUri = getContactPhotoUri(this.context, ((BlockListItems) items.get(position)).getNumber(), lastContactId);
        System.out.println("uri in track details"+ ((BlockListItems) items.get(position)).getNumber()+
                " "+contactPhotoUri+" "+lastContactId);
        if (contactPhotoUri != null) {
            holder.initialsView.setVisibility(View.GONE);
            holder.avatarView.setImageURI(contactPhotoUri);
            holder.avatarView.setVisibility(View.VISIBLE);
            // setImageURI can leave no drawable when the URI cannot be loaded, and in that case
            // the initials or question-mark fallback is used.
            if (holder.avatarView.getDrawable() == null) {
                bindAvatar(position, holder);
            }
            System.out.println("uri in track details comming.." +  holder.avatarView.getDrawable());
        } else {
            System.out.println("uri in track details.." +  ((BlockListItems) items.get(position)).getName().equalsIgnoreCase("Unknown")+"   "+   ((BlockListItems) items.get(position)).getNumber());
            bindAvatar(position, holder);
        }

        holder.nameView.setText(((BlockListItems) items.get(position)).getNumber());
        holder.numberView.setText(((BlockListItems) items.get(position)).getName());
        ImageView delete=(ImageView)view.findViewById(R.id.delete);
        // A new listener is set on each bind so a recycled row acts on the item at its current
        // position, not on the one it showed before.
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


               showDeleteDialog((Activity) context,((BlockListItems)items.get(position)).getName(),
                       ((BlockListItems)items.get(position)).getNumber(),position);
            }
        });
        return view;
    }

}
