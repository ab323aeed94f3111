/*
 * Exercises the running service and chat screen over real XMPP. Before each test a fresh user is
 * registered and signed in, and a peer account stays connected as a second client; after each test
 * both connections are dropped. Tests start MiveZoService through TestSupport and wait until
 * loggedIn sees the service's static connection authenticated as the user. They then open Chat
 * screens built from intents and check messages, receipts, presence, privacy-list blocking, boot
 * start, reconnect after network changes and offline queuing. Outcomes are observed from the peer
 * side or through the app's data manager.
 */
package com.mivezo.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.mivezo.TestSupport;
import com.mivezo.application.MiveZoApplication;
import com.mivezo.broadcast.StartAtBootServiceReceiver;
import com.mivezo.ui.Chat;
import com.mivezo.ui.ChatLockTest;
import com.mivezo.ui.LauncherTest;
import com.mivezo.ui.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.privacy.PrivacyListManager;
import org.jivesoftware.smackx.privacy.packet.PrivacyItem;
import org.jivesoftware.smackx.receipts.DeliveryReceiptManager;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * The service against the local ejabberd: a signed-in user (the app) and a second XMPP client
 * (the peer), both fresh accounts.
 */
@RunWith(RobolectricTestRunner.class)
public class XmppJobsTest {

	/**
	 * Set afresh by accounts before every test: the user name, its bare JID, the peer's name and
	 * the peer's logged-in connection.
	 */
	String user;
	String userJid;
	String peerName;
	XMPPTCPConnection peer;

	@Before
	public void accounts() throws Exception {
		// The phone has no contacts (contact sync runs on each reconnect).
		PhoneBook.install();
		// A connection left by an earlier test is closed before the new accounts are made.
		dropConnection();
		user = TestSupport.newUserName();
		userJid = user + "@localhost";
		// The user's registration connection is closed at once, so only the service logs in as the
		// user.
		TestSupport.newAccount(user).disconnect();
		peerName = TestSupport.newUserName();
		// The peer stays connected for the whole test, so it can send and receive.
		peer = TestSupport.newAccount(peerName);
		TestSupport.signIn(user);
	}

	@After
	public void close() {
		// The peer is closed first, then the service's connection, so the next test starts with no
		// connection.
		peer.disconnect();
		dropConnection();
	}

	/** The service's connection is static and outlives a test. */
	static void dropConnection() {
		if (MiveZoService.connection != null)
			MiveZoService.connection.disconnect();
		// Set to null even when already null, so loggedIn never sees a stale connection.
		MiveZoService.connection = null;
	}

	boolean loggedIn() {
		// The full JID, such as user@localhost/resource, must begin with this test's bare JID, so
		// a connection still logged in as an earlier test's user does not count.
		return MiveZoService.connection != null && MiveZoService.connection.isAuthenticated()
				&& MiveZoService.connection.getUser().startsWith(userJid);
	}

	/**
	 * Fails the test unless the service logs in as this user within 20 s.
	 */
	void startService() throws Exception {
		TestSupport.startService(MiveZoService.class);
		assertTrue(TestSupport.waitFor(this::loggedIn, 20000));
	}

	/** The chat screen as the chat list opens it. */
	ActivityController<Chat> openChat(String jid) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Chat.class);
		intent.putExtra("jid", jid);
		// The name extra is the JID's local part, 15551234567 for 15551234567@localhost. is_owner
		// is the string "1", and the secret-chat flag is off.
		intent.putExtra("name", jid.split("@")[0]);
		intent.putExtra("is_owner", "1");
		intent.putExtra("IS_SECRET_CHAT", false);
		// setup runs create, start and resume, so the screen is live as if opened from the chat
		// list.
		return Robolectric.buildActivity(Chat.class, intent).setup();
	}

	static int rows(ListView list) {
		// A list with no adapter yet counts as empty, so waits can poll it before it is filled.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	@Test
	public void messageFromAnotherClientIsStoredNotifiedAndShownInTheChat() throws Exception {
		// The main screen is launched here, unlike in startService, because the test taps its chat
		// list.
		TestSupport.startService(MiveZoService.class);
		Activity main = LauncherTest.launch();
		assertTrue(TestSupport.waitFor(this::loggedIn, 20000));

		ChatManager.getInstanceFor(peer).createChat(userJid).sendMessage("hello from the peer");

		NotificationManager notifications = (NotificationManager) RuntimeEnvironment
				.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(TestSupport.waitFor(
				() -> !shadowOf(notifications).getAllNotifications().isEmpty(), 20000));
		// The first notification posted is the one checked against the peer's text.
		Notification shown = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals("hello from the peer", shadowOf(shown).getContentText().toString());

		// The chat list shows the conversation; a tap opens it with the message.
		ListView chats = (ListView) main.findViewById(R.id.list_experience);
		// Waits for more than one row, then taps row 0, which is expected to open the peer's
		// conversation.
		assertTrue(TestSupport.waitFor(() -> rows(chats) > 1, 10000));
		chats.performItemClick(null, 0, 0);
		// The tap only records the started intent. The Chat screen is built from it, with its
		// extras.
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals(Chat.class.getName(), opened.getComponent().getClassName());
		Chat chat = Robolectric.buildActivity(Chat.class, opened).setup().get();
		assertTrue(TestSupport.waitFor(() -> rows(chat.messageList) == 1, 10000));
		Cursor row = (Cursor) chat.messageList.getAdapter().getItem(0);
		// The test expects the body in cursor column 6 and the peer's bare JID in column 17.
		assertEquals("hello from the peer", row.getString(6));
		assertEquals(peerName + "@localhost", row.getString(17));
	}

	@Test
	public void messageFromTheAppReachesTheOtherClientWithAReceiptBack() throws Exception {
		// The peer answers every message with a delivery receipt, which the app must record.
		DeliveryReceiptManager.getInstanceFor(peer)
				.setAutoReceiptMode(DeliveryReceiptManager.AutoReceiptMode.always);
		// The capacity is 5, and add throws if more than five bodies arrive unpolled.
		BlockingQueue<Message> received = new ArrayBlockingQueue<Message>(5);
		ChatManager.getInstanceFor(peer).addChatListener(
				(chat, local) -> chat.addMessageListener((c, m) -> {
					// Only messages with a body are kept, so stanzas without one, such as
					// receipts, are ignored.
					if (m.getBody() != null)
						received.add(m);
				}));
		startService();
		Chat chat = openChat(peerName + "@localhost").get();
		// Sending waits until the screen has both the service and its connection.
		assertTrue(TestSupport.waitFor(() -> Chat.service != null && chat.xmppConnection != null, 10000));

		chat.messageInput.setText("hello from the app");
		chat.findViewById(R.id.sendButton).performClick();

		// Blocks for up to 20 s for the peer to receive the text.
		Message message = received.poll(20, TimeUnit.SECONDS);
		assertEquals("hello from the app", message.getBody());
		// The stored message is looked up by the stanza id the peer received. Its deliveryStatus
		// is expected to be 0 once the receipt is back.
		assertTrue(TestSupport.waitFor(() -> MiveZoApplication.getDataManager()
				.getMessage(message.getStanzaId()).deliveryStatus == 0, 20000));
	}

	@Test
	public void presenceAndTheBlockListReachTheServer() throws Exception {
		startService();
		Roster peerRoster = Roster.getInstanceFor(peer);
		// Adding the entry asks for the user's presence. The wait passes only once the peer sees
		// the user as available.
		peerRoster.createEntry(userJid, user, null);
		assertTrue(TestSupport.waitFor(() -> peerRoster.getPresence(userJid).isAvailable(), 20000));

		ActivityController<Chat> controller = openChat(peerName + "@localhost");
		Chat chat = controller.get();
		assertTrue(TestSupport.waitFor(() -> chat.xmppConnection != null, 10000));
		// Leaving the chat sets the user away (before the block, which hides presence too).
		controller.pause();
		assertTrue(TestSupport.waitFor(
				() -> peerRoster.getPresence(userJid).getMode() == Presence.Mode.away, 20000));
		// ChatLockTest.shown gives the block item as the menu currently shows it, and selecting it
		// blocks the peer.
		chat.onOptionsItemSelected(ChatLockTest.shown(chat, R.id.menu_block));
		// A separate login as the same user reads the privacy list held on the server, independent
		// of the app's state.
		XMPPTCPConnection sameUser = TestSupport.connect(user);
		PrivacyListManager lists = PrivacyListManager.getInstanceFor(sameUser);
		assertTrue(TestSupport.waitFor(() -> blocked(lists).contains(peerName + "@localhost"), 20000));
		// The app's blocked list is set once the server has answered.
		assertTrue(TestSupport.waitFor(() -> MiveZoApplication.getBlockedList().contains(peerName + "@localhost"), 20000));

		// Unblocked from the chat's menu (the last one blocked): the block is lifted on the server.
		chat.onOptionsItemSelected(ChatLockTest.shown(chat, R.id.menu_block));
		assertTrue(TestSupport.waitFor(() -> blocked(lists).isEmpty()
				&& MiveZoApplication.getBlockedList().isEmpty(), 20000));
		sameUser.disconnect();
		// A message sent after the unblock must arrive and be stored as the only message from the
		// peer.
		ChatManager.getInstanceFor(peer).createChat(userJid).sendMessage("unblocked");
		assertTrue(TestSupport.waitFor(() -> MiveZoApplication.getDataManager()
				.getMessages(peerName + "@localhost").size() == 1, 20000));
	}

	/** Blocking one contact, then another from their chats' menus: the server denies both. */
	@Test
	public void aSecondBlockKeepsTheFirst() throws Exception {
		// A third account, so that two different contacts can be blocked.
		XMPPTCPConnection other = TestSupport.newAccount(TestSupport.newUserName());
		// jid strips the resource: user@localhost/res gives user@localhost.
		String first = peerName + "@localhost", second = jid(other);
		startService();
		XMPPTCPConnection sameUser = TestSupport.connect(user);
		PrivacyListManager lists = PrivacyListManager.getInstanceFor(sameUser);

		Chat chat = openChat(first).get();
		assertTrue(TestSupport.waitFor(() -> chat.xmppConnection != null, 10000));
		chat.onOptionsItemSelected(ChatLockTest.shown(chat, R.id.menu_block));
		// The first block must reach the server before the second is tapped, so the second has to
		// extend the list.
		assertTrue(TestSupport.waitFor(() -> blocked(lists).contains(first), 20000));
		Chat next = openChat(second).get();
		assertTrue(TestSupport.waitFor(() -> next.xmppConnection != null, 10000));
		next.onOptionsItemSelected(ChatLockTest.shown(next, R.id.menu_block));

		assertTrue(TestSupport.waitFor(() -> MiveZoApplication.getBlockedList().contains(second), 20000));
		// The server's list holds both JIDs, in the order they were blocked.
		assertEquals(Arrays.asList(first, second), blocked(lists));
		// Each item denies, in an order of its own (XEP-0016 wants the orders unique).
		Set<Long> orders = new HashSet<Long>();
		// Each item must deny, and Set.add returns false on a repeated order, which fails the
		// assertion.
		for (PrivacyItem item : lists.getPrivacyList(user).getItems())
			assertTrue(!item.isAllow() && orders.add(item.getOrder()));
		assertEquals(Arrays.asList(first, second), MiveZoApplication.getBlockedList());
		// The second chat's menu now offers Unblock.
		assertEquals(next.getString(R.string.menu_unblock), ChatLockTest.shown(next, R.id.menu_block).getTitle().toString());
		sameUser.disconnect();
		other.disconnect();
	}

	/** Block tapped with the connection gone: "try again", and the menu still offers Block. */
	@Test
	public void aBlockThatDoesNotReachTheServerSaysTryAgain() throws Exception {
		startService();
		Chat chat = openChat(peerName + "@localhost").get();
		assertTrue(TestSupport.waitFor(() -> chat.xmppConnection != null, 10000));
		// The connection is cut after the chat is ready, so the block request cannot reach the
		// server.
		MiveZoService.connection.disconnect();

		chat.onOptionsItemSelected(ChatLockTest.shown(chat, R.id.menu_block));
		assertTrue(TestSupport.waitFor(() -> chat.getString(R.string.please_try_again)
				.equals(ShadowToast.getTextOfLatestToast()), 20000));
		// The title stays Block and the app's list stays empty, so the failed block changed no
		// state.
		assertEquals(chat.getString(R.string.block), ChatLockTest.shown(chat, R.id.menu_block).getTitle().toString());
		assertTrue(MiveZoApplication.getBlockedList().isEmpty());
	}

	static String jid(XMPPTCPConnection connection) {
		// Keeps the part before the first slash. A JID without a resource is returned whole.
		return connection.getUser().split("/")[0];
	}

	/** The values on the user's privacy list on the server; none if there is no list. */
	List<String> blocked(PrivacyListManager lists) {
		List<String> values = new ArrayList<String>();
		try {
			// Any failure, including the server having no list, leaves the result empty, so waits
			// keep polling.
			for (PrivacyItem item : lists.getPrivacyList(user).getItems())
				values.add(item.getValue());
		} catch (Exception e) {
		}
		return values;
	}

	@Test
	public void bootStartsTheServiceThatLogsIn() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// The receiver is called directly with the boot intent. The started service is only
		// recorded, so the test checks that record and then starts the service itself.
		new StartAtBootServiceReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(MiveZoService.class.getName(), started.getComponent().getClassName());
		startService();
	}

	@Test
	public void networkChangeBringsTheConnectionBack() throws Exception {
		startService();
		Chat chat = openChat(peerName + "@localhost").get();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo up = cm.getActiveNetworkInfo();

		// The network goes: the banner says so, and the connection is lost.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				NetworkInfo.State.DISCONNECTED));
		// The shadow now reports a disconnected Wi-Fi network, and the broadcast makes the app's
		// receivers read it.
		RuntimeEnvironment.getApplication().sendBroadcast(
				new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// A condition that never holds pumps the looper for 0.5 s, letting the broadcast be
		// handled.
		TestSupport.waitFor(() -> false, 500);
		TextView banner = (TextView) chat.findViewById(R.id.connection_status_bar);
		assertEquals("No Internet Connection", banner.getText().toString());
		// The test cuts the connection itself, since the faked network change leaves the socket
		// open.
		MiveZoService.connection.disconnect();

		// It comes back.
		shadowOf(cm).setActiveNetworkInfo(up);
		// With the saved network info restored, this broadcast must make the app reconnect and log
		// in as the same user.
		RuntimeEnvironment.getApplication().sendBroadcast(
				new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		assertTrue(TestSupport.waitFor(this::loggedIn, 20000));
		assertEquals("Connected", banner.getText().toString());
	}

	/**
	 * Each chat screen adds the service's listeners again (setupChat): a message reaching them all
	 * is still stored once.
	 */
	@Test
	public void aMessageSeenBySeveralListenersIsStoredOnce() throws Exception {
		startService();
		// Two chat screens for the same peer, so the service's listeners are added twice.
		openChat(peerName + "@localhost");
		Chat chat = openChat(peerName + "@localhost").get();
		assertTrue(TestSupport.waitFor(() -> Chat.service != null && chat.xmppConnection != null, 10000));

		ChatManager.getInstanceFor(peer).createChat(userJid).sendMessage("only once");
		String jid = peerName + "@localhost";
		assertTrue(TestSupport.waitFor(() -> MiveZoApplication.getDataManager().getMessages(jid)
				.size() > 0, 20000));
		// Waits another 2 s so that a duplicate stored late would still be counted.
		TestSupport.waitFor(() -> false, 2000);
		assertEquals(1, MiveZoApplication.getDataManager().getMessages(jid).size());
	}

	/** A text typed while offline waits in the queue and goes out when the network is back. */
	@Test
	public void aMessageTypedOfflineIsSentWhenTheNetworkIsBack() throws Exception {
		BlockingQueue<Message> received = new ArrayBlockingQueue<Message>(5);
		ChatManager.getInstanceFor(peer).addChatListener(
				(chat, local) -> chat.addMessageListener((c, m) -> {
					if (m.getBody() != null)
						received.add(m);
				}));
		startService();
		Chat chat = openChat(peerName + "@localhost").get();
		assertTrue(TestSupport.waitFor(() -> Chat.service != null && chat.xmppConnection != null, 10000));
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo up = cm.getActiveNetworkInfo();
		// No active network at all, a different offline state from the disconnected network in the
		// test above.
		shadowOf(cm).setActiveNetworkInfo(null);
		RuntimeEnvironment.getApplication().sendBroadcast(
				new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		TestSupport.waitFor(() -> false, 500);

		chat.messageInput.setText("typed offline");
		chat.findViewById(R.id.sendButton).performClick();
		// Gives the app 1 s to send. Nothing must reach the peer, and one message must sit in the
		// queue.
		TestSupport.waitFor(() -> false, 1000);
		assertEquals(null, received.poll());
		assertEquals(1, MiveZoApplication.getDataManager().getQueuedMessageCount());

		shadowOf(cm).setActiveNetworkInfo(up);
		RuntimeEnvironment.getApplication().sendBroadcast(
				new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Once the network is back, the queued text must go out within 20 s.
		assertTrue(TestSupport.waitFor(() -> !received.isEmpty(), 20000));
		assertEquals("typed offline", received.poll().getBody());
		assertEquals(0, MiveZoApplication.getDataManager().getQueuedMessageCount());
		// One more second, to confirm the queued text is not sent a second time.
		TestSupport.waitFor(() -> false, 1000);
		assertEquals(null, received.poll());
	}
}
