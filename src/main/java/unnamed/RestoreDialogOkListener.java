/*
 * OK handler for the no-backup alert. It starts the contact sync service, opens the main tabs
 * screen and finishes the restore activity, the same steps the restore task takes after a restore.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

import com.mivezo.service.Contact_Sync_Service;
import com.mivezo.ui.TabsExample;

final class RestoreDialogOkListener implements DialogInterface.OnClickListener {
	final RestoreBackupResultHandler parentHandler;

	RestoreDialogOkListener(RestoreBackupResultHandler handler) {
		this.parentHandler = handler;
	}

	public final void onClick(DialogInterface dialog, int whichButton) {
		Intent intent = new Intent(this.parentHandler.restoreActivity, Contact_Sync_Service.class);
		this.parentHandler.restoreActivity.startService(intent);
		intent = new Intent(this.parentHandler.restoreActivity, TabsExample.class);
		this.parentHandler.restoreActivity.startActivity(intent);
		this.parentHandler.restoreActivity.finish();
	}
}
