/*
 * Drives the secret-chat flow end to end against a second XMPP client. It opens a secret chat from
 * the chat list's menu and checks that outgoing text and a location carry the chosen timer in the
 * "self_desc_time" property. It also checks that an incoming message flagged as secret is stored
 * with its timer and deleted once the alarm scheduled for it fires. The helper send types into a
 * Chat and returns the timer the peer actually received, so each step asserts on what went over
 * the wire. The peer comes from ChatTextTest.openChat, which must run first so the app's user,
 * roster and contact exist.
 */
package com.mivezo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.mivezo.TestSupport;
import com.mivezo.application.MiveZoApplication;

import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.jiveproperties.JivePropertiesManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.ChatMessage;

/**
 * A secret chat: a secret message coming in is kept apart from the plain chat and removed when its
 * time runs out; what is written in the secret chat goes out as secret with its timer.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatSecretTest {

	/** Types the text and sends it; the timer the peer got with it. */
	static Integer send(Chat chat, ChatTextTest.Peer peer, String text) throws Exception {
		// Peer.find returns the first received message with this exact body, so each text sent
		// through this helper must be unique within the test.
		chat.messageInput.setText(text);
		chat.findViewById(R.id.sendButton).performClick();
		assertTrue(TestSupport.waitFor(() -> peer.find(text) != null, 10000));
		// Returns the Integer the Jive properties extension decoded; it is null if the peer's
		// message carried no such property.
		return (Integer) JivePropertiesManager.getProperty(peer.find(text), "self_desc_time");
	}

	@Test
	public void secretChatSendsWithItsTimerAndAReceivedSecretMessageGoesWhenItsTimeRunsOut()
			throws Exception {
		// openChat is run only for what it sets up: both accounts, the two-way subscription, the
		// signed-in app and the peer's listener. The plain chat it returns is not used here.
		ChatTextTest.Peer peer = new ChatTextTest.Peer();
		ChatTextTest.openChat(peer);

		// the chat list's "secret chat" item: the picker hands back the peer
		Chatlist list = Robolectric.buildActivity(Chatlist.class).setup().get();
		// The menu item is handed to the chat list fragment directly, so the fragment's own
		// handler starts the contact picker.
		Fragment chats = list.getSupportFragmentManager().findFragmentById(R.id.chatlist_frame);
		chats.onOptionsItemSelected(new RoboMenuItem(R.id.menu_sec_chat));
		assertEquals(com.mivezo.util.Select_Contact_List.class.getName(), shadowOf(list)
				.getNextStartedActivityForResult().intent.getComponent().getClassName());
		// Hands the picker's result back by hand with the peer's jid under "jid"; the fragment
		// then starts the Chat screen that is built next.
		chats.onActivityResult(1, 1, new Intent().putExtra("jid", peer.jid));
		Chat secret = Robolectric.buildActivity(Chat.class, shadowOf(list).getNextStartedActivity())
				.setup().get();
		// Sending needs both the connection and the adapter, so Send is not clicked before the
		// chat can store or show a message.
		assertTrue(TestSupport.waitFor(() -> secret.connectionReady && secret.messageAdapter != null,
				20000));
		// chatType 0 is the value this screen is expected to have when opened through the
		// secret-chat item; the stored outgoing message is checked for the same value below.
		assertEquals(0, secret.chatType);

		// the first text carries the timer the screen starts with (5 seconds)
		assertEquals(5, send(secret, peer, "first secret").intValue());

		// the starter picks one minute from the menu; after leaving and coming back, text and a
		// location still carry it
		secret.onOptionsItemSelected(ChatLockTest.shown(secret, R.id.menu_self_des));
		// Picks the fourth item of the timer dialog; the next send checks that it went out as 60
		// seconds.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		assertEquals(60, send(secret, peer, "secret hello").intValue());
		Message sent = peer.find("secret hello");
		// The outgoing text carries "is_sec_chat" as 0 and is stored with chatType 0, the same
		// markers the incoming message below is built with.
		assertEquals(0, JivePropertiesManager.getProperty(sent, "is_sec_chat"));
		assertEquals(0, MiveZoApplication.getDataManager().getMessage(sent.getStanzaId()).chatType);
		// A new Chat built from the same intent stands in for leaving and coming back. It must
		// still send with 60, so the chosen timer outlives the screen instead of falling back to
		// 5.
		Chat again = Robolectric.buildActivity(Chat.class, secret.getIntent()).setup().get();
		assertTrue(TestSupport.waitFor(() -> again.connectionReady && again.messageAdapter != null, 20000));
		assertEquals(60, send(again, peer, "secret again").intValue());
		again.onOptionsItemSelected(ChatLockTest.shown(again, R.id.menu_location));
		// The location result goes straight to the activity: latitude and longitude as strings
		// plus a three-byte thumbnail.
		shadowOf(again).receiveResult(shadowOf(again).getNextStartedActivityForResult().intent,
				Activity.RESULT_OK, new Intent().putExtra("lat", "52.5").putExtra("lon", "13.4")
						.putExtra("map_thumb", new byte[] { 1, 2, 3 }));
		// The location sent from the reopened screen must also reach the peer carrying the
		// 60-second timer.
		assertTrue(TestSupport.waitFor(() -> ChatLocationContactTest.received(peer, "4") != null, 10000));
		assertEquals(60, JivePropertiesManager.getProperty(ChatLocationContactTest.received(peer, "4"),
				"self_desc_time"));

		// a secret answer with two seconds: stored as secret, shown, and gone when its alarm fires
		Message in = new Message();
		// Built by hand with the properties the app itself attaches, so the app's receive path
		// sees a secret message with a 2-second timer.
		in.setBody("psst");
		JivePropertiesManager.addProperty(in, "media_type", 0);
		JivePropertiesManager.addProperty(in, "is_sec_chat", 0);
		JivePropertiesManager.addProperty(in, "self_desc_time", 2);
		ChatManager.getInstanceFor(peer.connection)
				.createChat(MiveZoApplication.getUserName() + "@localhost").sendMessage(in);
		// The incoming message is looked up in the app's store by the stanza id it was sent with;
		// the same lookup later proves it was deleted.
		assertTrue(TestSupport.waitFor(
				() -> MiveZoApplication.getDataManager().getMessage(in.getStanzaId()) != null, 10000));
		ChatMessage stored = MiveZoApplication.getDataManager().getMessage(in.getStanzaId());
		assertEquals(0, stored.chatType);
		assertEquals(2, stored.selfDestructTime);
		// Waits until the last row's cursor holds "psst" in column 6, which shows the message
		// reached the open screen's list.
		assertTrue(TestSupport.waitFor(() -> again.messageList.getCount() > 0
				&& "psst".equals(((android.database.Cursor) again.messageList.getAdapter()
						.getItem(again.messageList.getCount() - 1)).getString(6)), 10000));
		// The last row is bound once, as the list would draw it, before the alarms are inspected.
		ChatTextTest.row(again, again.messageList.getCount() - 1);
		ShadowAlarmManager alarms = shadowOf((AlarmManager) again.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm timer = null;
		// Keeps the alarm whose saved intent carries this message's store id, as a string, under
		// "message_id". Alarms for other messages are skipped.
		for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms())
			if ((stored.id + "").equals(shadowOf(a.operation).getSavedIntent().getStringExtra("message_id")))
				timer = a;
		assertNotNull(timer);
		// The trigger must be about 2000 ms from now. With the 1500 ms tolerance, anything from
		// 500 to 3500 ms ahead passes, which leaves room for the time spent sending and storing.
		assertTrue(Math.abs(timer.getTriggerAtMs() - System.currentTimeMillis() - 2000) < 1500);
		// Firing the alarm by hand takes the place of the clock. The message must then leave the
		// store within 5 s.
		alarms.fireAlarm(timer);
		assertTrue(TestSupport.waitFor(
				() -> MiveZoApplication.getDataManager().getMessage(in.getStanzaId()) == null, 5000));
	}
}
