package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mivezo.ui.MainActivity;

/**
 * Receives authentication broadcasts; it only builds a log string.
 */
public final class AuthStatusReceiver extends BroadcastReceiver {

	final MainActivity mainActivity;

	public AuthStatusReceiver(MainActivity mainactivity) {
		super();
		mainActivity = mainactivity;
	}

	/**
	 * Reads "isAuth" with a default of false and changes no state.
	 */
	public final void onReceive(Context context, Intent intent) {
		String authLog = "Is Authenticate ?"
				+ intent.getBooleanExtra("isAuth", false);
		AppConfig.debugEnabled.booleanValue();
	}

}
