/*
 * onCreate loads every stored contact once into the public contacts list, which the adapter shows.
 * The click and search listeners both receive this activity. The search field is the action view
 * of menu_search and reports its queries to SearchQueryListener2. The home button closes the
 * picker without setting a result, so the caller receives RESULT_CANCELED.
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

import unnamed.Contact;
import unnamed.SearchQueryListener2;
import unnamed.SelectContactClickListener;
import unnamed.SelectContactListAdapter;

/**
 * Contact picker: a tapped contact's jid goes back to the caller under "jid" with result code 1
 * (SelectContactClickListener). Used for a new secret chat and for a broadcast list's new member.
 */
public class Select_Contact_List extends SherlockBaseActivity {
	public ArrayList<Contact> contacts;
	ListView contactList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_contact_list);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(R.string.select_contact);
		contacts = MiveZoApplication.getDataManager().loadAllContacts();
		contactList = (ListView) findViewById(R.id.list_contacts);
		contactList.setAdapter(new SelectContactListAdapter(this, this, R.layout.contactlistitem, contacts));
		contactList.setOnItemClickListener(new SelectContactClickListener(this));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.select_contact_menu, menu);
		// The item's action view is an appcompat SearchView, which is why MenuItemCompat fetches
		// it. The cast fails if the menu resource declares a different view.
		SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.menu_search));
		searchView.setQueryHint(getResources().getString(R.string.search_contacts));
		searchView.setOnQueryTextListener(new SearchQueryListener2(this));
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// android.R.id.home is the up arrow enabled in onCreate. It finishes with no result set.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
