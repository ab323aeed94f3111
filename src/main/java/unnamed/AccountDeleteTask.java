/*
 * onPreExecute shows a modal progress dialog, and doInBackground asks the server and returns
 * whether the deletion went through. onPostExecute dismisses the dialog, then either shows a retry
 * toast or wipes local state and restarts the app. doInBackground returns true right after
 * deleteAccount succeeds, and a failed disconnect afterwards does not change that result.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.mivezo.application.MiveZoApplication;
import com.mivezo.service.MiveZoService;
import com.mivezo.settings.delete_account_settings;
import com.mivezo.ui.MainActivity;
import com.mivezo.ui.R;

import java.util.ArrayList;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smackx.iqregister.AccountManager;

/**
 * Deletes the signed-in account on the server (in-band unregistration), then everything the phone
 * keeps of it: the service is stopped, the database and the preferences are removed (the slideshow
 * stays seen), and the launcher is started afresh, which opens sign-in. When the server does not
 * confirm, nothing local changes and the user is asked to try again.
 */
public final class AccountDeleteTask extends AsyncTask<Void, Void, Boolean> {
	final delete_account_settings activity;
	ProgressDialog progressDialog;

	public AccountDeleteTask(final delete_account_settings activity) {
		this.activity = activity;
	}

	@Override
	protected final void onPreExecute() {
		progressDialog = new ProgressDialog(this.activity);
		progressDialog.setMessage(this.activity.getResources().getString(R.string.loading));
		// The dialog cannot be cancelled, so the user stays on it while the server call runs.
		// onPostExecute is the only place that dismisses it.
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	@Override
	protected final Boolean doInBackground(final Void... params) {
		AbstractXMPPConnection connection = MiveZoService.getConnection();
		// Without an authenticated connection the server cannot be asked, so the task reports
		// failure and leaves everything as it was.
		if (connection == null || !connection.isAuthenticated()) {
			return false;
		}
		try {
			AccountManager.getInstance(connection).deleteAccount();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		// A deliberate disconnect keeps the reconnection manager from logging in again.
		try {
			connection.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	@Override
	protected final void onPostExecute(final Boolean deleted) {
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// A null result is also treated as a failure.
		if (deleted == null || !deleted) {
			ToastHelper.showToast(this.activity,
					this.activity.getResources().getString(R.string.please_try_again));
			return;
		}
		Context context = this.activity.getApplicationContext();
		// The service is stopped first. The steps below then remove the stored account it would
		// log in with.
		context.stopService(new Intent(context, MiveZoService.class));

		// With no stored account the service cannot log in and the launcher opens sign-in.
		MiveZoApplication.getDataManager().close();
		// The data manager is closed before deleteDatabase, so no open handle still points at the
		// removed file.
		context.deleteDatabase(ChatDataManager.DB_NAME);
		MiveZoApplication.saveLoggedInUser(null);
		MiveZoApplication.setFirstName(null);
		MiveZoApplication.setEmail(null);
		MiveZoApplication.setStatus(null);
		MiveZoApplication.setAvatar(null);
		MiveZoApplication.setBlockedList(new ArrayList<String>());
		// An editor applies clear() before its puts within one commit. The file therefore ends up
		// holding only "is_slideshow" set to true.
		MiveZoApplication.getPreferencesEditor().clear().putBoolean("is_slideshow", true).commit();
		PreferenceManager.getDefaultSharedPreferences(context).edit().clear().commit();

		Intent start = new Intent(context, MainActivity.class);
		// NEW_TASK together with CLEAR_TASK removes every screen of the old task, so Back cannot
		// return to the deleted account's screens.
		start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		this.activity.startActivity(start);
		this.activity.finish();
	}
}
