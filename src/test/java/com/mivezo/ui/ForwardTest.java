/*
 * Follows a forwarded message across the app's screens. A message from one app user is opened in
 * its chat, selected by long press and forwarded through the forward_list picker to a second app
 * user. It is then sent from the chat that opens with the text already typed in. The receiving
 * client checks that the text arrives and that it comes from the signed-in user rather than from
 * the first sender. start turns each started intent into a built activity, so the test can follow
 * the app from screen to screen.
 */
package com.mivezo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.mivezo.TestSupport;
import com.mivezo.service.ContactSyncTest;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ForwardTest {

	/** Builds the activity the intent names, as Android would start it. */
	static Activity start(Intent intent) throws Exception {
		// The target class is looked up by name from the intent's component; asSubclass throws
		// ClassCastException if that name is not an Activity.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	@Test
	public void forwardedMessageReachesTheChosenContact() throws Exception {
		String me = TestSupport.newUserName();
		String from = TestSupport.newUserName();
		String to = TestSupport.newUserName();
		XMPPTCPConnection sender = ContactSyncTest.appUser(from);
		XMPPTCPConnection receiver = ContactSyncTest.appUser(to);
		LinkedBlockingQueue<Message> received = new LinkedBlockingQueue<Message>();
		// Only messages with a body are queued, so bodiless stanzas cannot be taken for the
		// forwarded text.
		receiver.addAsyncStanzaListener(stanza -> received.add((Message) stanza),
				stanza -> stanza instanceof Message && ((Message) stanza).getBody() != null);
		Activity main = ContactSyncTest.startLoggedIn(me);
		ListView chats = (ListView) main.findViewById(R.id.list_experience);
		// The receiver writes first so its chat is at the top. Once the sender writes, the order
		// checked below shows the list is newest first.
		ChatManager.getInstanceFor(receiver).createChat(me + "@localhost").sendMessage("hi");
		assertTrue(TestSupport.waitFor(() -> chats.getAdapter() != null
				&& ContactSyncTest.positionOf(chats, to) == 0, 20000));
		ChatManager.getInstanceFor(sender).createChat(me + "@localhost").sendMessage("meet at 8");

		// The chat list, newest first: open the sender's chat.
		assertTrue(TestSupport.waitFor(() -> ContactSyncTest.positionOf(chats, from) == 0
				&& ContactSyncTest.positionOf(chats, to) == 1, 20000));
		// Position 0 is the sender's chat, as asserted just above.
		chats.performItemClick(chats.getAdapter().getView(0, null, chats), 0, 0);
		Chat chat = (Chat) start(shadowOf(main).getNextStartedActivity());

		// Long press selects the message; the action mode's forward picks the contact.
		ListView messages = (ListView) chat.findViewById(R.id.convlist);
		assertTrue(TestSupport.waitFor(() -> messages.getAdapter() != null
				&& messages.getAdapter().getCount() > 0, 10000));
		// The last row is the newest message, "meet at 8".
		int last = messages.getAdapter().getCount() - 1;
		// The long-click listener is called directly with a freshly bound row view; the position
		// is also passed as the id.
		messages.getOnItemLongClickListener().onItemLongClick(messages,
				messages.getAdapter().getView(last, null, messages), last, last);
		// The forward action comes from the action mode the long press started, reached through
		// Chat's static accessor.
		Chat.getActionMode(chat).getMenu().performIdentifierAction(R.id.menu_forword, 0);
		Activity picker = start(shadowOf(chat).getNextStartedActivity());
		assertTrue(picker instanceof forward_list);

		ListView contacts = (ListView) picker.findViewById(R.id.list_experience);
		// The recipient's row is found by jid rather than by a fixed position.
		int position = ContactSyncTest.positionOf(contacts, to);
		contacts.performItemClick(contacts.getAdapter().getView(position, null, contacts), position, position);
		Chat target = (Chat) start(shadowOf(picker).getNextStartedActivity());
		// Chat.jid is static, so it names the chat opened last, which must be the recipient's.
		assertEquals(to + "@localhost", Chat.jid);
		// The forwarded text is only put into the input; nothing is sent until the Send click
		// below.
		assertTrue(TestSupport.waitFor(() -> "meet at 8".equals(target.messageInput.getText().toString()), 10000));
		target.findViewById(R.id.sendButton).performClick();

		// Waits up to 20 s for the first message with a body. The sender check keeps the bare jid
		// by cutting off the resource after the slash.
		Message message = received.poll(20, TimeUnit.SECONDS);
		assertEquals("meet at 8", message == null ? null : message.getBody());
		assertEquals(me + "@localhost", message.getFrom().split("/")[0]);
		sender.disconnect();
		receiver.disconnect();
	}
}
