package com.mivezo.settings;

import android.os.Bundle;

import com.mivezo.application.BasePreferenceActivity;
import com.mivezo.ui.R;

/**
 * Notification choices, kept in the default preferences under the keys MiveZoService reads for
 * chat and group notifications: "conversation_sound", "notify_ringtone", "notify_vibrate_length"
 * and "notify_light_color".
 */
@SuppressWarnings("deprecation")
public class settings_notifications extends BasePreferenceActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		toolbar.setTitle(R.string.pref_notifications);
	}

	@Override
	protected final int getPreferencesResId() {
		return R.xml.settings_notifications;
	}
}
