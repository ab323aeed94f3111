/*
 * Lists the blocked contacts and lets the user unblock them. Each resume binds MiveZoService
 * through BlockedUsersServiceConnection and rebuilds the list from the application's blocked JIDs,
 * and each pause unbinds. The context menu's unblock action passes the JID at the chosen position
 * to UnblockContactTask. refreshList builds the contacts list and the adapter together, so
 * positions in the view index that same list.
 */
package com.mivezo.settings;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivezo.application.MiveZoApplication;
import com.mivezo.application.SherlockBaseActivity;
import com.mivezo.service.MiveZoService;
import com.mivezo.ui.R;

import java.util.ArrayList;

import org.jivesoftware.smack.AbstractXMPPConnection;

import unnamed.BlockedUsersItemClickListener;
import unnamed.BlockedUsersServiceConnection;
import unnamed.Contact;
import unnamed.ContactListAdapter2;
import unnamed.UnblockContactTask;

/**
 * The contacts on the user's privacy (block) list. A tap opens a menu whose one action removes the
 * contact from the list (UnblockContactTask).
 */
public class blocked_users extends SherlockBaseActivity {

	/** Set when the service is bound (BlockedUsersServiceConnection). */
	public static AbstractXMPPConnection connection;
	public MiveZoService service;
	public ListView listView;
	/**
	 * Always the list the adapter shows; each refresh replaces it rather than changing it.
	 */
	public ArrayList<Contact> contacts = new ArrayList<Contact>();
	public ContactListAdapter2 adapter;
	TextView emptyView;

	private ServiceConnection serviceConnection = new BlockedUsersServiceConnection(this);
	/**
	 * True only after a successful bind, so onPause never unbinds a connection that was not made.
	 */
	private boolean isBound;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.blocked_users);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setTitle(R.string.blocked_contacts);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
		listView = (ListView) findViewById(R.id.list_blocked);
		emptyView = (TextView) findViewById(R.id.txt_no_blocked);
		// The empty view is shown whenever the list has no rows.
		listView.setEmptyView(emptyView);
		listView.setOnItemClickListener(new BlockedUsersItemClickListener(this));
		// Long presses on rows open the context menu built in onCreateContextMenu.
		registerForContextMenu(listView);
	}

	@Override
	protected void onResume() {
		super.onResume();
		isBound = bindService(new Intent(this, MiveZoService.class), serviceConnection,
				Context.BIND_AUTO_CREATE);
		// Rebuilt on every resume, so changes made while the screen was away are shown.
		refreshList();
	}

	@Override
	protected void onPause() {
		if (isBound) {
			unbindService(serviceConnection);
			isBound = false;
		}
		super.onPause();
	}

	/**
	 * Shows the blocked JIDs as the application keeps them (the service stores the privacy list
	 * there); a JID without a stored contact shows its number.
	 */
	public final void refreshList() {
		contacts = new ArrayList<Contact>();
		// Iterates over a copy, so a change to the application's list during the loop does not
		// disturb it.
		for (String jid : new ArrayList<String>(MiveZoApplication.getBlockedList())) {
			Contact contact = MiveZoApplication.getDataManager().getContact(jid);
			// A JID with no stored contact gets a bare Contact named by its local part, so
			// "15551234@host" shows "15551234".
			if (contact == null) {
				contact = new Contact();
				contact.setJid(jid);
				contact.setName(jid.split("@")[0]);
			}
			contacts.add(contact);
		}
		adapter = new ContactListAdapter2(this, this, R.layout.contactlistitem, contacts);
		listView.setAdapter(adapter);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// The only item; its id is matched again in onContextItemSelected.
		menu.add(Menu.NONE, R.id.menu_unblock_contact, Menu.NONE, R.string.menu_unblock);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_unblock_contact) {
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
					.getMenuInfo();
			// info.position is the row's index in the adapter, which refreshList built from this
			// same contacts list.
			new UnblockContactTask(this).execute(contacts.get(info.position).getJid());
			return true;
		}
		return super.onContextItemSelected(item);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
