/*
 * Starts MiveZoService, then checks for an authenticated connection every 250 ms for up to 30
 * seconds, about 120 checks, before running the inherited sync. An interrupt ends the wait early,
 * and the login is then checked one last time.
 */
package com.mivezo.service;

import android.content.Intent;

/**
 * The first contact sync, started after sign-up or a restore: waits until MiveZoService is
 * logged in, then matches the phone contacts against the server's users and stores them as
 * {@link Contact_Re_Sync_Service} does. Without a login in time nothing is stored, since every
 * number would count as unregistered; a later sync or refresh adds them.
 */
public class Contact_Sync_Service extends Contact_Re_Sync_Service {
	/** How long to wait for the login, in milliseconds. */
	private static final long LOGIN_WAIT = 30000;

	@Override
	protected void onHandleIntent(Intent intent) {
		startService(new Intent(this, MiveZoService.class));
		long end = System.currentTimeMillis() + LOGIN_WAIT;
		while (!isLoggedIn() && System.currentTimeMillis() < end) {
			try {
				Thread.sleep(250);
			} catch (InterruptedException e) {
				break;
			}
		}
		if (isLoggedIn()) {
			super.onHandleIntent(intent);
		}
	}

	private static boolean isLoggedIn() {
		// The static connection may not exist yet right after startService, hence the null check
		// before asking whether it is authenticated.
		return MiveZoService.connection != null && MiveZoService.connection.isAuthenticated();
	}
}
