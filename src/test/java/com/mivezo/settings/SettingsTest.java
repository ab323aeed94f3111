/*
 * Drives the settings screens end to end against the local XMPP server. Each test makes fresh
 * accounts and signs in through start(), which must come first because it replaces the static
 * MiveZoService.connection that every later step reads. Screens are reached through the chat list
 * fragment's options menu and then taken with next(). Each test then checks the effect on the
 * server or in the application's stored state. Steps poll with TestSupport.waitFor because the
 * service and screens finish their work asynchronously. Peer connections stand in for the other
 * user and are disconnected at the end of the tests that open them.
 */
package com.mivezo.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.support.v4.app.Fragment;
import android.view.ContextMenu;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.mivezo.TestSupport;
import com.mivezo.application.MiveZoApplication;
import com.mivezo.service.ContactSyncTest;
import com.mivezo.service.MiveZoService;
import com.mivezo.ui.Chat;
import com.mivezo.ui.LauncherTest;
import com.mivezo.ui.MainActivity;
import com.mivezo.ui.R;
import com.mivezo.ui.TabsExample;
import com.mivezo.ui.settings;
import com.mivezo.signup.signin;

import java.util.Arrays;
import java.util.List;

import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.privacy.PrivacyListManager;
import org.jivesoftware.smackx.privacy.packet.PrivacyItem;
import org.jivesoftware.smackx.vcardtemp.VCardManager;
import org.jivesoftware.smackx.vcardtemp.packet.VCard;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppConfig;
import unnamed.ContactListFragment;

/**
 * The settings screens from the program's start: signed in, the service logged in on the local
 * ejabberd, the main screen's menu opening each screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/** Signs the user in, starts the app as Android would and waits for the service's log-in. */
	static TabsExample start(String user) throws Exception {
		// The connection is static: one left by an earlier test in this JVM is not this user's.
		if (MiveZoService.connection != null) {
			// Disconnect, then clear the field, so the wait below can only be satisfied by a
			// connection the new start makes.
			MiveZoService.connection.disconnect();
			MiveZoService.connection = null;
		}
		TestSupport.signIn(user);
		TestSupport.startService(MiveZoService.class);
		// With a signed-in user the launcher is expected to show TabsExample; any other screen
		// fails here with a ClassCastException.
		TabsExample main = (TabsExample) LauncherTest.launch();
		// Checked in this order so no null is dereferenced: a connection exists, it is
		// authenticated, and it is this user's. For user "alice", jid gives "alice@localhost",
		// which prefixes a full JID such as "alice@localhost/xyz". Thirty seconds allows the
		// service's log-in to finish.
		assertTrue(TestSupport.waitFor(() -> MiveZoService.connection != null
				&& MiveZoService.connection.isAuthenticated()
				&& MiveZoService.connection.getUser().startsWith(jid(user)), 30000));
		return main;
	}

	/** The chat list fragment of the main screen, whose menu opens the other screens. */
	static ContactListFragment chats(TabsExample main) throws Exception {
		// A one-element array lets the lambda, which may only capture effectively final locals,
		// hand the fragment out.
		ContactListFragment[] found = new ContactListFragment[1];
		assertTrue(TestSupport.waitFor(() -> {
			// Fragments are added asynchronously, so the list is rescanned on each poll until one
			// matches or 10 seconds pass; if several match, the last one wins.
			for (Fragment f : main.getSupportFragmentManager().getFragments())
				if (f instanceof ContactListFragment)
					found[0] = (ContactListFragment) f;
			return found[0] != null;
		}, 10000));
		return found[0];
	}

	/** Creates and shows the next started activity, which must be of the type. */
	static <T extends Activity> T next(Class<T> type) {
		Intent intent;
		// Drains the application's queue of started activities: intents for other types are taken
		// and dropped, so screens started earlier and never taken are skipped past.
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			// Intents without an explicit component are passed over, and the match is on the fully
			// qualified class name.
			if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName()))
				return Robolectric.buildActivity(type, intent).setup().get();
		}
		// Reached only when the queue is empty; fail throws, so the return below is never reached.
		fail("not started: " + type.getName());
		return null;
	}

	static settings openSettings(TabsExample main) throws Exception {
		// Goes through the chat list's menu, as a user would, instead of building settings
		// directly.
		chats(main).onOptionsItemSelected(new RoboMenuItem(R.id.menu_settings));
		return next(settings.class);
	}

	/** Clicks the entry with the key as the preference list does. */
	static void click(PreferenceActivity screen, String key) {
		// Hands the activity's click handler its own root screen and the keyed preference; a key
		// not on the screen makes findPreference return null.
		screen.onPreferenceTreeClick(screen.getPreferenceScreen(), screen.findPreference(key));
	}

	static String jid(String user) {
		// Every account lives on the local server's localhost domain, so the bare JID is the name
		// plus that suffix.
		return user + "@localhost";
	}

	@Test
	public void eachSettingsEntryOpens() throws Exception {
		// A new account per test keeps server state from other tests apart; its setup connection
		// is closed so only the service stays logged in as this user.
		String user = TestSupport.newUserName();
		TestSupport.newAccount(user).disconnect();
		TabsExample main = start(user);
		// Connection events of earlier tests' connections may still be arriving.
		assertTrue(TestSupport.waitFor(() -> MiveZoApplication.getPreferences()
				.getBoolean(AppConfig.connectionKey, false), 10000));
		settings screen = openSettings(main);
		// The summary is checked only after the connection flag above turns true.
		assertEquals("Connected", screen.findPreference("network_status").getSummary());
		// keys[i] must open types[i]: the arrays are paired by index, so a new entry goes into
		// both at the same position.
		String[] keys = { "profile", "account", "chat", "notifications", "contacts" };
		Class<?>[] types = { profile.class, delete_account_settings.class, Chat_Settings.class,
				settings_notifications.class, contacts_setting.class };
		for (int i = 0; i < keys.length; i++) {
			click(screen, keys[i]);
			// asSubclass throws ClassCastException if a listed type is not an Activity.
			Activity opened = next(types[i].asSubclass(Activity.class));
			// The key is the failure message, naming the entry whose screen finished at once.
			assertFalse(keys[i], opened.isFinishing());
			if (opened instanceof contacts_setting) {
				click((contacts_setting) opened, "blocked_contacts");
				assertFalse(next(blocked_users.class).isFinishing());
			}
		}
	}

	/**
	 * Changes name, avatar and status in the app, then reads the user's vCard through a second
	 * account to prove each change reached the server, not only local storage.
	 */
	@Test
	public void nameStatusAndAvatarReachTheServerVCard() throws Exception {
		String user = TestSupport.newUserName();
		// The peer is a different account, so loadVCard on it fetches the server's copy of the
		// user's card.
		XMPPTCPConnection peer = TestSupport.newAccount(TestSupport.newUserName());
		TestSupport.newAccount(user).disconnect();
		TabsExample main = start(user);

		chats(main).onOptionsItemSelected(new RoboMenuItem(R.id.menu_profile));
		profile edit = next(profile.class);
		// The profile screen's service field must be set before its buttons are used.
		assertTrue(TestSupport.waitFor(() -> edit.service != null, 10000));
		edit.findViewById(R.id.btn_edit_name).performClick();
		// The latest AlertDialog is the name dialog just opened; its custom view is taken as the
		// EditText.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("Ada Lovelace");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Up to 20 seconds for the save to complete before the stored first name shows it.
		assertTrue(TestSupport.waitFor(() -> "Ada Lovelace".equals(MiveZoApplication.getFirstName()), 20000));

		// The picture comes back from the crop screen.
		Bitmap picture = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.RED);
		// Calls onActivityResult directly with the crop request code and a bitmap under "data", as
		// the crop screen would return it.
		edit.onActivityResult(profile.CROP_IMAGE, Activity.RESULT_OK, new Intent().putExtra("data", picture));
		// The bytes the screen made from the bitmap are kept, so the same bytes can be compared
		// with local storage and with the server vCard.
		byte[] avatar = edit.avatarBytes;
		assertTrue(TestSupport.waitFor(() -> Arrays.equals(avatar, MiveZoApplication.getAvatarBytes()), 20000));

		chats(main).onOptionsItemSelected(new RoboMenuItem(R.id.menu_status));
		Status status = next(Status.class);
		// A non-null Jabber ID on the status screen's vCard shows the card has loaded; the choice
		// is made only after that.
		assertTrue(TestSupport.waitFor(() -> status.vCard.getJabberId() != null, 20000));
		// Picks position 1 and reads its text back from the adapter, so the test does not depend
		// on the list's wording.
		status.listView.performItemClick(null, 1, 1);
		String chosen = (String) status.listView.getItemAtPosition(1);
		assertTrue(TestSupport.waitFor(() -> chosen.equals(MiveZoApplication.getStatus()), 20000));

		VCard vCard = VCardManager.getInstanceFor(peer).loadVCard(jid(user));
		assertEquals("Ada Lovelace", vCard.getFirstName());
		// The status is expected in the vCard's SORT-STRING field.
		assertEquals(chosen, vCard.getField("SORT-STRING"));
		assertArrayEquals(avatar, vCard.getAvatar());
		peer.disconnect();
	}

	/** A status picked with the connection gone: "try again", and the old status still shown. */
	@Test
	public void statusThatDoesNotReachTheServerIsNotShown() throws Exception {
		String user = TestSupport.newUserName();
		// The account with the vCard its profile setup saved.
		ContactSyncTest.appUser(user).disconnect();
		TabsExample main = start(user);
		chats(main).onOptionsItemSelected(new RoboMenuItem(R.id.menu_status));
		Status status = next(Status.class);
		assertTrue(TestSupport.waitFor(() -> status.vCard.getJabberId() != null, 20000));
		// The shown text and the stored status are both captured before the change, to prove
		// neither moves when the save cannot be made.
		String shown = status.statusText.getText().toString(), stored = MiveZoApplication.getStatus();
		String chosen = (String) status.listView.getItemAtPosition(1);
		// Entry 1 must differ from the current status, or the unchanged-text checks below would
		// pass even if the save had gone through.
		assertFalse(chosen.equals(shown));
		// Disconnecting the service's shared connection keeps the save from reaching the server.
		MiveZoService.connection.disconnect();

		status.listView.performItemClick(null, 1, 1);
		// The progress dialog closing marks the end of the attempt, whether it worked or not.
		assertTrue(TestSupport.waitFor(() -> !status.progressDialog.isShowing(), 20000));
		assertEquals(status.getString(R.string.please_try_again), ShadowToast.getTextOfLatestToast());
		assertEquals(shown, status.statusText.getText().toString());
		assertEquals(stored, MiveZoApplication.getStatus());
	}

	@Test
	public void userProfileShowsAnotherUsersVCard() throws Exception {
		String user = TestSupport.newUserName();
		String other = TestSupport.newUserName();
		XMPPTCPConnection peer = TestSupport.newAccount(other);
		TestSupport.newAccount(user).disconnect();
		// The other user's card is saved from their own connection before the app starts, so the
		// app has to fetch it from the server.
		VCard card = new VCard();
		card.setFirstName("Grace");
		card.setField("SORT-STRING", "At the office");
		// An 8x8 JPEG is encoded with ImageIO so the avatar is valid image data.
		java.io.ByteArrayOutputStream jpeg = new java.io.ByteArrayOutputStream();
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8,
				java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
		card.setAvatar(jpeg.toByteArray());
		VCardManager.getInstanceFor(peer).saveVCard(card);
		TabsExample main = start(user);

		// The other user writes first, so the app keeps a contact and a chat for them.
		ChatManager.getInstanceFor(peer).createChat(jid(user)).sendMessage("hello");
		ContactListFragment chats = chats(main);
		ListView list = (ListView) chats.getView().findViewById(R.id.list_experience);
		// The list carries footer views, so a count above the footer count means at least one chat
		// row exists; the account is new, so row 0 is this chat.
		assertTrue(TestSupport.waitFor(() -> list.getCount() > list.getFooterViewsCount(), 20000));
		list.performItemClick(null, 0, 0);
		Chat chat = next(Chat.class);
		// The chat's title button is expected to open the contact's profile screen.
		chat.findViewById(R.id.btn_title).performClick();
		UserProfile profile = next(UserProfile.class);
		assertTrue(TestSupport.waitFor(() -> "At the office".equals(profile.statusText.getText().toString()), 20000));
		assertEquals("Grace", profile.nameText.getText().toString());
		// The avatar is compared byte for byte in the app's contact store with what the peer
		// saved.
		assertArrayEquals(card.getAvatar(), MiveZoApplication.getDataManager().getContact(jid(other)).getAvatar());
		peer.disconnect();
	}

	@Test
	public void notificationChoicesAreTheOnesTheServiceUses() throws Exception {
		String user = TestSupport.newUserName();
		XMPPTCPConnection peer = TestSupport.newAccount(TestSupport.newUserName());
		TestSupport.newAccount(user).disconnect();
		settings screen = openSettings(start(user));
		click(screen, "notifications");
		settings_notifications choices = next(settings_notifications.class);
		((ListPreference) choices.findPreference("notify_vibrate_length")).setValue("3");
		((ListPreference) choices.findPreference("notify_light_color")).setValue("2");

		// The message arrives after both choices are set, so the notification it raises has to
		// reflect them.
		ChatManager.getInstanceFor(peer).createChat(jid(user)).sendMessage("ring");
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Robolectric's shadow records posted notifications; the first one is checked.
		assertTrue(TestSupport.waitFor(() -> shadowOf(manager).size() > 0, 20000));
		Notification shown = shadowOf(manager).getAllNotifications().get(0);
		// These values tie the list choices "3" and "2" to what ends up in the notification, so
		// changing the preference entries means changing them here.
		assertArrayEquals(new long[] { 2000, 2000 }, shown.vibrate);
		assertEquals(0xFFFF0000, shown.ledARGB);
		peer.disconnect();
	}

	@Test
	public void blockingStopsTheContactsMessagesAndUnblockingLetsThemIn() throws Exception {
		String user = TestSupport.newUserName();
		String other = TestSupport.newUserName();
		XMPPTCPConnection peer = TestSupport.newAccount(other);
		TestSupport.newAccount(user).disconnect();
		TabsExample main = start(user);
		ChatManager.getInstanceFor(peer).createChat(jid(user)).sendMessage("first");
		// The first message is stored before blocking, so the later count can show which messages
		// got in.
		assertTrue(TestSupport.waitFor(() -> MiveZoApplication.getDataManager().getMessages(jid(other)).size() == 1, 20000));

		// Blocked from the chat's menu.
		ListView list = (ListView) chats(main).getView().findViewById(R.id.list_experience);
		assertTrue(TestSupport.waitFor(() -> list.getCount() > list.getFooterViewsCount(), 20000));
		list.performItemClick(null, 0, 0);
		Chat chat = next(Chat.class);
		// The chat's connection field must be set before the block item is handled.
		assertTrue(TestSupport.waitFor(() -> chat.xmppConnection != null, 10000));
		RoboMenuItem block = new RoboMenuItem(R.id.menu_block);
		// The item carries the same title the real menu item would, so the handler sees both the
		// id and the text.
		block.setTitle(chat.getString(R.string.block));
		chat.onOptionsItemSelected(block);
		assertTrue(TestSupport.waitFor(() -> MiveZoApplication.getBlockedList().contains(jid(other)), 20000));
		// A separate connection as the user reads the server's privacy list named after the user
		// name.
		XMPPTCPConnection own = TestSupport.connect(user);
		List<PrivacyItem> items = PrivacyListManager.getInstanceFor(own).getPrivacyList(user).getItems();
		// The first item must deny the other user's JID.
		assertEquals(jid(other), items.get(0).getValue());
		assertFalse(items.get(0).isAllow());
		own.disconnect();
		// Sent while blocked; the later count of 2 ("first" and "after") shows it was never
		// stored.
		ChatManager.getInstanceFor(peer).createChat(jid(user)).sendMessage("blocked");

		// Unblocked in the settings' list of blocked contacts.
		settings screen = openSettings(main);
		click(screen, "contacts");
		click(next(contacts_setting.class), "blocked_contacts");
		blocked_users blocked = next(blocked_users.class);
		// Exactly one blocked contact is listed: the one just blocked.
		assertEquals(1, blocked.listView.getCount());
		// The anonymous item supplies an AdapterContextMenuInfo at position 0, as a long press
		// would, so the handler acts on the first row.
		blocked.onContextItemSelected(new RoboMenuItem(R.id.menu_unblock_contact) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(null, 0, 0);
			}
		});
		// The row disappears once the unblock has finished.
		assertTrue(TestSupport.waitFor(() -> blocked.listView.getCount() == 0, 20000));
		ChatManager.getInstanceFor(peer).createChat(jid(user)).sendMessage("after");
		// Only "first" and "after" may be stored; a stored "blocked" would make three, or sit at
		// index 1, which the next assertion rules out.
		assertTrue(TestSupport.waitFor(() -> MiveZoApplication.getDataManager().getMessages(jid(other)).size() == 2, 20000));
		assertEquals("after", MiveZoApplication.getDataManager().getMessages(jid(other)).get(1).body);
		peer.disconnect();
	}

	@Test
	public void deleteAccountRemovesItFromTheServerAndReturnsToTheStart() throws Exception {
		String user = TestSupport.newUserName();
		TestSupport.newAccount(user).disconnect();
		settings screen = openSettings(start(user));
		click(screen, "account");
		delete_account_settings account = next(delete_account_settings.class);
		click(account, "delete_account");
		// Confirms the delete dialog that the entry opened.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The account screen finishing marks the deletion as done.
		assertTrue(TestSupport.waitFor(() -> account.isFinishing(), 20000));
		// next() fails the test unless MainActivity was started.
		next(MainActivity.class);
		// A fresh launch shows signin, so no user is left signed in.
		assertEquals(signin.class, LauncherTest.launch().getClass());
		// Logging in as the deleted account must throw; any Exception counts, and fail's
		// AssertionError is an Error, so the catch does not swallow it.
		try {
			TestSupport.connect(user).disconnect();
			fail("the account still logs in");
		} catch (Exception expected) {
		}
	}
}
