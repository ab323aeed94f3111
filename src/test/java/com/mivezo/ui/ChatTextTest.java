/*
 * Exercises a one-to-one chat between the app and a second XMPP client on the local server.
 * openChat builds what each test needs: two fresh accounts subscribed both ways, the app signed in
 * as one of them with its service running, the peer stored as a contact, and the chat opened by
 * tapping that contact. Peer collects every message the second client receives, so tests can
 * assert on what went over the wire. row binds a list row to check how a message is drawn. Other
 * tests in the package reuse Peer, openChat and row.
 */
package com.mivezo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivezo.TestSupport;
import com.mivezo.application.MiveZoApplication;
import com.mivezo.service.MiveZoService;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.roster.RosterEntry;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.xevent.MessageEventManager;
import org.jivesoftware.smackx.xevent.packet.MessageEvent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import unnamed.ChatMessage;
import unnamed.Contact;

/**
 * One-to-one chat with a second XMPP client: the user opens the chat from the contacts screen, as
 * after a fresh start, and talks to the other client.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTextTest {

	/** The second client, subscribed both ways with the app's user, and what it received. */
	static final class Peer {
		XMPPTCPConnection connection;
		String jid;
		/**
		 * Filled from Smack's listener thread while the test thread reads it. The copy-on-write
		 * list lets find iterate while messages are still being added.
		 */
		final List<Message> received = new CopyOnWriteArrayList<Message>();

		/**
		 * Returns the first received message whose body equals the text, or null. Bodiless stanzas
		 * such as typing events never match, since equals on a null body is false.
		 */
		Message find(String body) {
			for (Message m : received)
				if (body.equals(m.getBody()))
					return m;
			return null;
		}
	}

	/**
	 * Signs in a new user whose contact list holds a new peer, starts the app and opens the
	 * chat with the peer from the contacts screen; waits until the chat has read the peer's state.
	 */
	static Chat openChat(Peer peer) throws Exception {
		String me = TestSupport.newUserName();
		String other = TestSupport.newUserName();
		// Each newAccount gives a logged-in connection. The app user's own connection is used only
		// to set up the roster and is closed before the app signs in as the same user.
		XMPPTCPConnection mine = TestSupport.newAccount(me);
		peer.connection = TestSupport.newAccount(other);
		peer.jid = other + "@localhost";
		// Both sides accept every subscription request, so creating an entry on each side ends in
		// a two-way subscription without anyone answering by hand.
		for (XMPPTCPConnection c : new XMPPTCPConnection[] { mine, peer.connection })
			Roster.getInstanceFor(c).setSubscriptionMode(Roster.SubscriptionMode.accept_all);
		Roster.getInstanceFor(mine).createEntry(peer.jid, "Peer", null);
		Roster.getInstanceFor(peer.connection).createEntry(me + "@localhost", "Me", null);
		// Waits until the server reports the entry as subscribed both ways before the app user's
		// setup connection is dropped.
		assertTrue(TestSupport.waitFor(() -> {
			RosterEntry e = Roster.getInstanceFor(mine).getEntry(peer.jid);
			return e != null && e.getType() == org.jivesoftware.smack.roster.packet.RosterPacket.ItemType.both;
		}, 10000));
		mine.disconnect();
		// Registered after the roster setup, so the list holds only what arrives once the test
		// begins. The filter passes only Message stanzas, which is what lets the cast to Message
		// succeed.
		peer.connection.addAsyncStanzaListener(s -> peer.received.add((Message) s),
				new StanzaTypeFilter(Message.class));

		// a fresh process: no connection left from an earlier test
		if (MiveZoService.connection != null)
			MiveZoService.connection.disconnect();
		// Cleared so the wait below can succeed only once the service has opened a new connection.
		MiveZoService.connection = null;
		TestSupport.signIn(me);
		TestSupport.startService(MiveZoService.class);
		Activity tabs = LauncherTest.launch();
		// the service's connection is static: wait for this user's, not an earlier test's
		assertTrue(TestSupport.waitFor(() -> MiveZoService.connection != null
				&& MiveZoService.connection.isAuthenticated()
				&& MiveZoService.connection.getUser().startsWith(me + "@"), 20000));
		// what contact sync leaves in the store for an app user
		Contact contact = new Contact();
		contact.setJid(peer.jid);
		contact.setName("Peer One");
		contact.setPhoneNumber(other);
		contact.setType(1);
		MiveZoApplication.getDataManager().addContact(contact);

		// The contacts menu item starts ContactList. The started intent is then built into an
		// activity so its list is inflated.
		tabs.onOptionsItemSelected(new RoboMenuItem(R.id.menu_contacts));
		Activity contacts = Robolectric.buildActivity(ContactList.class,
				shadowOf(tabs).getNextStartedActivity()).setup().get();
		ListView list = (ListView) contacts.findViewById(R.id.list_experience);
		// Taps position 0: the fresh user has only this one stored contact, so the first row is
		// the peer.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Chat chat = Robolectric.buildActivity(Chat.class, shadowOf(contacts).getNextStartedActivity())
				.setup().get();
		assertTrue(TestSupport.waitFor(() -> chat.connectionReady && chat.messageAdapter != null,
				20000));
		return chat;
	}

	/** The bound row at the position of the chat's list. */
	static View row(Chat chat, int position) {
		// Asks the adapter for a new view with nothing to recycle, so the result reflects the
		// row's current cursor data rather than what the list last drew.
		return chat.messageList.getAdapter().getView(position, null, chat.messageList);
	}

	@Test
	public void textGoesOutItsReceiptMarksTheRowAndTheReplyShows() throws Exception {
		Peer peer = new Peer();
		Chat chat = openChat(peer);

		// The text ends in an emoji written as a surrogate pair, so the body must pass through
		// sending and storing unchanged.
		chat.messageInput.setText("hello \uD83D\uDE00");
		chat.findViewById(R.id.sendButton).performClick();
		// The input is emptied on send, before the message has reached the peer.
		assertEquals("", chat.messageInput.getText().toString());
		assertTrue(TestSupport.waitFor(() -> peer.find("hello \uD83D\uDE00") != null, 10000));
		// The id the peer received is used to look up the outgoing message in the app's store.
		String id = peer.find("hello \uD83D\uDE00").getStanzaId();
		// the peer's client answers the receipt request; the row turns to "delivered"
		assertTrue(TestSupport.waitFor(() -> MiveZoApplication.getDataManager().getMessage(id)
				.deliveryStatus == 0, 10000));
		// Exactly one row: the sent message, since these fresh accounts have no earlier history.
		assertTrue(TestSupport.waitFor(() -> chat.messageList.getCount() == 1, 5000));
		ImageView status = (ImageView) row(chat, 0).findViewById(R.id.img_status);
		// The status icon is identified by the drawable resource it was created from.
		assertEquals(R.drawable.receipt_from_target, shadowOf(status.getDrawable()).getCreatedFromResId());

		// The reply is sent to the app user's bare jid and must appear as the second row.
		ChatManager.getInstanceFor(peer.connection).createChat(MiveZoApplication.getUserName() + "@localhost").sendMessage("hi back");
		assertTrue(TestSupport.waitFor(() -> chat.messageList.getCount() == 2, 10000));
		TextView text = (TextView) row(chat, 1).findViewById(R.id.txt_msg);
		assertEquals("hi back", text.getText().toString());
	}

	@Test
	public void peerOnlineShowsTypingGoesBothWaysThenLastSeenShowsWhenItLeaves() throws Exception {
		Peer peer = new Peer();
		Chat chat = openChat(peer);
		// statusText is static on Chat, so it is read through the class rather than the instance.
		assertEquals(chat.getString(R.string.online), Chat.statusText.getText().toString());

		// A single typed character must make the app send the peer a bodiless message whose
		// message-event extension has the composing flag set.
		chat.messageInput.setText("h");
		assertTrue(TestSupport.waitFor(() -> {
			for (Message m : peer.received) {
				MessageEvent event = m.getExtension(MessageEvent.ELEMENT, MessageEvent.NAMESPACE);
				if (m.getBody() == null && event != null && event.isComposing())
					return true;
			}
			return false;
		}, 10000));

		// the peer types: the bar shows it, and hides again 3 s after the last event
		View typing = chat.findViewById(R.id.ll_typing_status);
		assertEquals(View.GONE, typing.getVisibility());
		// The peer sends a composing notification, with message id "12", to the app user's bare
		// jid.
		MessageEventManager.getInstanceFor(peer.connection)
				.sendComposingNotification(MiveZoApplication.getUserName() + "@localhost", "12");
		assertTrue(TestSupport.waitFor(() -> typing.getVisibility() == View.VISIBLE, 10000));
		assertEquals("Peer " + chat.getString(R.string.typing),
				((TextView) chat.findViewById(R.id.ll_typing_status_txt)).getText().toString());
		// No further event is sent, so only the timeout can hide the bar again.
		assertTrue(TestSupport.waitFor(() -> typing.getVisibility() == View.GONE, 10000));

		// Dropping the peer's connection takes it offline. The header must switch from online to a
		// last-seen text beginning with the today-at string.
		peer.connection.disconnect();
		assertTrue(TestSupport.waitFor(() -> Chat.statusText.getText().toString()
				.startsWith(chat.getString(R.string.today_at)), 15000));
	}

	@Test
	public void emojiGoIntoTheInputAndBlankTextIsNotSent() throws Exception {
		Peer peer = new Peer();
		Chat chat = openChat(peer);
		// The emoji panel must be visible before a grid item is clicked.
		chat.emojiButton.performClick();
		assertEquals(View.VISIBLE, chat.emojiFrame.getVisibility());
		chat.messageInput.setText("ok ");
		// Clicking position 0 with no view appends the grid's first item to the typed text, so the
		// expected text is built from the adapter itself.
		chat.emojiGrid.performItemClick(null, 0, 0);
		assertEquals("ok " + chat.emojiGrid.getAdapter().getItem(0), chat.messageInput.getText().toString());

		// blank text opens the voice recorder instead of sending
		chat.messageInput.setText("   ");
		// Three spaces count as blank: the click opens a dialog instead of sending.
		chat.findViewById(R.id.sendButton).performClick();
		assertNotNull(ShadowDialog.getLatestDialog());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// The condition never holds, so this waits the full 2 s, giving any wrongly sent text time
		// to reach the peer.
		TestSupport.waitFor(() -> false, 2000);
		assertEquals(0, chat.messageList.getCount());
		// Only bodiless messages, such as typing events, may have reached the peer.
		for (Message m : peer.received)
			assertNull(m.getBody());
	}
}
