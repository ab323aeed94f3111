/*
 * Static settings read across the app; the class is never instantiated. The folder paths are built
 * once, when the class loads, from the external storage directory, so every media folder lies
 * under STORAGE_DIR. The two web-service methods instead read R.string.webservice_host from the
 * application instance on every call, so they depend on that instance already existing. The
 * preference keys and broadcast actions are plain strings, so a sender and its receiver match only
 * when both use these same constants.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.mivezo.application.MiveZoApplication;
import com.mivezo.ui.R;

/**
 * Settings shared by the whole app: the debug flag, preference keys, broadcast actions, the media
 * folders and the web-service addresses.
 */
public final class AppConfig {

	/**
	 * Debug flag: debug-only code runs only while it is set; off in a release build.
	 */
	public static final Boolean debugEnabled = Boolean.FALSE;

	/** The app's folder on external storage; every media folder lies in it. */
	public static final String STORAGE_DIR = Environment.getExternalStorageDirectory()
			+ "/MiveZo/";
	/** Pictures sent and received (media type 1). */
	public static final String IMAGE_DIR = STORAGE_DIR + "Images/";
	/** Videos sent and received (media type 2). */
	public static final String VIDEO_DIR = STORAGE_DIR + "Videos/";
	/** Audio notes sent and received (media type 3). */
	public static final String AUDIO_DIR = STORAGE_DIR + "Audio/";
	/** Files (media type 6): copies of sent files, downloaded ones and files fetched from Drive. */
	public static final String FILE_DIR = STORAGE_DIR + "Documents/";

	/** Preference key of the comma-separated blocked JIDs, e.g. "a@host,b@host". */
	public static final String BLOCKED_LIST_KEY = "blocked_list";
	/** Preference key of the country code typed at sign-in. */
	public static final String COUNTRY_CODE = "country_code";
	/** Preference key set false when a contact re-sync starts and true when it ends. */
	public static final String CONTACTS_SYNCED = "contacts_synced";
	/**
	 * Preference key of the server connection state. With "ANY_TIME" appended: whether a
	 * connection was ever made; with "_connection" appended: the action broadcast on a change.
	 */
	public static final String connectionKey = "connection";
	/** Broadcast sent when the server connection goes up or down; extra "status". */
	public static final String CONNECTION_CHANGE_BROADCAST = connectionKey + "_connection";
	/** Preference key of the contact the service still has to handle. */
	public static final String PENDING_TARGET_KEY = "pending_target";
	/** Prefix of the preference key, plus "_" and the room JID, of a room's last history time. */
	public static final String HISTORY_KEY_PREFIX = "history_since";
	/** Prefix of the packet ids of group stanzas; the current time in ms follows. */
	public static final String PACKET_ID_PREFIX = "mivezo_";

	/** Keys of the "data" object a group keeps as JSON in its room description. */
	public static final String KEY_OWNER_JID = "owner_jid";
	public static final String KEY_GROUP_TYPE = "group_type";
	public static final String KEY_QUESTION = "question";
	public static final String KEY_TOPIC = "topic";
	public static final String KEY_DETAIL = "detail";

	/** Broadcast: the contacts' roster changed; reloads the chat list. Extra "jid". */
	public static final String ROSTER_CHANGED = "roster_changed";
	/** Broadcast: a contact's availability changed. Extras "jid", "newAvailability". */
	public static final String PRESENCE_CHANGED = "presence_changed";
	/** Broadcast: a contact's or group's picture was saved. Extra "jid". */
	public static final String ACTION_PIC_CHANGED = "pic_changed";
	/** Broadcast: the own profile was updated. */
	public static final String profileUpdateAction = "Profile_Update";

	/** Phone numbers without, and with, the two-digit country code. */
	public static final int LOCAL_NUMBER_LENGTH = 10;
	/**
	 * The two lengths differ by exactly 2, which is the size of the country-code prefix.
	 */
	public static final int FULL_NUMBER_LENGTH = 12;

	/** File types offered by the Drive file picker. */
	public static final String[] DRIVE_MIME_TYPES = { "application/pdf", "text/plain",
			"application/msword",
			"application/vnd.openxmlformats-officedocument.wordprocessingml.document",
			"application/vnd.ms-excel",
			"application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
			"application/vnd.ms-powerpoint",
			"application/vnd.openxmlformats-officedocument.presentationml.presentation",
			"application/zip" };

	/**
	 * Private, so the class serves only as a holder of its static members.
	 */
	private AppConfig() {
	}

	/** Media upload address: R.string.webservice_host + R.string.media_upload_webservice. */
	public static String getUploadUrl() {
		// Resources come from the application object and not from an activity, so this works
		// anywhere, as long as MiveZoApplication.getInstance() returns the running application.
		Context context = MiveZoApplication.getInstance();
		// The two strings are joined as they are, with no slash added between them, so one of the
		// two resources has to carry the separator.
		return context.getString(R.string.webservice_host)
				+ context.getString(R.string.media_upload_webservice);
	}

	/** Host (and port) of R.string.webservice_host, e.g. "127.0.0.1:8080". */
	public static String getServerHost() {
		// getAuthority drops the scheme and the path and keeps host:port. A value that has no
		// scheme parses without an authority, and the result is then null.
		return Uri.parse(MiveZoApplication.getInstance().getString(R.string.webservice_host))
				.getAuthority();
	}
}
