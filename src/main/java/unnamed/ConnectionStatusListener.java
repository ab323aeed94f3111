/*
 * Reports each XMPP connection state change from Smack to the rest of the app. Every one of the
 * seven callbacks sets the preference connectionKey + "ANY_TIME" to true and writes connectionKey
 * as the current up/down flag. Each callback also broadcasts an Intent with action connectionKey +
 * "_connection" through the owning service, carrying a boolean "status" extra. The connected and
 * authenticated callbacks also store the live connection in the static MiveZoService.connection. A
 * successful reconnect also rejoins bookmarked rooms and starts a contact sync.
 */
package unnamed;

import android.content.Intent;

import com.mivezo.application.MiveZoApplication;
import com.mivezo.service.MiveZoService;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.XMPPConnection;

public final class ConnectionStatusListener implements ConnectionListener {

	/**
	 * Used for sendBroadcast and for the calls made after a reconnect.
	 */
	final MiveZoService service;

	public ConnectionStatusListener(final MiveZoService chatService) {

		this.service = chatService;

	}

	@Override
	public final void connectionClosed() {
		// Each preference write gets its own editor and commit, so the two flags are saved one
		// after the other, not together.
		MiveZoApplication.getPreferencesEditor().putBoolean(AppConfig.connectionKey + "ANY_TIME", true)
				.commit();

		MiveZoApplication.getPreferencesEditor().putBoolean(AppConfig.connectionKey, false).commit();
		// Receivers match on this action string and read the "status" extra, which is false for
		// every closing or failing case.
		final Intent connectionStatus = new Intent(AppConfig.connectionKey + "_connection");
		connectionStatus.putExtra("status", false);
		this.service.sendBroadcast(connectionStatus);
	}

	@Override
	public final void connectionClosedOnError(final Exception e) {
		MiveZoApplication.getPreferencesEditor().putBoolean(AppConfig.connectionKey + "ANY_TIME", true)
				.commit();

		MiveZoApplication.getPreferencesEditor().putBoolean(AppConfig.connectionKey, false).commit();
		final Intent connectionStatus = new Intent(AppConfig.connectionKey + "_connection");
		connectionStatus.putExtra("status", false);
		this.service.sendBroadcast(connectionStatus);
	}

	@Override
	public final void reconnectingIn(final int seconds) {

		// The seconds countdown is not used; each call only marks the connection as down again.
		MiveZoApplication.getPreferencesEditor().putBoolean(AppConfig.connectionKey + "ANY_TIME", true)
				.commit();

		MiveZoApplication.getPreferencesEditor().putBoolean(AppConfig.connectionKey, false).commit();
		final Intent connectionStatus = new Intent(AppConfig.connectionKey + "_connection");
		connectionStatus.putExtra("status", false);
		this.service.sendBroadcast(connectionStatus);
	}

	@Override
	public final void reconnectionFailed(final Exception e) {

		MiveZoApplication.getPreferencesEditor().putBoolean(AppConfig.connectionKey + "ANY_TIME", true)
				.commit();

		MiveZoApplication.getPreferencesEditor().putBoolean(AppConfig.connectionKey, false).commit();
		final Intent connectionStatus = new Intent(AppConfig.connectionKey + "_connection");
		connectionStatus.putExtra("status", false);
		this.service.sendBroadcast(connectionStatus);
	}

	@Override
	public final void reconnectionSuccessful() {

		// This checks the static connection, not a callback argument. Rooms are only rejoined when
		// the connection is both connected and authenticated.
		if (MiveZoService.connection.isConnected() && MiveZoService.connection.isAuthenticated()) {

			this.service.rejoinBookmarkedRooms();

		}

		MiveZoApplication.getPreferencesEditor().putBoolean(AppConfig.connectionKey + "ANY_TIME", true)
				.commit();

		MiveZoApplication.getPreferencesEditor().putBoolean(AppConfig.connectionKey, true).commit();
		// The contact sync starts before the broadcast, so receivers may get status true while the
		// sync is still running.
		new ContactSyncTask(this.service).execute();
		final Intent connectionStatus = new Intent(AppConfig.connectionKey + "_connection");
		connectionStatus.putExtra("status", true);
		this.service.sendBroadcast(connectionStatus);
	}

	@Override
	public final void authenticated(final XMPPConnection connection, final boolean resumed) {

		MiveZoApplication.getPreferencesEditor()
				.putBoolean(AppConfig.connectionKey + "ANY_TIME", true).commit();

		MiveZoApplication.getPreferencesEditor().putBoolean(AppConfig.connectionKey, true).commit();
		// The connection is stored before the broadcast, so receivers that read
		// MiveZoService.connection see this connection. The cast throws ClassCastException if
		// Smack passes a connection that is not an AbstractXMPPConnection.
		MiveZoService.connection = (AbstractXMPPConnection) connection;


		final Intent connectionStatus = new Intent(AppConfig.connectionKey + "_connection");
		connectionStatus.putExtra("status", true);
		this.service.sendBroadcast(connectionStatus);
	}

	@Override
	public final void connected(final XMPPConnection connection) {

		MiveZoApplication.getPreferencesEditor().putBoolean(AppConfig.connectionKey, true).commit();
		MiveZoApplication.getPreferencesEditor()
				.putBoolean(AppConfig.connectionKey + "ANY_TIME", true).commit();

		// Same assignment as in authenticated, so the static field is set as soon as the
		// connection opens, even before login.
		MiveZoService.connection = (AbstractXMPPConnection) connection;

		final Intent connectionStatus = new Intent(AppConfig.connectionKey + "_connection");
		connectionStatus.putExtra("status", true);
		this.service.sendBroadcast(connectionStatus);

	}

}
