/*
 * AppCompat base activity with the same resume/pause presence reporting as BaseActivity, except
 * that on resume, if the app's private preferences hold no "pin" entry, it ends the whole process
 * rather than one screen.
 */
package com.mivezo.application;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.mivezo.service.MiveZoService;

import unnamed.PresenceStatus;
import unnamed.SendMode;

public class SherlockFragmentBaseActivity extends AppCompatActivity {
	SharedPreferences preferences ;
	private static String logTag = SherlockBaseActivity.class.getSimpleName();
	private MiveZoApplication app;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (MiveZoApplication) this.getApplication();
		preferences = this.getSharedPreferences(MiveZoApplication.getPreferencesName(), Context.MODE_PRIVATE);
	}

	@Override
	public void onResume() {
		super.onResume();
		app.activityResumed();
		MiveZoService.setPresence(PresenceStatus.ONLINE, SendMode.AUTOMATIC, this);
		if(!preferences.contains("pin")){
			// System.exit(0) stops the process itself, so every activity and service running in it
			// goes down as well.
			System.exit(0);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		app.activityPaused();
		// The AWAY update depends on isPaused() as read after activityPaused() has already run.
		if ( app.isPaused()) {
			MiveZoService.setPresence(PresenceStatus.AWAY, SendMode.AUTOMATIC, this);
		}
	}

}
