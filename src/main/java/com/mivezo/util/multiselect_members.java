/*
 * onCreate loads all contacts and builds a parallel list of labels, so row i of the
 * multiple-choice list stands for contacts.get(i). The ListView itself keeps the checked state.
 * "Done" walks every position and collects the jids of the ticked rows in list order. It returns
 * them even when nothing is ticked, as an empty list.
 */
package com.mivezo.util;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.mivezo.application.MiveZoApplication;
import com.mivezo.application.SherlockBaseActivity;
import com.mivezo.ui.R;

import java.util.ArrayList;

import unnamed.Contact;

/**
 * Picks several contacts at once for a new group (NewCompany) or broadcast list
 * (Broadcast_create), both with request code 12. "Done" returns the ticked jids as the string list
 * "jids" with RESULT_OK.
 */
public class multiselect_members extends SherlockBaseActivity {
	ArrayList<Contact> contacts;
	ListView contactList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_contact_list);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(R.string.select_members);
		contacts = MiveZoApplication.getDataManager().loadAllContacts();
		ArrayList<String> names = new ArrayList<String>();
		for (Contact contact : contacts)
			names.add(contact.getName() != null ? contact.getName() : contact.getJid().split("@")[0]);
		contactList = (ListView) findViewById(R.id.list_contacts);
		// With CHOICE_MODE_MULTIPLE the list records each row's ticked state, and
		// getCheckedItemPositions reads it back below.
		contactList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		contactList.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_multiple_choice, names));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.multiselect_members_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		} else if (item.getItemId() == R.id.menu_done) {
			ArrayList<String> jids = new ArrayList<String>();
			SparseBooleanArray checked = contactList.getCheckedItemPositions();
			// Positions index contacts directly, because the adapter's labels were built from the
			// same list in the same order. A null checked array counts as nothing ticked.
			for (int i = 0; i < contacts.size(); i++)
				if (checked != null && checked.get(i))
					jids.add(contacts.get(i).getJid());
			Intent result = new Intent();
			result.putStringArrayListExtra("jids", jids);
			setResult(RESULT_OK, result);
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
