/*
 * Settings screen for chat options that also keeps a cloud drive connection while it is in front.
 * The client is built once, connected on each resume and disconnected on each pause, and the
 * connected flag follows its callbacks. Preference clicks start the local backup task, the cloud
 * backup query or the gallery picker, and the picked picture's file path is stored when the result
 * comes back. The two result callbacks are made once per screen and reach the cloud backup classes
 * through static accessors.
 */
package com.mivezo.settings;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.provider.MediaStore;
import android.widget.Toast;

import com.google.android.gms.drive.query.Query;
import com.google.android.gms.drive.query.internal.ComparisonFilter;
import com.google.android.gms.drive.query.internal.LogicalFilter;
import com.google.android.gms.drive.query.internal.MatchAllFilter;
import com.google.android.gms.drive.query.internal.Operator;
import com.mivezo.application.BasePreferenceActivity;
import com.mivezo.application.MiveZoApplication;
import com.mivezo.ui.R;

import unnamed.ApiClient;
import unnamed.ApiClientBuilder;
import unnamed.ApiConstants;
import unnamed.CloudRetrieveCallback;
import unnamed.CloudUploadCallback;
import unnamed.ConnectionListener2;
import unnamed.DriveClient;
import unnamed.DriveMetadataFields;
import unnamed.FileCreationCallback;
import unnamed.FilterBuilder;
import unnamed.LocalBackupTask;
import unnamed.Result;
import unnamed.ResultCallback;
import unnamed.ResultListener;

/**
 * Chat settings. The options (enter is send, font size, media auto-download) are kept in the
 * default preferences where the chat screens read them; the wallpaper path in the app's
 * preferences ("wallpaper"). "backup" copies the database to the storage folder (BackupManager);
 * "cloud_backup" writes it to the cloud drive as "mivezo.db": the file is looked for
 * (CloudRetrieveCallback), then overwritten (DriveFileTask) or created (FileCreationCallback,
 * DatabaseExportThread, CloudUploadCallback).
 */
@SuppressWarnings("deprecation")
public class Chat_Settings extends BasePreferenceActivity implements ConnectionListener2,
		ResultListener {

	/** Request code of the wallpaper picture. */
	static final int PICK_WALLPAPER = 1;

	private ApiClient apiClient;
	/** Whether the cloud drive is connected. */
	public Boolean connected = false;

	private final ResultCallback fileCallback = new FileCreationCallback(this);
	private final ResultCallback fileCreationCallback = new CloudUploadCallback(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		toolbar.setTitle(R.string.menu_chat);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The client is built only once, with this screen as its connection and failure listener;
		// later resumes reconnect the same client.
		if (apiClient == null) {
			apiClient = new ApiClientBuilder(this).setOption(ApiConstants.API)
					.setScope(ApiConstants.SCOPE).build();
			apiClient.addConnectionListener(this);
			apiClient.addResultListener(this);
		}
		apiClient.connect();
	}

	@Override
	public void onPause() {
		if (apiClient != null) {
			apiClient.disconnect();
		}
		// Cleared here without waiting for a callback, so a backup click during the next reconnect
		// shows the wait message instead of querying a closed client.
		connected = false;
		super.onPause();
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		connected = true;
	}

	@Override
	public void onConnectionSuspended(int cause) {
		connected = false;
	}

	/** The cloud drive could not be connected. */
	@Override
	public void onResult(Result result) {
		// A failed connection counts as disconnected until the next resume connects again.
		connected = false;
		showMessage(result.getStatus().getStatusMessage());
	}

	public ApiClient getApiClient() {
		return apiClient;
	}

	/** Where the new contents of a first cloud backup go (CloudRetrieveCallback). */
	public static ResultCallback getFileCallback(Chat_Settings settings) {
		return settings.fileCallback;
	}

	/** Where the result of creating the cloud backup file goes (DatabaseExportThread). */
	public static ResultCallback getFileCreationCallback(Chat_Settings settings) {
		return settings.fileCreationCallback;
	}

	/** Shows the message on the main thread; the drive callbacks may come from other threads. */
	public final void showMessage(final String message) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(Chat_Settings.this, message, Toast.LENGTH_LONG).show();
			}
		});
	}

	public final void showError(final String message) {
		showMessage(message);
	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
		String key = preference.getKey();
		// Each handled key returns true so the default handling is skipped; any other key goes to
		// the superclass.
		if ("backup".equals(key)) {
			new LocalBackupTask(this).execute();
			return true;
		} else if ("cloud_backup".equals(key)) {
			backupToCloud();
			return true;
		} else if ("wallpaper".equals(key)) {
			Intent pickPhoto = new Intent(Intent.ACTION_PICK);
			pickPhoto.setType("image/*");
			try {
				startActivityForResult(pickPhoto, PICK_WALLPAPER);
			} catch (android.content.ActivityNotFoundException e) {
				// Shown when no installed app answers ACTION_PICK for images.
				showMessage(getResources().getString(R.string.it_seems_like_no_gallery));
			}
			return true;
		}
		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}

	/** Looks for "mivezo.db" on the cloud drive, as Restore_Backup_Cloud does. */
	private void backupToCloud() {
		// Nothing is queried while disconnected; the user is asked to wait and then click again.
		if (!connected) {
			showMessage(getResources().getString(R.string.wait_while_connect_to_google_account));
			return;
		}
		FilterBuilder fb = new FilterBuilder();
		ComparisonFilter<String> titleFilter = new ComparisonFilter<String>(
				Operator.a, DriveMetadataFields.TITLE, "mivezo.db");
		if (!((Object) titleFilter instanceof MatchAllFilter)) {
			fb.filters.add(titleFilter);
		}
		// The collected filters become one logical filter, which is queried together with the
		// builder's page token, sort order and fields. The query's result goes to
		// CloudRetrieveCallback whether or not a file was found.
		Query query = new Query(new LogicalFilter(Operator.f, fb.filters), fb.pageToken,
				fb.sortOrder, fb.fields);
		DriveClient.DriveApi.query(apiClient, query).setResultCallback(
				new CloudRetrieveCallback(this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful wallpaper pick that carries data is handled; a cancelled pick leaves
		// the stored path as it was.
		if (requestCode != PICK_WALLPAPER || resultCode != RESULT_OK || data == null) {
			return;
		}
		// The chat screens show the file at the stored path.
		Uri selectedImage = data.getData();
		// The DATA column holds an image's file path in the media store. A row whose path is null
		// stores nothing.
		String[] filePathColumn = { MediaStore.Images.Media.DATA };
		Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
		if (cursor == null) {
			return;
		}
		if (cursor.moveToFirst()) {
			String path = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
			if (path != null) {
				// Written through the application's shared editor and committed at once, so the
				// chat screens find the new path on their next read.
				MiveZoApplication.getPreferencesEditor().putString("wallpaper", path).commit();
			}
		}
		cursor.close();
	}

	@Override
	protected final int getPreferencesResId() {
		return R.xml.chat_settings;
	}
}
