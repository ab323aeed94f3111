/*
 * Checks the chat's selection mode against a live peer. Three messages are made: two sent through
 * send and one written by the peer. A long press and a tap then select rows for copy, and a later
 * long press selects one row for delete. Each step waits for messageList to reach the expected
 * count, because rows arrive asynchronously and the row positions follow that order.
 */
package com.mivezo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.widget.ListView;

import com.mivezo.TestSupport;
import com.mivezo.application.MiveZoApplication;

import org.jivesoftware.smack.chat.ChatManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.ChatMessage;

/** The selection mode of the chat: copy puts the selected texts on the clipboard, delete removes the rows. */
@RunWith(RobolectricTestRunner.class)
public class ChatActionsTest {

	/**
	 * Types the text and taps the send button, as a user would.
	 */
	static void send(Chat chat, String text) {
		chat.messageInput.setText(text);
		chat.findViewById(R.id.sendButton).performClick();
	}

	@Test
	public void copyTakesTheSelectedTextsAndDeleteRemovesTheSelectedRows() throws Exception {
		ChatTextTest.Peer peer = new ChatTextTest.Peer();
		Chat chat = ChatTextTest.openChat(peer);
		send(chat, "one");
		assertTrue(TestSupport.waitFor(() -> chat.messageList.getCount() == 1, 10000));
		send(chat, "two");
		assertTrue(TestSupport.waitFor(() -> chat.messageList.getCount() == 2, 10000));
		// The peer writes to the user's bare JID on localhost, so this third row is an incoming
		// message.
		ChatManager.getInstanceFor(peer.connection)
				.createChat(MiveZoApplication.getUserName() + "@localhost").sendMessage("three");
		assertTrue(TestSupport.waitFor(() -> chat.messageList.getCount() == 3, 10000));
		ListView list = chat.messageList;

		// long press starts the selection, a tap adds to it
		list.getOnItemLongClickListener().onItemLongClick(list, ChatTextTest.row(chat, 0), 0, 0);
		list.performItemClick(ChatTextTest.row(chat, 2), 2, 2);
		Chat.getActionMode(chat).getMenu().performIdentifierAction(R.id.menu_copy, 0);
		ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
		// The selected texts are joined with a newline in list order, leaving out "two"; the
		// action mode then ends.
		assertEquals("one\nthree", clipboard.getText().toString());
		assertNull(Chat.getActionMode(chat));

		// Index 1 of the stored messages is "two", the row deleted below.
		ChatMessage two = MiveZoApplication.getDataManager().getMessages(Chat.jid).get(1);
		assertEquals("two", two.body);
		list.getOnItemLongClickListener().onItemLongClick(list, ChatTextTest.row(chat, 1), 1, 1);
		Chat.getActionMode(chat).getMenu().performIdentifierAction(R.id.menu_delete, 0);
		// Deleting removes the stored message by its id, and the list then shows only the other
		// two.
		assertNull(MiveZoApplication.getDataManager().getMessage(two.id + ""));
		assertEquals(2, MiveZoApplication.getDataManager().getMessages(Chat.jid).size());
		assertTrue(TestSupport.waitFor(() -> chat.messageList.getCount() == 2, 5000));
	}
}
