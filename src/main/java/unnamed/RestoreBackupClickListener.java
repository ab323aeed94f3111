/*
 * Click handler that starts a new RestoreBackupTask for the restore screen on each click, passing
 * an empty argument array.
 */
package unnamed;

import android.view.View;

import com.mivezo.signup.Restore_Backup;

public final class RestoreBackupClickListener implements
		View.OnClickListener {
	final Restore_Backup restoreActivity;

	public RestoreBackupClickListener(
			Restore_Backup restoreBackup) {
		super();
		restoreActivity = restoreBackup;
	}

	@Override
	public final void onClick(final View v) {
		new RestoreBackupTask(restoreActivity).execute(new String[0]);
	}
}
