/*
 * Robolectric tests of the app's phone-contact sync against the local server. PhoneBook stands in
 * for the phone's contacts, appUser creates accounts whose vCard names their JID, and
 * startLoggedIn brings up the service and the main screen. After numbers are added,
 * runStartedServices executes the intent services the app queued. The tests wait for
 * CONTACTS_SYNCED or a stored contact, then open the contact list and check each row's more
 * button: GONE for a number with an account, VISIBLE for one without.
 */
package com.mivezo.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.IntentService;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mivezo.TestSupport;
import com.mivezo.application.MiveZoApplication;
import com.mivezo.ui.ContactList;
import com.mivezo.ui.LauncherTest;
import com.mivezo.ui.R;
import com.mivezo.ui.TabsExample;

import java.util.HashMap;
import java.util.Map;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.vcardtemp.VCardManager;
import org.jivesoftware.smackx.vcardtemp.packet.VCard;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import unnamed.AppConfig;

/**
 * Each test creates fresh random accounts on the running local server, so the tests share no
 * server data.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactSyncTest {

	/** A user who signed up in the app: an account whose vCard carries its Jabber ID. */
	public static XMPPTCPConnection appUser(String user) throws Exception {
		// The account is created and logged in first, so the vCard is saved under it.
		XMPPTCPConnection connection = TestSupport.newAccount(user);
		VCard vCard = new VCard();
		vCard.setFirstName(user);
		vCard.setJabberId(user + "@localhost");
		VCardManager.getInstanceFor(connection).saveVCard(vCard);
		return connection;
	}

	/** Signs in, starts the service as the app does and shows the main screen, logged in. */
	public static Activity startLoggedIn(String user) throws Exception {
		// A new process has no connection; an earlier test's (static) would keep the service
		// from logging in as this user.
		if (MiveZoService.connection != null) {
			MiveZoService.connection.disconnect();
			MiveZoService.connection = null;
		}
		// The account must exist on the server before the service logs in as it. This connection
		// serves only to create it.
		TestSupport.newAccount(user).disconnect();
		TestSupport.signIn(user);
		// With country code 1 stored, a number written without it, such as 555-1234567 or
		// 05551234567, can map to the account 15551234567. The number-form test expects exactly
		// that.
		MiveZoApplication.getPreferencesEditor().putString(AppConfig.COUNTRY_CODE, "1").commit();
		// The service is started before launch, so the main screen's bindService gets the
		// registered binder.
		TestSupport.startService(MiveZoService.class);
		Activity main = LauncherTest.launch();
		assertTrue(main instanceof TabsExample);
		// Login happens in the service's own work, so the test polls for up to 20 s while the
		// looper runs.
		assertTrue(TestSupport.waitFor(() -> MiveZoService.connection != null
				&& MiveZoService.connection.isAuthenticated(), 20000));
		return main;
	}

	/**
	 * Runs the intent services the app has started since the last call (Robolectric runs none):
	 * one instance per service, its intents handled in turn as Android does.
	 */
	public static void runStartedServices() throws Exception {
		// Idles the main looper once, so services started from posted work are recorded before
		// they are read.
		TestSupport.waitFor(() -> true, 0);
		// There is one controller per class: create runs once, and later intents reuse that
		// instance, as a live IntentService would.
		Map<Class<?>, ServiceController<? extends IntentService>> running = new HashMap<>();
		int started = 0;
		Intent intent;
		// getNextStartedService consumes each recorded start, so the next call sees only services
		// started after this one.
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			Class<?> type = Class.forName(intent.getComponent().getClassName());
			// Started services that are not IntentService subclasses are skipped.
			if (!IntentService.class.isAssignableFrom(type))
				continue;
			if (!running.containsKey(type))
				running.put(type, Robolectric.buildService(type.asSubclass(IntentService.class)).create());
			// Start ids count up from 1 across all services in this call, one per intent.
			running.get(type).withIntent(intent).startCommand(0, ++started);
		}
	}

	/** Opens the contacts from the main screen's menu; returns their list. */
	public static ListView openContacts(Activity main) throws Exception {
		// The menu click only records an intent. The screen is built from that intent by hand.
		shadowOf(main).clickMenuItem(R.id.menu_contacts);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(ContactList.class.getName(), intent.getComponent().getClassName());
		Activity contacts = Robolectric.buildActivity(ContactList.class, intent).setup().get();
		// Polled in case the list view is not present right after setup.
		assertTrue(TestSupport.waitFor(() -> contacts.findViewById(R.id.list_experience) != null, 5000));
		return (ListView) contacts.findViewById(R.id.list_experience);
	}

	/** The position of the list's row showing the name, or -1. */
	public static int positionOf(ListView list, String name) {
		// Each row is built with a fresh getView rather than read from visible children, so rows
		// off screen or not yet laid out count too. Rows without a name view are skipped.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			TextView text = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.name);
			if (text != null && name.equals(text.getText().toString()))
				return i;
		}
		return -1;
	}

	private static int moreButton(ListView list, String name) {
		// Returns the visibility of the row's more button. The tests read it as whether the
		// contact has an account: GONE with one, VISIBLE without.
		View row = list.getAdapter().getView(positionOf(list, name), null, list);
		return row.findViewById(R.id.btn_more).getVisibility();
	}

	@Test
	public void savedPhoneContactsAreSyncedIntoTheContactList() throws Exception {
		// The friend's account exists before sign-in. The stranger's name is never registered.
		String friend = TestSupport.newUserName();
		appUser(friend).disconnect();
		String stranger = TestSupport.newUserName();
		PhoneBook phone = PhoneBook.install();
		Activity main = startLoggedIn(TestSupport.newUserName());

		// The friend is added in international form. The stranger 15551234567 is added as (555)
		// 1234567, dropping its leading 1, which the stored country code must supply.
		phone.add("Friend", "+" + friend);
		phone.add("Stranger", "(" + stranger.substring(1, 4) + ") " + stranger.substring(4));
		// The inserts notify the contacts' observers. Any intent services the app starts in
		// response run only here.
		runStartedServices();
		// Waiting for the stranger's contact as well as the flag shows the sync covered both
		// numbers.
		assertTrue(TestSupport.waitFor(() -> MiveZoApplication.getDataManager()
				.hasContact(stranger + "@localhost")
				&& MiveZoApplication.getPreferences().getBoolean(AppConfig.CONTACTS_SYNCED, false), 20000));

		ListView list = openContacts(main);
		assertEquals(View.GONE, moreButton(list, "Friend"));
		assertEquals(View.VISIBLE, moreButton(list, "Stranger"));
	}

	@Test
	public void refreshInTheContactsFindsWhoHasAnAccount() throws Exception {
		String friend = TestSupport.newUserName();
		appUser(friend).disconnect();
		String stranger = TestSupport.newUserName();
		// The numbers are added before the app runs, and runStartedServices is never called, so it
		// is the refresh menu item that must find them.
		PhoneBook phone = PhoneBook.install();
		phone.add("Friend", "+" + friend);
		phone.add("Stranger", "+" + stranger);
		Activity main = startLoggedIn(TestSupport.newUserName());

		ListView list = openContacts(main);
		// Refresh is clicked on the screen that ContactList.instance refers to.
		shadowOf(ContactList.instance).clickMenuItem(R.id.menu_refresh_contacts);
		// Exactly two rows: both numbers appear, and the refresh adds no duplicates.
		assertTrue(TestSupport.waitFor(() -> list.getAdapter().getCount() == 2
				&& positionOf(list, "Friend") >= 0 && positionOf(list, "Stranger") >= 0, 20000));
		assertEquals(View.GONE, moreButton(list, "Friend"));
		assertEquals(View.VISIBLE, moreButton(list, "Stranger"));

		// A newly built contacts screen must show the same states, so the result was stored and
		// not only displayed.
		ListView reopened = openContacts(main);
		assertEquals(View.GONE, moreButton(reopened, "Friend"));
		assertEquals(View.VISIBLE, moreButton(reopened, "Stranger"));
	}

	/** A number looked up while offline is not taken for one without an account: the next sync finds it. */
	@Test
	public void aNumberAddedWhileOfflineIsFoundOnceBackOnline() throws Exception {
		String friend = TestSupport.newUserName();
		appUser(friend).disconnect();
		PhoneBook phone = PhoneBook.install();
		Activity main = startLoggedIn(TestSupport.newUserName());
		// The connection is cut after login, so the sync that follows cannot reach the server.
		MiveZoService.connection.disconnect();

		phone.add("Friend", "+" + friend);
		runStartedServices();
		assertTrue(TestSupport.waitFor(() -> MiveZoApplication.getPreferences()
				.getBoolean(AppConfig.CONTACTS_SYNCED, false), 20000));
		// The sync has finished, yet the friend is not stored as a contact, because the offline
		// lookup got no answer.
		assertFalse(MiveZoApplication.getDataManager().hasContact(friend + "@localhost"));

		// The same connection object reconnects, and it logs in again only if the reconnect did
		// not restore the session.
		MiveZoService.connection.connect();
		if (!MiveZoService.connection.isAuthenticated())
			MiveZoService.connection.login();
		// A second insert triggers the next sync. That sync must find the friend even though the
		// new number is someone else's.
		phone.add("Stranger", "+" + TestSupport.newUserName());
		runStartedServices();
		assertTrue(TestSupport.waitFor(() -> MiveZoApplication.getDataManager()
				.hasContact(friend + "@localhost"), 20000));
		ListView list = openContacts(main);
		assertEquals(View.GONE, moreButton(list, "Friend"));
	}

	@Test
	public void everyNumberFormReachesItsAccountButNotTheUsersOwn() throws Exception {
		String me = TestSupport.newUserName();
		String[] users = { TestSupport.newUserName(), TestSupport.newUserName(), TestSupport.newUserName() };
		for (String user : users)
			appUser(user).disconnect();
		PhoneBook phone = PhoneBook.install();
		Activity main = startLoggedIn(me);

		// With users[0] = 15551234567 this is "00 15551234567". users[1] becomes 05551234567, and
		// users[2] becomes 555-1234567. All three must reach their accounts.
		phone.add("International", "00 " + users[0]);
		phone.add("Trunk", "0" + users[1].substring(1));
		phone.add("Local", users[2].substring(1, 4) + "-" + users[2].substring(4));
		// The user's own number is in the phone book too and must not become a contact.
		phone.add("Me", "+" + me);
		runStartedServices();
		assertTrue(TestSupport.waitFor(() -> MiveZoApplication.getPreferences()
				.getBoolean(AppConfig.CONTACTS_SYNCED, false), 20000));

		ListView list = openContacts(main);
		// Three rows means Me is left out of the list.
		assertEquals(3, list.getAdapter().getCount());
		for (String name : new String[] { "International", "Trunk", "Local" })
			assertEquals(name, View.GONE, moreButton(list, name));
	}
}
