/*
 * Loads a contact's photo for a phone number in two content-provider queries. findPhotoId matches
 * the number through the phone filter URI and reads the first match's photo id, and
 * loadContactPhoto fetches that data row's photo blob and decodes it into a Bitmap.
 * getContactPhoto chains them and returns null when either step finds nothing.
 */
package com.app.libs.autocallrecorder.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;

public class ContactPicHelper {

	/**
	 * photoIdProjection reads a contact's photo id, and data15Projection reads the photo blob
	 * column of a data row.
	 */
	public static final String[] photoIdProjection=new String[]{ContactsContract.Contacts.PHOTO_ID },
			data15Projection=new String[]{ContactsContract.CommonDataKinds.Photo.PHOTO};

	public static Bitmap loadContactPhoto(ContentResolver cr, int id) {
		try{
		Cursor cursor = cr.query(
				ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, id),
				data15Projection, null, null, null);
		Bitmap photo = null;
		// Only the first row is used; a null blob leaves the result null, and any failure,
		// including a null cursor, returns null.
		if (cursor.moveToFirst()) {
			byte[] data = cursor.getBlob(0);
			if (data != null) {
				photo = BitmapFactory.decodeByteArray(data, 0, data.length);
			}
		}
		cursor.close();
		return photo;
		}catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static Integer findPhotoId(ContentResolver cr, String num) {

		Uri uri= Uri.withAppendedPath(ContactsContract.CommonDataKinds.Phone.CONTENT_FILTER_URI, Uri.encode(num));
		// Sorting by display name fixes which contact comes first when several share the number.
		String sort="display_name ASC";
		Cursor cursor = cr.query(uri, photoIdProjection, null, null, sort);
		Integer photoId=null;
		try {
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					int pIdColumIndex = cursor.getColumnIndex("photo_id");
					photoId = cursor.getInt(pIdColumIndex);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			photoId=null;
		} finally {
			// The cursor is closed in finally, so it is released even when reading the column
			// fails.
			if(cursor!=null)cursor.close();
		}
		return photoId;
	}

	public static Bitmap getContactPhoto(Context context, String num) {
		ContentResolver cr= context.getContentResolver();
		Bitmap contactPic=null;
		Integer photoId= findPhotoId(cr, num);
		if(photoId!=null){
			contactPic = loadContactPhoto(cr, photoId);
			if(contactPic!=null){
				return contactPic;
			}
		}
		return null;
	}

}
