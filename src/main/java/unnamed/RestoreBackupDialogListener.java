package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

import com.mivezo.signup.Restore_Backup_Cloud;

/**
 * Opens the cloud restore screen and finishes the current activity, so back does not return to it.
 */
final class RestoreBackupDialogListener implements DialogInterface.OnClickListener {
    final RestoreBackupDialogCreator parent;

    RestoreBackupDialogListener(RestoreBackupDialogCreator paramRestoreBackupDialogCreator) {
	this.parent = paramRestoreBackupDialogCreator;
    }

    public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
	Intent localIntent = new Intent(this.parent.activity, Restore_Backup_Cloud.class);
	this.parent.activity.startActivity(localIntent);
	this.parent.activity.finish();
    }
}
