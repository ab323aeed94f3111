/*
 * Runs the broadcast-list screens end to end against a live XMPP server. peer() makes other
 * accounts and adds them to the static PhoneBook rows, and start() signs the app's own user in and
 * syncs those rows into contacts. createList (openCreate, pickMembers, finishCreate) then builds a
 * list whose Broadcast_chat the tests drive, checking the messages each peer has queued. Peers
 * must be made before start(), because the sync reads the phone book only then, and picker
 * positions follow the order in which peers were added. PhoneBook.rows and
 * MiveZoService.connection are static and outlive a test, so disconnect clears both afterwards.
 */
package com.mivezo.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.mivezo.TestSupport;
import com.mivezo.application.MiveZoApplication;
import com.mivezo.service.Contact_Sync_Service;
import com.mivezo.service.MiveZoService;
import com.mivezo.util.Select_Contact_List;
import com.mivezo.util.multiselect_members;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.jiveproperties.JivePropertiesManager;
import org.jivesoftware.smackx.vcardtemp.VCardManager;
import org.jivesoftware.smackx.vcardtemp.packet.VCard;
import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.AppConfig;
import unnamed.ChatDataManager;
import unnamed.Contact;

/**
 * Broadcast lists from the program's start: the user signed in, the service logged in to the
 * local ejabberd and the phone's contacts synced (Contact_Sync_Service, as sign-in starts it),
 * the list is made from the chat list's menu and its messages go to other XMPP clients.
 */
@RunWith(RobolectricTestRunner.class)
public class BroadcastTest {
	/** The phone book (Android's contacts provider) that the contact sync reads. */
	public static class PhoneBook extends ContentProvider {
		/**
		 * Static so that the provider instance Robolectric creates sees the rows peer() adds;
		 * disconnect clears it after each test.
		 */
		static final List<Object[]> rows = new ArrayList<Object[]>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Every query returns all rows under these three columns in insertion order, whatever
			// its URI, selection or projection.
			MatrixCursor cursor = new MatrixCursor(
					new String[] { Phone.DISPLAY_NAME, Phone.NUMBER, Phone.RAW_CONTACT_ID });
			for (Object[] row : rows)
				cursor.addRow(row);
			return cursor;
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

	/**
	 * Every peer connection made in a test, kept so that disconnect can close them all.
	 */
	final List<XMPPTCPConnection> peers = new ArrayList<XMPPTCPConnection>();

	/** Ends the peers and the service's connection (a static, which the next test would see). */
	@After
	public void disconnect() {
		for (XMPPTCPConnection peer : peers)
			peer.disconnect();
		PhoneBook.rows.clear();
		// Closed and then nulled, so the next test's start() waits for a fresh login instead of
		// seeing this one.
		if (MiveZoService.connection != null)
			MiveZoService.connection.disconnect();
		MiveZoService.connection = null;
	}

	/**
	 * Another user of the app (signed up: vCard with its Jabber ID) who is in the phone book;
	 * the messages it receives are queued.
	 */
	XMPPTCPConnection peer(String name, LinkedBlockingQueue<Message> inbox) throws Exception {
		String user = TestSupport.newUserName();
		XMPPTCPConnection peer = TestSupport.newAccount(user);
		peers.add(peer);
		VCard vCard = new VCard();
		vCard.setFirstName(name);
		vCard.setJabberId(user + "@localhost");
		VCardManager.getInstanceFor(peer).saveVCard(vCard);
		// The number is "+" plus the user name, and the raw contact id counts up from 1, so Alice,
		// Bob and Carol get 1, 2 and 3; the tests rely on positions 0, 1 and 2 being the peers in
		// the order they were made.
		PhoneBook.rows.add(new Object[] { name, "+" + user, PhoneBook.rows.size() + 1 });
		// Only chat messages that carry a media_type property are queued, so stanzas without it
		// never reach the inbox; a null inbox means no listener is added.
		if (inbox != null)
			peer.addAsyncStanzaListener((Stanza s) -> inbox.add((Message) s),
					(Stanza s) -> s instanceof Message && ((Message) s).getType() == Message.Type.chat
							&& JivePropertiesManager.getProperty((Message) s, "media_type") != null);
		return peer;
	}

	/** Signs in, starts the service and the launcher, waits for the login and the contact sync. */
	static Activity start() throws Exception {
		// Registers PhoneBook under the contacts authority before anything can query it.
		Robolectric.buildContentProvider(PhoneBook.class).create("com.android.contacts");
		String user = TestSupport.newUserName();
		// The account is only created here; the disconnect leaves the login to the app's service.
		TestSupport.newAccount(user).disconnect();
		TestSupport.signIn(user);
		TestSupport.startService(MiveZoService.class);
		Activity tabs = LauncherTest.launch();
		assertTrue(tabs instanceof TabsExample);
		// The service publishes its connection in a static field; this waits up to 20 s for that
		// connection to be authenticated as this user rather than a leftover one.
		assertTrue(TestSupport.waitFor(() -> MiveZoService.connection != null
				&& MiveZoService.connection.isAuthenticated()
				&& MiveZoService.connection.getUser().startsWith(user + "@"), 20000));
		// Runs the sync on this thread through handleIntent, so the contacts exist before any
		// picker opens.
		Robolectric.buildIntentService(Contact_Sync_Service.class,
				new Intent(tabs, Contact_Sync_Service.class)).create().handleIntent();
		return tabs;
	}

	/** From the chat list's menu: a new list of the contacts at the picker's positions. */
	static Broadcast_chat createList(Activity tabs, int... positions) throws Exception {
		Broadcast_create create = openCreate(tabs);
		pickMembers(create, positions);
		return finishCreate(create);
	}

	static Broadcast_create openCreate(Activity tabs) {
		shadowOf(tabs).clickMenuItem(R.id.menu_new_broadcast);
		// The launcher only records the started intent; the next activity is built from that
		// intent by hand.
		Intent intent = shadowOf(tabs).getNextStartedActivity();
		assertEquals(Broadcast_create.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(Broadcast_create.class, intent).setup().get();
	}

	/** Ticks the contacts at the positions in the member picker. */
	static void pickMembers(Broadcast_create create, int... positions) {
		// Add members starts the picker for a result; the picker is built from that intent, and
		// its result is fed back to create as the framework would on return.
		create.findViewById(R.id.btn_add_members).performClick();
		Intent pick = shadowOf(create).getNextStartedActivity();
		multiselect_members picker = Robolectric.buildActivity(multiselect_members.class, pick).setup().get();
		ListView list = (ListView) picker.findViewById(R.id.list_contacts);
		for (int position : positions)
			list.setItemChecked(position, true);
		// Done sets the picker's result code and intent, which receiveResult then delivers to
		// create under the original request intent.
		picker.onOptionsItemSelected(new RoboMenuItem(R.id.menu_done));
		shadowOf(create).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	/** "Create": the chat it opens, or null. */
	static Broadcast_chat finishCreate(Broadcast_create create) {
		create.onOptionsItemSelected(new RoboMenuItem(R.id.menu_create_broadcast));
		// No started activity means Create refused, as it does when no members are picked.
		Intent chat = shadowOf(create).getNextStartedActivity();
		if (chat == null)
			return null;
		assertEquals(Broadcast_chat.class.getName(), chat.getComponent().getClassName());
		return Robolectric.buildActivity(Broadcast_chat.class, chat).setup().get();
	}

	@Test
	public void listOfTwoContactsOpensItsChat() throws Exception {
		peer("Alice", null);
		peer("Bob", null);
		Activity tabs = start();
		Broadcast_chat chat = createList(tabs, 0, 1);
		// With no name typed, the list is named by its members joined with ", ".
		assertEquals("Alice, Bob", Broadcast_chat.broadcastName);
		assertEquals(2, chat.recipientJids.length);
		// Each recipient JID must be a contact that the sync stored.
		for (String jid : chat.recipientJids)
			assertTrue(jid, MiveZoApplication.getDataManager().getContact(jid) != null);
	}

	@Test
	public void textAndImageReachEveryMember() throws Exception {
		LinkedBlockingQueue<Message> alice = new LinkedBlockingQueue<Message>();
		LinkedBlockingQueue<Message> bob = new LinkedBlockingQueue<Message>();
		peer("Alice", alice);
		peer("Bob", bob);
		Broadcast_chat chat = createList(start(), 0, 1);
		// Sending waits until the chat holds a connection, which is set asynchronously.
		assertTrue(TestSupport.waitFor(() -> chat.connection != null, 5000));
		String me = MiveZoApplication.getUserJid();

		chat.messageInput.setText("hello all");
		chat.sendButton.performClick();
		for (LinkedBlockingQueue<Message> inbox : Arrays.asList(alice, bob)) {
			Message text = inbox.poll(10, TimeUnit.SECONDS);
			assertNotNull(text);
			assertEquals("hello all", text.getBody());
			// The message comes from the signed-in user's full JID (bare JID plus resource), not
			// from the list's JID.
			assertTrue(text.getFrom(), text.getFrom().startsWith(me + "/"));
		}

		// The camera writes the picture where the capture intent says.
		chat.onOptionsItemSelected(ChatLockTest.shown(chat, R.id.menu_image));
		Intent capture = shadowOf(chat).getNextStartedActivity();
		Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The result carries no data, so the chat must read the photo from the URI it put in the
		// capture intent.
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", new File(output.getPath()));
		shadowOf(chat).receiveResult(capture, Activity.RESULT_OK, null);
		// The photo's row is the last one for the list; column 0 is its id, and column 12 is the
		// file name under AppConfig.IMAGE_DIR, whose bytes are what was uploaded.
		Cursor rows = chat.messageDatabase.getMessages(Broadcast_chat.jid, chat.messageType);
		assertTrue(rows.moveToLast());
		String id = rows.getString(0);
		byte[] sent = Files.readAllBytes(new File(AppConfig.IMAGE_DIR + rows.getString(12)).toPath());
		rows.close();
		for (LinkedBlockingQueue<Message> inbox : Arrays.asList(alice, bob)) {
			Message[] image = new Message[1];
			// A one-element array lets the lambda hand the polled message out; the image may
			// arrive long after the text, so the wait is 20 s.
			assertTrue(TestSupport.waitFor(() -> (image[0] = inbox.poll()) != null, 20000));
			// Media type 1 marks an image; the comparison is made on text, so any property type
			// that prints as "1" passes.
			assertEquals("1", "" + JivePropertiesManager.getProperty(image[0], "media_type"));
			assertTrue(image[0].getFrom().startsWith(me + "/"));
			// The picture is served by the web service under the path the message gives.
			try (InputStream in = new URL((String) JivePropertiesManager.getProperty(image[0], "path")).openStream()) {
				assertArrayEquals(sent, in.readAllBytes());
			}
		}
		// The chat no longer shows the picture as uploading, and shows it sent.
		assertTrue(TestSupport.waitFor(() -> chat.messageDatabase.getMessage(id).uploadStatus == 0, 5000));
		assertEquals(1, chat.messageDatabase.getMessage(id).deliveryStatus);
	}

	/** A picture taken while the screen is made anew (the phone turned) still reaches the member. */
	@Test
	public void pictureTakenAcrossARecreationIsSent() throws Exception {
		LinkedBlockingQueue<Message> alice = new LinkedBlockingQueue<Message>();
		peer("Alice", alice);
		Broadcast_create create = openCreate(start());
		pickMembers(create, 0);
		// Create is pressed here directly, not through finishCreate, so that the test keeps the
		// ActivityController that recreate needs.
		create.onOptionsItemSelected(new RoboMenuItem(R.id.menu_create_broadcast));
		ActivityController<Broadcast_chat> screen = Robolectric.buildActivity(Broadcast_chat.class,
				shadowOf(create).getNextStartedActivity()).setup();
		assertTrue(TestSupport.waitFor(() -> screen.get().connection != null, 5000));

		screen.get().onOptionsItemSelected(ChatLockTest.shown(screen.get(), R.id.menu_image));
		Intent capture = shadowOf(screen.get()).getNextStartedActivity();
		Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", new File(output.getPath()));
		// The old instance started the capture, but the result goes to the new one, which must
		// still know the output file.
		Broadcast_chat chat = screen.recreate().get();
		assertTrue(TestSupport.waitFor(() -> chat.connection != null, 5000));
		shadowOf(chat).receiveResult(capture, Activity.RESULT_OK, null);

		Message[] image = new Message[1];
		assertTrue(TestSupport.waitFor(() -> (image[0] = alice.poll()) != null, 20000));
		assertEquals("1", "" + JivePropertiesManager.getProperty(image[0], "media_type"));
	}

	/** A location from the menu's map screen and a contact card each reach both members. */
	@Test
	public void locationAndContactReachEveryMember() throws Exception {
		LinkedBlockingQueue<Message> alice = new LinkedBlockingQueue<Message>();
		LinkedBlockingQueue<Message> bob = new LinkedBlockingQueue<Message>();
		peer("Alice", alice);
		peer("Bob", bob);
		Broadcast_chat chat = createList(start(), 0, 1);
		assertTrue(TestSupport.waitFor(() -> chat.connection != null, 5000));

		chat.onOptionsItemSelected(ChatLockTest.shown(chat, R.id.menu_location));
		Intent map = shadowOf(chat).getNextStartedActivity();
		assertEquals(location_share.class.getName(), map.getComponent().getClassName());
		// Returns what location_share would return: the coordinates as strings and a thumbnail.
		shadowOf(chat).receiveResult(map, Activity.RESULT_OK, new Intent().putExtra("lat", "52.5")
				.putExtra("lon", "13.4").putExtra("map_thumb", new byte[] { 1, 2, 3 }));
		// The contact card as send_contact hands it back (request 66).
		chat.onActivityResult(66, Activity.RESULT_OK,
				new Intent().putExtra("vcard", "BEGIN:VCARD\nFN:Dan\nEND:VCARD").putExtra("name", "Dan"));
		for (LinkedBlockingQueue<Message> inbox : Arrays.asList(alice, bob)) {
			// The two are sent from different threads: either may arrive first.
			Message first = inbox.poll(10, TimeUnit.SECONDS);
			Message second = inbox.poll(10, TimeUnit.SECONDS);
			assertNotNull(second);
			// Media type 4 marks a location and 5 a contact card; this check decides which message
			// is which.
			boolean locationFirst = "4".equals("" + JivePropertiesManager.getProperty(first, "media_type"));
			Message location = locationFirst ? first : second;
			Message contact = locationFirst ? second : first;
			assertEquals("4", "" + JivePropertiesManager.getProperty(location, "media_type"));
			assertEquals("52.5", JivePropertiesManager.getProperty(location, "lat"));
			assertEquals("5", "" + JivePropertiesManager.getProperty(contact, "media_type"));
			assertEquals("Dan", JivePropertiesManager.getProperty(contact, "media_name"));
		}
	}

	@Test
	public void infoListsAddsAndDeletes() throws Exception {
		peer("Alice", null);
		peer("Bob", null);
		peer("Carol", null);
		Broadcast_chat chat = createList(start(), 0, 1);
		// Read right after creation: Broadcast_chat.jid is static and here names the list just
		// made.
		String list = Broadcast_chat.jid;
		chat.messageInput.setText("first");
		chat.sendButton.performClick();

		chat.titleButton.performClick();
		Intent open = shadowOf(chat).getNextStartedActivity();
		Broadcast_info info = Robolectric.buildActivity(Broadcast_info.class, open).setup().get();
		// The member list fills asynchronously, and it must hold exactly the two members picked.
		assertTrue(TestSupport.waitFor(() -> info.memberList.getAdapter() != null
				&& info.memberList.getAdapter().getCount() == 2, 5000));
		assertEquals("Alice", ((Contact) info.memberList.getAdapter().getItem(0)).getName());
		assertEquals("Bob", ((Contact) info.memberList.getAdapter().getItem(1)).getName());

		info.onOptionsItemSelected(new RoboMenuItem(R.id.menu_add_member));
		Intent pick = shadowOf(info).getNextStartedActivity();
		Select_Contact_List picker = Robolectric.buildActivity(Select_Contact_List.class, pick).setup().get();
		ListView contacts = (ListView) picker.findViewById(R.id.list_contacts);
		// Position 2 in the contact picker is Carol, the third phone-book row; a single tap picks
		// her.
		contacts.performItemClick(null, 2, 2);
		shadowOf(info).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertTrue(TestSupport.waitFor(() -> info.memberList.getAdapter().getCount() == 3, 5000));
		assertEquals("Carol", ((Contact) info.memberList.getAdapter().getItem(2)).getName());

		info.onOptionsItemSelected(new RoboMenuItem(R.id.menu_delete_broadcast));
		// Confirms the deletion dialog; the screen then finishes and goes to the chat list.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(TestSupport.waitFor(() -> info.isFinishing(), 2000));
		assertEquals(Chatlist.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
		// Deleting must remove the list's contact, its recent-chat entry and its preference key.
		ChatDataManager store = MiveZoApplication.getDataManager();
		assertNull(store.getContact(list));
		assertFalse(store.hasRecentChat(list));
		assertFalse(info.preferences.contains(list));
	}

	/**
	 * No list without members; a contact chosen twice (search box and picker) is one member; the
	 * typed name names the list, which shows in the chat list after its first message and opens
	 * its chat from there.
	 */
	@Test
	public void createRulesAndReopenFromChatList() throws Exception {
		peer("Alice", null);
		peer("Bob", null);
		Activity tabs = start();
		Broadcast_create create = openCreate(tabs);
		// With no members, Create starts nothing and shows a dialog.
		assertNull(finishCreate(create));
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

		create.searchInput.setText("bo");
		// Only Bob matches "bo"; choosing suggestion 0 adds him, and the picker then ticks Alice
		// and Bob again.
		assertTrue(TestSupport.waitFor(() -> create.searchInput.getAdapter().getCount() == 1, 5000));
		create.searchInput.getOnItemClickListener().onItemClick(null, null, 0, 0);
		pickMembers(create, 0, 1);
		((EditText) create.findViewById(R.id.edt_broadcast_name)).setText("Friends");
		Broadcast_chat chat = finishCreate(create);
		assertEquals(2, chat.recipientJids.length);
		// Bob, picked twice, still counts as only one member.
		assertTrue(!chat.recipientJids[0].equals(chat.recipientJids[1]));
		String list = Broadcast_chat.jid;

		assertTrue(TestSupport.waitFor(() -> chat.connection != null, 5000));
		chat.messageInput.setText("first");
		chat.sendButton.performClick();
		ListView chats = (ListView) tabs.findViewById(R.id.list_experience);
		// The list shows in the chat list only after its first message; row 0, column 1 holds its
		// typed name.
		assertTrue(TestSupport.waitFor(() -> chats.getAdapter().getCount() > 1, 5000));
		assertEquals("Friends", ((Cursor) chats.getItemAtPosition(0)).getString(1));
		chats.performItemClick(null, 0, 0);
		Intent again = shadowOf(tabs).getNextStartedActivity();
		assertEquals(Broadcast_chat.class.getName(), again.getComponent().getClassName());
		// Tapping the row reopens the same list through its jid extra.
		assertEquals(list, again.getStringExtra("jid"));
	}

	/** Bob tapped twice in the search drop-down: the list's members show him once. */
	@Test
	public void aContactPickedTwiceInTheSearchIsOneMember() throws Exception {
		peer("Alice", null);
		peer("Bob", null);
		Broadcast_create create = openCreate(start());
		GroupChatTest.pickSuggestion(create.searchInput, "bo");
		GroupChatTest.pickSuggestion(create.searchInput, "bo");

		GridView members = (GridView) create.findViewById(R.id.grid_members);
		// Two picks of the same suggestion leave one tile and one selected member.
		assertEquals(1, members.getAdapter().getCount());
		assertEquals("Bob", create.selectedMembers.get(0).getName());
	}

	/** A member removed on the info screen (context menu, confirmed) gets no later message. */
	@Test
	public void removedMemberGetsNoMore() throws Exception {
		LinkedBlockingQueue<Message> alice = new LinkedBlockingQueue<Message>();
		LinkedBlockingQueue<Message> bob = new LinkedBlockingQueue<Message>();
		peer("Alice", alice);
		peer("Bob", bob);
		Broadcast_chat chat = createList(start(), 0, 1);
		chat.titleButton.performClick();
		Broadcast_info info = Robolectric.buildActivity(Broadcast_info.class,
				shadowOf(chat).getNextStartedActivity()).setup().get();
		// Waits for the rows to be laid out, since the context menu needs a child view.
		assertTrue(TestSupport.waitFor(() -> info.memberList.getChildCount() == 2, 5000));
		// Opens the context menu on Bob's row (index 1), picks its first item, and confirms the
		// dialog that follows.
		info.memberList.showContextMenuForChild(info.memberList.getChildAt(1));
		ListView menu = ShadowAlertDialog.getLatestAlertDialog().getListView();
		menu.performItemClick(menu.getChildAt(0), 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(TestSupport.waitFor(() -> info.memberList.getAdapter().getCount() == 1, 5000));

		// Resumes the chat before sending, as happens when the user comes back from the info
		// screen.
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(chat);
		assertTrue(TestSupport.waitFor(() -> chat.connection != null, 5000));
		chat.messageInput.setText("only for you");
		chat.sendButton.performClick();
		assertEquals("only for you", alice.poll(10, TimeUnit.SECONDS).getBody());
		// Bob must get nothing within 3 s; Alice's copy arriving first shows that the send went
		// out.
		assertNull(bob.poll(3, TimeUnit.SECONDS));
	}
}
