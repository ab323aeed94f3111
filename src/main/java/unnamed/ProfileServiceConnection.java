/*
 * When the profile screen binds, this stores the service and its connection on the activity and
 * starts ProfileRefreshTask. ProfileSaveTask later uses that connection for its vCard and roster
 * calls. On disconnect only the service reference is cleared.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.mivezo.service.MiveZoService;
import com.mivezo.settings.profile;

public final class ProfileServiceConnection implements ServiceConnection {

	public ProfileServiceConnection(final profile profile) {
		this.activity = profile;

	}

	final profile activity;

	@Override
	public final void onServiceConnected(final ComponentName name,
			final IBinder service) {
		this.activity.service = ((ServiceBinder) service)
				.getService();
		this.activity.connection = MiveZoService
				.getConnection();
		new ProfileRefreshTask(this.activity).execute();

	}

	@Override
	public final void onServiceDisconnected(final ComponentName name) {
		this.activity.service = null;
	}
}
