/*
 * Shows stored contacts in a list, filters them from a search box and starts a background sync
 * from a refresh menu item. ContactSearchListener and ProfileUpdateReceiver3 replace the contacts
 * and adapter fields and reset the list view, and ContactClickListener2 reads contacts by
 * position. A binding made in onStart fills chatService and the static xmppConnection through
 * ContactServiceConnection. loadContact uses that connection to send vCards after storing or
 * updating contact rows.
 */
package unnamed;

import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.NavUtils;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import com.mivezo.application.MiveZoApplication;
import com.mivezo.service.MiveZoService;
import com.mivezo.ui.R;

import java.util.ArrayList;

import org.acra.ACRA;
import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smackx.vcardtemp.VCardManager;
import org.jivesoftware.smackx.vcardtemp.packet.VCard;

/**
 * Lists stored contacts with search and a refresh action. It binds to MiveZoService from
 * onStart until onDestroy.
 */
public class ContactListFragment3 extends Fragment {

	ListView contactList;
	ChatDataManager contactDatabase;
	/**
	 * Each replacement in this document also builds a new adapter on the new list, which keeps
	 * click positions aligned with the visible rows.
	 */
	ArrayList<Contact> contacts;
	MiveZoService chatService;
	/**
	 * Static, so every instance shares it and it keeps its value after the fragment is gone. It
	 * stays null until a service connection sets it.
	 */
	public static AbstractXMPPConnection xmppConnection;
	/**
	 * Boxed Boolean that starts as null. onDestroy unboxes it, so onStart must have run first.
	 */
	Boolean serviceBound;
	ContentResolver contentResolver;
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
	ContactListAdapter4 adapter;
	MenuItem refreshItem;
	/**
	 * Shared across loadContact calls; each successful load replaces it.
	 */
	VCard vCard = new VCard();
	int counter = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.all_contacts, container, false);
		setHasOptionsMenu(true);
		contactList = (ListView) view.findViewById(R.id.list_experience);
		contactDatabase = MiveZoApplication.getDataManager();
		contacts = new ArrayList<Contact>();

		contacts = contactDatabase.loadAllContacts();

		adapter = new ContactListAdapter4(this, getActivity(),
				R.layout.contactlistitem, contacts);

		contactList.setAdapter(adapter);

		contentResolver = getActivity().getContentResolver();

		prefs = getActivity().getSharedPreferences(
				MiveZoApplication.getPreferencesName(), Context.MODE_PRIVATE);

		prefsEditor = prefs.edit();

		contactList.setOnItemClickListener(new ContactClickListener2(this));

		return view;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		inflater.inflate(R.menu.add_new_menu, menu);

		SearchManager searchManager = (SearchManager) getActivity()
				.getSystemService(Context.SEARCH_SERVICE);

		SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu
				.findItem(R.id.menu_search));
		searchView.setSearchableInfo(searchManager
				.getSearchableInfo(getActivity().getComponentName()));
		searchView.setQueryHint(getResources().getString(
				R.string.search_contacts));
		searchView.setIconified(true);

		AutoCompleteTextView searchTextView = (AutoCompleteTextView) searchView
				.findViewById(R.id.search_src_text);

		searchTextView.setHintTextColor(getResources().getColor(
				android.R.color.white));
		searchTextView.setTextColor(getResources().getColor(
				android.R.color.white));

		searchView.setOnQueryTextListener(new ContactSearchListener(this));

	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case android.R.id.home:
			NavUtils.navigateUpFromSameTask(getActivity());
			return true;

		// Replaces the menu item with a progress layout and starts ContactsSyncTask.
		// ProfileUpdateReceiver3 puts the item back once the synced preference flag is true.
		case R.id.menu_refresh_contacts:
			refreshItem = item;

			MenuItemCompat.setActionView(refreshItem,
					R.layout.progressbar);

			MenuItemCompat.expandActionView(refreshItem);

			new ContactsSyncTask(this).execute(new String[0]);

			// This breaks instead of returning, so the refresh item also reaches the superclass
			// handler.
			break;

		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Registered in onResume and unregistered in onPause, so it only receives broadcasts while the
	 * fragment is resumed.
	 */
	BroadcastReceiver profileReceiver = new ProfileUpdateReceiver3(this);

	@Override
	public void onPause() {
		getActivity().unregisterReceiver(profileReceiver);
		super.onPause();
	}

	@Override
	public void onResume() {

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("Profile_Update");
		intentFilter.addAction("Not_Nifty_Contact");
		getActivity().registerReceiver(profileReceiver, intentFilter);
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (serviceBound) {
			getActivity().unbindService(serviceConnection);
			serviceBound = false;
		}

	}

	@Override
	public void onStart() {
		// BIND_AUTO_CREATE starts the service if it is not running. serviceBound is set right
		// away, before the connection callback arrives.
		Intent serviceIntent = new Intent(getActivity(), MiveZoService.class);
		getActivity().bindService(serviceIntent, serviceConnection,
				Context.BIND_AUTO_CREATE);
		serviceBound = true;
		super.onStart();
	}

	/**
	 * A field initialiser, so the connection exists before onStart binds with it.
	 */
	private ServiceConnection serviceConnection = new ContactServiceConnection(
			this);

	// Stores the contact if unknown, then fetches its vCard once and updates the stored entry
	final Contact loadContact(VCardManager vCardManager, String name,
			String phoneNumber, String jid, int index) {
		// Read before the existence check, so a known contact whose vCard is already fetched is
		// returned as stored. For an unknown jid this is replaced by the new row below.
		Contact contact = contactDatabase.getContact(jid);

		if (!contactDatabase.hasContact(jid)) {
			contact = new Contact();
			contact.setName(name);
			contact.setType(0);
			// The new row's jid is built from phoneNumber and the suffix. Type 0 makes
			// ContactClickListener2 offer the share chooser instead of a chat.
			contact.setJid(phoneNumber + MiveZoApplication.getJidSuffix());
			contact.setDisplayName(phoneNumber);
			contact.setNickname("");
			contact.setIndex("" + index);
			contact.setStatus("");
			contact.setFlag(0);
			contactDatabase.addContact(contact);
		}
		// Skipped once the store reports this jid's vCard as fetched, so repeat calls do not load
		// it again.
		if (!contactDatabase.isVcardFetched(jid)) {
			try {
				vCard = vCardManager.loadVCard(jid);
				// A vCard without a Jabber id leaves the stored type-0 row unchanged.
				if ((vCard.getJabberId() != null)) {

					contact = new Contact();
					contact.setName(name);
					contact.setType(1);
					contact.setJid(vCard.getJabberId());
					contact.setDisplayName(phoneNumber);
					contact.setNickname("");
					contact.setIndex("" + index);
					contact.setStatus("");
					contact.setFlag(0);
					contact.setAvatar(vCard.getAvatar());

					// A sort-string failure is reported but does not stop the update. A missing or
					// empty SORT-STRING falls back to a default text resource.
					try {
						if (vCard.getField("SORT-STRING") != null
								&& !vCard.getField("SORT-STRING").equals(
										"")) {
							contact.setSortString(vCard
									.getField("SORT-STRING"));
						} else {
							contact.setSortString(getResources().getString(
									R.string.hey_im_usning_niftycha));
						}

					} catch (Exception e) {
						ACRA.getErrorReporter().handleException(e);
						e.printStackTrace();
					}

					// This overwrites the raw avatar set above with the resized one before the row
					// is saved.
					contact.setAvatar(ImageUtils.resizeAvatar(vCard
							.getAvatar()));

					contactDatabase.updateContact(contact);

					// Depends on xmppConnection set by ContactServiceConnection. A failure here is
					// caught below, after the row has already been updated.
					MessageEncoder.sendVCard(vCard, xmppConnection, null);

				}
			} catch (Exception e) {
				// Any failure in the fetch or update is reported, and the method returns whichever
				// contact was built up to that point.
				ACRA.getErrorReporter().handleException(e);
				e.printStackTrace();
			}
		}

		return contact;
	}
}
