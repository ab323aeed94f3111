/*
 * Covers location and contact-card messages between the app's Chat and a live peer
 * (ChatTextTest.Peer). The test picks through location_share, or through the phone's contacts and
 * send_contact, and reads what the peer received by media_type. The peer then sends that message
 * back, and tapping the incoming row must open it. The Contacts provider serves the phone's
 * contacts; its static vcard must be set before registration, which cardShownSentAndOpened does.
 * Location messages use media type 4 and contact cards use 5.
 */
package com.mivezo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.ContactsContract;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListView;

import com.mivezo.TestSupport;
import com.mivezo.application.MiveZoApplication;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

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

	/**
	 * Returns the first message the peer received with that media_type, or null if none has
	 * arrived yet; the type is compared through toString, so the property's Java type does not
	 * matter.
	 */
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
		// The last known GPS fix is the place location_share lists, and the test expects it to be
		// the only one.
		shadowOf((LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

		chat.onOptionsItemSelected(new RoboMenuItem(R.id.menu_location));
		// The chat starts location_share for a result; the picker is built from that intent, and
		// its result is fed back to the chat.
		ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
		location_share picker = Robolectric.buildActivity(location_share.class, pick.intent)
				.setup().get();
		ListView places = (ListView) picker.findViewById(R.id.list_places);
		assertEquals(1, places.getCount());
		// Tapping the place must finish the picker with its result set.
		places.performItemClick(null, 0, 0);
		assertTrue(picker.isFinishing());
		shadowOf(chat).receiveResult(pick.intent, shadowOf(picker).getResultCode(),
				shadowOf(picker).getResultIntent());

		assertTrue(TestSupport.waitFor(() -> received(peer, "4") != null, 10000));
		Message sent = received(peer, "4");
		// The coordinates travel as strings, with the fix's digits unchanged.
		assertEquals("48.137154", JivePropertiesManager.getProperty(sent, "lat"));
		assertEquals("11.576124", JivePropertiesManager.getProperty(sent, "lon"));
		assertEquals(chat.getString(R.string.current_location), sent.getBody());
		assertNotNull(JivePropertiesManager.getProperty(sent, "thumb_image"));
		assertTrue(TestSupport.waitFor(() -> chat.messageList.getCount() == 1, 5000));

		// the peer sends it back: the row's map opens the place
		Message in = new Message();
		in.setBody("Marienplatz");
		// Copies the sent message's properties onto a new message with its own body, which becomes
		// the place's label.
		for (String name : new String[] { "media_type", "lat", "lon", "thumb_image" })
			JivePropertiesManager.addProperty(in, name, JivePropertiesManager.getProperty(sent, name));
		ChatManager.getInstanceFor(peer.connection)
				.createChat(MiveZoApplication.getUserName() + "@localhost").sendMessage(in);
		assertTrue(TestSupport.waitFor(() -> chat.messageList.getCount() == 2, 10000));
		ChatTextTest.row(chat, 1).findViewById(R.id.map_image).performClick();
		Intent map = shadowOf(chat).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, map.getAction());
		// The map intent's data holds "lat,lon(label)" taken from the incoming message.
		assertTrue(map.getDataString(), map.getDataString().contains("48.137154,11.576124(Marienplatz)"));
	}

	static final String VCARD = "BEGIN:VCARD\r\nVERSION:3.0\r\nFN:Anna Berg\r\n"
			+ "TEL;TYPE=CELL:4915112345678\r\nEND:VCARD\r\n";

	/** The phone's contacts: one contact whose vCard is vcard (VCARD unless a test sets another). */
	public static class Contacts extends ContentProvider {
		/**
		 * Static so that tests can set it before the provider is created; the last value set stays
		 * for later tests.
		 */
		static String vcard = VCARD;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args,
				String order) {
			// Only the picked contact is known; the phone-number list (contact sync) is empty.
			if (uri.getPath().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.getPath()))
				return new MatrixCursor(projection == null ? new String[] { "_id" } : projection);
			// Any other query yields the single contact: id 1 with lookup key "anna".
			MatrixCursor cursor = new MatrixCursor(new String[] { ContactsContract.Contacts._ID,
					ContactsContract.Contacts.LOOKUP_KEY });
			cursor.addRow(new Object[] { 1, "anna" });
			return cursor;
		}

		@Override
		public AssetFileDescriptor openAssetFile(Uri uri, String mode) {
			try {
				// Each open writes vcard to a new temp file and serves it read-only from offset 0
				// over its full length.
				File file = File.createTempFile("vcard", ".vcf");
				Files.write(file.toPath(), vcard.getBytes(StandardCharsets.UTF_8));
				return new AssetFileDescriptor(ParcelFileDescriptor.open(file,
						ParcelFileDescriptor.MODE_READ_ONLY), 0, file.length());
			} catch (java.io.IOException e) {
				throw new IllegalStateException(e);
			}
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void contactPickedIsShownSentAsItsVcardAndOneComingInOpensTheCard() throws Exception {
		contact_view view = cardShownSentAndOpened(VCARD);

		assertEquals("Anna Berg", ((TextView) view.findViewById(R.id.txt_name)).getText().toString());
		LinearLayout phones = (LinearLayout) view.findViewById(R.id.ll_phone);
		assertEquals(1, phones.getChildCount());
		// Only the end of the text is compared, so any text before the number is allowed.
		assertTrue(((TextView) phones.getChildAt(0)).getText().toString().endsWith("4915112345678"));
		// The add-to-contact button must be shown for a card that came in.
		assertEquals(android.view.View.VISIBLE, view.findViewById(R.id.btn_add_to_contact).getVisibility());
	}

	/** A photo given as a link is no base64 text: both card screens still show the contact. */
	@Test
	public void contactWithALinkedPhotoIsShownSentAndOpened() throws Exception {
		contact_view view = cardShownSentAndOpened(
				VCARD.replace("END:VCARD", "PHOTO;VALUE=URI:http://127.0.0.1/p.png\r\nEND:VCARD"));

		assertEquals("Anna Berg", ((TextView) view.findViewById(R.id.txt_name)).getText().toString());
	}

	/**
	 * The phone's contact holding the vCard, picked from a chat's menu and previewed (its name shown),
	 * sent and sent back by the peer: the card that the row coming in opens.
	 */
	static contact_view cardShownSentAndOpened(String vcard) throws Exception {
		// Set before the provider is registered, so every read returns this card.
		Contacts.vcard = vcard;
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		ChatTextTest.Peer peer = new ChatTextTest.Peer();
		Chat chat = ChatTextTest.openChat(peer);
		send_contact card = pickContact(chat);
		assertEquals("Anna Berg", card.nameView.getText().toString());
		return sendAndOpenTheCopyComingBack(chat, peer, card);
	}

	/** The chat's menu: a contact picked in the phone's contacts, previewed in send_contact. */
	static send_contact pickContact(Chat chat) {
		chat.onOptionsItemSelected(new RoboMenuItem(R.id.menu_contact));
		ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// The picked contact comes back as the contacts URI with id 1; the chat then starts
		// send_contact for a result.
		shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "1")));
		ShadowActivity.IntentForResult preview = shadowOf(chat).getNextStartedActivityForResult();
		return Robolectric.buildActivity(send_contact.class, preview.intent).setup().get();
	}

	/** Sends the previewed card (checked as the peer gets it), which the peer sends back; opens that row's card. */
	static contact_view sendAndOpenTheCopyComingBack(Chat chat, ChatTextTest.Peer peer, send_contact card)
			throws Exception {
		card.findViewById(R.id.btn_send).performClick();
		// The card's result goes back under the intent that started it, as the chat would receive
		// it for that request.
		shadowOf(chat).receiveResult(card.getIntent(), shadowOf(card).getResultCode(),
				shadowOf(card).getResultIntent());

		assertTrue(TestSupport.waitFor(() -> received(peer, "5") != null, 10000));
		Message sent = received(peer, "5");
		// XML turns the line ends into "\n"
		assertEquals(Contacts.vcard.replace("\r", ""), sent.getBody());
		assertEquals("Anna Berg", JivePropertiesManager.getProperty(sent, "media_name"));
		assertTrue(TestSupport.waitFor(() -> chat.messageList.getCount() == 1, 5000));

		// the peer sends it back: the row's button opens the card, which lists the number
		ChatManager.getInstanceFor(peer.connection)
				.createChat(MiveZoApplication.getUserName() + "@localhost").sendMessage(sent);
		assertTrue(TestSupport.waitFor(() -> chat.messageList.getCount() == 2, 10000));
		// Row 1 is the incoming copy, and its button opens contact_view.
		ChatTextTest.row(chat, 1).findViewById(R.id.btn_view_contact).performClick();
		return Robolectric.buildActivity(contact_view.class,
				shadowOf(chat).getNextStartedActivity()).setup().get();
	}
}
