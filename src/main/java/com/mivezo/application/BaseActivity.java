/*
 * Base activity that reports presence to MiveZoService: each resume tells the application and sets
 * ONLINE, and each pause tells the application and sets AWAY only if the application then reports
 * isPaused().
 */
package com.mivezo.application;

import android.app.Activity;
import android.os.Bundle;

import com.mivezo.service.MiveZoService;

import unnamed.PresenceStatus;
import unnamed.SendMode;

public class BaseActivity extends Activity {

	private static String logTag = SherlockBaseActivity.class.getSimpleName();
	private MiveZoApplication app;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept in a field because onResume and onPause both use it; the cast requires the app's
		// application class to be MiveZoApplication.
		app = (MiveZoApplication) this.getApplication();

	}

	@Override
	public void onResume() {
		super.onResume();
		app.activityResumed();
		MiveZoService.setPresence(PresenceStatus.ONLINE, SendMode.AUTOMATIC, this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		app.activityPaused();
		if ( app.isPaused()) {
			MiveZoService.setPresence(PresenceStatus.AWAY, SendMode.AUTOMATIC);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
