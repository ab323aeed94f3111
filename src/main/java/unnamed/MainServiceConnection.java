/*
 * Stores the bound service in MainActivity.chatService on connect and sets it to null on
 * disconnect. The binder must be a ServiceBinder, or the cast throws.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.mivezo.ui.MainActivity;

public final class MainServiceConnection implements ServiceConnection {

	final MainActivity mainActivity;

	public MainServiceConnection(MainActivity mainactivity) {
		super();
		mainActivity = mainactivity;
	}

	public final void onServiceConnected(ComponentName componentname,
			IBinder ibinder) {
		mainActivity.chatService = ((ServiceBinder) ibinder).getService();

	}

	public final void onServiceDisconnected(ComponentName componentname) {
		mainActivity.chatService = null;
	}

}
