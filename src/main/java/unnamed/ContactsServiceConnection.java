/*
 * When the contacts settings screen binds, this stores the service and its connection on the
 * activity. It then starts BlockedContactsLoadTask, which needs that service to reach the privacy
 * manager. On disconnect only the service reference is cleared.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.mivezo.service.MiveZoService;
import com.mivezo.settings.contacts_setting;

public final class ContactsServiceConnection implements ServiceConnection {

	public ContactsServiceConnection(final contacts_setting activity) {
		this.activity = activity;

	}

	final contacts_setting activity;

	@Override
	public final void onServiceConnected(final ComponentName name,
			final IBinder service) {
		this.activity.service = ((ServiceBinder) service)
				.getService();
		this.activity.connection = MiveZoService
				.getConnection();
		new BlockedContactsLoadTask(this.activity).execute();

	}

	@Override
	public final void onServiceDisconnected(final ComponentName name) {
		this.activity.service = null;

	}

}
