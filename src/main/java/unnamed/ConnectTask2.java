/*
 * Runs off the UI thread to bring the chat's XMPP connection up and show the contact's status. It
 * clears connectionReady, connects and logs in with the first stored account when needed, then
 * asks the server for the contact's last activity and turns it into a last-seen string. It then
 * reads the contact's presence from the roster. Results reach the screen only through Runnables
 * posted with runOnUiThread, and connectionReady becomes true again only when every step succeeds;
 * Smack and I/O failures are reported to ACRA and printed, leaving it false.
 */
package unnamed;

import com.mivezo.application.MiveZoApplication;
import com.mivezo.ui.Chat;
import com.mivezo.ui.R;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.acra.ACRA;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smackx.iqlast.LastActivityManager;
import org.jivesoftware.smackx.iqlast.packet.LastActivity;

	public final class ConnectTask2 implements Runnable {

		public ConnectTask2(Chat parent) {
			super();
            chat = parent;
        }
	public void run() {
			Logger.debug("", "Running AsyncConnection::");
			try {
				// Stays false unless the whole sequence below completes, because an exception
				// skips the assignment at the end.
				chat.connectionReady = false;
				if (Boolean.valueOf(true)) {
					// With no connection object nothing is attempted: the status text is cleared
					// and connectionReady stays false.
					if (chat.xmppConnection == null) {

						chat.runOnUiThread(new ClearStatusTask(this));

					} else {
						if (!chat.xmppConnection.isConnected()) {
							try {
								// An AlreadyConnectedException is swallowed, since the connection
								// is then in the state this step wants.
								chat.xmppConnection.connect();
							} catch (SmackException.AlreadyConnectedException ac) {
								// already connected, nothing to do
							}
						}
						if (!chat.xmppConnection.isAuthenticated()) {

							// Logs in with the username and password of the first stored account,
							// so getAccounts must hold at least one entry; that username is then
							// saved as the logged-in user.
							chat.xmppConnection.login(((AccountCredentials) chat.messageDb
									.getAccounts().get(0)).username,
									((AccountCredentials) chat.messageDb
											.getAccounts().get(0)).password,
									"Messnger");
							MiveZoApplication
									.saveLoggedInUser(((AccountCredentials) chat.messageDb
											.getAccounts().get(0)).username);
						}

						// Server query for the contact's idle time; it relies on the authenticated
						// connection set up above.
						LastActivity lastActivity = LastActivityManager
								.getInstanceFor(chat.xmppConnection)
								.getLastActivity(Chat.jid);

						Calendar today = Calendar.getInstance();
						Calendar yesterday = Calendar.getInstance();
						yesterday.add(Calendar.DATE, -1);

						SimpleDateFormat sdfDate = new SimpleDateFormat(
								"dd-MM-yyyy");
						SimpleDateFormat sdfDateTime = new SimpleDateFormat(
								"dd-MM-yyyy hh:mma");
						// HH gives 24-hour time, for example 14:05.
						SimpleDateFormat timeFormat = new SimpleDateFormat(
								"HH:mm");

						// Asks whether the contact's server supports last activity; the answer is not
						// used.
						LastActivityManager
										.getInstanceFor(
												chat.xmppConnection)
										.isLastActivitySupported(
												Chat.jid);

						// last seen = now minus the contact's idle time in seconds
						Calendar lastSeen = Calendar.getInstance();

						// Idle time is in seconds and is scaled to milliseconds; an idle time of
						// 90 puts last seen 90000 ms before now.
						lastSeen.setTimeInMillis(lastSeen.getTimeInMillis()
								- (lastActivity.getIdleTime() * 1000L));

						String todayStr = sdfDate.format(today.getTime());
						String yesterdayStr = sdfDate.format(yesterday
								.getTime());
						String lastSeenStr = sdfDate.format(lastSeen.getTime());

						// Comparing dd-MM-yyyy strings decides the calendar day: the same day as
						// today gives the today_at text plus 24-hour HH:mm, the day before gives
						// yesterday_at plus HH:mm, and anything else gives the full date with
						// 12-hour time and AM/PM.
						if (todayStr.equals(lastSeenStr)) {
							chat.lastSeen = (chat
									.getResources()
									.getString(
											R.string.today_at))
									+ " "
									+ timeFormat.format(lastSeen.getTime());
						} else if (yesterdayStr.equals(lastSeenStr)) {
							chat.lastSeen = (chat
									.getResources()
									.getString(
											R.string.yesterday_at))
									+ " "
									+ timeFormat.format(lastSeen.getTime());
						} else {
							chat.lastSeen = ""
									+ sdfDateTime.format(lastSeen.getTime());
						}

						Presence presence = Roster.getInstanceFor(chat.xmppConnection)
								.getPresence(Chat.jid);
						// An available contact in away mode gets the last-seen text and is marked
						// offline; any other available mode shows the online text and is marked
						// online.
						if (presence.isAvailable()) {
							if (presence.getMode() == Presence.Mode.away) {
								if (chat.lastSeen
												.length() > 0) {
									chat.runOnUiThread(new ShowAwayStatusTask(this));

								} else {
									chat
											.runOnUiThread(new NoopAwayTask(this));

								}
								Chat.setContactOnline(chat, false);
							} else {
								chat.runOnUiThread(new ShowOnlineStatusTask(this));

								Chat.setContactOnline(chat, true);
							}
						} else {
							// An unavailable contact gets the last-seen text and is marked offline
							// only when that text is non-empty.
							if (chat.lastSeen
											.length() > 0) {
								if (chat.lastSeen
												.length() > 0) {
									chat.runOnUiThread(new ShowOfflineStatusTask(this));

								}
								Chat.setContactOnline(chat, false);
							}
						}
						chat.connectionReady = true;
					}
				}
			} catch (SmackException | IOException | XMPPException e) {
				// For these three exception types an empty Runnable is posted to the UI thread;
				// every caught exception is then reported to ACRA.
				if (e instanceof SmackException.NoResponseException
						|| e instanceof XMPPException.XMPPErrorException
						|| e instanceof SmackException.NotConnectedException) {
					chat.runOnUiThread(new Runnable() {
						@Override
						public void run() {

						}
					});
				}
				ACRA.getErrorReporter().handleException(e);
				e.printStackTrace();
			}
		}

        final Chat chat;

	}
