/*
 * Runs the XMPP connect and login sequence for the service and stores the connection and room
 * manager in static fields of MiveZoService. It first clears the stored connection flags and
 * broadcasts status false. It then builds a configuration that requires TLS, connects, registers
 * the connection and room-invitation listeners, and logs in with the first stored account. After
 * that block, whether or not it succeeded, it enables automatic reconnection and sets up chat,
 * message event notifications and the daily alarm. A refused connection reschedules a connect
 * instead of being reported.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.mivezo.application.MiveZoApplication;
import com.mivezo.service.MiveZoService;

import java.io.File;
import java.net.ConnectException;

import org.acra.ACRA;
import org.jivesoftware.smack.ConnectionConfiguration.SecurityMode;
import org.jivesoftware.smack.ReconnectionManager;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.jivesoftware.smackx.xevent.MessageEventManager;

/**
 * 
 * Connecting To The Server
 * 
 */
public final class ConnectTask implements Runnable {
	final MiveZoService service;

	public ConnectTask(MiveZoService service) {
		this.service = service;
	}

	@Override
	public final void run() {
		MiveZoService.preferences = service.getSharedPreferences(
				MiveZoApplication.getPreferencesName(), Context.MODE_PRIVATE);
		service.prefEditor = MiveZoService.preferences.edit();
		// Both flags are cleared before connecting; NetworkStatusReceiver2 starts a new connection
		// thread only while the ANY_TIME flag is false.
		MiveZoApplication.getPreferencesEditor().putBoolean(
				AppConfig.connectionKey, false)
				.commit();
		MiveZoApplication.getPreferencesEditor().putBoolean(
				AppConfig.connectionKey
						+ "ANY_TIME", false).commit();
		Intent connectionIntent = new Intent(AppConfig.connectionKey
				+ "_connection");
		connectionIntent.putExtra("status", false);
		service.sendBroadcast(connectionIntent);

		try {
			XMPPTCPConnectionConfiguration.Builder configBuilder = XMPPTCPConnectionConfiguration
					.builder()
					.setResource("Messnger")
					.setServiceName(service.getString(com.mivezo.ui.R.string.host))
					.setPort(5222)
					.setHost(service.getString(com.mivezo.ui.R.string.server))
					.setSendPresence(true);

			// Before Ice Cream Sandwich the trust store is a BKS file: with no
			// javax.net.ssl.trustStore property and java.home "/system", the path becomes
			// "/system/etc/security/cacerts.bks". Later releases use the AndroidCAStore with no
			// path.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {

				configBuilder.setKeystoreType("BKS");
				String path = System
						.getProperty("javax.net.ssl.trustStore");
				if (path == null)
					path = System.getProperty("java.home")
							+ File.separator + "etc"
							+ File.separator + "security"
							+ File.separator + "cacerts.bks";
				configBuilder.setKeystorePath(path);

			} else {
				configBuilder.setKeystoreType("AndroidCAStore");
				configBuilder.setKeystorePath(null);
			}
			configBuilder
					.setSecurityMode(SecurityMode.required);

			MiveZoService.connection = new XMPPTCPConnection(
					configBuilder.build());

			// The reply timeout and connection listener are set before connect() so they already
			// apply while the connection is being established.
			MiveZoService.connection.setPacketReplyTimeout(service.timeout);
			MiveZoService.connection
					.addConnectionListener(new ConnectionStatusListener(service));

			MiveZoService.connection.connect();

			MiveZoService.mucManager = MultiUserChatManager
					.getInstanceFor(MiveZoService.connection);
			MiveZoService.mucManager
					.addInvitationListener(new RoomInvitationHandler(
							service, service));
			service.dataStore = MiveZoApplication.getDataManager();

			// Login happens only when at least one account is stored; with several, only the first
			// is used, and its username is then saved as the logged-in user.
			if (service.dataStore.getAccounts().size() > 0) {
				MiveZoService.connection.login(
						((AccountCredentials) service.dataStore.getAccounts().get(0)).username,
						((AccountCredentials) service.dataStore.getAccounts().get(0)).password,
						"Messnger");
				MiveZoApplication.saveLoggedInUser(((AccountCredentials) service.dataStore.getAccounts()
						.get(0)).username);
			}

		} catch (ConnectException e) {
			// A ConnectException hands retrying to the service's scheduler; any other failure is
			// printed and reported to ACRA, and execution continues below either way.
			service.scheduleConnect();
		} catch (Exception e) {
			e.printStackTrace();
			String message = "Errors::" + e.toString();
			System.out.println(message);
			ACRA.getErrorReporter().handleException(e);
		}

		// Runs even when connect or login threw, so reconnection is enabled on whatever connection
		// object the static field holds.
		ReconnectionManager
				.getInstanceFor(MiveZoService.connection)
				.enableAutomaticReconnection();

		try {
			service.setupChat();
			service.messageEventManager = MessageEventManager
					.getInstanceFor(MiveZoService.connection);
			service.messageEventManager
					.addMessageEventNotificationListener(new MessageEventListener(
							service));

			service.scheduleDailyAlarm();
			// The session starts only when an account is stored, the same condition that guards
			// login above.
			if (service.dataStore.getAccounts().size() > 0) {
				service.initSession();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
