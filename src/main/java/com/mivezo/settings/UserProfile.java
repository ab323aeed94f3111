/*
 * Shows another user's profile. The views are first filled from the extras, then by
 * ProfileLoadTask from the stored contact, while ContactVCardRefreshTask asks the server for the
 * contact's vCard. The broadcast receiver is registered only while the screen is in front, so an
 * update broadcast during a pause does not reach it. The public fields are the views and state
 * that the task and receiver classes fill.
 */
package com.mivezo.settings;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivezo.application.MiveZoApplication;
import com.mivezo.application.SherlockBaseActivity;
import com.mivezo.ui.R;

import unnamed.AppConfig;
import unnamed.ChatDataManager;
import unnamed.Contact;
import unnamed.ContactVCardRefreshTask;
import unnamed.ProfileLoadTask;
import unnamed.ProfileUpdateReceiver2;

/**
 * Another user's profile (extras "jid" and "name"): picture, name and status as stored for the
 * contact. The contact is refreshed from the server's vCard on opening; the profile update
 * broadcast that follows reloads the views.
 */
public class UserProfile extends SherlockBaseActivity {

	public ProgressDialog progressDialog;
	public ImageView avatarView;
	public Bitmap avatarBitmap;
	public TextView nameText, statusText, phoneText;
	public Contact contact;
	public String contactJid;
	public ChatDataManager dbHelper;

	BroadcastReceiver profileReceiver = new ProfileUpdateReceiver2(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_profile);
		avatarView = (ImageView) findViewById(R.id.img_user_avatar);
		nameText = (TextView) findViewById(R.id.txt_user_name);
		statusText = (TextView) findViewById(R.id.txt_user_status);
		phoneText = (TextView) findViewById(R.id.txt_user_phone);
		dbHelper = MiveZoApplication.getDataManager();

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			contactJid = extras.getString("jid");
			// The name the opening screen knows is shown until the stored one is loaded.
			nameText.setText(extras.getString("name"));
		}
		if (getSupportActionBar() != null) {
			// Without extras the title is set to null.
			getSupportActionBar().setTitle(extras != null ? extras.getString("name") : null);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
		if (contactJid != null) {
			// "123@host" shows "+123".
			phoneText.setText("+" + contactJid.split("@")[0]);
		}

		new ProfileLoadTask(this).execute();
		// contactJid is null when the extras are missing, and the task is given it as it is.
		new ContactVCardRefreshTask(this).execute(contactJid);
	}

	@Override
	protected void onResume() {
		// Registered here and unregistered in onPause, so the pair stays balanced across every
		// pause and resume.
		registerReceiver(profileReceiver, new IntentFilter(AppConfig.profileUpdateAction));
		super.onResume();
	}

	@Override
	protected void onPause() {
		unregisterReceiver(profileReceiver);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// A load task still running closes its dialog on a finished screen otherwise.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
