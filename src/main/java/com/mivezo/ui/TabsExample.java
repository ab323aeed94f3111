/*
 * Sets up the tab host, then hands it and the pager to TabsPagerAdapter2, which pairs each added
 * tab with a fragment page. The current tab is saved by its tag under "tab" and selected again
 * after the activity is recreated.
 */
package com.mivezo.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.TabHost;

import com.mivezo.application.SherlockFragmentBaseActivity;

import unnamed.ContactListFragment;
import unnamed.TabsPagerAdapter2;

/**
 * The main screen after sign-in, sign-up and restore: a tab host over a pager, its tab the chat
 * list. The chat list's menu opens the contacts, search and the other screens.
 */
public class TabsExample extends SherlockFragmentBaseActivity {
	TabHost tabHost;
	ViewPager viewPager;
	TabsPagerAdapter2 tabsAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tabs_example);
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		// A TabHost found by id, rather than one owned by a TabActivity, needs setup() before any
		// tab can be added to it.
		tabHost.setup();
		viewPager = (ViewPager) findViewById(R.id.pager);
		tabsAdapter = new TabsPagerAdapter2(this, tabHost, viewPager);
		tabsAdapter.addTab(tabHost.newTabSpec("chats").setIndicator(getString(R.string.chats)),
				ContactListFragment.class, null);
		if (savedInstanceState != null) {
			tabHost.setCurrentTabByTag(savedInstanceState.getString("tab"));
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The tab is saved by tag rather than by index, so the setCurrentTabByTag call in onCreate
		// picks out the same tab.
		outState.putString("tab", tabHost.getCurrentTabTag());
	}
}
