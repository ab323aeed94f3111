/*
 * Builds the ApiClient on the first onResume only, registering this activity for both connection
 * and result callbacks. connect() is called on every resume and the client is disconnected in
 * onPause. A successful connection is passed on to onDriveConnected, and a failure is shown as a
 * long toast carrying the status message.
 */
package com.mivezo.util;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.widget.Toast;

import unnamed.ApiClient;
import unnamed.ApiClientBuilder;
import unnamed.ApiConstants;
import unnamed.ConnectionListener2;
import unnamed.Result;
import unnamed.ResultListener;

/**
 * A screen that works with the cloud drive: connects its ApiClient while it is in front and
 * disconnects when it leaves. Subclasses act in onDriveConnected.
 */
public class DriveBaseActivity extends ActionBarActivity implements ConnectionListener2, ResultListener {

	private ApiClient apiClient;

	@Override
	protected void onResume() {
		super.onResume();
		// The client is built once and kept for the activity's whole life, so its listeners are
		// registered a single time.
		if (apiClient == null) {
			apiClient = new ApiClientBuilder(this).setOption(ApiConstants.API).setScope(ApiConstants.SCOPE).build();
			apiClient.addConnectionListener(this);
			apiClient.addResultListener(this);
		}
		// ApiClient.connect returns at once when already connected. After onPause's disconnect,
		// the next resume connects again and calls onConnected again.
		apiClient.connect();
	}

	@Override
	protected void onPause() {
		if (apiClient != null)
			apiClient.disconnect();
		super.onPause();
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		onDriveConnected(connectionHint);
	}

	/** Called once the drive can be used. */
	public void onDriveConnected(Bundle connectionHint) {
	}

	@Override
	public void onConnectionSuspended(int cause) {
	}

	/** The connection failed. */
	@Override
	public void onResult(Result result) {
		showToast(result.getStatus().getStatusMessage());
	}

	public ApiClient getApiClient() {
		return apiClient;
	}

	public void showToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}
}
