/*
 * Shows the app's preference screen with a network status summary and opens a separate activity
 * for each of several preference keys. onCreate sets the summary once from a stored connection
 * flag. A NetworkStatusReceiver, registered in onResume and removed in onPause, listens for a
 * broadcast whose action is built from that same key. The home button closes the screen.
 */
package com.mivezo.ui;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.view.MenuItem;

import com.mivezo.application.BasePreferenceActivity;
import com.mivezo.application.MiveZoApplication;
import com.mivezo.settings.Chat_Settings;
import com.mivezo.settings.contacts_setting;
import com.mivezo.settings.delete_account_settings;
import com.mivezo.settings.profile;
import com.mivezo.settings.settings_notifications;

import unnamed.NetworkStatusReceiver;
import unnamed.AppConfig;

/**
 * The Class settings provide visibility to all preferences settings.
 * 
 *
 */
@SuppressWarnings("deprecation")
public class settings  extends BasePreferenceActivity{
	
	/** The network status receiver. */
	BroadcastReceiver networkReceiver = new NetworkStatusReceiver(settings.this);
	
	/* (non-Javadoc)
	 * @see com.mivezo.application.BasePreferenceActivity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		toolbar.setTitle(R.string.settings);
		
		// The flag defaults to false, so when no value has been stored the summary reads "Not
		// Connected".
		if(MiveZoApplication.
				getPreferences()
				.getBoolean(AppConfig.connectionKey,
						false)){
			
			Preference network=findPreference("network_status");
			network.setSummary("Connected");
		}
		else {
			
			Preference network=findPreference("network_status");
			network.setSummary("Not Connected");
		}
	}

	/* (non-Javadoc)
	 * @see android.preference.PreferenceActivity#onPreferenceTreeClick(android.preference.PreferenceScreen, android.preference.Preference)
	 */
	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, final Preference preference) {
		
		// Each matched key starts its activity and returns true to mark the click handled. Any
		// other key, including network_status, goes to the superclass so the default preference
		// handling still applies.
		if (preference.getKey().equals("chat")) {
			startActivity(new Intent(this, Chat_Settings.class));
		}  else if (preference.getKey().equals("contacts")) {
			startActivity(new Intent(this, contacts_setting.class));
		} else if (preference.getKey().equals("account")) {
			startActivity(new Intent(this, delete_account_settings.class));
		} else if (preference.getKey().equals("notifications")) {
			startActivity(new Intent(this, settings_notifications.class));
		}  else if (preference.getKey().equals("profile")) {
			startActivity(new Intent(this, profile.class));
		} else {
			return super.onPreferenceTreeClick(preferenceScreen, preference);
		}

		return true;
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the home (up) item is handled here, by closing this screen. All other items go to
		// the superclass.
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/* (non-Javadoc)
	 * @see com.mivezo.application.BasePreferenceActivity#getPreferencesResId()
	 */
	@Override
	protected final int getPreferencesResId() {
		// The resource id returned through the base class hook must define a network_status
		// preference, since onCreate calls setSummary on the result of findPreference without
		// checking it.
		return R.xml.settings;
	}
	
	@Override
	public void onResume() {
		// Registration in onResume pairs with unregistration in onPause. Moving either alone makes
		// unregisterReceiver throw IllegalArgumentException. The action is
		// AppConfig.connectionKey followed by "_connection".
		registerReceiver(networkReceiver, new IntentFilter(AppConfig.connectionKey+"_connection"));
		super.onResume();
	}
	@Override
	public void onPause() {
		// This removes the same instance that onResume registered. The field holds one receiver
		// for the activity's whole life, which is what lets the two calls match.
		unregisterReceiver(networkReceiver);
		super.onPause();
	}
}
