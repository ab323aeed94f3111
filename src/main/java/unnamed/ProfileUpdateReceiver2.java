/*
 * Reloads the UserProfile screen by starting a new ProfileLoadTask each time it receives a
 * broadcast whose action equals AppConfig.profileUpdateAction; any other action is ignored.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mivezo.settings.UserProfile;

public final class ProfileUpdateReceiver2 extends BroadcastReceiver {
	public ProfileUpdateReceiver2(final UserProfile userProfile) {
		this.profile = userProfile;

	}

	final UserProfile profile;

	@Override
	public final void onReceive(final Context context, final Intent intent) {

		if (intent.getAction().equals(
				AppConfig.profileUpdateAction)) {

			new ProfileLoadTask(this.profile).execute();

		}

	}

}
