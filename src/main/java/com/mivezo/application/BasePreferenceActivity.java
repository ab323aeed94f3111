/*
 * Preference-screen base with the same resume/pause presence reporting as BaseActivity, which also
 * closes itself on resume whenever the app's private preferences hold no "pin" entry.
 */
package com.mivezo.application;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.lb.action_bar_preference_activity_library.ActionBarPreferenceActivity;
import com.mivezo.service.MiveZoService;

import unnamed.PresenceStatus;
import unnamed.SendMode;

public class BasePreferenceActivity extends ActionBarPreferenceActivity {

	private static String logTag = SherlockBaseActivity.class.getSimpleName();
	private MiveZoApplication app;
	SharedPreferences preferences ;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (MiveZoApplication) this.getApplication();
		// onResume reads this field, so it must be assigned here, before the first resume.
		preferences  = this.getSharedPreferences(MiveZoApplication.getPreferencesName(), Context.MODE_PRIVATE);
	}

	@Override
	public void onResume() {
		super.onResume();
		app.activityResumed();
		MiveZoService.setPresence(PresenceStatus.ONLINE, SendMode.AUTOMATIC, this);
		// The ONLINE presence update has already been sent by the time a screen without a stored
		// pin is finished.
		if(!preferences.contains("pin")){
			this.finish();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		app.activityPaused();
		if ( app.isPaused()) {
			MiveZoService.setPresence(PresenceStatus.AWAY, SendMode.AUTOMATIC, this);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected int getPreferencesResId() {
		// The superclass onCreate passes this value to addPreferencesFromResource, so subclasses
		// supply their screen by overriding it.
		return 0;
	}
}
