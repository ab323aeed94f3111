/*
 * Loads every stored contact once, when the view is created, and lists them; a tap is handled by
 * ForwardContactClickListener, which can call forwardContact. The receiver is registered in
 * onResume and removed in onPause, so those two must stay paired. forwardContact reads
 * forward_list's static messageIds, so that screen must have set them before a contact is picked.
 */
package unnamed;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.mivezo.application.MiveZoApplication;
import com.mivezo.ui.R;
import com.mivezo.ui.forward_list;

import java.util.ArrayList;

/**
 * The contacts of forward_list. The list is reloaded on a "Profile_Update" broadcast while the
 * fragment is resumed.
 */
public final class ForwardContactsFragment extends Fragment {
	ListView listView;
	ChatDataManager store;
	ArrayList<Contact> contacts;
	/**
	 * A single instance is made with the fragment so that onResume and onPause register and
	 * unregister the very same receiver object.
	 */
	BroadcastReceiver profileReceiver = new ProfileUpdateReceiver(this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.contactlist, container, false);
		listView = (ListView) rootView.findViewById(R.id.list_experience);
		store = MiveZoApplication.getDataManager();
		// The adapter is given this same list object, so the rows show whatever this list holds.
		contacts = store.loadAllContacts();
		listView.setAdapter(new ContactListAdapter(this, getActivity(), R.layout.contactlistitem, contacts));
		listView.setOnItemClickListener(new ForwardContactClickListener(this));
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		getActivity().registerReceiver(profileReceiver, new IntentFilter("Profile_Update"));
	}

	@Override
	public void onPause() {
		// unregisterReceiver throws if the receiver is not registered, so every onPause must
		// follow a matching onResume. Unregistering before super.onPause mirrors registering after
		// super.onResume.
		getActivity().unregisterReceiver(profileReceiver);
		super.onPause();
	}

	/**
	 * Direct mode: hands the picked jid and the message ids back to the screen that started
	 * forward_list, then closes it.
	 */
	final void forwardContact(String jid) {
		Intent data = new Intent();
		data.putExtra("jid", jid);
		data.putExtra("msg_ids", forward_list.messageIds);
		// The result has to be set before finish so that the calling screen receives the jid and
		// ids when this one closes.
		getActivity().setResult(Activity.RESULT_OK, data);
		getActivity().finish();
	}
}
