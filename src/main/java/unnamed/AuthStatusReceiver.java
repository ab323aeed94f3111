/*
 * Broadcast receiver that keeps a MainActivity reference but has an empty onReceive, so any
 * broadcast it gets causes no action.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mivezo.ui.MainActivity;

/**
 * Receives authentication broadcasts and changes no state.
 */
public final class AuthStatusReceiver extends BroadcastReceiver {

	final MainActivity mainActivity;

	public AuthStatusReceiver(MainActivity mainactivity) {
		super();
		mainActivity = mainactivity;
	}

	public final void onReceive(Context context, Intent intent) {
	}

}
