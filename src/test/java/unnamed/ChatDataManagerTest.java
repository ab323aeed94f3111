/*
 * Checks ChatDataManager directly, with no screens. It covers the column positions that the chat
 * list and chat screens read by index, how chat type splits one person into separate chats, and
 * how delivery states drive the queue count. The receive helper inserts an incoming message and
 * then creates or updates its recent-chat entry; send inserts only the message. Packet ids are
 * built from the body, so each test's bodies must be unique for receipts and getMessage to find
 * one message.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.mivezo.application.MiveZoApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The store's rules the screens and the service rely on. */
@RunWith(RobolectricTestRunner.class)
public class ChatDataManagerTest {

	final ChatDataManager store = MiveZoApplication.getDataManager();

	/** A message as ChatSession stores it, with its recent-chat entry. */
	ChatMessage receive(String jid, String body, int chatType) {
		ChatMessage m = new ChatMessage();
		m.jid = jid;
		m.senderJid = jid;
		m.direction = 1;
		m.packetId = "in-" + body;
		m.body = body;
		// nanoTime gives increasing timestamps within a test, so the ordering checks hold even for
		// messages inserted in the same millisecond.
		m.timestamp = System.nanoTime();
		m.chatType = chatType;
		store.insertMessage(m);
		// The recent chat points at the newest message id of this chat type; updating an existing
		// entry keeps one row per jid and type, which is what makes Bob's three messages give two
		// rows.
		int last = store.getLastMessageId(jid, chatType);
		if (store.hasRecentChat(jid, chatType))
			store.updateRecentChat(jid, last, chatType);
		else
			store.insertRecentChat(jid, last, chatType);
		return m;
	}

	ChatMessage send(String jid, String body, int state) {
		ChatMessage m = new ChatMessage();
		m.jid = jid;
		m.senderJid = MiveZoApplication.getUserJid();
		// Direction 0 is outgoing and 1 incoming, as column 2 of the chat cursor shows.
		m.direction = 0;
		m.packetId = "out-" + body;
		m.body = body;
		// Own messages are stored as read.
		m.readStatus = 1;
		m.deliveryStatus = state;
		m.timestamp = System.nanoTime();
		store.insertMessage(m);
		return m;
	}

	Contact contact(String jid, String name, int type) {
		Contact c = new Contact();
		c.setJid(jid);
		c.setName(name);
		c.setType(type);
		store.addContact(c);
		return c;
	}

	/**
	 * The chat list (ChatListAdapter, ChatItemClickListener) reads the rows by position: name 1,
	 * last text 3, unread 7, jid 8, media type 10, chat type 11, contact type 13; plain and secret
	 * chats with one person are two rows, each counting only its own unread incoming messages.
	 */
	@Test
	public void chatListRowsAndUnreadCounts() {
		contact("bob@localhost", "Bob", 1);
		contact("list@broadcast", "Friends", 2);
		receive("bob@localhost", "one", 1);
		receive("bob@localhost", "two", 1);
		receive("bob@localhost", "secret", 0);
		receive("list@broadcast", "newest", 1);

		// A null filter lists every chat, newest first: the list's row (newest message) leads,
		// then Bob's secret chat, then his plain chat.
		Cursor c = store.queryChats(null);
		assertEquals(3, c.getCount());
		c.moveToFirst();
		assertEquals("list@broadcast", c.getString(8));
		// Only "not 1" is checked, since a value of 1 in column 13 would mark a person.
		assertTrue(c.getInt(13) != 1);
		c.moveToNext();
		assertEquals("Bob", c.getString(1));
		assertEquals("secret", c.getString(3));
		assertEquals(1, c.getInt(7));
		assertEquals(0, c.getInt(11));
		c.moveToNext();
		assertEquals("Bob", c.getString(1));
		assertEquals("two", c.getString(3));
		// Counts are per chat type: the plain chat received "one" and "two" (2), the secret chat
		// one message (1).
		assertEquals(2, c.getInt(7));
		assertEquals("bob@localhost", c.getString(8));
		// The media type column reads "0" for a plain text message.
		assertEquals("0", c.getString(10));
		assertEquals(1, c.getInt(11));
		assertEquals(1, c.getInt(13));
		c.close();

		// Opening the plain chat reads it; the secret one keeps its count.
		store.resetUnreadCount("bob@localhost", 1);
		// "Bo" must leave out the Friends row; otherwise its unread count of 1 would overwrite
		// slot 1 and fail the check of 0.
		c = store.queryChats("Bo");
		int[] unread = new int[2];
		while (c.moveToNext())
			unread[c.getInt(11)] = c.getInt(7);
		c.close();
		assertEquals(1, unread[0]);
		assertEquals(0, unread[1]);
	}

	/**
	 * The chat screen's cursor (ChatAdapter, MessageLoadTask2) by position: 2 direction,
	 * 3 packet id, 4 state, 6 text, 10 media type, 17 sender; one chat type only, oldest first.
	 */
	@Test
	public void chatCursorColumnsAndChatTypes() {
		receive("bob@localhost", "hello", 1);
		send("bob@localhost", "hi", 3);
		receive("bob@localhost", "hidden", 0);

		// Only chat type 1 is returned, oldest first; "hidden" has type 0, so there are 2 rows.
		Cursor c = store.getMessages("bob@localhost", 1);
		assertEquals(2, c.getCount());
		c.moveToFirst();
		assertEquals(1, c.getInt(2));
		assertEquals("in-hello", c.getString(3));
		assertEquals("hello", c.getString(6));
		assertEquals("0", c.getString(10));
		// Column 17 is the sender: the peer for incoming messages, the user's own jid for outgoing
		// ones.
		assertEquals("bob@localhost", c.getString(17));
		c.moveToNext();
		assertEquals(0, c.getInt(2));
		assertEquals(3, c.getInt(4));
		assertEquals("hi", c.getString(6));
		assertEquals(MiveZoApplication.getUserJid(), c.getString(17));
		c.close();
	}

	/**
	 * States: 3 and 2 are queued (presence goes "dnd" while any is left), 1 server receipt,
	 * 0 delivered, 5 read; a receipt finds its message by packet id.
	 */
	@Test
	public void messageStatesAndQueue() {
		send("bob@localhost", "queued", 3);
		send("bob@localhost", "pending", 2);
		send("bob@localhost", "sent", 1);
		send("bob@localhost", "read", 5);
		receive("bob@localhost", "incoming", 1);
		// Of the five messages only states 3 and 2 count as queued; state 1, state 5 and the
		// incoming message do not.
		assertEquals(2, store.getQueuedMessageCount());

		// A receipt with state 1 takes the queued message out of the queue, so the count drops
		// from 2 to 1.
		store.updateMessageStatus("bob@localhost", "out-queued", 1);
		assertEquals(1, store.getQueuedMessageCount());
		assertEquals(1, store.getMessage("out-queued").deliveryStatus);
		assertEquals("pending", store.getMessage("out-pending").body);
		assertNull(store.getMessage("no-such-id"));

		// Another chat's receipt with the same id changes nothing here.
		store.updateMessageStatus("ann@localhost", "out-pending", 0);
		// The update matches jid and packet id together, so the message keeps state 2.
		assertEquals(2, store.getMessage("out-pending").deliveryStatus);

		// Deleting the chat removes its messages, the queued one included, and its recent-chat
		// entry.
		store.deleteChat("bob@localhost");
		assertEquals(0, store.getQueuedMessageCount());
		assertFalse(store.hasRecentChat("bob@localhost", 1));
	}
}
