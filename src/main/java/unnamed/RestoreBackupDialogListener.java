/*
 * Dialog button handler that ignores which button was pressed. It opens the cloud restore screen
 * and finishes the creator's activity.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

import com.mivezo.signup.Restore_Backup_Cloud;

final class RestoreBackupDialogListener implements DialogInterface.OnClickListener {
    final RestoreBackupDialogCreator parent;

    RestoreBackupDialogListener(RestoreBackupDialogCreator creator) {
	this.parent = creator;
    }

    public final void onClick(DialogInterface dialog, int which) {
	Intent intent = new Intent(this.parent.activity, Restore_Backup_Cloud.class);
	this.parent.activity.startActivity(intent);
	this.parent.activity.finish();
    }
}
