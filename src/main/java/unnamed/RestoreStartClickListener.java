/*
 * Click handler on the restore screen that moves on without restoring. It starts the contact sync
 * service, opens the main tabs screen and finishes the restore activity.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.mivezo.service.Contact_Sync_Service;
import com.mivezo.signup.Restore_Backup_Cloud;
import com.mivezo.ui.TabsExample;

public final class RestoreStartClickListener implements View.OnClickListener {
	final Restore_Backup_Cloud restoreActivity;
	
	public RestoreStartClickListener(Restore_Backup_Cloud cloud) {
		super();
		this.restoreActivity = cloud;
	}

	@Override
	public final void onClick(View view) {
		Intent intent = new Intent(restoreActivity, Contact_Sync_Service.class);
		restoreActivity.startService(intent);
		intent = new Intent(restoreActivity, TabsExample.class);
		restoreActivity.startActivity(intent);
		restoreActivity.finish();
		
	}
}
