package com.mivezo.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import com.mivezo.application.MiveZoApplication;
import com.mivezo.service.MiveZoService;
import com.mivezo.signup.signin;

import unnamed.MainServiceConnection;

/**
 * The launcher: shows the slideshow on first launch, then sign-in until an account is saved,
 * then the main screen with the service running.
 */
public class MainActivity extends ActionBarActivity {

	/** The bound service; set and cleared by the service connection. */
	public MiveZoService chatService;

	/** The service connection. */
	MainServiceConnection serviceConnection = new MainServiceConnection(this);

	/** Whether the service was bound here. */
	boolean bound;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean slideshowSeen = getSharedPreferences(MiveZoApplication.getPreferencesName(),
				Context.MODE_PRIVATE).getBoolean("is_slideshow", false);
		// Signed in once an account is saved (the one the service logs in with).
		boolean signedIn = MiveZoApplication.getDataManager().getAccounts().size() > 0;
		// A signed-in user goes to the main screen: the slideshow's start button does not mark it seen.
		if (signedIn) {
			Intent service = new Intent(this, MiveZoService.class);
			startService(service);
			bound = bindService(service, serviceConnection, Context.BIND_AUTO_CREATE);
			startActivity(new Intent(this, TabsExample.class));
		} else if (!slideshowSeen) {
			startActivity(new Intent(this, slideshow.class));
		} else {
			startActivity(new Intent(this, signin.class));
		}
		finish();
	}

	@Override
	protected void onDestroy() {
		if (bound) {
			unbindService(serviceConnection);
		}
		super.onDestroy();
	}
}
