/*
 * Reads the active network when a connectivity change is reported, saves whether it is connected
 * in the application class and broadcasts the same flag.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.mivezo.application.MiveZoApplication;

/**
 * Passes a connectivity change on to the rest of the app.
 */
public final class NetworkNotifier {

	private NetworkNotifier() {
	}

	/**
	 * Stores whether a network is connected now and sends it as a "network_status" broadcast:
	 * extra "is_available" for the service, "status" for the settings screen.
	 */
	public static void onNetworkChanged(Context context) {
		NetworkInfo network = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// No active network, and one present but not connected, both count as unavailable.
		boolean available = network != null && network.isConnected();
		MiveZoApplication.setNetworkAvailable(available);
		Intent intent = new Intent("network_status");
		intent.putExtra("is_available", available);
		// The same value goes out under two extra names, so receivers reading either key get it.
		intent.putExtra("status", available);
		context.sendBroadcast(intent);
	}
}
