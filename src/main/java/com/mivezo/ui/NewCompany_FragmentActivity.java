/*
 * Builds a two-page pager with one action bar tab per page and binds MiveZoService for as long as
 * the activity lives. onCreate stores the activity in the static context before it creates
 * CompanyPagerAdapter, because the adapter reads its page titles through that field. Tab taps move
 * the pager through onTabSelected, while CompanyPageChangeListener moves the tabs when the user
 * swipes. The result of bindService is kept in serviceBound, so onDestroy unbinds only a
 * connection that was actually made.
 */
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

import unnamed.CompanyPageChangeListener;
import unnamed.CompanyPagerAdapter;
import unnamed.MiveZoServiceConnection4;

/**
 * New business company: two pages in a pager, the company info (CompanyInfoFragment) and its
 * products (ProductListFragment), with action bar tabs kept in step with the pager
 * (CompanyPageChangeListener). Binds MiveZoService while it exists.
 */
@SuppressWarnings("deprecation")
public class NewCompany_FragmentActivity extends SherlockFragmentBaseActivity implements ActionBar.TabListener {
	/** Set before CompanyPagerAdapter is built; it reads the page titles through it. */
	public static Context context;
	/** Stored by MiveZoServiceConnection4 when bound. */
	public static AbstractXMPPConnection xmppConnection;
	public MiveZoService chatService;
	public ActionBar actionBar;
	ViewPager viewPager;
	CompanyPagerAdapter pagerAdapter;
	boolean serviceBound;
	/**
	 * The connection is created with this activity so its callback can store the service. The same
	 * instance must be passed to unbindService, or the unbind would not match the bind.
	 */
	private MiveZoServiceConnection4 serviceConnection = new MiveZoServiceConnection4(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.new_company_fragment);
		viewPager = (ViewPager) findViewById(R.id.pager);
		pagerAdapter = new CompanyPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new CompanyPageChangeListener(this));
		actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		// Tabs are added in adapter order, so a tab's getPosition() in onTabSelected is exactly
		// the page index it selects.
		for (int i = 0; i < pagerAdapter.getCount(); i++)
			actionBar.addTab(actionBar.newTab().setText(pagerAdapter.getPageTitle(i)).setTabListener(this));
		// bindService returns false when the service cannot be bound. onDestroy then skips
		// unbindService, which throws IllegalArgumentException for a connection that was never
		// registered.
		serviceBound = bindService(new Intent(this, MiveZoService.class), serviceConnection, BIND_AUTO_CREATE);
	}

	@Override
	public void onDestroy() {
		if (serviceBound) {
			unbindService(serviceConnection);
			serviceBound = false;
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
