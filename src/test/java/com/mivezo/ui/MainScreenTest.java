/*
 * Drives the logged-in main screen end to end: each test makes fresh user names, opens Smack
 * connections for peers through ContactSyncTest, and sends real chat messages to me@localhost.
 * Delivery is asynchronous, so the tests poll the lists with TestSupport.waitFor under a timeout,
 * then click rows and read back the intents Robolectric records as started. Peer connections are
 * closed at the end of each test, which a failed assertion skips.
 */
package com.mivezo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mivezo.TestSupport;
import com.mivezo.application.MiveZoApplication;
import com.mivezo.service.ContactSyncTest;
import com.mivezo.service.PhoneBook;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.AppConfig;
import unnamed.ContactListFragment;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	@Test
	public void conversationShowsInTheChatListAndOpensOnTap() throws Exception {
		String me = TestSupport.newUserName();
		String friend = TestSupport.newUserName();
		XMPPTCPConnection peer = ContactSyncTest.appUser(friend);
		Activity main = ContactSyncTest.startLoggedIn(me);
		org.jivesoftware.smack.chat.Chat chat = ChatManager.getInstanceFor(peer).createChat(me + "@localhost");
		chat.sendMessage("first");
		chat.sendMessage("how are you?");

		ListView list = (ListView) main.findViewById(R.id.list_experience);
		// Row 0 must show the newest message and an unread count of 2 for the two messages sent,
		// and the count must exceed one first. Rows are rebuilt on every poll because the adapter
		// can change while messages arrive.
		assertTrue(TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1
				&& "2".equals(text(list.getAdapter().getView(0, null, list), R.id.txt_unread_msg))
				&& "how are you?".equals(text(list.getAdapter().getView(0, null, list), R.id.status)), 20000));
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(friend, text(row, R.id.name));
		assertEquals("how are you?", text(row, R.id.status));
		assertEquals(View.VISIBLE, row.findViewById(R.id.txt_unread_msg).getVisibility());

		// The click only records the intent; the chat activity is not opened, so the intent is
		// read back from the shadow.
		list.performItemClick(row, 0, list.getAdapter().getItemId(0));
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals(Chat.class.getName(), opened.getComponent().getClassName());
		assertEquals(friend + "@localhost", opened.getStringExtra("jid"));
		peer.disconnect();
	}

	/** The chat list's search shows the chats whose names hold the text; cleared, all again. */
	@Test
	public void searchNarrowsTheChatList() throws Exception {
		String me = TestSupport.newUserName(), first = TestSupport.newUserName(), second = TestSupport.newUserName();
		XMPPTCPConnection one = ContactSyncTest.appUser(first), two = ContactSyncTest.appUser(second);
		FragmentActivity main = (FragmentActivity) ContactSyncTest.startLoggedIn(me);
		ChatManager.getInstanceFor(one).createChat(me + "@localhost").sendMessage("from the first");
		ChatManager.getInstanceFor(two).createChat(me + "@localhost").sendMessage("from the second");
		ListView list = (ListView) main.findViewById(R.id.list_experience);
		assertTrue(TestSupport.waitFor(() -> chats(list).size() == 2, 20000));

		// The last ContactListFragment found is used; if none is attached, chats stays null and
		// the call below throws.
		Fragment chats = null;
		for (Fragment f : main.getSupportFragmentManager().getFragments())
			if (f instanceof ContactListFragment)
				chats = f;
		// The fragment inflates into a menu built here, so its SearchView can be driven directly.
		Menu menu = new MenuBuilder(main);
		chats.onCreateOptionsMenu(menu, main.getMenuInflater());
		SearchView search = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.menu_search));
		// A query expected to match neither generated name empties the list.
		search.setQuery("qqq", false);
		assertTrue(TestSupport.waitFor(() -> chats(list).isEmpty(), 5000));
		// A piece of the first name, minus its first four characters, must leave only the first
		// chat.
		search.setQuery(first.substring(4), false);
		assertTrue(TestSupport.waitFor(() -> chats(list).equals(Arrays.asList(first + "@localhost")), 5000));
		search.setQuery("", false);
		assertTrue(TestSupport.waitFor(() -> chats(list).size() == 2, 5000));
		one.disconnect();
		two.disconnect();
	}

	/** The jids of the chat list's rows. */
	static List<String> chats(ListView list) {
		// A null adapter gives an empty list; items that are not cursors are skipped, and column 8
		// of each cursor row is what the tests compare with jids.
		List<String> jids = new ArrayList<String>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
			if (list.getAdapter().getItem(i) instanceof Cursor)
				jids.add(((Cursor) list.getAdapter().getItem(i)).getString(8));
		return jids;
	}

	@Test
	public void tappingAContactOpensItsChatOrAnInvite() throws Exception {
		String friend = TestSupport.newUserName();
		// The friend's account is created and left offline; the stranger gets no account at all.
		ContactSyncTest.appUser(friend).disconnect();
		PhoneBook phone = PhoneBook.install();
		Activity main = ContactSyncTest.startLoggedIn(TestSupport.newUserName());
		// Each number is a user name behind a plus sign; only Friend's belongs to an account.
		phone.add("Friend", "+" + friend);
		phone.add("Stranger", "+" + TestSupport.newUserName());
		ContactSyncTest.runStartedServices();
		// Both contacts must be stored and the synced flag set before the contacts screen is
		// opened.
		assertTrue(TestSupport.waitFor(() -> MiveZoApplication.getDataManager().loadAllContacts().size() == 2
				&& MiveZoApplication.getPreferences().getBoolean(AppConfig.CONTACTS_SYNCED, false), 20000));

		ListView list = ContactSyncTest.openContacts(main);
		// Read from ContactList's static field, since the started intents are recorded on that
		// activity.
		Activity contacts = ContactList.instance;
		int position = ContactSyncTest.positionOf(list, "Friend");
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		Intent opened = shadowOf(contacts).getNextStartedActivity();
		assertEquals(Chat.class.getName(), opened.getComponent().getClassName());
		assertEquals(friend + "@localhost", opened.getStringExtra("jid"));
		assertEquals("Friend", opened.getStringExtra("name"));

		position = ContactSyncTest.positionOf(list, "Stranger");
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		Intent invite = shadowOf(contacts).getNextStartedActivity();
		// A contact without an account gets an invite: a chooser wrapping an ACTION_SEND whose
		// sms_body is the checkout_niftychat string.
		assertEquals(Intent.ACTION_CHOOSER, invite.getAction());
		Intent share = invite.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(contacts.getString(R.string.checkout_niftychat), share.getStringExtra("sms_body"));
	}

	/**
	 * Throws if the view is missing or is not a TextView.
	 */
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
