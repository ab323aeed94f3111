/*
 * Tracks the bound service for the blocked-users activity. On connect it takes the service from
 * the binder and copies the service's connection into a static field of the activity. On
 * disconnect only the service reference is cleared.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.mivezo.service.MiveZoService;
import com.mivezo.settings.blocked_users;

public final class BlockedUsersServiceConnection implements ServiceConnection {

	public BlockedUsersServiceConnection(final blocked_users activity) {
		this.activity = activity;

	}

	final blocked_users activity;

	@Override
	public final void onServiceConnected(final ComponentName name,
			final IBinder service) {
		this.activity.service = ((ServiceBinder) service)
				.getService();
		blocked_users.connection = MiveZoService.getConnection();

	}

	@Override
	public final void onServiceDisconnected(final ComponentName name) {
		this.activity.service = null;

	}

}
