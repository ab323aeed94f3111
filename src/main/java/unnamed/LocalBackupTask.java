/*
 * doInBackground runs the database copy with the application context. onPostExecute shows the
 * backup_saved text, a space and the backup file's path through the settings screen.
 */
package unnamed;

import android.os.AsyncTask;

import com.mivezo.settings.Chat_Settings;
import com.mivezo.ui.R;

/**
 * Copies the database to the local backup file (BackupManager) off the main thread, then tells the
 * user where it is.
 */
public final class LocalBackupTask extends AsyncTask<Void, Void, Void> {
	final Chat_Settings settings;

	public LocalBackupTask(final Chat_Settings settings) {
		this.settings = settings;
	}

	@Override
	protected final Void doInBackground(final Void... params) {
		// Runs on the worker thread, so the copy never blocks the settings screen.
		new BackupManager(this.settings.getApplicationContext()).backup();
		return null;
	}

	@Override
	protected final void onPostExecute(final Void result) {
		this.settings.showMessage(this.settings.getResources().getString(R.string.backup_saved)
				+ " " + BackupManager.getBackupFile().getPath());
	}
}
