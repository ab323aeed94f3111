package com.mivezo.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;

import com.mivezo.application.SherlockFragmentBaseActivity;
import com.mivezo.service.MiveZoService;

import org.jivesoftware.smack.AbstractXMPPConnection;

import unnamed.ContactListPageListener;
import unnamed.ContactListPagerAdapter;
import unnamed.ContactListServiceConnection;

/**
 * The contacts screen: a pager of contact lists under action-bar tabs (a tab per page, in the
 * same order). Binds MiveZoService while it exists.
 */
public class ContactList extends SherlockFragmentBaseActivity implements ActionBar.TabListener {
	/** The running screen; the pager adapter reads its resources. */
	public static ContactList instance;
	public ActionBar actionBar;
	/** The bound service; set and cleared by the service connection. */
	public MiveZoService service;
	/** The service's XMPP connection, stored by the service connection. */
	public static AbstractXMPPConnection connection;
	ViewPager viewPager;
	ContactListPagerAdapter pagerAdapter;
	private ContactListServiceConnection serviceConnection = new ContactListServiceConnection(this);
	private boolean bound;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.contacts_pager);
		actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		viewPager = (ViewPager) findViewById(R.id.pager);
		pagerAdapter = new ContactListPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new ContactListPageListener(this));
		for (int i = 0; i < pagerAdapter.getCount(); i++) {
			actionBar.addTab(actionBar.newTab().setText(pagerAdapter.getPageTitle(i))
					.setTabListener(this));
		}
		bound = bindService(new Intent(this, MiveZoService.class), serviceConnection,
				Context.BIND_AUTO_CREATE);
	}

	@Override
	public void onDestroy() {
		if (bound) {
			unbindService(serviceConnection);
			bound = false;
		}
		super.onDestroy();
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		viewPager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}
}
