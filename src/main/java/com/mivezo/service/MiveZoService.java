/*
 * Runs a sticky Android service that keeps one shared XMPP connection alive and turns chat and
 * room traffic into local storage and status-bar notifications. onStartCommand records whether a
 * network is up and, when the static connection is missing, disconnected or not logged in, posts
 * connectTask on a handler. Once a session exists, initSession loads the privacy list, attaches
 * the roster, receipt, chat and invitation listeners, and rejoins the bookmarked rooms. The static
 * connection and mucManager are shared with other classes through static getters. dataStore,
 * prefEditor, chatRoom and the listeners are instance fields that initSession, joinGroup and the
 * notify methods read and overwrite. joinGroup stores the join time in a room's bookmark, and
 * later rejoins ask for room history only from that time.
 */
package com.mivezo.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.mivezo.application.MiveZoApplication;
import com.mivezo.ui.Chat;
import com.mivezo.ui.Chatlist;
import com.mivezo.ui.MUC_Chat;
import com.mivezo.ui.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

import org.acra.ACRA;
import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.roster.RosterEntry;
import org.jivesoftware.smackx.bookmarks.BookmarkManager;
import org.jivesoftware.smackx.bookmarks.BookmarkedConference;
import org.jivesoftware.smackx.muc.Affiliate;
import org.jivesoftware.smackx.muc.DiscussionHistory;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.jivesoftware.smackx.muc.RoomInfo;
import org.jivesoftware.smackx.privacy.PrivacyList;
import org.jivesoftware.smackx.privacy.PrivacyListManager;
import org.jivesoftware.smackx.privacy.packet.PrivacyItem;
import org.jivesoftware.smackx.receipts.DeliveryReceiptManager;
import org.jivesoftware.smackx.xevent.MessageEventManager;
import org.json.JSONObject;

import unnamed.SendMode;
import unnamed.PresenceStatus;
import unnamed.MessageEncoder;
import unnamed.UnreadNotifier;
import unnamed.AppConfig;
import unnamed.ResultCode;
import unnamed.ChatManagerHandler;
import unnamed.ChatSession;
import unnamed.RoomInvitationHandler;
import unnamed.MessageHandler;
import unnamed.RoomSubjectListener;
import unnamed.PrivacyListener;
import unnamed.ReceiptListener;
import unnamed.RosterChangeListener;
import unnamed.ServiceHandlerCallback;
import unnamed.ConnectionThreadStarter;
import unnamed.ConnectTask;
import unnamed.NetworkStatusReceiver2;
import unnamed.AvatarResponseHandler;
import unnamed.AddContactTask;
import unnamed.VCardLoadTask;
import unnamed.VCardLoadTask2;
import unnamed.LeaveRoomTask;
import unnamed.ServiceBinder;
import unnamed.ContactObserver;
import unnamed.ContactSyncTask;
import unnamed.ChatDataManager;
import unnamed.AffiliateRecord;
import unnamed.ChatMessage;
import unnamed.Contact;

public class MiveZoService extends Service {

	boolean active = true;
	/**
	 * Set back to true on every onStartCommand, before any connection attempt.
	 */
	public Boolean online = true;
	/**
	 * Becomes true as soon as initSession starts, even if loading the privacy list then fails.
	 */
	boolean privacyLoaded = false;

	public String logTag = MiveZoService.class.getSimpleName();

	/**
	 * Join timeout in milliseconds, used only by joinGroup: 6,000,000 ms is 100 minutes. Bookmark
	 * rejoins pass 1000 ms instead.
	 */
	public Long timeout = 6000000L;

	public MessageEventManager messageEventManager;

	private final IBinder binder = new ServiceBinder(this);
	/**
	 * Static, so every bound component and every helper sees the same connection; getConnection
	 * and setPresence read this field directly.
	 */
	public static AbstractXMPPConnection connection;
	public static MultiUserChatManager mucManager;
	public MultiUserChat chatRoom;
	/**
	 * Overwritten on every affiliate that joinGroup stores, so it only ever holds the last record
	 * written.
	 */
	AffiliateRecord affiliateRecord;

	ChatManager chatManager;
	ChatManagerHandler chatListener;
	public MessageHandler messageListener;
	DeliveryReceiptManager receiptManager;

	PrivacyListManager privacyManager;

	public Thread worker;
	public ChatDataManager dataStore;
	static SharedPreferences settings;
	public static SharedPreferences preferences;
	/**
	 * Never assigned in this class, yet initSession and joinGroup write through it, so it must be
	 * set before either runs.
	 */
	public SharedPreferences.Editor prefEditor;
	Roster roster;

	/**
	 * Replaced with a fresh Handler on each scheduleConnect, bound to the looper of the calling
	 * thread.
	 */
	Handler handler;

	// Handler callback
	Handler.Callback handlerCallback = new ServiceHandlerCallback(this);

	// Task posted when a connection is scheduled.
	Runnable connectTask = new ConnectionThreadStarter(this);

	/**
	 * Public so other classes can post or remove it.
	 */
	public Runnable periodicTask = new ConnectTask(this);

	public String pendingTarget;

	ContactObserver contactObserver;

	@Override
	public IBinder onBind(Intent intent) {
		// Every client gets the same binder instance, created once with the service.
		return binder;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// getActiveNetworkInfo returns null when no network is up, which is the else branch below.
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		if (activeNetwork != null) { // connected to the internet

			// Only Wi-Fi and mobile set the flag; an active network of any other type leaves the
			// earlier value in place.
			if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
				MiveZoApplication.setNetworkAvailable(true);
			}
			if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
				MiveZoApplication.setNetworkAvailable(true);
			}

		} else {
			MiveZoApplication.setNetworkAvailable(false);
		}
		online = true;
		// A connect is scheduled only when one of the three checks fails, so repeated start
		// commands on a live session do nothing else.
		if (connection == null || !connection.isAuthenticated() || !connection.isConnected()) {
			scheduleConnect();
		}
		// START_STICKY makes the system recreate the service after it is killed. The intent is
		// never read here, so the null intent of such a restart does no harm.
		return START_STICKY;
	}

	public final void scheduleConnect() {
		// Reloads the default preferences each time, so the connect task sees settings that
		// changed since the last schedule.
		settings = PreferenceManager.getDefaultSharedPreferences(this);
		handler = new Handler(handlerCallback);
		handler.removeCallbacks(connectTask);
		// The task goes to the back of the handler's queue and runs on that looper, after
		// onStartCommand has returned.
		handler.post(connectTask);
	}

	/**
	 * Attaches a chat listener built with an empty account string, unlike initSession, which
	 * passes the full user jid.
	 */
	public final void setupChat() {
		chatListener = new ChatManagerHandler(this, "");
		messageListener = new MessageHandler(this, this);

		chatManager = ChatManager.getInstanceFor(connection);
		chatManager.addChatListener(chatListener);
	}

	/**
	 * Sends the presence for the given status, first flushing queued messages and reconnecting or
	 * logging in if needed. Returns SUCCES only when a presence stanza went out; it returns FAILED
	 * when the connection is null, cannot be authenticated, or throws.
	 */
	public static ResultCode setPresence(PresenceStatus mode, SendMode sendMode,
								 Context... context) {
		ResultCode returnMessage = ResultCode.FAILED;

		// UNKNOWN counts as success without sending anything, not even the queued messages.
		if (mode.equals(PresenceStatus.UNKNOWN))

			return ResultCode.SUCCES;

		ChatDataManager db = MiveZoApplication.getDataManager();

		int totalMsgsInQueue = db.getQueuedMessageCount();

		Presence presence = new Presence(Presence.Type.available);

		// Pending messages hold the ONLINE status back: ONLINE with AUTOMATIC and 3 queued
		// messages sends dnd, while MANUAL always sends available.
		if (mode.equals(PresenceStatus.ONLINE)) {
			if (sendMode.equals(SendMode.MANUAL)
					|| (sendMode.equals(SendMode.AUTOMATIC) && (totalMsgsInQueue == 0)))
				presence.setMode(Presence.Mode.available);
			else
				presence.setMode(Presence.Mode.dnd);
		} else if (mode.equals(PresenceStatus.DONT_DISTURB))
			presence.setMode(Presence.Mode.dnd);
		else if (mode.equals(PresenceStatus.AWAY) && (totalMsgsInQueue == 0))
			presence.setMode(Presence.Mode.away);
		else if (mode.equals(PresenceStatus.EXTENDED_AWAY)
				&& (totalMsgsInQueue == 0))
			presence.setMode(Presence.Mode.xa);
		else if (mode.equals(PresenceStatus.OFFLINE)) {
			// OFFLINE sends an unavailable presence; the away mode rides along on it.
			presence.setType(Presence.Type.unavailable);
			presence.setMode(Presence.Mode.away);
		}

		try {
			// Runs before the connection checks, so it is handed the connection even when that is
			// null or disconnected.
			MessageEncoder.sendQueuedMessages(connection, db);
			if (connection != null) {
				if (!connection.isConnected()) {
					connection.connect();
					// Login is tried only right after a fresh connect; a link that is connected
					// but not logged in skips this and returns FAILED.
					if (!connection.isAuthenticated()) {
						connection.login();
					}
				}
				// Sent whenever logged in, not only right after a new login.
				if (connection.isAuthenticated()) {
					connection.sendPacket(presence);
					returnMessage = ResultCode.SUCCES;
				}
			}

		} catch (SmackException | IOException | XMPPException e) {
			// The varargs context is optional; a toast shows only when the caller passed one.
			if (context != null && context.length > 0)
				Toast.makeText(context[0],
						"Failed to synchronize new availability.",
						Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
		return returnMessage;
	}

	/**
	 * Sets up a logged-in session in a fixed order: privacy list, roster, receipts, initial
	 * presence, chat and invitation listeners, then bookmarked rooms. A failure in any step
	 * outside the inner try blocks skips all later steps, and the outer catch only reports it.
	 * Requires connection, prefEditor and dataStore to be set, and dataStore to hold at least one
	 * account.
	 */
	public final void initSession() {
		try {

			privacyLoaded = true;
			privacyManager = PrivacyListManager.getInstanceFor(connection);
			privacyManager.addListener(new PrivacyListener(this));

			PrivacyList privacyList;
			PrivacyItem privacyItem;
			int count;
			count = 0;
			String jids = "";

			ArrayList<String> jidList = new ArrayList<String>();
			try {
				// The privacy list is looked up under the user name. Its item values become both a
				// list and a comma string, so values a, b, c give "a,b,c".
				privacyList = privacyManager.getPrivacyList(MiveZoApplication
						.getUserName());
				Iterator<PrivacyItem> i = privacyList.getItems().iterator();
				while (i.hasNext()) {
					privacyItem = i.next();
					jidList.add(privacyItem.getValue());
					Log.i(logTag, "Privacy List::" + privacyItem.getValue());
					if (count == 0)
						jids = privacyItem.getValue();
					else
						jids = jids + "," + privacyItem.getValue();
					count++;
				}

				MiveZoApplication.setBlockedList(jidList);
			} catch (Exception e) {

				// On failure the blocked list is still published, holding whatever items were read
				// before the exception; with no list at all it is empty.
				MiveZoApplication.setBlockedList(jidList);

				ACRA.getErrorReporter().handleException(e);
			}
			// The comma string is saved even after a failure, so a missing privacy list stores an
			// empty value.
			prefEditor.putString(AppConfig.BLOCKED_LIST_KEY, jids);
			prefEditor.commit();

			privacyManager = PrivacyListManager.getInstanceFor(connection);
			// set roster change subscription mode
			Roster.setDefaultSubscriptionMode(Roster.SubscriptionMode.accept_all);
			roster = Roster.getInstanceFor(connection);
			roster.setSubscriptionMode(Roster.SubscriptionMode.accept_all);
			roster.addRosterListener((new RosterChangeListener(this)));
			receiptManager = DeliveryReceiptManager
					.getInstanceFor(connection);

			receiptManager.addReceiptReceivedListener(new ReceiptListener(
					this));

			// This presence is sent straight away, without the queue check that setPresence makes,
			// and a failure here does not stop the setup.
			try {
				Presence presence = new Presence(Presence.Type.available);
				presence.setMode(Presence.Mode.available);
				connection.sendPacket(presence);
			} catch (Exception e) {
				ACRA.getErrorReporter().handleException(e);
				e.printStackTrace();
			}

			// Built with the first stored account's user name plus the jid suffix; an empty
			// account list throws here and skips the room setup below.
			chatListener = new ChatManagerHandler(
					this,
					dataStore.getAccounts().get(0).username
							+ MiveZoApplication.getJidSuffix());

			messageListener = new MessageHandler(this, this);
			chatManager = ChatManager.getInstanceFor(connection);

			chatManager.addChatListener(chatListener);

			// Stored in the static field so that joinGroup and getMucManager use this manager.
			mucManager = MultiUserChatManager.getInstanceFor(connection);

			mucManager.addInvitationListener(new RoomInvitationHandler(this,
					this));

			BookmarkedConference bookmarkedConference;
			BookmarkManager bookmarkManager = BookmarkManager
					.getBookmarkManager(connection);
			BookmarkManager bookmarkRemove = BookmarkManager
					.getBookmarkManager(connection);

			RoomInfo roomInfo;

			// Rooms are collected here and removed only after the loop, so the bookmark collection
			// is never changed while it is being iterated.
			ArrayList<String> missingRooms = new ArrayList<String>();
			Collection bookMarks = bookmarkManager.getBookmarkedConferences();

			System.out.println("BookMarked Rooms:" + bookMarks.size());

			for (Iterator i = bookMarks.iterator(); i.hasNext();) {
				bookmarkedConference = (BookmarkedConference) i.next();

				try {
					// Any failure to read room info, such as a room that no longer exists, marks
					// the room for removal below.
					roomInfo = mucManager.getRoomInfo(bookmarkedConference
							.getJid());
				} catch (Exception ex) {
					ACRA.getErrorReporter().handleException(ex);
					roomInfo = null;
				}

				if (roomInfo == null) {

					missingRooms.add(bookmarkedConference.getJid());

				} else {

					try {

						// The elapsed seconds since the last refresh are only logged. With a
						// stored time of 0, m stays 0 and no subtraction is done.
						long lastRefreshTime = getSharedPreferences(
								MiveZoApplication.getPreferencesName(), MODE_PRIVATE)
								.getLong("last_refresh_time", 0);

						long millisecs = new Date().getTime();
						long m = 0;
						if (lastRefreshTime != 0) {
							m = (millisecs - lastRefreshTime) / 1000;
						}

						Log.i(logTag, "Last Refresh time::" + lastRefreshTime + " m::" + m);
						Log.i(logTag, "Bookmark_time::" + bookmarkedConference.getNickname());

						// chatRoom ends up pointing at the last bookmarked room that got this far.
						chatRoom = MultiUserChatManager.getInstanceFor(connection).getMultiUserChat(bookmarkedConference.getJid());

						chatRoom.addMessageListener(messageListener);
						chatRoom.addSubjectUpdatedListener(new RoomSubjectListener(this, this));

						DiscussionHistory history = new DiscussionHistory();
						// joinGroup writes the join date into the bookmark's nickname slot, so
						// that value is read back here as the start of the history to fetch.
						String nowStamp = bookmarkedConference.getNickname();

						history.setSince(MessageEncoder.parseDate(nowStamp));

						// The nick is the user name plus the jid suffix, the same nick joinGroup
						// uses, and the timeout here is 1000 ms rather than the timeout field.
						chatRoom.join(MiveZoApplication.getUserName()
								+ MiveZoApplication.getJidSuffix(), null, history,
								1000);

					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}

				System.out.println("Bookmarked Room:" + bookmarkedConference.getJid());

			}
			for (Iterator i = missingRooms.iterator(); i.hasNext();)
			{
				String roomJid = (String) i.next();
				// Dropping the bookmark and the local group keeps rejoins from retrying a room
				// whose info could not be read.
				bookmarkRemove.removeBookmarkedConference(roomJid);
				dataStore.deleteGroup(roomJid);

			}

		} catch (Exception e) {
			e.printStackTrace();
			ACRA.getErrorReporter().handleException(e);
		}
	}

	public static AbstractXMPPConnection getConnection() {
		return connection;
	}

	public static MultiUserChatManager getMucManager() {
		return mucManager;
	}

	/**
	 * Shows a status-bar notification for a stored one-to-one message, using the user's sound,
	 * vibration and light settings. Notifications are keyed by contact id, so a new message from
	 * the same contact replaces the earlier one. Every failure is reported to ACRA and the method
	 * returns without notifying.
	 */
	public final void notifyChatMessage(String jid, String id) {
		try {
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
			String ringtone = sp.getString("notify_ringtone", "DEFAULT_SOUND");
			Boolean sound = sp.getBoolean("conversation_sound", true);
			// The vibration setting is stored as a string; a value that is not a number throws
			// here, and nothing is shown.
			int vibrate = Integer.parseInt(sp.getString("notify_vibrate_length", "1"));

			String light = sp.getString("notify_light_color", "0");

			dataStore = MiveZoApplication.getDataManager();
			ChatMessage msg = dataStore.getMessage(id);
			Contact contact = dataStore.getContact(jid);
			if (contact == null) {
				// A contact not yet stored gets one more lookup after three seconds, which blocks
				// the calling thread for that time.
				Thread.sleep(3000);
				contact = dataStore.getContact(jid);
			}
			String messageBody = null;

			// Media types 0 to 6 map to the message text or a fixed label; any other type leaves
			// the body null, and the notification shows only the title.
			if (msg.mediaType.equals("0")) {
				messageBody = msg.body;
			} else if (msg.mediaType.equals("1")) {
				messageBody = "Image";
			} else if (msg.mediaType.equals("2")) {
				messageBody = "Video";
			} else if (msg.mediaType.equals("3")) {
				messageBody = "Audio";
			} else if (msg.mediaType.equals("4")) {
				messageBody = "Location";
			} else if (msg.mediaType.equals("5")) {
				messageBody = "Contact";
			} else if (msg.mediaType.equals("6")) {
				messageBody = "File";
			}
			Intent notifyIntent = new Intent(this, Chat.class);
			notifyIntent.putExtra("jid", jid);
			notifyIntent.putExtra("name", contact.getName());
			notifyIntent.putExtra("avatar", contact.getAvatar());
			// Chat type 0 opens the chat with both secret-chat flags set; every other type clears
			// them.
			if (msg.chatType == 0) {
				notifyIntent.putExtra("IS_SECRET_CHAT", true);
				notifyIntent.putExtra("is_new_sec", true);
			} else {
				notifyIntent.putExtra("IS_SECRET_CHAT", false);
				notifyIntent.putExtra("is_new_sec", false);
			}

			notifyIntent.putExtra("is_owner", msg.isOwner + "");

			TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);

			// The parent stack puts the chat list under the chat screen, so Back from a
			// notification leads to the list.
			stackBuilder.addParentStack(Chatlist.class);

			stackBuilder.addNextIntent(notifyIntent);

			// Request code 0 with FLAG_UPDATE_CURRENT makes all chat notifications share one
			// PendingIntent whose extras are replaced by the newest message.
			PendingIntent contentIntent = stackBuilder.getPendingIntent(0,
					PendingIntent.FLAG_UPDATE_CURRENT);

			Bitmap bm = null;

			System.out.println("jid::" + contact.getJid());

			byte[] pic = contact.getAvatar();

			// Contacts without an avatar get the launcher icon as the large icon.
			if (pic == null) {
				bm = BitmapFactory.decodeResource(this.getResources(),
						R.drawable.ic_launcher);
			} else {
				bm = BitmapFactory.decodeByteArray(pic, 0, pic.length);
			}

			NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

			NotificationCompat.Builder mBuilder = (new NotificationCompat.Builder(
					this)).setContentTitle(contact.getName())
					.setContentText(messageBody)
					.setTicker("Message from " + contact.getName())
					.setSmallIcon(R.drawable.ic_launcher_notif_bar)
					.setLargeIcon(bm).setAutoCancel(true)
					.setContentIntent(contentIntent);

			Notification notif = mBuilder.build();

			if (sound) {

				// A custom ringtone is stored as a URI string; the marker value selects the system
				// default sound.
				if (ringtone.equals("DEFAULT_SOUND")) {
					notif.defaults |= Notification.DEFAULT_SOUND;
				} else
					notif.sound = Uri.parse(ringtone);
			}

			// Setting 1 uses the default vibration. Setting 2 waits 1 s, then vibrates 1 s;
			// setting 3 does the same with 2 s. Any other value adds no vibration.
			if (vibrate == 1) {
				notif.defaults |= Notification.DEFAULT_VIBRATE;
			} else if (vibrate == 2) {
				notif.vibrate = new long[] { 1000, 1000 };
			} else if (vibrate == 3) {
				notif.vibrate = new long[] { 2000, 2000 };
			}
			// this does not exist on all devices!

			if (light.equals("1")) {
				notif.ledARGB = Color.WHITE;
				Log.i(logTag, "Notification Light Color::" + light);
			} else if (light.equals("2")) {
				notif.ledARGB = Color.RED;
				Log.i(logTag, "Notification Light Color::" + light);
			} else if (light.equals("3")) {
				notif.ledARGB = Color.YELLOW;
				Log.i(logTag, "Notification Light Color::" + light);
			} else if (light.equals("4")) {
				notif.ledARGB = Color.GREEN;
				Log.i(logTag, "Notification Light Color::" + light);
			} else if (light.equals("5")) {
				notif.ledARGB = Color.CYAN;
				Log.i(logTag, "Notification Light Color::" + light);
			} else if (light.equals("6")) {
				notif.ledARGB = Color.BLUE;
				Log.i(logTag, "Notification Light Color::" + light);
			} else if (light.equals("7")) {
				notif.ledARGB = Color.MAGENTA;
				Log.i(logTag, "Notification Light Color::" + light);
			}

			// The LED blinks 100 ms on and 100 ms off, whichever colour was chosen.
			notif.ledOnMS = 100;
			notif.ledOffMS = 100;
			notif.flags |= Notification.FLAG_SHOW_LIGHTS
					| Notification.FLAG_AUTO_CANCEL;

			mNotificationManager.notify(contact.getId(),
					notif);
			MiveZoApplication.setFromNotification(true);
			System.out.println("Noti::Finished..");
			// Runs only after a notification was posted, so the unread state is not refreshed on
			// failure.
			UnreadNotifier.update(getApplicationContext(),
					dataStore);

		} catch (Exception e) {
			ACRA.getErrorReporter().handleException(e);
			e.printStackTrace();
		}

	}

	/**
	 * Shows a notification for a stored room message, titled with the room name and prefixed with
	 * the sender's name. Keyed by room id, so each room keeps one notification. Failures are
	 * reported to ACRA.
	 */
	public final void notifyRoomMessage(String messageId) {
		try {
			SharedPreferences sp = PreferenceManager
					.getDefaultSharedPreferences(this);

			String ringtone = sp.getString("notify_ringtone", "DEFAULT_SOUND");

			Boolean sound = sp.getBoolean("conversation_sound", true);
			int vibrate = Integer.parseInt(sp
					.getString("notify_vibrate_length", "1"));

			// The default here is "FFFFFF", which matches none of the codes 1 to 7 below.
			String light = sp.getString("notify_light_color", "FFFFFF");

			dataStore = MiveZoApplication.getDataManager();
			ChatMessage msg = dataStore.getMessage(messageId);
			Contact room = dataStore.getContact(msg.jid);

			Contact sender = dataStore.getContact(msg.senderJid);
			String senderName = "";
			// A sender with no stored name is shown by the local part of its jid: "alice@host"
			// becomes "alice".
			if (sender != null && sender.getName() != null)
				senderName = sender.getName();
			else
				senderName = msg.senderJid.toString().split("@")[0];

			String messageBody = null;

			if (msg.mediaType.equals("0")) {
				messageBody = msg.body;
			} else if (msg.mediaType.equals("1")) {
				messageBody = "Image";
			} else if (msg.mediaType.equals("2")) {
				messageBody = "Video";
			} else if (msg.mediaType.equals("3")) {
				messageBody = "Audio";
			} else if (msg.mediaType.equals("4")) {
				messageBody = "Location";
			} else if (msg.mediaType.equals("5")) {
				messageBody = "Contact";
			} else if (msg.mediaType.equals("6")) {
				messageBody = "File";
			}

			// A type outside 0 to 6 yields text such as "alice: null".
			messageBody = senderName + ": " + messageBody;

			Intent notifyIntent = new Intent(this, MUC_Chat.class);
			// NEW_TASK is set because the activity is started from a PendingIntent outside any
			// existing task.
			notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			notifyIntent.putExtra("jid", msg.jid);
			notifyIntent.putExtra("name", room.getName());

			Log.i(logTag, "Notification Room jid::" + msg.jid + " Name::" + room.getName());

			// The message id is the request code, so each message gets its own PendingIntent. With
			// flags 0, an existing intent with the same code keeps its old extras.
			PendingIntent contentIntent = PendingIntent.getActivity(this,
					msg.id, notifyIntent, 0);

			NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

			NotificationCompat.Builder mBuilder = (new NotificationCompat.Builder(
					this)).setContentTitle(room.getName())
					.setContentText(messageBody).setTicker(messageBody)
					.setSmallIcon(R.drawable.ic_launcher).setContentIntent(contentIntent);

			Notification notif = mBuilder.build();
			if (sound) {
				if (ringtone.equals("DEFAULT_SOUND")) {
					notif.defaults |= Notification.DEFAULT_SOUND;
				} else
					notif.sound = Uri.parse(ringtone);
			}
			if (vibrate == 1) {
				notif.defaults |= Notification.DEFAULT_VIBRATE;
			} else if (vibrate == 2) {
				notif.vibrate = new long[] { 1000, 1000 };
			} else if (vibrate == 3) {
				notif.vibrate = new long[] { 2000, 2000 };
			}

			if (light.equals("1")) {
				notif.ledARGB = Color.WHITE;
				Log.i(logTag, "Notification Light Color::" + light);
			} else if (light.equals("2")) {
				notif.ledARGB = Color.RED;
				Log.i(logTag, "Notification Light Color::" + light);
			} else if (light.equals("3")) {
				notif.ledARGB = Color.YELLOW;
				Log.i(logTag, "Notification Light Color::" + light);
			} else if (light.equals("4")) {
				notif.ledARGB = Color.GREEN;
				Log.i(logTag, "Notification Light Color::" + light);
			} else if (light.equals("5")) {
				notif.ledARGB = Color.CYAN;
				Log.i(logTag, "Notification Light Color::" + light);
			} else if (light.equals("6")) {
				notif.ledARGB = Color.BLUE;
				Log.i(logTag, "Notification Light Color::" + light);
			} else if (light.equals("7")) {
				notif.ledARGB = Color.MAGENTA;
				Log.i(logTag, "Notification Light Color::" + light);
			}

			notif.ledOnMS = 100;
			notif.ledOffMS = 100;
			notif.flags |= Notification.FLAG_SHOW_LIGHTS
					| Notification.FLAG_AUTO_CANCEL;

			// The notification is keyed by room id, so each room's notification is replaced rather
			// than stacked.
			mNotificationManager.notify(room.getId(),
					notif);
			MiveZoApplication.setFromNotification(true);
			System.out.println("Noti::Finished..");

		} catch (Exception e) {
			ACRA.getErrorReporter().handleException(e);
			e.printStackTrace();
		}

	}

	public final ChatSession getChatSession() {
		// Hands back the session held by the chat listener; the listener must have been created by
		// setupChat or initSession first.
		return chatListener.getMessageListener();
	}

	public final MessageHandler getMessageListener() {
		return messageListener;
	}

	public final MessageEventManager getMessageEventManager() {
		return messageEventManager;
	}

	/**
	 * Joins a room and records it locally: bookmark and join time, room name and description,
	 * affiliates, a join message, the recent-chat entry, group row and icon. It then broadcasts
	 * "group_list". Everything runs in one try, so a failure at any step skips the rest and is
	 * only reported. Requires mucManager, messageListener and prefEditor to be set, as initSession
	 * does.
	 */
	public final void joinGroup(String roomName) {
		try {

			dataStore = MiveZoApplication.getDataManager();
			// Old affiliates are cleared first, so the list rebuilt below replaces rather than
			// adds to them.
			dataStore.clearAffiliates(roomName);

			BookmarkManager bookmarkManager = BookmarkManager
					.getBookmarkManager(connection);

			// The current date goes into the bookmark's nickname argument; later rejoins parse it
			// back as the history start.
			bookmarkManager.addBookmarkedConference(roomName, roomName, true,
					MessageEncoder.currentDateString(), "");

			SharedPreferences pre = getSharedPreferences(
					MiveZoApplication.getPreferencesName(), Context.MODE_PRIVATE);
			String nowTime = MessageEncoder.currentDateString();
			SharedPreferences.Editor editor = pre.edit();

			editor.putString(AppConfig.HISTORY_KEY_PREFIX + "_"
					+ roomName, nowTime);
			editor.commit();

			chatRoom = mucManager.getMultiUserChat(roomName);

			chatRoom.addMessageListener(messageListener);
			chatRoom.addSubjectUpdatedListener(new RoomSubjectListener(this,
					this));

			DiscussionHistory history = new DiscussionHistory();
			// Zero seconds of history asks for no earlier messages on this first join.
			history.setSeconds(0);

			chatRoom.join(MiveZoApplication.getUserName()
					+ MiveZoApplication.getJidSuffix(), null, history, timeout);

			RoomInfo mRoomInfo = mucManager
					.getRoomInfo(roomName);

			String roomSubject = mRoomInfo.getName();

			dataStore.updateContactName(roomName, roomSubject);

			String des = mRoomInfo.getDescription();

			// The room description must be JSON with a "data" object holding the owner, type and
			// question keys; other text throws, and the rest of the join bookkeeping is skipped.
			JSONObject json = new JSONObject(des).getJSONObject("data");

			Log.i(logTag, "Group Admin::" + json.getString(AppConfig.KEY_OWNER_JID));

			Log.i(logTag, "Group Type::" + json.getString(AppConfig.KEY_GROUP_TYPE));

			Log.i(logTag, "Group Question::" + json.getString(AppConfig.KEY_QUESTION));

			// Only group types "4" and "5" also store question options, read from the topic key.
			if (json.getString(AppConfig.KEY_GROUP_TYPE).equals("4")
					|| json.getString(AppConfig.KEY_GROUP_TYPE).equals("5")) {
				Log.i(logTag, "Question options::"
						+ json.getString(AppConfig.KEY_QUESTION));
			}

			String adminJid = json.getString(AppConfig.KEY_OWNER_JID);

			prefEditor.putString(roomName + "_group_type",
					json.getString(AppConfig.KEY_GROUP_TYPE));
			prefEditor.putString(roomName + "_group_question",
					json.getString(AppConfig.KEY_QUESTION));

			if (json.getString(AppConfig.KEY_GROUP_TYPE).equals("4")
					|| json.getString(AppConfig.KEY_GROUP_TYPE).equals("5")) {
				prefEditor.putString(roomName + "_group_question_options",
						json.getString(AppConfig.KEY_TOPIC));
			}

			// Read here and saved as the picture of a newly inserted group row further down.
			String proPic = json.getString(AppConfig.KEY_DETAIL);

			prefEditor.commit();

			Log.i(logTag, "Room Admin::" + adminJid);

			boolean roomExist = dataStore.hasContact(roomName);

			// A room seen for the first time becomes a type 1 contact and gets a mediaType "9"
			// message whose body is the room name and whose sender is the admin.
			if (roomExist == false) {

				Contact contact = new Contact();

				contact.setType(1);
				contact.setJid(roomName);
				contact.setStatus("");
				contact.setName(roomSubject);
				contact.setAvatar(MessageEncoder.getDefaultAvatar(this));
				dataStore.addContact(contact);

				this.subscribeIfNeeded(roomName);

				ChatMessage msg = new ChatMessage();

				msg.body = roomSubject;
				msg.direction = 0;
				msg.packetId = "" + new Date().getTime();
				msg.jid = roomName;
				msg.mediaType = "9";
				msg.readStatus = 0;
				msg.deliveryStatus = 0;
				msg.timestamp = new Date().getTime();
				msg.senderJid = adminJid;
				dataStore.insertMessage(msg);

			}

			Collection affilates;
			try {
				// Owners are appended to the members, so an owner who is also a member appears
				// twice.
				List<Affiliate> onwers = chatRoom.getOwners();
				affilates = chatRoom.getMembers();

				affilates.addAll(onwers);
			} catch (XMPPException.XMPPErrorException e) {
				// The server lets owners and admins alone read the lists: the description's admin
				// and the room's occupants (each nick is the occupant's jid) stand in.
				affilates = new LinkedHashSet<String>();
				affilates.add(adminJid);
				affilates.add(MiveZoApplication.getUserJid());
				// Occupants look like "room@conf/nick"; the text after the slash is the nick. A
				// value with no slash is kept whole, since indexOf gives -1 and the substring
				// starts at 0.
				for (String occupant : chatRoom.getOccupants())
					affilates.add(occupant.substring(occupant.indexOf('/') + 1));
			}

			String owners = null;
			int c = 0;

			for (Iterator i = affilates.iterator(); i.hasNext();) {
				Object next = i.next();
				// Entries are Affiliate objects in the normal path and plain strings in the
				// fallback, so both kinds are read here.
				String jid = next instanceof Affiliate ? ((Affiliate) next).getJid() : (String) next;

				// Builds a comma string of all jids, e.g. "a@h,b@h". It stays null if there are no
				// affiliates.
				if (c == 0) {
					owners = jid;
				} else {
					owners = owners + "," + jid;
				}
				affiliateRecord = new AffiliateRecord();

				// Only the jid equal to the description's owner is marked as admin.
				if (adminJid.equals(jid))
					affiliateRecord.isAdmin = 1;
				else
					affiliateRecord.isAdmin = 0;

				affiliateRecord.roomJid = roomName;
				affiliateRecord.jid = jid;

				dataStore.addAffiliate(affiliateRecord);

				c++;
				Log.i(logTag, "Owner::" + jid);
			}

			// A mediaType "7" message with the user's jid as body is added on every join, not only
			// for new rooms.
			ChatMessage msg = new ChatMessage();

			msg.body = MiveZoApplication.getUserJid();
			msg.direction = 0;
			msg.packetId = "" + new Date().getTime();
			msg.jid = roomName;
			msg.readStatus = 0;
			msg.deliveryStatus = 0;
			msg.timestamp = new Date().getTime();
			msg.senderJid = adminJid;
			msg.mediaType = "7";

			dataStore.insertMessage(msg);

			// The room enters the chat list.
			int lastId = dataStore.getLastMessageId(roomName);
			// The recent-chat row points at the newest stored message: it is updated if it exists
			// and inserted otherwise.
			if (dataStore.hasRecentChat(roomName))
				dataStore.updateRecentChat(roomName, lastId);
			else
				dataStore.insertRecentChat(roomName, lastId);

			SharedPreferences preferences = getSharedPreferences(
					MiveZoApplication.getPreferencesName(), Context.MODE_PRIVATE);
			SharedPreferences.Editor ownersEditor = preferences.edit();

			// The owners string is stored under the bare room jid, and the admin under the room
			// jid plus "_admin".
			ownersEditor.putString(roomName, owners);

			ownersEditor.putString(roomName + "_" + "admin", adminJid);
			ownersEditor.commit();

			roomExist = dataStore.hasContact(roomName);
			Log.i(logTag, "Is Room exist::" + roomExist);

			if (!dataStore.hasGroup(roomName)) {

				// A group row is inserted only once; later joins leave the stored picture alone.
				dataStore.insertGroup(roomName, 0, proPic);
			}

			new File(MiveZoApplication.profileImageDir).mkdirs();

			AsyncHttpClient mClient = MessageEncoder.createClient(getApplicationContext());
			// The icon URL is the web service host plus "uploads//groupicon//", the room's local
			// part and ".jpeg". For "team@conf" that ends in "team.jpeg". The response is handled
			// on the main looper.
			mClient.get(getApplicationContext().getString(R.string.webservice_host) + "uploads//groupicon//" + roomName.split("@")[0] + ".jpeg", new AvatarResponseHandler(this, Looper.getMainLooper(), roomName, roomName));

			// The member count comes from the affiliates just stored, so it counts the duplicates
			// that the owner and member lists can produce.
			int joined = dataStore.getAffiliateCount(roomName);

			if (dataStore.hasGroup(roomName)) {
				dataStore.updateGroupMembers(roomName, joined);
			}
			Intent intent = new Intent("group_list");
			intent.putExtra("jid", "" + roomName);

			sendBroadcast(intent);

			System.out.println("Room::BookMarked succesfully::" + roomName);

			Log.i(logTag, "Subject::" + chatRoom.getSubject());

		} catch (Exception e) {
			ACRA.getErrorReporter().handleException(e);
			e.printStackTrace();
		}

	}

	/**
	 * Attaches the same message and subject listeners that joins use, for a room object obtained
	 * elsewhere.
	 */
	public final void attachRoomListeners(
			MultiUserChat multiUserChat) {
		multiUserChat.addMessageListener(messageListener);
		multiUserChat.addSubjectUpdatedListener(new RoomSubjectListener(this,
				this));
	}

	public final void refreshContact(String jid) {
		VCardLoadTask2 vCardTask = new VCardLoadTask2(this);

		vCardTask.execute(jid);
	}

	public final void loadAvailability(String jid) {
		VCardLoadTask vCardTask = new VCardLoadTask(this);

		vCardTask.execute(jid);
	}

	public final void addContact(String for_jid) {
		Log.i(logTag, "Add contact called::" + for_jid);
		AddContactTask rosterTask = new AddContactTask(this);

		rosterTask.execute(for_jid);
	}

	public final void leaveRoom(String for_room_jid) {
		LeaveRoomTask leaveRoomTask = new LeaveRoomTask(this);

		leaveRoomTask.execute(for_room_jid);
	}

	public final PrivacyListManager getPrivacyManager() {

		return privacyManager;

	}

	public final DeliveryReceiptManager getReceiptManager() {

		return receiptManager;

	}

	// ================Contact Sync================ //

	public final void syncContacts() {
		ContactSyncTask syncTask = new ContactSyncTask(this);
		// An empty argument array is passed, so the task gets no arguments.
		syncTask.execute(new String[0]);
	}

	// Looks up a phone number and returns the id of the last matching contact
	public final String getContactName(String address) {
		// Stays empty when the cursor is null or no row matches; with several matches the id of
		// the last row wins.
		String id = "";

		ContentResolver cr = getContentResolver();
		Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
				Uri.encode(address));
		Cursor cursor = cr.query(uri, new String[] { ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup._ID }, null, null, null);

		if (cursor != null) {
			while (cursor.moveToNext()) {
				String name = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.PhoneLookup.DISPLAY_NAME));
				id = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.PhoneLookup._ID));
				Log.i(logTag, "contactMatch name: " + name);
				Log.i(logTag, "contactMatch id: " + id);
			}
			// Closed after the loop so the cursor is released once all matches are read.
			cursor.close();
		}


		return id;
	}

	public final void scheduleDailyAlarm() {
		Calendar calendar = Calendar.getInstance();

		// Aims at 04:00:00 today, keeping the current milliseconds. If that time has passed,
		// AlarmManager fires at once and then every day.
		calendar.set(Calendar.HOUR_OF_DAY, 4);
		calendar.set(Calendar.MINUTE, 00);
		calendar.set(Calendar.SECOND, 00);

			/* Retrieve alarm manager from the system */
		AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// The "backup" action is one that onCreate registers statusReceiver for.
		Intent intent = new Intent("backup"); // action
		intent.putExtra("ID", 0);

		// Request code 0 with flags 0 means a later call reuses the same PendingIntent, so
		// scheduling again replaces the alarm rather than adding one.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, 0);
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
	}

	@Override
	public void onCreate() {
		super.onCreate();

		IntentFilter filter = new IntentFilter();
		filter.addAction("network_status");
		filter.addAction("backup");
		filter.addAction("sec");

		// statusReceiver is a field initializer, so it already exists when onCreate registers it.
		registerReceiver(statusReceiver, filter);

		contactObserver = new ContactObserver(this, new Handler(), this);

		// Notify-for-descendants is true, so changes to any phone row under the content URI reach
		// the observer.
		getContentResolver().registerContentObserver(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, true, contactObserver);
	}

	/** The open chat's contact is online: sends what is still queued for sending. */
	public void onContactOnline() {
		try {
			// Uses the dataStore field, so it relies on that field having been set by an earlier
			// call that assigns it.
			MessageEncoder.sendQueuedMessages(connection, dataStore);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		// Must mirror onCreate: both the receiver and the observer registered there are released
		// here.
		unregisterReceiver(statusReceiver);
		getContentResolver().unregisterContentObserver(contactObserver);

		super.onDestroy();
	}

	/**
	 * Receives the "network_status", "backup" and "sec" broadcasts that onCreate registers.
	 */
	BroadcastReceiver statusReceiver = new NetworkStatusReceiver2(this);

	/**
	 * Rejoins every bookmarked room, without the privacy, roster and chat setup done by
	 * initSession. Rooms whose info cannot be read are removed from the bookmarks and the group
	 * table. Each room's join history starts at the date stored in its bookmark's nickname slot.
	 */
	public final void rejoinBookmarkedRooms() {
		// join rooms
		try {

			mucManager = MultiUserChatManager.getInstanceFor(connection);
			// Each call adds another invitation listener to the shared manager.
			mucManager.addInvitationListener(new RoomInvitationHandler(this,
					this));

			BookmarkedConference bookmarkedConference;
			BookmarkManager bookmarkManager = BookmarkManager
					.getBookmarkManager(connection);
			BookmarkManager bookmarkRemove = BookmarkManager
					.getBookmarkManager(connection);

			RoomInfo roomInfo;

			ArrayList<String> missingRooms = new ArrayList<String>();
			Collection bookMarks = bookmarkManager.getBookmarkedConferences();

			System.out.println("BookMarked Rooms:" + bookMarks.size());

			for (Iterator i = bookMarks.iterator(); i.hasNext();) {
				bookmarkedConference = (BookmarkedConference) i.next();

				try {
					roomInfo = mucManager.getRoomInfo(bookmarkedConference
							.getJid());
				} catch (Exception ex) {
					ACRA.getErrorReporter().handleException(ex);
					roomInfo = null;
				}

				if (roomInfo == null) {

					missingRooms.add(bookmarkedConference.getJid());

				} else {

					try {

						long lastRefreshTime = getSharedPreferences(
								MiveZoApplication.getPreferencesName(), MODE_PRIVATE)
								.getLong("last_refresh_time", 0);

						long millisecs = new Date().getTime();
						long m = 0;
						if (lastRefreshTime != 0) {
							m = (millisecs - lastRefreshTime) / 1000;
						}

						Log.i(logTag, "Last Refresh time::" + lastRefreshTime + " m::" + m);
						Log.i(logTag, "Bookmark_time::" + bookmarkedConference.getNickname());

						chatRoom = MultiUserChatManager.getInstanceFor(connection).getMultiUserChat(bookmarkedConference.getJid());

						chatRoom.addMessageListener(messageListener);
						chatRoom.addSubjectUpdatedListener(new RoomSubjectListener(this, this));

						DiscussionHistory history = new DiscussionHistory();
						String nowStamp = bookmarkedConference.getNickname();

						// The bookmark's nickname holds the join date written by joinGroup, so
						// only messages since that time are requested.
						history.setSince(MessageEncoder.parseDate(nowStamp));

						chatRoom.join(MiveZoApplication.getUserName()
								+ MiveZoApplication.getJidSuffix(), null, history,
								1000);

					} catch (Exception ex) {
						ACRA.getErrorReporter().handleException(ex);
					}
				}

				System.out.println("Bookmarked Room:"
						+ bookmarkedConference.getJid());

			}
			for (Iterator i = missingRooms.iterator(); i.hasNext();)
			{
				String roomJid = (String) i.next();
				bookmarkRemove.removeBookmarkedConference(roomJid);
				// Uses the dataStore field, which must be set by then, or the removal throws and
				// the loop stops.
				dataStore.deleteGroup(roomJid);

			}

		} catch (Exception e) {
			e.printStackTrace();

		}

	}

	/**
	 * Sends a message on the given chat, then updates its delivery status and broadcasts it as
	 * delivered. The bookkeeping runs only when a context is passed. A NotConnectedException is
	 * swallowed: nothing is stored or broadcast, and the caller is not told.
	 */
	public final void sendChatMessage(Context mContext, Message newMessage,
			org.jivesoftware.smack.chat.Chat newChat) {
		try {
			newChat.sendMessage(newMessage);

			if (mContext != null) {

				// The recipient may include a resource: "bob@host/phone" becomes "bob@host" for
				// storage and the broadcast.
				String toJid = newMessage.getTo();

				String messageId = newMessage.getPacketID();

				ChatDataManager chatStore = MiveZoApplication.getDataManager();
				// A receipt may come back while this runs (ReceiptListener locks the store too).
				synchronized (chatStore) {
					ChatMessage msg = chatStore.getMessage(messageId);
					// The stored message must already exist under this packet id, or reading its
					// status throws.
					int deliveryStatus = msg.deliveryStatus;

					// Only a message whose stored status is not 0 is set to 1; a message still at
					// 0 keeps that value.
					if (deliveryStatus != 0)
						chatStore.updateMessageStatus(toJid.split("/")[0], messageId, 1);
				}

				Intent intent = new Intent("chat");
				intent.putExtra("jid", "" + toJid.split("/")[0]);
				intent.putExtra("messageId", messageId);
				intent.putExtra("messageStatus", "delivered");
				mContext.sendBroadcast(intent);

				// The send sound plays after the broadcast, for every message sent with a context.
				MessageEncoder.playSound(mContext, R.raw.send_message);
			}

		} catch (SmackException.NotConnectedException e) {
		}
	}

	/***
	 * Subscribes to the user if there is no roster entry for them
	 * 
	 * @param jid -
	 *            User's jabberId
	 */
	public final void subscribeIfNeeded(final String jid) {

		Roster roster = Roster.getInstanceFor(connection);
		RosterEntry rosterItem = roster.getEntry(jid);

		// Only a jid with no roster entry gets the call; existing entries are left alone.
		if (null == rosterItem) {
			try {

				Log.i(logTag, "Subscribed user::" + jid);
				// Passes null as the first argument along with the connection and the jid.
				MessageEncoder.sendVCard(null, connection, jid);
			}

			catch (SmackException.NoResponseException e) {
				e.printStackTrace();
			} catch (SmackException.NotConnectedException e) {
			} catch (SmackException.NotLoggedInException e) {
				e.printStackTrace();
			} catch (XMPPException.XMPPErrorException e) {
				e.printStackTrace();
			}
		}

	}

}
