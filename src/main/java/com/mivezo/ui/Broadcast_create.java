package com.mivezo.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;

import com.mivezo.application.MiveZoApplication;
import com.mivezo.application.SherlockBaseActivity;

import java.util.ArrayList;
import java.util.Date;

import unnamed.AddMembersClickListener;
import unnamed.ChatDataManager;
import unnamed.Contact;
import unnamed.ContactListAdapter3;
import unnamed.DialogHelper;
import unnamed.MemberSelectListener;
import unnamed.SelectedMemberAdapter;

/**
 * New broadcast list: contacts are picked by name from the search box or from the member picker,
 * and "Create" stores the list and opens Broadcast_chat for it.
 * The list is a contact row (type 2, no avatar) named after the list, and its members are kept as
 * one comma-separated jid string in the preferences under the list's jid, which is what
 * Broadcast_chat and Broadcast_info read.
 */
public class Broadcast_create extends SherlockBaseActivity {
	/**
	 * Contact type stored for a broadcast list; 0 and 1 are phone contacts and app users.
	 */
	static final int TYPE_BROADCAST = 2;
	/**
	 * The contacts the search box offers. The name filter of ContactListAdapter3 replaces its
	 * content with the matches, so a position from the drop-down indexes this list.
	 */
	public ArrayList<Contact> contacts;
	public ArrayList<Contact> selectedMembers = new ArrayList<Contact>();
	public SelectedMemberAdapter selectedMembersAdapter;
	public AutoCompleteTextView searchInput;
	EditText nameInput;
	GridView membersGrid;
	ImageButton addMembersButton;
	ChatDataManager database;
	SharedPreferences preferences;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.broadcast_create);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(R.string.menu_new_broadcast);
		database = MiveZoApplication.getDataManager();
		preferences = getSharedPreferences(MiveZoApplication.getPreferencesName(), MODE_PRIVATE);
		nameInput = (EditText) findViewById(R.id.edt_broadcast_name);
		searchInput = (AutoCompleteTextView) findViewById(R.id.edt_search);
		membersGrid = (GridView) findViewById(R.id.grid_members);
		addMembersButton = (ImageButton) findViewById(R.id.btn_add_members);

		contacts = database.loadAllContacts();
		searchInput.setAdapter(new ContactListAdapter3(this, this, R.layout.contactlistitem, contacts));
		searchInput.setOnItemClickListener(new MemberSelectListener(this));
		selectedMembersAdapter = new SelectedMemberAdapter(this, this, R.layout.add_grm_mem_item, selectedMembers);
		membersGrid.setAdapter(selectedMembersAdapter);
		addMembersButton.setOnClickListener(new AddMembersClickListener(this));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.broadcast_create_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		} else if (item.getItemId() == R.id.menu_create_broadcast) {
			createBroadcast();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Request 12 is the member picker (AddMembersClickListener). Its "jids" extra lists the picked
	 * jids; each one not chosen yet is added.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 12 && data != null && data.getStringArrayListExtra("jids") != null) {
			for (String jid : data.getStringArrayListExtra("jids")) {
				Contact contact = database.getContact(jid);
				if (contact != null && !isSelected(jid))
					selectedMembers.add(contact);
			}
			selectedMembersAdapter.notifyDataSetChanged();
		}
	}

	final boolean isSelected(String jid) {
		for (Contact c : selectedMembers)
			if (c.getJid().equals(jid))
				return true;
		return false;
	}

	/**
	 * Stores the list and opens its chat. Without a typed name the members' names, comma
	 * separated, name the list. A member picked twice is stored once.
	 */
	final void createBroadcast() {
		if (selectedMembers.isEmpty()) {
			new DialogHelper().showDialog(this, getResources().getString(R.string.select_atleast_one_contact), true);
			return;
		}
		StringBuilder memberIds = new StringBuilder();
		StringBuilder names = new StringBuilder();
		for (Contact c : selectedMembers) {
			if (("," + memberIds + ",").contains("," + c.getJid() + ","))
				continue;
			if (memberIds.length() > 0) {
				memberIds.append(",");
				names.append(", ");
			}
			memberIds.append(c.getJid());
			names.append(c.getName());
		}
		String name = nameInput.getText().toString().trim();
		if (name.length() == 0)
			name = names.toString();
		// The jid only keys the list locally (preferences, messages, chat list); nothing is sent to it.
		String jid = (new Date()).getTime() + "@broadcast";

		Contact broadcast = new Contact();
		broadcast.setJid(jid);
		broadcast.setName(name);
		broadcast.setStatus("");
		broadcast.setType(TYPE_BROADCAST);
		database.addContact(broadcast);
		preferences.edit().putString(jid, memberIds.toString()).commit();

		Intent intent = new Intent(this, Broadcast_chat.class);
		intent.putExtra("jid", jid);
		intent.putExtra("name", name);
		startActivity(intent);
		finish();
	}
}
