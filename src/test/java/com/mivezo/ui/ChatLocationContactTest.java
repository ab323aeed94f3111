package com.mivezo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListView;

import com.mivezo.TestSupport;
import com.mivezo.application.MiveZoApplication;

import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.jiveproperties.JivePropertiesManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

/**
 * Location and contact messages: picked through their screens, sent with what their code puts in
 * the message, and opened on tap when one comes in.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatLocationContactTest {

	static Message received(ChatTextTest.Peer peer, String mediaType) {
		for (Message m : peer.received) {
			Object type = JivePropertiesManager.getProperty(m, "media_type");
			if (type != null && mediaType.equals(type.toString()))
				return m;
		}
		return null;
	}

	@Test
	public void locationPickedGoesOutWithItsCoordinatesAndOneComingInOpensTheMap() throws Exception {
		ChatTextTest.Peer peer = new ChatTextTest.Peer();
		Chat chat = ChatTextTest.openChat(peer);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(48.137154);
		fix.setLongitude(11.576124);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

		chat.onOptionsItemSelected(new RoboMenuItem(R.id.menu_location));
		ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
		location_share picker = Robolectric.buildActivity(location_share.class, pick.intent)
				.setup().get();
		ListView places = (ListView) picker.findViewById(R.id.list_places);
		assertEquals(1, places.getCount());
		places.performItemClick(null, 0, 0);
		assertTrue(picker.isFinishing());
		shadowOf(chat).receiveResult(pick.intent, shadowOf(picker).getResultCode(),
				shadowOf(picker).getResultIntent());

		assertTrue(TestSupport.waitFor(() -> received(peer, "4") != null, 10000));
		Message sent = received(peer, "4");
		assertEquals("48.137154", JivePropertiesManager.getProperty(sent, "lat"));
		assertEquals("11.576124", JivePropertiesManager.getProperty(sent, "lon"));
		assertEquals(chat.getString(R.string.current_location), sent.getBody());
		assertNotNull(JivePropertiesManager.getProperty(sent, "thumb_image"));
		assertTrue(TestSupport.waitFor(() -> chat.messageList.getCount() == 1, 5000));

		// the peer sends it back: the row's map opens the place
		Message in = new Message();
		in.setBody("Marienplatz");
		for (String name : new String[] { "media_type", "lat", "lon", "thumb_image" })
			JivePropertiesManager.addProperty(in, name, JivePropertiesManager.getProperty(sent, name));
		ChatManager.getInstanceFor(peer.connection)
				.createChat(MiveZoApplication.getUserName() + "@localhost").sendMessage(in);
		assertTrue(TestSupport.waitFor(() -> chat.messageList.getCount() == 2, 10000));
		ChatTextTest.row(chat, 1).findViewById(R.id.map_image).performClick();
		Intent map = shadowOf(chat).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, map.getAction());
		assertTrue(map.getDataString(), map.getDataString().contains("48.137154,11.576124(Marienplatz)"));
	}
}
