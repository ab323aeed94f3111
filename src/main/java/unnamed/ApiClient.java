/*
 * ApiClientBuilder creates the client with an option and a scope. The client keeps two listener
 * lists and a single service field, and whether that field is null is the connection state.
 * connect() either creates the service and calls every connection listener with a null hint, or
 * builds a failure Status and calls every result listener. getServiceInfo needs a successful
 * connect first.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.List;

/**
 * A connection to the Drive service (DriveServiceInfo), which keeps its files in a local folder.
 * Connecting succeeds when that folder can be used; the listeners are told at once, on the
 * connecting thread.
 */
public final class ApiClient {

	private final Context context;
	final ApiOption option;
	final String scope;
	private final List<ConnectionListener2> connectionListeners = new ArrayList<ConnectionListener2>();
	private final List<ResultListener> resultListeners = new ArrayList<ResultListener>();
	/** The connected service; null while not connected. */
	private DriveServiceInfo service;

	ApiClient(Context context, ApiOption option, String scope) {
		this.context = context;
		this.option = option;
		this.scope = scope;
	}

	public final void addConnectionListener(ConnectionListener2 listener) {
		connectionListeners.add(listener);
	}

	public final void addResultListener(ResultListener listener) {
		resultListeners.add(listener);
	}

	public final void connect() {
		// A second connect while already connected returns without notifying anyone. Listeners
		// therefore hear of a connection once per connect that follows a disconnect.
		if (service != null)
			return;
		if (DriveServiceInfo.getFolder().isDirectory() || DriveServiceInfo.getFolder().mkdirs()) {
			service = new DriveServiceInfo(context);
			// Listeners are called on a copy of the list, so a listener that adds another listener
			// during the call does not disturb the loop.
			for (ConnectionListener2 listener : new ArrayList<ConnectionListener2>(connectionListeners))
				listener.onConnected(null);
		} else {
			// The failure carries status code 8 and the folder path in its message.
			// DriveBaseActivity shows that message as a toast.
			Status failure = new Status(8, "Drive folder not available: " + DriveServiceInfo.getFolder());
			for (ResultListener listener : new ArrayList<ResultListener>(resultListeners))
				listener.onResult(failure);
		}
	}

	public final boolean isConnected() {
		return service != null;
	}

	public final void disconnect() {
		// Disconnecting only forgets the service. The listeners stay registered, so the next
		// successful connect notifies them again.
		service = null;
	}

	/** The connected service of the given kind (only Drive exists). */
	public final DriveServiceInfo getServiceInfo(ApiOption key) {
		// The key is not consulted: any key returns the one connected service.
		Preconditions.checkState(service != null, "Client must be connected");
		return service;
	}
}
