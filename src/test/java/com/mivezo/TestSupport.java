/*
 * Static helpers that let Robolectric tests reach a real XMPP server and put the app into a
 * signed-in state. waitFor pumps the main looper between polls. connect and newAccount open
 * connections to localhost port 5222 that require TLS and use the shared PASSWORD. signIn and
 * startService prepare what MiveZoService reads. Tests call newAccount, then signIn, then
 * startService, so the service finds a stored account that already exists on the server.
 */
package com.mivezo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.mivezo.application.MiveZoApplication;
import com.mivezo.service.MiveZoService;

import java.util.Random;
import java.util.concurrent.Callable;

import org.jivesoftware.smack.ConnectionConfiguration.SecurityMode;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.iqregister.AccountManager;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import unnamed.AccountCredentials;

/**
 * What the tests share: waiting while the main looper runs, fresh accounts on the local
 * ejabberd (stubs/server/start.sh), a second XMPP client, and the signed-in state that sign-in
 * leaves behind.
 */
public final class TestSupport {
	/**
	 * Every account the helpers create or sign in uses this password, and signIn also stores it as
	 * the pin.
	 */
	public static final String PASSWORD = "secret";
	/**
	 * One generator is shared by all tests. It is unseeded, so each run draws different names.
	 */
	private static final Random RANDOM = new Random();

	private TestSupport() {
	}

	/** Runs the main looper until the condition holds; false if it still fails after the time. */
	public static boolean waitFor(Callable<Boolean> condition, long millis) throws Exception {
		// The deadline is checked only after a poll, so a condition true on the first pass
		// succeeds even with millis 0. waitFor(() -> true, 0) therefore idles the looper exactly
		// once.
		long end = System.currentTimeMillis() + millis;
		while (true) {
			// Posted main-looper work runs before each check, so conditions fed by UI-thread
			// callbacks can become true.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
				return true;
			if (System.currentTimeMillis() > end)
				return false;
			// The 50 ms sleep gives background threads, such as the network stack, time to
			// progress between polls.
			Thread.sleep(50);
		}
	}

	/** A phone-number-like user name that no other run has used. */
	public static String newUserName() {
		// nextInt(8999999) gives 0..8999998, so the suffix is 1000000..9999998, always seven
		// digits. The name then has eleven digits, such as 15551234567.
		return "1555" + (1000000 + RANDOM.nextInt(8999999));
	}

	/** A client on the local server, logged in as the user. */
	public static XMPPTCPConnection connect(String user) throws Exception {
		// Service name localhost makes each JID name@localhost, which the tests build by hand.
		XMPPTCPConnection connection = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
				.setServiceName("localhost").setHost("127.0.0.1").setPort(5222)
				.setSecurityMode(SecurityMode.required).build());
		connection.connect();
		// Every test login uses the fixed resource "test".
		connection.login(user, PASSWORD, "test");
		return connection;
	}

	/** A new account on the local server (in-band registration), logged in. */
	public static XMPPTCPConnection newAccount(String user) throws Exception {
		XMPPTCPConnection connection = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
				.setServiceName("localhost").setHost("127.0.0.1").setPort(5222)
				.setSecurityMode(SecurityMode.required).build());
		connection.connect();
		// The account is created on the connected but not yet authenticated connection. Smack
		// throws if the server refuses, for example when the name is taken.
		AccountManager.getInstance(connection).createAccount(user, PASSWORD);
		connection.login(user, PASSWORD, "test");
		return connection;
	}

	/**
	 * Starts the service as Android would on startService, and hands its binder to later
	 * bindService calls (Robolectric itself starts no service). An earlier test's connection,
	 * kept in a static field, is closed first, as a new process would start without it.
	 */
	public static <T extends Service> T startService(Class<T> type) {
		if (MiveZoService.connection != null) {
			MiveZoService.connection.disconnect();
			MiveZoService.connection = null;
		}
		Context app = RuntimeEnvironment.getApplication();
		// startCommand(0, 1) passes flags 0 and start id 1, as for a first start.
		T service = Robolectric.buildService(type).create().startCommand(0, 1).get();
		// Registers the binder, so a later bindService to this component receives this live
		// instance.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(app, type), service.onBind(new Intent(app, type)));
		return service;
	}

	/** The state sign-in leaves: the account stored, "pin" set, the slideshow seen. */
	public static void signIn(String user) {
		AccountCredentials account = new AccountCredentials();
		account.username = user;
		account.password = PASSWORD;
		// The account goes to the app's data manager and the user name to the application's
		// logged-in user.
		MiveZoApplication.getDataManager().saveAccount(account);
		MiveZoApplication.saveLoggedInUser(user);
		// commit writes synchronously, so the values are in place before any activity or service
		// reads them.
		RuntimeEnvironment.getApplication()
				.getSharedPreferences(MiveZoApplication.getPreferencesName(), Context.MODE_PRIVATE).edit()
				.putString("pin", PASSWORD).putBoolean("is_slideshow", true).commit();
	}
}
