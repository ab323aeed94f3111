/*
 * Handles the Drive search for the backup file. A failed search shows a toast. An empty result
 * shows a no-backup alert whose OK button moves on to the main screen. Otherwise the first match
 * is opened and its contents are read, and the activity's file callback receives them.
 */
package unnamed;

import android.app.AlertDialog;
import android.os.ParcelFileDescriptor;

import com.mivezo.signup.Restore_Backup_Cloud;
import com.mivezo.ui.R;

public final class RestoreBackupResultHandler implements ResultCallback {
	final Restore_Backup_Cloud restoreActivity;
	
	public RestoreBackupResultHandler(Restore_Backup_Cloud cloud) {
		super();
		this.restoreActivity = cloud;
	}

	@Override
	public final void onResult(Result result) {
		CloudQueryResponse response = (CloudQueryResponse)result;
	    if (!response.getStatus().isSuccess()) {
	        restoreActivity.showToast("Problem while retrieving results");
	        return;
	    } else {
	    	if (response.getBuffer().getCount() == 0) {
	    		new AlertDialog.Builder(restoreActivity)
				.setTitle(restoreActivity.getResources().getString(R.string.restore_backup))
				.setMessage(restoreActivity.getResources().getString(R.string.no_database_found_on_cloud))
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setPositiveButton(restoreActivity.getResources().getString(R.string.Ok), new RestoreDialogOkListener(this))
				.show();
	    	} else {
	    		// Only snapshot 0 is used, so when several files share the title, the one listed
	    		// first is restored.
	    		restoreActivity.driveHelper= DriveClient.DriveApi.getFile(restoreActivity.getApiClient(), response.getBuffer().getSnapshot(0).getDriveId());
	    		restoreActivity.driveHelper.readContents(restoreActivity.getApiClient(), ParcelFileDescriptor.MODE_READ_ONLY, null).setResultCallback(restoreActivity.driveFileCallback);
	    	}
	    }
		
	}

}
