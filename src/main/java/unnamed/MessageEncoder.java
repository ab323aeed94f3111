/*
 * Stateless static helpers: the only shared data are DATE_FORMAT, the app preferences and the
 * ChatDataManager passed in. Several helpers form pairs. currentDateString writes what parseDate
 * reads, encode cleans the bodies that sendQueuedMessages sends, and the Presence overload of
 * toPresenceStatus hands its mode and availability to the other overload.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Patterns;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;
import com.mivezo.application.MiveZoApplication;
import com.mivezo.ui.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;


import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smackx.jiveproperties.JivePropertiesManager;
import org.jivesoftware.smackx.receipts.DeliveryReceiptRequest;
import org.jivesoftware.smackx.vcardtemp.packet.VCard;
import org.jivesoftware.smackx.xevent.MessageEventManager;

/**
 * Helpers shared by the chat screens, tasks and the service: outgoing message bodies, the web
 * service's HTTP client, media files, dates, phone numbers, presence and the offline queue.
 */
public class MessageEncoder {

	/** Format of the stored "history since" times (room bookmarks and preferences). */
	private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/**
	 * Makes a body fit for an XMPP stanza: drops the characters XML 1.0 does not allow (control
	 * characters other than tab, line feed and carriage return, lone surrogates, U+FFFE/U+FFFF).
	 * Nothing else changes, so the receiver reads the text as sent.
	 */
	public static String encode(String body) {
		// A null body stays null rather than becoming "", so callers can tell "no body" from
		// "empty body".
		if (body == null)
			return null;
		// The capacity is the input length because characters are only ever dropped, never added.
		StringBuilder out = new StringBuilder(body.length());
		// The loop steps by code point, not by char. A valid surrogate pair such as an emoji stays
		// whole, while a lone surrogate is read as its own code point in 0xD800–0xDFFF, fails
		// every range and is dropped.
		for (int i = 0; i < body.length();) {
			int cp = body.codePointAt(i);
			int n = Character.charCount(cp);
			if (cp == 0x9 || cp == 0xA || cp == 0xD || (cp >= 0x20 && cp <= 0xD7FF)
					|| (cp >= 0xE000 && cp <= 0xFFFD) || cp >= 0x10000)
				out.append(body, i, i + n);
			i += n;
		}
		return out.toString();
	}

	/** A client for the app's web service; its cookies persist across runs. */
	public static AsyncHttpClient createClient(Context context) {
		AsyncHttpClient client = new AsyncHttpClient();
		// The persistent store keeps cookies in the app's preferences, so a session cookie
		// survives a restart.
		client.setCookieStore(new PersistentCookieStore(context));
		return client;
	}

	/** Lets a download or upload client follow the server's redirects. */
	public static void configure(AsyncHttpClient client) {
		client.setEnableRedirects(true);
	}

	/**
	 * A new file for the camera to write: type 1 a JPEG in IMAGE_DIR, 2 an MP4 in VIDEO_DIR,
	 * named by the current time. The folder is created; any other type gives null.
	 */
	public static Uri getOutputMediaFileUri(int type) {
		String dir;
		String name = String.valueOf(System.currentTimeMillis());
		if (type == 1) {
			dir = AppConfig.IMAGE_DIR;
			name = "IMG_" + name + ".jpg";
		} else if (type == 2) {
			dir = AppConfig.VIDEO_DIR;
			name = "VID_" + name + ".mp4";
		} else {
			return null;
		}
		// mkdirs returns false for a folder that already exists; the result is ignored, and the
		// path is built regardless.
		new File(dir).mkdirs();
		// The folder and the name are joined by plain concatenation, so IMAGE_DIR and VIDEO_DIR
		// must end with a path separator.
		return Uri.fromFile(new File(dir + name));
	}

	/** Now, in the format {@link #parseDate} reads. */
	public static String currentDateString() {
		// SimpleDateFormat has mutable state, so each call makes its own instance instead of
		// sharing one across threads. Locale.US keeps the digits ASCII on every device, so
		// parseDate can read what this writes.
		return new SimpleDateFormat(DATE_FORMAT, Locale.US).format(new Date());
	}

	/** A time written by {@link #currentDateString}; now when it is missing or unreadable. */
	public static Date parseDate(String text) {
		if (text != null) {
			try {
				// Text in any other shape, such as "" or a date without the time, throws
				// ParseException and falls through to now.
				return new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(text);
			} catch (ParseException e) {
			}
		}
		return new Date();
	}

	/**
	 * Subscribes to a user: sends "subscribed" and adds a roster entry. The user is the vCard's
	 * Jabber ID, or jid when no vCard is given.
	 */
	public static void sendVCard(VCard vCard, XMPPConnection connection, String jid)
			throws SmackException.NotLoggedInException, SmackException.NoResponseException,
			XMPPException.XMPPErrorException, SmackException.NotConnectedException {
		// When a vCard is given, its Jabber ID is used and jid is ignored.
		String user = vCard != null ? vCard.getJabberId() : jid;
		Presence subscribed = new Presence(Presence.Type.subscribed);
		subscribed.setTo(user);
		connection.sendStanza(subscribed);
		// The entry's name is the jid itself, with no groups. createEntry waits for the server's
		// answer, which is why the no-response and XMPP-error exceptions are declared.
		Roster.getInstanceFor(connection).createEntry(user, user, null);
	}

	/**
	 * Sends the queued text messages (outgoing, state 3, media type "0") once the connection is
	 * logged in, each marked 1 (sent) afterwards. Media rows are sent by their upload tasks.
	 */
	public static void sendQueuedMessages(XMPPConnection connection, ChatDataManager db)
			throws SmackException.NotConnectedException {
		// Without a logged-in connection this returns quietly, and the rows stay at state 3 for a
		// later call.
		if (connection == null || !connection.isAuthenticated())
			return;
		// Rows are read oldest first by _id, so queued messages go out in the order they were
		// written.
		Cursor c = db.getReadableDatabase().query("messages", ChatDataManager.MESSAGE_COLUMNS,
				"direction = 0 AND delivery_status = 3 AND media_type = ?", new String[] { "0" },
				null, null, "_id");
		try {
			while (c.moveToNext()) {
				ChatMessage m = ChatDataManager.readMessage(c);
				Message msg = new Message(m.jid,
						db.hasGroup(m.jid) ? Message.Type.groupchat : Message.Type.chat);
				msg.setPacketID(m.packetId);
				msg.setBody(encode(m.body));
				JivePropertiesManager.addProperty(msg, "media_type", 0);
				// The secret-chat and self-destruct properties are added only when chatType is 0.
				if (m.chatType == 0) {
					JivePropertiesManager.addProperty(msg, "is_sec_chat", 0);
					JivePropertiesManager.addProperty(msg, "self_desc_time", m.selfDestructTime);
				}
				MessageEventManager.addNotificationsRequests(msg, true, true, true, true);
				DeliveryReceiptRequest.addTo(msg);
				connection.sendStanza(msg);
				// Status becomes 1 only after sendStanza returns. If sending throws, the loop
				// ends, and this row and the later ones stay at 3 for the next call.
				db.updateMessageStatus(m.jid, m.packetId, 1);
			}
		} finally {
			// The cursor is closed even when sending throws.
			c.close();
		}
	}

	/** Copies src to dst, creating dst's folder. */
	public static void copyFile(File src, File dst) throws IOException {
		// getParentFile is null when dst is a bare name with no folder, so dst must include a
		// parent path.
		dst.getParentFile().mkdirs();
		InputStream in = new FileInputStream(src);
		try {
			OutputStream out = new FileOutputStream(dst);
			try {
				byte[] buf = new byte[8192];
				int n;
				// Copies 8 KB at a time until read returns -1 at end of file.
				while ((n = in.read(buf)) > 0)
					out.write(buf, 0, n);
			} finally {
				// out is closed before in, and each close runs even when the copy throws.
				out.close();
			}
		} finally {
			in.close();
		}
	}

	/**
	 * The MIME type of a file path or URL by its extension, or null. Android's own table comes
	 * second: it knows the recorder's ".amr", which the Java table does not.
	 */
	public static String getMimeType(String path) {
		// For example, "photo.jpg" is answered by Java's table as image/jpeg, while "voice.amr"
		// gets null there and goes on to Android's table.
		String type = path == null ? null : URLConnection.guessContentTypeFromName(path);
		// A null path returns null without consulting Android's table.
		return type != null || path == null ? type : android.webkit.MimeTypeMap.getSingleton()
				.getMimeTypeFromExtension(android.webkit.MimeTypeMap.getFileExtensionFromUrl(path));
	}

	/** Whether the first length characters of number are prefix. */
	public static boolean hasPrefix(String number, String prefix, int length) {
		// regionMatches returns false instead of throwing when either string is shorter than
		// length; for example hasPrefix("0912", "09", 2) is true. A null number throws.
		return number.regionMatches(0, prefix, 0, length);
	}

	/**
	 * Null is false, and the address pattern has to match the whole text, not just part of it.
	 */
	public static boolean isValidEmail(String email) {
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	/** The stored name of a jid, else the jid's user part ("" for null). */
	public static String resolveName(ChatDataManager db, String jid) {
		if (jid == null)
			return "";
		// The resource after "/" is cut off, so "user@host/res" looks up "user@host". With no
		// stored name, the result is "user".
		String bare = jid.split("/")[0];
		String name = db.getDisplayName(bare);
		return name == null || name.length() == 0 ? bare.split("@")[0] : name;
	}

	/** Asks for the roster when the logged-in connection has not loaded it. */
	public static void initRoster(XMPPConnection connection, ChatDataManager db) {
		if (connection == null || !connection.isAuthenticated())
			return;
		Roster roster = Roster.getInstanceFor(connection);
		// The roster is reloaded only when it isn't loaded yet, so repeated calls don't request it
		// again.
		if (!roster.isLoaded()) {
			try {
				roster.reload();
			} catch (SmackException e) {
				// A failure is only printed; the roster stays unloaded until a later call
				// succeeds.
				e.printStackTrace();
			}
		}
	}

	/** The app's status of a presence; null for none. */
	public static PresenceStatus toPresenceStatus(Presence presence) {
		return presence == null ? null : toPresenceStatus(presence.getMode(), presence.isAvailable());
	}

	/** Not online gives OFFLINE; otherwise the mode (none, available or chat is ONLINE). */
	public static PresenceStatus toPresenceStatus(Presence.Mode mode, boolean isOnline) {
		// Availability is checked before mode, so an unavailable presence whose mode is dnd still
		// gives OFFLINE. A null mode falls through to ONLINE.
		if (!isOnline)
			return PresenceStatus.OFFLINE;
		if (mode == Presence.Mode.away)
			return PresenceStatus.AWAY;
		if (mode == Presence.Mode.xa)
			return PresenceStatus.EXTENDED_AWAY;
		if (mode == Presence.Mode.dnd)
			return PresenceStatus.DONT_DISTURB;
		return PresenceStatus.ONLINE;
	}

	/** Plays a raw sound resource once. */
	public static void playSound(Context context, int rawId) {
		if (context == null)
			return;
		// create returns null when the resource can't be prepared, and in that case nothing plays.
		MediaPlayer player = MediaPlayer.create(context, rawId);
		if (player == null)
			return;
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Releasing on completion frees the player, since the method keeps no reference to
				// it.
				mp.release();
			}
		});
		player.start();
	}

	/** The default avatar (R.drawable.avtar) as PNG bytes. */
	public static byte[] getDefaultAvatar(Context context) {
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.avtar);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 has no effect on the output.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/**
	 * A phone number (digits only) in international form, the user part of its jid: "00" is
	 * dropped; a leading "0" or a local-length number gets the stored country code. The store
	 * is not read.
	 */
	public static String encodeNumber(String number, ChatDataManager db) {
		// The country code is read on every call, so a change applies at once. A missing key gives
		// "": the number then loses its leading 0 and gains no code.
		String countryCode = MiveZoApplication.getPreferences().getString(AppConfig.COUNTRY_CODE, "");
		// "00" is checked before "0" because it also starts with "0". For example "00441234" gives
		// "441234", and with the code "98", "09121234567" gives "989121234567".
		if (number.startsWith("00"))
			return number.substring(2);
		if (number.startsWith("0"))
			return countryCode + number.substring(1);
		if (number.length() == AppConfig.LOCAL_NUMBER_LENGTH)
			return countryCode + number;
		return number;
	}

	/** A trace point of the callers' debug messages; nothing is recorded. */
	public static void trace() {
	}
}
