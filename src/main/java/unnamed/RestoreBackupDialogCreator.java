package unnamed;

import android.app.Activity;
import android.app.AlertDialog;

import com.mivezo.ui.R;

/**
 * Shown when there is no local backup: yes opens the cloud restore, no goes on to the tabs
 * screen with contact sync. Either way the current screen is finished.
 */
public final class RestoreBackupDialogCreator {
	final Activity activity;

	public RestoreBackupDialogCreator(Activity activity) {
		this.activity = activity;
	}

	public final AlertDialog show() {
		return new AlertDialog.Builder(activity)
				.setTitle(activity.getResources().getString(R.string.restore_backup))
				.setMessage(activity.getResources().getString(R.string.no_backup_found_on_device))
				.setCancelable(false)
				.setPositiveButton(activity.getResources().getString(R.string.yes), new RestoreBackupDialogListener(this))
				.setNegativeButton(activity.getResources().getString(R.string.No), new SyncStartListener(this))
				.show();
	}
}
