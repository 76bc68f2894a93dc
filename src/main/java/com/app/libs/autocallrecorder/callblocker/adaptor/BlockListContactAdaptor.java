/*
 * Binds a list of block-list entries to rows that show a name, a number, and either a contact
 * photo or initials, and lets the user remove an entry after confirming in a dialog. For each row,
 * getView looks up a contact id from the entry's name through PhoneLookup. It then checks the Data
 * table for a photo row for that id. If there is one, it sets the photo URI; when there is no URI,
 * or the image view is left without a drawable, bindInitials builds initials from the entry's
 * number field instead. Confirming a removal finds the stored contact by name, deletes it by its
 * normalized number, and then removeItem drops the row from the list the caller passed in.
 */
package com.app.libs.autocallrecorder.callblocker.adaptor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.PhoneLookup;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.libs.autocallrecorder.R;
import com.app.libs.autocallrecorder.callblocker.Database.AppSQLiteOpenHelper;
import com.app.libs.autocallrecorder.callblocker.callblocking.BlockListItems;
import com.app.libs.autocallrecorder.callblocker.callblocking.BlockListView;
import com.app.libs.autocallrecorder.callblocker.callblocking.UserDetails;
import com.q4u.autodelete.utils.CircleImageView;

import java.util.List;

public class BlockListContactAdaptor extends BaseAdapter
{


	/**
	 * Kept by reference to the caller's list, with no copy, so removeItem changes the caller's
	 * list in place.
	 */
	public List<BlockListItems> items;
	public LayoutInflater inflater;
	/**
	 * Overwritten on every getView call, so it only ever holds the id for the row bound most
	 * recently.
	 */
	public long lastContactId;
	public Context context;
	public AppSQLiteOpenHelper dbHelper;

	public BlockListContactAdaptor(Context context, List items)
	{
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.items = items;
		this.context = context;
		dbHelper = new AppSQLiteOpenHelper(context);
	}

	/**
	 * Shows up to two initials taken from the item's number field, split on spaces; for example
	 * "Ann Marie Lee" gives "AM". A number equal to "Unknown" (in any case) or blank shows
	 * drawable n in place of initials.
	 */
	public void bindInitials(int position, ViewHolder holder)
	{

		if (!items.get(position).getNumber().equalsIgnoreCase("Unknown")
				&& !items.get(position).getNumber().trim().isEmpty())
		{
			holder.photo.setVisibility(View.GONE);

			// Runs of spaces collapse to one before trimming, so "  Ann   Lee " splits into
			// ["Ann", "Lee"] with no empty parts.
			String trim = items.get(position).getNumber().replaceAll("( +)", " ").trim();

			String[] names = trim.split(" ");


			// Caps the result at two letters; a single part gives one letter, so "Ann" shows "A".
			int namelenght = 2;

			if (names.length <= 2)
				namelenght = names.length;


			String name = null;


			for (int i = 0; i < namelenght; i++)
			{

				if (name == null)
					name = String.valueOf((names[i].charAt(0)));
				else
					name = name + names[i].charAt(0);
			}

			// The blank check above guarantees at least one non-empty part, so name has been set
			// by the time it reaches this line.
			holder.initialsText.setText(name.toUpperCase());
			holder.initialsText.setVisibility(View.VISIBLE);

		}
		else
		{
			holder.initialsText.setVisibility(View.GONE);

			// An "Unknown" or blank number hides the initials and shows drawable n in the photo
			// view instead.
			holder.photo.setImageDrawable(context.getResources().getDrawable(R.drawable.n));
			holder.photo.setVisibility(View.VISIBLE);

		}


	}

	/**
	 * Returns Contacts.CONTENT_URI/<contactId>/photo only when the Data table has at least one
	 * photo row for contactId. If there is no such row, the query returns a null cursor, or the
	 * query throws, the result is null.
	 */
	public static Uri getContactPhotoUri(Context context, String name, long contactId)
	{
		try
		{


			Cursor cursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, null, ContactsContract.Data.CONTACT_ID + "=" + contactId + " AND " + ContactsContract.Data.MIMETYPE + "='" + ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE + "'", null, null);
			if (cursor == null)
			{
				return null;
			}
			// Only whether a photo row exists matters; the cursor is closed without reading any
			// column from it.
			if (cursor.moveToFirst())   // if contact has photo
			{

				cursor.close();
			}
			else
			{
				cursor.close();
				return null;
			}


		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}

		return Uri.withAppendedPath(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId), ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
	}

	/**
	 * Looks up the contact id for the given text through PhoneLookup. With no match the result is
	 * 0. Any exception is swallowed and leaves the current value.
	 */
	public long lookupContactId(String phoneNumber)
	{
		long contactId = 0;
		Cursor cursor = null;

		try
		{
			// URI-encoding keeps spaces and symbols inside the one path segment that is appended
			// to the filter URI.
			String number = Uri.encode(phoneNumber);


			ContentResolver contentResolver = context.getContentResolver();

			Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, number);

			cursor = contentResolver.query(uri, new String[]{PhoneLookup.DISPLAY_NAME, PhoneLookup._ID}, null, null, null);


			// When several contacts match, each loop pass overwrites the id, so the last row's id
			// is the one returned.
			while (cursor.moveToNext())
			{

				contactId = cursor.getLong(cursor.getColumnIndexOrThrow(PhoneLookup._ID));


			}
			cursor.close();

		}
		catch (Exception e)
		{

		}

		return contactId;
	}

	/**
	 * Removes the row first, so the size check sees the new count. When that count reaches 0 it
	 * shows the static empty-state layout, if that layout exists, and then calls
	 * notifyDataSetChanged so the list redraws.
	 */
	public void removeItem(final int position)
	{

		items.remove(position);

		if (items.size() == 0 && BlockListView.noContactsLayout != null)
		{
			BlockListView.noContactsLayout.setVisibility(View.VISIBLE);
		}

		notifyDataSetChanged();

	}

	/**
	 * The Yes button deletes the database entry and then the list row; the NO button only
	 * dismisses the dialog.
	 */
	public void showRemoveDialog(Activity context, final String number, final String name, final int pos)
	{


		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getResources().getString(R.string.r1));
		builder.setMessage(context.getResources().getString(R.string.q1));
		builder.setPositiveButton("Yes", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{


				if (dialog != null)
				{

					// The stored contact is found by the entry's name, and the delete is keyed on
					// that stored row's normalized number.
					UserDetails userDEtails = dbHelper.findContact(name);

					dbHelper.deleteContact(userDEtails.getNormalizedNumber());
					// pos is the position captured when the remove icon was bound; removing it
					// shifts every later row down by one.
					removeItem(pos);
					dialog.dismiss();
				}
			}
		});
		builder.setNegativeButton("NO", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				if (dialog != null)
				{
					dialog.dismiss();
				}
			}
		});

		AlertDialog alert = builder.create();
		alert.show();


	}

	@Override
	public int getCount()
	{

		return items.size();
	}

	@Override
	public Object getItem(int pos)
	{


		// Returns the position itself rather than the BlockListItems entry, so code that needs the
		// entry has to read items directly.
		return pos;
	}

	@Override
	public long getItemId(int pos) {


		return pos;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {


		ViewHolder holder = null;

		if (convertView == null) {

			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.q, parent, false);
			holder.nameText = (TextView) convertView.findViewById(R.id.K);
			holder.numberText = (TextView) convertView.findViewById(R.id.J);
			holder.photo = (CircleImageView) convertView.findViewById(R.id.i1);
			holder.initialsText = (TextView) convertView.findViewById(R.id.h1);


			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The contact id is looked up from the item's name field, while the initials come from its
		// number field.
		lastContactId = lookupContactId(items.get(position).getName());

		Uri uri = getContactPhotoUri(context, items.get(position).getName(), lastContactId);
		System.out.println("uri in track details" + items.get(position).getName() + " " + uri + " " + lastContactId);

		if (uri != null)
		{
			holder.initialsText.setVisibility(View.GONE);
			holder.photo.setImageURI(uri);

			holder.photo.setVisibility(View.VISIBLE);


			// setImageURI can leave the view with no drawable when the URI fails to load; in that
			// case the initials path runs instead.
			if (holder.photo.getDrawable() == null)
			{

				bindInitials(position, holder);

			}


			System.out.println("uri in track details comming.." + holder.photo.getDrawable());


		}

		else
		{

			System.out.println("uri in track details.." + items.get(position).getNumber().equalsIgnoreCase("Unknown") +"   "+ items.get(position).getName());
			bindInitials(position, holder);
		}

		holder.nameText.setText(items.get(position).getName());
		holder.numberText.setText(items.get(position).getNumber());


		// The listener is set again on every bind, replacing the one from the row's previous
		// position, so the captured position always matches the current row.
		ImageView removeImage = (ImageView) convertView.findViewById(R.id.a);
		removeImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showRemoveDialog((Activity) context, items.get(position).getNumber(), items.get(position).getName(), position);

			}
		});


		return convertView;
	}

	/**
	 * Caches the row's views in the row's tag, so recycled rows skip the findViewById calls.
	 */
	public static class ViewHolder {
		public TextView nameText;
		public TextView numberText;
		public CircleImageView photo;
		public TextView initialsText;

	}

	/** Name of the entry at position (callers of the q4u copy). */
	public String getName(int position) {
		return items.get(position).getName();
	}

	/** Number of the entry at position (callers of the q4u copy). */
	public String getNumber(int position) {
		return items.get(position).getNumber();
	}
}
