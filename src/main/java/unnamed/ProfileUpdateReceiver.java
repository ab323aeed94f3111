/*
 * When a "Profile_Update" broadcast arrives, reloads every contact from the fragment's store and
 * puts a new ContactListAdapter on the fragment's list view; other actions are ignored.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mivezo.ui.R;

import java.util.ArrayList;

//Broadcast Receiver for Contact List Refresh
final class ProfileUpdateReceiver extends BroadcastReceiver {
	final ForwardContactsFragment fragment;

	ProfileUpdateReceiver(ForwardContactsFragment fragment) {
		this.fragment = fragment;
	}

	@Override public final void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("Profile_Update")) {
			fragment.contacts = new ArrayList<Contact>();
			fragment.contacts = fragment.store.loadAllContacts();
			// The adapter wraps the same list now held in fragment.contacts, which keeps tap
			// positions in ForwardContactClickListener aligned with the rows.
			ContactListAdapter adapter = new ContactListAdapter(fragment, fragment.getActivity(), R.layout.contactlistitem, fragment.contacts);
			fragment.listView.setAdapter(adapter);
		}
	}
}
