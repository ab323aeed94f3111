/*
 * onCreate filters the stored contacts and keeps only those who are not members of the room named
 * by "jid". Search goes to SelectGroupMemberQueryListener and taps go to
 * SelectGroupMemberClickListener, and both receive this activity. For example, with contacts A, B
 * and C and a room whose members include B, the list shows A and C.
 */
package com.mivezo.util;

import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import com.mivezo.application.MiveZoApplication;
import com.mivezo.application.SherlockBaseActivity;
import com.mivezo.ui.R;

import java.util.ArrayList;

import unnamed.ChatDataManager;
import unnamed.Contact;
import unnamed.SelectGroupMemberClickListener;
import unnamed.SelectGroupMemberListAdapter;
import unnamed.SelectGroupMemberQueryListener;

/**
 * Picks a contact to add to a room (the room jid comes as "jid"; its members are not offered). The
 * tapped contact's jid goes back under "jid" with result code 1 (SelectGroupMemberClickListener).
 */
public class Select_Group_Member extends SherlockBaseActivity {
	/**
	 * The list starts empty and is filled only in onCreate. It stays empty when every contact is
	 * already a member.
	 */
	public ArrayList<Contact> contacts = new ArrayList<Contact>();
	ListView contactList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_contact_list);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(R.string.menu_add_group_member);
		String roomJid = getIntent().getStringExtra("jid");
		ChatDataManager database = MiveZoApplication.getDataManager();
		for (Contact contact : database.loadAllContacts())
			if (roomJid == null || !database.isGroupMember(roomJid, contact.getJid()))
				contacts.add(contact);
		contactList = (ListView) findViewById(R.id.list_contacts);
		contactList.setAdapter(new SelectGroupMemberListAdapter(this, this, R.layout.contactlistitem, contacts));
		contactList.setOnItemClickListener(new SelectGroupMemberClickListener(this));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.select_contact_menu, menu);
		SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.menu_search));
		searchView.setQueryHint(getResources().getString(R.string.search_contacts));
		searchView.setOnQueryTextListener(new SelectGroupMemberQueryListener(this));
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The up arrow finishes with no result set, so the caller receives RESULT_CANCELED.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
