package com.mivezo.settings;

import android.app.AlertDialog;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceScreen;

import com.mivezo.application.BasePreferenceActivity;
import com.mivezo.ui.R;

import unnamed.DeleteAccountDialogListener;

/**
 * Account settings: "delete_account" asks for confirmation, then AccountDeleteTask removes the
 * account from the server and the phone and returns to the start.
 */
@SuppressWarnings("deprecation")
public class delete_account_settings extends BasePreferenceActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		toolbar.setTitle(R.string.pref_account);
	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
		if ("delete_account".equals(preference.getKey())) {
			new AlertDialog.Builder(this)
					.setTitle(R.string.delete_account)
					.setMessage(R.string.delete_account_question)
					.setPositiveButton(R.string.menu_delete, new DeleteAccountDialogListener(this))
					.setNegativeButton(R.string.cancel, null)
					.show();
			return true;
		}
		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}

	@Override
	protected final int getPreferencesResId() {
		return R.xml.account_settings;
	}
}
