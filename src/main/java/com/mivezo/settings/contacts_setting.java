/*
 * Shows the contact settings and keeps MiveZoService bound while the screen is in front. Each
 * resume resets the blocked contacts entry to its plain title and binds, and the service
 * connection then fills in the count. A click on that entry opens blocked_users, and each pause
 * unbinds.
 */
package com.mivezo.settings;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceScreen;

import com.mivezo.application.BasePreferenceActivity;
import com.mivezo.service.MiveZoService;
import com.mivezo.ui.R;

import org.jivesoftware.smack.AbstractXMPPConnection;

import unnamed.ContactsServiceConnection;

/**
 * Contact settings: the entry of the blocked contacts, titled with their count once the service is
 * bound (ContactsServiceConnection, BlockedContactsLoadTask); it opens blocked_users.
 */
@SuppressWarnings("deprecation")
public class contacts_setting extends BasePreferenceActivity {

	public MiveZoService service;
	public AbstractXMPPConnection connection;
	/** The "blocked_contacts" entry. */
	public Preference blockedContactsEntry;

	private ServiceConnection serviceConnection = new ContactsServiceConnection(this);
	/**
	 * Guards the unbind in onPause, because bindService returns false when the bind fails.
	 */
	private boolean isBound;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		toolbar.setTitle(R.string.menu_contacts);
		// Looked up only once, so the key must exist in the preferences XML; otherwise setting the
		// title in onResume fails.
		blockedContactsEntry = findPreference("blocked_contacts");
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each bind counts the blocked contacts again, so a return from blocked_users shows the
		// new count.
		blockedContactsEntry.setTitle(R.string.blocked_contacts);
		isBound = bindService(new Intent(this, MiveZoService.class), serviceConnection,
				Context.BIND_AUTO_CREATE);
	}

	@Override
	public void onPause() {
		if (isBound) {
			unbindService(serviceConnection);
			isBound = false;
		}
		super.onPause();
	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
		if ("blocked_contacts".equals(preference.getKey())) {
			// Coming back from that screen resumes this one, which binds again and recounts.
			startActivity(new Intent(this, blocked_users.class));
			return true;
		}
		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}

	@Override
	protected final int getPreferencesResId() {
		return R.xml.contacts_settings;
	}
}
