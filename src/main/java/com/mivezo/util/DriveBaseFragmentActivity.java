package com.mivezo.util;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import unnamed.ApiClient;

/**
 * AppCompat base of the chat screens that can fetch a file from Drive. It holds the screen's Drive
 * client; a subclass starts its pending Drive work in {@link #onConnected(Bundle)}.
 */
public class DriveBaseFragmentActivity extends AppCompatActivity {

	/** The Drive client of this screen; null while none is connected. */
	protected ApiClient apiClient;

	public ApiClient getApiClient() {
		return apiClient;
	}

	/**
	 * Called once the Drive client is connected. Subclasses that override it call super first.
	 */
	public void onConnected(Bundle connectionHint) {
	}
}
