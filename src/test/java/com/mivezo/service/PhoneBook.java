/*
 * A fake contacts ContentProvider for Robolectric. install registers it for the contacts
 * authority. add inserts through the ContentResolver, so this provider's insert stores the row and
 * notifies observers. query returns every stored row for any Phone URI. Rows live only in this
 * instance's list, and each access holds the list's lock.
 */
package com.mivezo.service;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import java.util.ArrayList;

import org.robolectric.Robolectric;

/**
 * The phone's contacts for the tests: a provider under ContactsContract's authority (Robolectric
 * has none) that answers Phone.CONTENT_URI with the numbers added, and tells the observers of
 * the contacts on each insert as the phone does when the user saves a contact.
 */
public class PhoneBook extends ContentProvider {
	/**
	 * The column order matches each stored row: id, name, number, raw contact id.
	 */
	private static final String[] COLUMNS = { Phone._ID, Phone.DISPLAY_NAME, Phone.NUMBER,
			Phone.RAW_CONTACT_ID };
	private final ArrayList<Object[]> rows = new ArrayList<Object[]>();

	/** Puts this provider in place of the phone's contacts. */
	public static PhoneBook install() {
		// Returns the created instance, which the tests keep so they can add numbers later.
		return Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
	}

	/** Saves a contact with one number, as the user would in the phone's contacts app. */
	public void add(String name, String number) {
		ContentValues values = new ContentValues();
		values.put(Phone.DISPLAY_NAME, name);
		values.put(Phone.NUMBER, number);
		getContext().getContentResolver().insert(Phone.CONTENT_URI, values);
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		// Any other URI gets an empty cursor with the requested columns, or with all four if none
		// were requested.
		if (!uri.getPath().startsWith(Phone.CONTENT_URI.getPath()))
			return new MatrixCursor(projection == null ? COLUMNS : projection);
		// Projection, selection, args and order are ignored for Phone URIs: every row comes back
		// in insert order with all four columns.
		MatrixCursor cursor = new MatrixCursor(COLUMNS);
		synchronized (rows) {
			for (Object[] row : rows)
				cursor.addRow(row);
		}
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		int id;
		synchronized (rows) {
			// Ids start at 1 and follow the list size, so the third insert gets 3. The same id
			// serves as the raw contact id, so each contact has exactly one number.
			id = rows.size() + 1;
			rows.add(new Object[] { id, values.getAsString(Phone.DISPLAY_NAME),
					values.getAsString(Phone.NUMBER), id });
		}
		// Observers are told only after the row is stored, so a query they make in response
		// already sees it.
		getContext().getContentResolver().notifyChange(uri, null);
		// The new row's URI is the given URI with the id appended.
		return Uri.withAppendedPath(uri, "" + id);
	}

	@Override
	public String getType(Uri uri) {
		return Phone.CONTENT_TYPE;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		// Updates and deletes change nothing and report zero rows.
		return 0;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}
}
