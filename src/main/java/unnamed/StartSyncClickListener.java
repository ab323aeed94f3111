/*
 * On click, starts the contact sync service, opens the TabsExample screen and finishes the
 * restore-backup activity, so back does not return here while the sync runs in the service.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.mivezo.service.Contact_Sync_Service;
import com.mivezo.signup.Restore_Backup;
import com.mivezo.ui.TabsExample;

public final class StartSyncClickListener implements View.OnClickListener {

	final Restore_Backup activity;

	public StartSyncClickListener(final Restore_Backup activity) {

		this.activity = activity;

	}

	@Override
	public final void onClick(final View v) {
		Intent intent = new Intent(this.activity,
				Contact_Sync_Service.class);
		this.activity.startService(intent);
		Intent tabsIntent = new Intent(this.activity,
				TabsExample.class);
		this.activity.startActivity(tabsIntent);
		this.activity.finish();

	}

}
