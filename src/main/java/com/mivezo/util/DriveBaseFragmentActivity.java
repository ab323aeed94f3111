/*
 * Follows the same resume and pause cycle as DriveBaseActivity, but registers only the connection
 * listener. A failed connect therefore notifies nobody here, and apiClient simply stays
 * unconnected. The field is protected, so subclasses can use the client directly.
 */
package com.mivezo.util;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import unnamed.ApiClient;
import unnamed.ApiClientBuilder;
import unnamed.ApiConstants;
import unnamed.ConnectionListener2;

/**
 * AppCompat base of the chat screens that can fetch a file from Drive. It holds the screen's Drive
 * client, connected while the screen is in front as in DriveBaseActivity; a subclass starts its
 * pending Drive work in {@link #onConnected(Bundle)}.
 */
public class DriveBaseFragmentActivity extends AppCompatActivity implements ConnectionListener2 {

	/** The Drive client of this screen; null until the screen first resumes. */
	protected ApiClient apiClient;

	public ApiClient getApiClient() {
		return apiClient;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (apiClient == null) {
			apiClient = new ApiClientBuilder(this).setOption(ApiConstants.API).setScope(ApiConstants.SCOPE).build();
			apiClient.addConnectionListener(this);
		}
		// This runs on every resume. Because onPause disconnects, each return to the screen
		// reaches onConnected again.
		apiClient.connect();
	}

	@Override
	protected void onPause() {
		if (apiClient != null)
			apiClient.disconnect();
		super.onPause();
	}

	/**
	 * Called once the Drive client is connected. Subclasses that override it call super first.
	 */
	public void onConnected(Bundle connectionHint) {
	}

	@Override
	public void onConnectionSuspended(int cause) {
	}
}
