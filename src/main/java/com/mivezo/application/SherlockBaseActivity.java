/*
 * Keeps the user's XMPP presence in step with the screens. Each resume marks the application
 * active and sends online through MiveZoService, and each pause marks it paused and sends away.
 */
package com.mivezo.application;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.mivezo.service.MiveZoService;

import unnamed.PresenceStatus;
import unnamed.SendMode;

/**
 * AppCompat base of the plain screens, with the presence handling of BaseActivity: online on every
 * resume, away when a pause leaves the application marked paused. Unlike
 * SherlockFragmentBaseActivity it does not look for the "pin" entry.
 */
public class SherlockBaseActivity extends AppCompatActivity {

	private static String logTag = SherlockBaseActivity.class.getSimpleName();
	private MiveZoApplication app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (MiveZoApplication) this.getApplication();
	}

	@Override
	protected void onResume() {
		super.onResume();
		app.activityResumed();
		MiveZoService.setPresence(PresenceStatus.ONLINE, SendMode.AUTOMATIC, this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		app.activityPaused();
		// The flag was set on the line above, so this check holds on every pause. When the user
		// moves to another screen of the app, that screen's resume sends online again right after.
		if (app.isPaused()) {
			MiveZoService.setPresence(PresenceStatus.AWAY, SendMode.AUTOMATIC, this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
