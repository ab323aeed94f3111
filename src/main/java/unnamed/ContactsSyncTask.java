package unnamed;

import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.view.MenuItemCompat;
import android.widget.Toast;

import com.mivezo.application.MiveZoApplication;
import com.mivezo.ui.R;

import java.util.ArrayList;

import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smackx.vcardtemp.VCardManager;

/**
 * Reads phone contacts in the background and adds matching users to the owner's contact list.
 */
final class ContactsSyncTask extends AsyncTask {
	int rawContactId;
	Roster roster;
	/** The rebuilt list, filled on the worker thread; null when there was no connection. */
	ArrayList<Contact> found;

	@Override
	protected final void onPostExecute(Object result) {
		// The result is "" when there was no connection and null after a full pass.
		super.onPostExecute((String) result);

		// The fragment's list and adapter become the rebuilt ones here, on the main thread, and
		// the rebuilt list is shown.
		if (this.found != null) {
			this.owner.contacts = this.found;
			this.owner.adapter = new ContactListAdapter4(
					this.owner, this.owner.getActivity(),
					R.layout.contactlistitem, this.owner.contacts);
		}
		this.owner.contactList.setAdapter(this.owner.adapter);
		// Collapses the refresh action and removes its progress view before showing the toast.
		MenuItemCompat
				.collapseActionView(this.owner.refreshItem);
		MenuItemCompat.setActionView(this.owner.refreshItem,
				null);
		Toast.makeText(
				this.owner.getActivity(),
				this.owner.getActivity().getResources()
						.getString(R.string.your_contacts_update),
				Toast.LENGTH_SHORT).show();
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		String result = null;
		Cursor phones = this.owner.contentResolver.query(
				Phone.CONTENT_URI, null, null, null, null);

		VCardManager vCardManager = null;
		// Without a connection nothing is read and the cursor is not used.
		if (ContactListFragment3.xmppConnection == null) {
			return "";
		}
		vCardManager = VCardManager
				.getInstanceFor(ContactListFragment3.xmppConnection);

		// The list is rebuilt from the phone's contacts into a list of this task's own, so the
		// fragment's list and the one shown stay untouched until onPostExecute.
		this.found = new ArrayList<Contact>();
		while (phones.moveToNext()) {
			// counter counts every phone row, including numbers that are too short to look up.
			this.owner.counter += 1;
			String name = phones
					.getString(phones
							.getColumnIndex(Phone.DISPLAY_NAME));
			String phoneNumber = phones
					.getString(phones
							.getColumnIndex(Phone.NUMBER));

			this.rawContactId = phones.getInt(phones
					.getColumnIndex(Phone.RAW_CONTACT_ID));

			// Strips everything but letters and digits, e.g. "+1 (555) 010-2000" becomes
			// "15550102000", 11 characters.
			phoneNumber = phoneNumber.replaceAll(
					"[^a-zA-Z0-9]+", "");

			// Only numbers with at least 8 characters are looked up
			if (phoneNumber.length() >= 8) {
				String encodedNumber = MessageEncoder
						.encodeNumber(phoneNumber,
								this.owner.contactDatabase);

				String jid = encodedNumber
						+ MiveZoApplication
								.getJidSuffix();

				Contact user = this.owner
						.loadContact(
								vCardManager,
								name,
								encodedNumber,
								jid,
								this.rawContactId);
				if (user != null) {
					// A contact equal to one already in the list replaces it at the same index
					// rather than being added again.
					if (this.found.contains(user)) {
						this.found.set(
								this.found
										.indexOf(user),
								user);
					} else {
						// found becomes the adapter's own list, so one add shows the contact once.
						this.found.add(user);
					}
				}
			}
		}
		phones.close();

		return result;
	}

	ContactsSyncTask(ContactListFragment3 fragment) {
		super();
		this.owner = fragment;
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
	}

	final ContactListFragment3 owner;
}
