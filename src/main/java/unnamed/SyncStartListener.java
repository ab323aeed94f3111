/*
 * On a dialog click, starts the contact sync service, opens TabsExample and finishes the current
 * activity, all through the activity held by its RestoreBackupDialogCreator.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

import com.mivezo.service.Contact_Sync_Service;
import com.mivezo.ui.TabsExample;

final class SyncStartListener implements DialogInterface.OnClickListener {
    
    SyncStartListener(RestoreBackupDialogCreator parent) {
        host = parent;
    }
    
	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent serviceIntent = new Intent(host.activity,
				Contact_Sync_Service.class);
		host.activity.startService(serviceIntent);

		Intent tabsIntent = new Intent(host.activity,
				TabsExample.class);
		host.activity.startActivity(tabsIntent);
		// Finishing removes the current screen from the back stack, so going back from TabsExample
		// does not return to it.
		host.activity.finish();
	}

    final RestoreBackupDialogCreator host;

}
