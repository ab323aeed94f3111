/*
 * Holds the app's process-wide state in static fields that onCreate fills once: the shared
 * preferences and one editor of them, the ChatDataManager store, the signed-in user's profile
 * taken from the first stored account, the blocked JIDs read from preferences, and the network
 * flag. Screens, tasks and the service read and replace these through static getters and setters.
 * Until onCreate has run, the getters return null, and getJidSuffix fails because it dereferences
 * instance. The paused instance field lets the base activities decide which presence to send.
 */
package com.mivezo.application;

import org.acra.ACRA;
import org.acra.annotation.ReportsCrashes;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.mivezo.ui.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.AccountCredentials;
import unnamed.AppConfig;
import unnamed.ChatDataManager;

/**
 * The application. Screens, tasks and the service reach through its static members the store,
 * the preferences, the signed-in user and the network and notification flags.
 */
@ReportsCrashes
public class MiveZoApplication extends Application {

	/** Folder of contact and group pictures, each saved as its JID's local part + ".png". */
	public static String profileImageDir = AppConfig.STORAGE_DIR + "Profiles/";

	/** Where a chat was last opened from; 1 is the contact list. */
	public static int chatOpenSource;
	/** Kind of the open group chat: 1 a group, 3 a business group. */
	public static int activeChatType;
	public static int sessionIndex;
	public static int notificationCount;
	/** Reset to 0 whenever a chat is opened from the chat list. */
	public static int pendingCount;

	/**
	 * Set in onCreate. Android creates the Application before any activity or service of the
	 * process, so those always find it set.
	 */
	private static MiveZoApplication instance;
	private static ChatDataManager dataManager;
	private static SharedPreferences preferences;
	private static SharedPreferences.Editor preferencesEditor;

	private static String userName;
	private static String firstName;
	private static String email;
	private static String status;
	private static byte[] avatar;
	private static List<String> blockedList = new ArrayList<String>();
	private static boolean networkAvailable;
	private static boolean fromNotification;
	private static boolean newAvailable;

	/** True from an activity's pause until the next activity resumes. */
	private boolean paused;

	@Override
	public void onCreate() {
		super.onCreate();
		// Crash and caught-exception reports (ACRA.getErrorReporter() across the app).
		ACRA.init(this);
		instance = this;
		preferences = getSharedPreferences(getPreferencesName(), Context.MODE_PRIVATE);
		// Only one editor is made, and every caller gets it. Edits from different places therefore
		// accumulate in it and are saved together by whichever commit comes next.
		preferencesEditor = preferences.edit();
		dataManager = new ChatDataManager(this);

		// The signed-in user is the first stored account, the one the service logs in with.
		List<AccountCredentials> accounts = dataManager.getAccounts();
		// With no stored account the profile fields stay null, and getUserJid then yields "null@"
		// plus the host.
		if (accounts.size() > 0) {
			AccountCredentials account = accounts.get(0);
			userName = account.username;
			firstName = account.firstName;
			email = account.email;
			avatar = account.avatar;
			status = account.status;
		}

		// The blocked JIDs as last saved, comma-separated.
		String blocked = preferences.getString(AppConfig.BLOCKED_LIST_KEY, "");
		// Splitting an empty string would give one empty entry, so the empty list is kept instead.
		// "a@h,b@h" becomes two entries. The ArrayList wrapper lets the list change size, which
		// the fixed-size Arrays.asList result cannot.
		if (blocked.length() > 0) {
			blockedList = new ArrayList<String>(Arrays.asList(blocked.split(",")));
		}

		// The service keeps this up to date once it runs.
		NetworkInfo network = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		// No active network gives null, which counts as offline.
		networkAvailable = network != null && network.isConnected();
	}

	public static MiveZoApplication getInstance() {
		return instance;
	}

	public static ChatDataManager getDataManager() {
		return dataManager;
	}

	/** Name of the app's own preferences file. */
	public static String getPreferencesName() {
		return "MiveZoPreferences";
	}

	public static SharedPreferences getPreferences() {
		return preferences;
	}

	/** One shared editor of {@link #getPreferences()}; callers commit. */
	public static SharedPreferences.Editor getPreferencesEditor() {
		return preferencesEditor;
	}

	/** The signed-in user's name, the local part of the JID (the phone number). */
	public static String getUserName() {
		return userName;
	}

	/** Set on each login with the account's user name. */
	public static void saveLoggedInUser(String name) {
		userName = name;
	}

	/** "@" plus the XMPP domain (R.string.host); appended to a user name it makes a JID. */
	public static String getJidSuffix() {
		// Reads the resource through instance, so this needs onCreate to have run.
		return "@" + instance.getString(R.string.host);
	}

	/** The signed-in user's bare JID, e.g. "15551234@host". */
	public static String getUserJid() {
		return userName + getJidSuffix();
	}

	public static String getFirstName() {
		return firstName;
	}

	public static void setFirstName(String name) {
		firstName = name;
	}

	public static String getEmail() {
		return email;
	}

	public static void setEmail(String address) {
		email = address;
	}

	public static String getStatus() {
		return status;
	}

	public static void setStatus(String text) {
		status = text;
	}

	/** The signed-in user's picture, as stored in the account. */
	public static byte[] getAvatarBytes() {
		return avatar;
	}

	public static void setAvatar(byte[] bytes) {
		avatar = bytes;
	}

	/** JIDs on the user's privacy (block) list. */
	public static List<String> getBlockedList() {
		// Returns the live list, not a copy, so a change made by one caller is seen by all of
		// them. blocked_users copies it before iterating.
		return blockedList;
	}

	public static void setBlockedList(List<String> jids) {
		// Replaces only the list held in memory; the comma-separated preference that onCreate
		// reads is not written here.
		blockedList = jids;
	}

	public static boolean isNetworkAvailable() {
		return networkAvailable;
	}

	public static void setNetworkAvailable(boolean available) {
		networkAvailable = available;
	}

	/** Set once a message notification is shown; a chat's back press then rebuilds its parents. */
	public static boolean isFromNotification() {
		return fromNotification;
	}

	public static void setFromNotification(boolean value) {
		fromNotification = value;
	}

	/** Broadcast lists store image and video copies per recipient only while this is set. */
	public static boolean isNewAvailable() {
		return newAvailable;
	}

	/**
	 * Called by the base activities on resume and pause. The next screen's resume follows the
	 * previous screen's pause, so the flag is false whenever a screen of the app is in front.
	 */
	public void activityResumed() {
		paused = false;
	}

	public void activityPaused() {
		paused = true;
	}

	public boolean isPaused() {
		return paused;
	}
}
