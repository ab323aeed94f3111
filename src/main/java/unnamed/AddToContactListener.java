/*
 * At click time, reads the name text, the phone list and the photo bytes straight from the
 * contact_view activity and packs them into an Insert intent. When no app handles that intent, a
 * dialog says so instead of the app crashing.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;

import com.mivezo.ui.R;
import com.mivezo.ui.contact_view;

import java.util.ArrayList;

/**
 * Opens the system's new-contact screen filled with the card's name, numbers and photo.
 */
public final class AddToContactListener implements View.OnClickListener {
	final contact_view activity;

	public AddToContactListener(contact_view activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);
		intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
		intent.putExtra(ContactsContract.Intents.Insert.NAME, activity.nameView.getText()
				.toString());
		ArrayList<ContentValues> data = new ArrayList<ContentValues>();
		// Each number becomes its own Phone data row. A card with two numbers adds two phone
		// entries, and an empty list adds none.
		for (String number : activity.phoneNumbers) {
			ContentValues phone = new ContentValues();
			phone.put(ContactsContract.Data.MIMETYPE,
					ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
			phone.put(ContactsContract.CommonDataKinds.Phone.NUMBER, number);
			data.add(phone);
		}
		// The photo row is added only when there are bytes, so a card without a photo sends just
		// the name and the numbers.
		if (activity.photoBytes != null) {
			ContentValues photo = new ContentValues();
			photo.put(ContactsContract.Data.MIMETYPE,
					ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
			photo.put(ContactsContract.CommonDataKinds.Photo.PHOTO, activity.photoBytes);
			data.add(photo);
		}
		intent.putParcelableArrayListExtra(ContactsContract.Intents.Insert.DATA, data);
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			new DialogHelper().showDialog(activity,
					activity.getResources().getString(R.string.you_dont_have_app), true);
		}
	}
}
