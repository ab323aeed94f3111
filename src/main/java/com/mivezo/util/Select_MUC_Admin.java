/*
 * onCreate builds the candidate list from the room's affiliates. The signed-in user is skipped,
 * and every other affiliate becomes its stored Contact or, when there is none, a temporary
 * Contact. The list goes to SelectMucAdminListAdapter and taps go to SelectMucAdminClickListener,
 * both given this activity. Unlike the other pickers, this screen has no search menu.
 */
package com.mivezo.util;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;

import com.mivezo.application.MiveZoApplication;
import com.mivezo.application.SherlockBaseActivity;
import com.mivezo.ui.R;

import java.util.ArrayList;

import unnamed.AffiliateRecord;
import unnamed.ChatDataManager;
import unnamed.Contact;
import unnamed.SelectMucAdminClickListener;
import unnamed.SelectMucAdminListAdapter;

/**
 * Picks the room's new admin among its stored members (the room jid comes as "jids"; the user
 * itself is not offered). The tapped member's jid goes back under "jid" with result code 2
 * (SelectMucAdminClickListener).
 */
public class Select_MUC_Admin extends SherlockBaseActivity {
	public ArrayList<Contact> contacts = new ArrayList<Contact>();
	ListView memberList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_contact_list);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(R.string.select_new_admin);
		String roomJid = getIntent().getStringExtra("jids");
		ChatDataManager database = MiveZoApplication.getDataManager();
		for (AffiliateRecord affiliate : database.getAffiliates(roomJid)) {
			// The comparison is exact, so the user is skipped only when the stored affiliate jid
			// matches getUserJid() character for character.
			if (affiliate.jid.equals(MiveZoApplication.getUserJid()))
				continue;
			Contact contact = database.getContact(affiliate.jid);
			if (contact == null) {
				// A member not among the contacts is shown by the local part of its jid.
				contact = new Contact();
				contact.setJid(affiliate.jid);
				// For example, "user1@host" is shown as "user1". A jid without "@" is shown whole.
				contact.setName(affiliate.jid.split("@")[0]);
			}
			// Members are listed in the order getAffiliates returns them.
			contacts.add(contact);
		}
		memberList = (ListView) findViewById(R.id.list_contacts);
		memberList.setAdapter(new SelectMucAdminListAdapter(this, this, R.layout.contactlistitem, contacts));
		memberList.setOnItemClickListener(new SelectMucAdminClickListener(this));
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
