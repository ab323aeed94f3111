/*
 * SQLiteOpenHelper for the app's single database. onCreate makes seven tables: accounts, contacts,
 * messages, recent_chats, groups, affiliates and votes. Each method opens the helper's readable or
 * writable database on demand and closes its own cursors, except getMessages(jid, type),
 * getGroupMessages and queryChats, which return an open Cursor that the caller must close. Rows
 * are found by jid, and a message can also be found by a key that matches either its _id or its
 * packet_id. Contacts and messages are mapped by column position, so the column lists and the
 * reader methods must stay in step.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * The app's SQLite store: the account, contacts (groups and broadcast lists are contact rows
 * too), messages, the recent-chats list, group members and group votes.
 * The messages table's column order is the one the adapters read by position (see ChatMessage).
 */
public class ChatDataManager extends SQLiteOpenHelper {

	/**
	 * BackupManager uses this same name both for the live file path and for the backup copy.
	 */
	static final String DB_NAME = "mivezo.db";
	/**
	 * onUpgrade is empty, so raising this number changes no table.
	 */
	static final int DB_VERSION = 1;

	/**
	 * The order here matters: readMessage reads indices 0 to 27, and BackupDatabase queries with
	 * this same array.
	 */
	static final String[] MESSAGE_COLUMNS = { "_id", "jid", "direction", "packet_id",
			"delivery_status", "read_status", "body", "timestamp", "media_url", "mime_type",
			"media_type", "file_size", "file_name", "extra", "latitude", "longitude",
			"thumbnail", "sender_jid", "sent_time", "delivered_time", "read_time",
			"displayed_time", "media_thumb", "is_owner", "duration", "upload_status",
			"chat_type", "self_destruct_time" };

	public ChatDataManager(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// username has no unique constraint; saveAccount keeps one row per user by trying an
		// update before an insert.
		db.execSQL("CREATE TABLE accounts (_id INTEGER PRIMARY KEY AUTOINCREMENT, username TEXT,"
				+ " password TEXT, first_name TEXT, email TEXT, avatar BLOB, status TEXT)");
		// jid UNIQUE is what lets addContact replace a row instead of adding a second one.
		db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, jid TEXT UNIQUE,"
				+ " name TEXT, phone TEXT, status TEXT, avatar BLOB, type INTEGER DEFAULT 0,"
				+ " registered INTEGER DEFAULT 0, email TEXT, first_name TEXT, nickname TEXT,"
				+ " display_name TEXT, idx TEXT, flag INTEGER DEFAULT 0, group_name TEXT,"
				+ " raw_contact_id TEXT, sort_string TEXT, status_text TEXT, last_message TEXT,"
				+ " last_message_time TEXT, unread_count INTEGER DEFAULT 0,"
				+ " vcard_fetched INTEGER DEFAULT 0, availability INTEGER DEFAULT 0,"
				+ " mute INTEGER DEFAULT 0, detail TEXT)");
		// media_type is stored as TEXT; queryChats shows '9' when it is null.
		db.execSQL("CREATE TABLE messages (_id INTEGER PRIMARY KEY AUTOINCREMENT, jid TEXT,"
				+ " direction INTEGER, packet_id TEXT, delivery_status INTEGER,"
				+ " read_status INTEGER, body TEXT, timestamp INTEGER, media_url TEXT,"
				+ " mime_type TEXT, media_type TEXT, file_size INTEGER, file_name TEXT,"
				+ " extra TEXT, latitude REAL, longitude REAL, thumbnail BLOB, sender_jid TEXT,"
				+ " sent_time INTEGER, delivered_time INTEGER, read_time INTEGER,"
				+ " displayed_time INTEGER, media_thumb BLOB, is_owner INTEGER, duration INTEGER,"
				+ " upload_status INTEGER, chat_type INTEGER, self_destruct_time INTEGER)");
		// No unique key exists on jid and chat_type, so one row per chat is kept only by callers
		// checking hasRecentChat and by restoreRecentChats' NOT EXISTS.
		db.execSQL("CREATE TABLE recent_chats (_id INTEGER PRIMARY KEY AUTOINCREMENT, jid TEXT,"
				+ " last_message_id INTEGER, chat_type INTEGER)");
		db.execSQL("CREATE TABLE groups (_id INTEGER PRIMARY KEY AUTOINCREMENT, jid TEXT UNIQUE,"
				+ " members INTEGER, avatar_url TEXT)");
		db.execSQL("CREATE TABLE affiliates (_id INTEGER PRIMARY KEY AUTOINCREMENT, room_jid TEXT,"
				+ " jid TEXT, is_admin INTEGER)");
		// votes has no unique key; insertVote deletes the voter's earlier row first.
		db.execSQL("CREATE TABLE votes (_id INTEGER PRIMARY KEY AUTOINCREMENT, group_jid TEXT,"
				+ " voter_jid TEXT, answer TEXT, group_type INTEGER)");
	}

	/**
	 * Empty, so a higher DB_VERSION would leave the existing tables exactly as they are.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	// ---------------------------------------------------------------- helpers

	private int queryInt(String sql, String... args) {
		// Returns 0 both for no row and for a NULL first column, such as MAX(_id) over no
		// messages, so callers cannot tell either case from a real 0.
		Cursor c = getReadableDatabase().rawQuery(sql, args);
		try {
			return c.moveToFirst() && !c.isNull(0) ? c.getInt(0) : 0;
		} finally {
			c.close();
		}
	}

	/**
	 * True when the query yields at least one row; the column values are never read.
	 */
	private boolean exists(String sql, String... args) {
		Cursor c = getReadableDatabase().rawQuery(sql, args);
		try {
			return c.moveToFirst();
		} finally {
			c.close();
		}
	}

	// ---------------------------------------------------------------- account

	/** The stored accounts; the first is the signed-in user. */
	public ArrayList<AccountCredentials> getAccounts() {
		ArrayList<AccountCredentials> list = new ArrayList<AccountCredentials>();
		Cursor c = getReadableDatabase().rawQuery(
				"SELECT username, password, first_name, email, avatar, status FROM accounts ORDER BY _id", null);
		while (c.moveToNext()) {
			AccountCredentials a = new AccountCredentials();
			a.username = c.getString(0);
			a.password = c.getString(1);
			a.firstName = c.getString(2);
			a.email = c.getString(3);
			a.avatar = c.getBlob(4);
			a.status = c.getString(5);
			list.add(a);
		}
		c.close();
		return list;
	}

	/** Stores the account, replacing the row of the same user name. */
	public void saveAccount(AccountCredentials account) {
		ContentValues v = new ContentValues();
		v.put("username", account.username);
		if (account.password != null)
			v.put("password", account.password);
		v.put("first_name", account.firstName);
		v.put("email", account.email);
		v.put("avatar", account.avatar);
		if (account.status != null)
			v.put("status", account.status);
		SQLiteDatabase db = getWritableDatabase();
		// update returns the number of rows changed, and 0 means no row has this username, so the
		// values are inserted. A null password or status is left out of v, which keeps the stored
		// value on update and leaves it NULL on insert.
		if (db.update("accounts", v, "username = ?", new String[] { account.username }) == 0)
			db.insert("accounts", null, v);
	}

	public void updateStatus(String username, String status) {
		ContentValues v = new ContentValues();
		v.put("status", status);
		getWritableDatabase().update("accounts", v, "username = ?", new String[] { username });
	}

	// ---------------------------------------------------------------- contacts

	private static ContentValues contactValues(Contact c) {
		// Writes every listed column, nulls included. Under addContact's REPLACE the old row is
		// deleted, so unlisted columns (availability, mute, vcard_fetched, detail) return to their
		// defaults, and the row gets a new _id.
		ContentValues v = new ContentValues();
		v.put("jid", c.getJid());
		v.put("name", c.getName());
		v.put("phone", c.getPhoneNumber());
		v.put("status", c.getStatus());
		v.put("avatar", c.getAvatar());
		v.put("type", c.getType());
		v.put("registered", c.registered);
		v.put("email", c.email);
		v.put("first_name", c.firstName);
		v.put("nickname", c.nickname);
		v.put("display_name", c.displayName);
		v.put("idx", c.index);
		v.put("flag", c.flag);
		v.put("group_name", c.groupName);
		v.put("raw_contact_id", c.rawContactId);
		v.put("sort_string", c.sortString);
		v.put("status_text", c.statusText);
		v.put("last_message", c.lastMessage);
		v.put("last_message_time", c.lastMessageTime);
		v.put("unread_count", c.unreadCount);
		return v;
	}

	/**
	 * The column order must match the indices that readContact reads.
	 */
	private static final String CONTACT_COLUMNS = "_id, jid, name, phone, status, avatar, type,"
			+ " registered, email, first_name, nickname, display_name, idx, flag, group_name,"
			+ " raw_contact_id, sort_string, status_text, last_message, last_message_time, unread_count";

	private static Contact readContact(Cursor c) {
		Contact r = new Contact();
		r.setId(c.getInt(0));
		r.setJid(c.getString(1));
		r.setName(c.getString(2));
		r.setPhoneNumber(c.getString(3));
		r.setStatus(c.getString(4));
		r.setAvatar(c.getBlob(5));
		r.setType(c.getInt(6));
		r.setRegistered(c.getInt(7));
		r.setEmail(c.getString(8));
		r.setFirstName(c.getString(9));
		r.setNickname(c.getString(10));
		r.setDisplayName(c.getString(11));
		r.setIndex(c.getString(12));
		r.setFlag(c.getInt(13));
		r.setGroupName(c.getString(14));
		r.setRawContactId(c.getString(15));
		r.setSortString(c.getString(16));
		r.setStatusText(c.getString(17));
		r.setLastMessage(c.getString(18));
		r.setLastMessageTime(c.getString(19));
		r.setUnreadCount(c.getInt(20));
		return r;
	}

	/**
	 * where is joined into the SQL text and has to start with WHERE or ORDER BY; the values go
	 * through args.
	 */
	private ArrayList<Contact> readContacts(String where, String... args) {
		ArrayList<Contact> list = new ArrayList<Contact>();
		Cursor c = getReadableDatabase().rawQuery(
				"SELECT " + CONTACT_COLUMNS + " FROM contacts " + where, args);
		while (c.moveToNext())
			list.add(readContact(c));
		c.close();
		return list;
	}

	/** Adds the contact, or replaces the row with the same jid. */
	public long addContact(Contact contact) {
		// The conflict is detected on jid UNIQUE. The call returns the new row id, or -1 on
		// failure.
		return getWritableDatabase().insertWithOnConflict("contacts", null,
				contactValues(contact), SQLiteDatabase.CONFLICT_REPLACE);
	}

	public boolean hasContact(String jid) {
		return exists("SELECT 1 FROM contacts WHERE jid = ?", jid);
	}

	public Contact getContact(String jid) {
		ArrayList<Contact> list = readContacts("WHERE jid = ?", jid);
		return list.isEmpty() ? null : list.get(0);
	}

	/** The stored name of the jid, or null. */
	public String getDisplayName(String jid) {
		Contact c = getContact(jid);
		return c == null ? null : c.getName();
	}

	/** People: app users (type 1) first, then phone contacts (type 0), by name; rooms and lists excluded. */
	public ArrayList<Contact> loadAllContacts() {
		// Rooms are left out by their jid pattern, so any jid that contains "@conference." is
		// excluded, and type DESC lists 1 before 0.
		return readContacts("WHERE type IN (0, 1) AND jid NOT LIKE ? ORDER BY type DESC, name COLLATE NOCASE",
				"%@conference.%");
	}

	public ArrayList<Contact> searchContacts(String text) {
		// text is wrapped in % for a substring match, and any % or _ typed by the user acts as a
		// wildcard.
		return readContacts("WHERE type IN (0, 1) AND jid NOT LIKE ? AND (name LIKE ? OR phone LIKE ?)"
				+ " ORDER BY type DESC, name COLLATE NOCASE", "%@conference.%", "%" + text + "%", "%" + text + "%");
	}

	/** Stores the contact's vCard data; returns the rows updated. */
	public long updateContact(Contact contact) {
		// Only non-null fields are written, so a vCard without a name keeps the stored name.
		ContentValues v = new ContentValues();
		if (contact.getName() != null)
			v.put("name", contact.getName());
		if (contact.getStatus() != null)
			v.put("status", contact.getStatus());
		if (contact.getAvatar() != null)
			v.put("avatar", contact.getAvatar());
		if (contact.email != null)
			v.put("email", contact.email);
		if (contact.firstName != null)
			v.put("first_name", contact.firstName);
		// A vCard with a Jabber ID makes the row an app user (type 1); 0 leaves the type as is.
		if (contact.getType() != 0)
			v.put("type", contact.getType());
		// vcard_fetched is set even when v holds nothing else, so isVcardFetched becomes true
		// after any call that matches the jid.
		v.put("vcard_fetched", 1);
		// Returns 0 when no row has this jid, and nothing is inserted in that case.
		return getWritableDatabase().update("contacts", v, "jid = ?",
				new String[] { contact.getJid() });
	}

	/** A phone book change: new name and number. */
	public void updateContact(String jid, String name, String phoneNumber) {
		ContentValues v = new ContentValues();
		v.put("name", name);
		v.put("phone", phoneNumber);
		getWritableDatabase().update("contacts", v, "jid = ?", new String[] { jid });
	}

	/** Renames a contact, group or broadcast list. */
	public void updateContactName(String jid, String name) {
		ContentValues v = new ContentValues();
		v.put("name", name);
		getWritableDatabase().update("contacts", v, "jid = ?", new String[] { jid });
	}

	public boolean isVcardFetched(String jid) {
		return queryInt("SELECT vcard_fetched FROM contacts WHERE jid = ?", jid) == 1;
	}

	/** A contact from a backup, kept if the jid is already stored. */
	public void restoreContact(String jid, String name, String phoneNumber, String status) {
		// An existing row wins, so a restore never overwrites the current name, phone or status.
		if (hasContact(jid))
			return;
		ContentValues v = new ContentValues();
		v.put("jid", jid);
		v.put("name", name);
		v.put("phone", phoneNumber);
		v.put("status", status);
		// Restored contacts are stored as registered app users, matching BackupDatabase's
		// registered = 1 filter.
		v.put("registered", 1);
		v.put("type", 1);
		getWritableDatabase().insert("contacts", null, v);
	}

	/** The contact's group detail (topic etc.), or null if there is no such row. */
	public ContactRecord getContactRecord(String jid) {
		Cursor c = getReadableDatabase().rawQuery(
				"SELECT jid, name, phone, status, detail FROM contacts WHERE jid = ?", new String[] { jid });
		try {
			if (!c.moveToFirst())
				return null;
			ContactRecord r = new ContactRecord();
			r.jid = c.getString(0);
			r.name = c.getString(1);
			r.phoneNumber = c.getString(2);
			r.status = c.getString(3);
			r.detail = c.getString(4);
			return r;
		} finally {
			c.close();
		}
	}

	/** 1 available, 0 not (last presence seen). */
	public int getAvailability(String jid) {
		// The part after '/' is cut off, so "a@host/phone" reads the row of "a@host", and a
		// missing row gives 0.
		return queryInt("SELECT availability FROM contacts WHERE jid = ?", jid.split("/")[0]);
	}

	public void setAvailability(String jid, int availability) {
		ContentValues v = new ContentValues();
		v.put("availability", availability);
		getWritableDatabase().update("contacts", v, "jid = ?", new String[] { jid.split("/")[0] });
	}

	public int getMuteFlag(String jid) {
		// A missing row reads as 0.
		return queryInt("SELECT mute FROM contacts WHERE jid = ?", jid);
	}

	// ---------------------------------------------------------------- messages

	private static ContentValues messageValues(ChatMessage m) {
		// _id is not included, so insertMessage always creates a new row with a fresh id.
		ContentValues v = new ContentValues();
		v.put("jid", m.jid);
		v.put("direction", m.direction);
		v.put("packet_id", m.packetId);
		v.put("delivery_status", m.deliveryStatus);
		v.put("read_status", m.readStatus);
		v.put("body", m.body);
		v.put("timestamp", m.timestamp);
		v.put("media_url", m.mediaUrl);
		v.put("mime_type", m.mimeType);
		v.put("media_type", m.mediaType);
		v.put("file_size", m.fileSize);
		v.put("file_name", m.fileName);
		v.put("extra", m.extra);
		v.put("latitude", m.latitude);
		v.put("longitude", m.longitude);
		v.put("thumbnail", m.thumbnail);
		v.put("sender_jid", m.senderJid);
		v.put("sent_time", m.sentTime);
		v.put("delivered_time", m.deliveredTime);
		v.put("read_time", m.readTime);
		v.put("displayed_time", m.displayedTime);
		v.put("media_thumb", m.mediaThumb);
		v.put("is_owner", m.isOwner);
		v.put("duration", m.duration);
		v.put("upload_status", m.uploadStatus);
		v.put("chat_type", m.chatType);
		v.put("self_destruct_time", m.selfDestructTime);
		return v;
	}

	/**
	 * The indices follow MESSAGE_COLUMNS. The method is package-visible, and BackupDatabase uses
	 * it for its own cursors.
	 */
	static ChatMessage readMessage(Cursor c) {
		ChatMessage m = new ChatMessage();
		m.id = c.getInt(0);
		m.jid = c.getString(1);
		m.direction = c.getInt(2);
		m.packetId = c.getString(3);
		m.deliveryStatus = c.getInt(4);
		m.readStatus = c.getInt(5);
		m.body = c.getString(6);
		m.timestamp = c.getLong(7);
		m.mediaUrl = c.getString(8);
		m.mimeType = c.getString(9);
		m.mediaType = c.getString(10);
		m.fileSize = c.getInt(11);
		m.fileName = c.getString(12);
		m.extra = c.getString(13);
		m.latitude = c.getDouble(14);
		m.longitude = c.getDouble(15);
		m.thumbnail = c.getBlob(16);
		m.senderJid = c.getString(17);
		m.sentTime = c.getLong(18);
		m.deliveredTime = c.getLong(19);
		m.readTime = c.getLong(20);
		m.displayedTime = c.getLong(21);
		m.mediaThumb = c.getBlob(22);
		m.isOwner = c.getInt(23);
		m.duration = c.getLong(24);
		m.uploadStatus = c.getInt(25);
		m.chatType = c.getInt(26);
		m.selfDestructTime = c.getInt(27);
		return m;
	}

	private ArrayList<ChatMessage> readMessages(String where, String... args) {
		ArrayList<ChatMessage> list = new ArrayList<ChatMessage>();
		Cursor c = messageCursor(where, args);
		while (c.moveToNext())
			list.add(readMessage(c));
		c.close();
		return list;
	}

	private Cursor messageCursor(String where, String... args) {
		// Sorting by _id makes insertion order stand for oldest first.
		return getReadableDatabase().query("messages", MESSAGE_COLUMNS, where, args, null, null, "_id");
	}

	/** Stores a message; returns its row id. */
	public long insertMessage(ChatMessage message) {
		return getWritableDatabase().insert("messages", null, messageValues(message));
	}

	/** A message by row id or by packet id, or null. */
	public ChatMessage getMessage(String key) {
		// The key may match one row's _id and another row's packet_id; the lower _id wins because
		// of the sort order.
		ArrayList<ChatMessage> list = readMessages("_id = ? OR packet_id = ?", key, key);
		return list.isEmpty() ? null : list.get(0);
	}

	/** The messages of a chat of the given type (1 plain, 0 secret, broadcast ...), oldest first. */
	public Cursor getMessages(String jid, int chatType) {
		// The returned Cursor stays open, and the caller must close it.
		return messageCursor("jid = ? AND chat_type = ?", jid, "" + chatType);
	}

	/** All messages of a jid (a group's included), oldest first. */
	public Cursor getGroupMessages(String jid) {
		return messageCursor("jid = ?", jid);
	}

	public ArrayList<ChatMessage> getMessages(String jid) {
		return readMessages("jid = ?", jid);
	}

	/** Incoming messages of the jid not yet marked read. */
	public ArrayList<ChatMessage> getUnreadMessages(String jid) {
		// direction 1 is incoming and read_status 0 is unread, the same values that
		// resetUnreadCount and queryChats use.
		return readMessages("jid = ? AND direction = 1 AND read_status = 0", jid);
	}

	public void markAsRead(String jid, String packetId) {
		ContentValues v = new ContentValues();
		v.put("read_status", 1);
		// Matches by packet id only, not by row id, unlike updateMessageStatus.
		getWritableDatabase().update("messages", v, "jid = ? AND packet_id = ?", new String[] { jid, packetId });
	}

	/** Marks every incoming message of the chat read. */
	public void resetUnreadCount(String jid, int chatType) {
		ContentValues v = new ContentValues();
		v.put("read_status", 1);
		// Only incoming rows of that chat type are changed; queryChats counts unread messages from
		// these flags, so that chat's count drops to 0.
		getWritableDatabase().update("messages", v, "jid = ? AND chat_type = ? AND direction = 1",
				new String[] { jid, "" + chatType });
	}

	public void deleteMessage(String id) {
		getWritableDatabase().delete("messages", "_id = ?", new String[] { id });
	}

	/** Number of outgoing messages still waiting to be sent (state 2 or 3). */
	public int getQueuedMessageCount() {
		// AudioUploadTask sets a row's delivery_status to 2 before sending, so such a row counts
		// here until it changes.
		return queryInt("SELECT COUNT(*) FROM messages WHERE direction = 0 AND delivery_status IN (2, 3)");
	}

	/**
	 * A receipt: the message's delivery state (1 server, 0 delivered, 5 read). Media packets carry
	 * the row id as their packet id (MediaSendTask), so either matches.
	 */
	public void updateMessageStatus(String jid, String packetId, int status) {
		ContentValues v = new ContentValues();
		v.put("delivery_status", status);
		// The jid must match as well, so a receipt for one chat cannot change a row in another
		// chat.
		getWritableDatabase().update("messages", v, "jid = ? AND (_id = ? OR packet_id = ?)",
				new String[] { jid, packetId, packetId });
	}

	private int updateMessage(String key, ContentValues v) {
		// Uses the same key rule as getMessage, but changes every matching row, not just the
		// first.
		return getWritableDatabase().update("messages", v, "_id = ? OR packet_id = ?", new String[] { key, key });
	}

	/** The delivery state of a message given by row id or packet id. */
	public void updateDeliveryStatus(String key, int status) {
		ContentValues v = new ContentValues();
		v.put("delivery_status", status);
		updateMessage(key, v);
	}

	/** The upload/download state of a message given by row id or packet id. */
	public void updateTransferState(String key, int state) {
		ContentValues v = new ContentValues();
		v.put("upload_status", state);
		updateMessage(key, v);
	}

	/** The uploaded file's URL (null: upload failed); returns the rows changed. */
	public long updateMediaUrl(String key, String url) {
		ContentValues v = new ContentValues();
		v.put("media_url", url);
		// update's row count is returned, so 0 means the key matched nothing.
		return updateMessage(key, v);
	}

	/** The downloaded file's local name. */
	public void updateFileName(String key, String fileName) {
		ContentValues v = new ContentValues();
		v.put("file_name", fileName);
		updateMessage(key, v);
	}

	// ---------------------------------------------------------------- recent chats

	/** The newest message id of the chat, 0 if none. */
	public int getLastMessageId(String jid, int chatType) {
		// MAX over no rows is NULL, and queryInt turns that into 0.
		return queryInt("SELECT MAX(_id) FROM messages WHERE jid = ? AND chat_type = ?", jid, "" + chatType);
	}

	public int getLastMessageId(String jid) {
		return queryInt("SELECT MAX(_id) FROM messages WHERE jid = ?", jid);
	}

	public boolean hasRecentChat(String jid, int chatType) {
		return exists("SELECT 1 FROM recent_chats WHERE jid = ? AND chat_type = ?", jid, "" + chatType);
	}

	public boolean hasRecentChat(String jid) {
		return exists("SELECT 1 FROM recent_chats WHERE jid = ?", jid);
	}

	public void insertRecentChat(String jid, int lastMessageId, int chatType) {
		ContentValues v = new ContentValues();
		v.put("jid", jid);
		v.put("last_message_id", lastMessageId);
		v.put("chat_type", chatType);
		getWritableDatabase().insert("recent_chats", null, v);
	}

	/** A group's entry. */
	public void insertRecentChat(String jid, int lastMessageId) {
		// Uses chat_type 1, the same value that deleteChat(jid) removes.
		insertRecentChat(jid, lastMessageId, 1);
	}

	/** After a restore: each chat the messages hold gets its row, at its newest message. */
	public void restoreRecentChats() {
		// A single INSERT ... SELECT groups the messages by jid and chat_type, takes MAX(_id) as
		// the last message, and skips pairs that already have a row, so running it twice adds
		// nothing.
		getWritableDatabase().execSQL("INSERT INTO recent_chats (jid, last_message_id, chat_type)"
				+ " SELECT jid, MAX(_id), chat_type FROM messages m WHERE NOT EXISTS (SELECT 1 FROM"
				+ " recent_chats r WHERE r.jid = m.jid AND r.chat_type = m.chat_type) GROUP BY jid, chat_type");
	}

	public void updateRecentChat(String jid, int lastMessageId, int chatType) {
		ContentValues v = new ContentValues();
		v.put("last_message_id", lastMessageId);
		getWritableDatabase().update("recent_chats", v, "jid = ? AND chat_type = ?", new String[] { jid, "" + chatType });
	}

	public void updateRecentChat(String jid, int lastMessageId) {
		ContentValues v = new ContentValues();
		v.put("last_message_id", lastMessageId);
		// Updates the rows of every chat type for this jid.
		getWritableDatabase().update("recent_chats", v, "jid = ?", new String[] { jid });
	}

	/**
	 * The chat list: 0 id, 1 name, 2 avatar, 3 last text, 4 last time, 5 delivery state,
	 * 6 read flag, 7 unread count, 8 jid, 9 direction, 10 media type, 11 chat type (0 secret),
	 * 12 owner flag, 13 contact type (1 app user, opened as a chat); newest first, names matching the keyword.
	 */
	public Cursor queryChats(String keyword) {
		// recent_chats drives the list. Both joins are LEFT, so a chat without a contact row shows
		// its jid as the name, and a chat whose last message is gone has null message columns. The
		// unread count is computed live for each chat. Sorting by m.timestamp DESC puts null
		// timestamps last, because SQLite sorts NULL as the lowest value.
		return getReadableDatabase().rawQuery("SELECT r._id, COALESCE(c.name, r.jid) AS name, c.avatar,"
				+ " m.body, m.timestamp, m.delivery_status, m.read_status,"
				+ " (SELECT COUNT(*) FROM messages u WHERE u.jid = r.jid AND u.chat_type = r.chat_type"
				+ " AND u.direction = 1 AND u.read_status = 0) AS unread, r.jid, m.direction,"
				+ " COALESCE(m.media_type, '9') AS media_type, r.chat_type, m.is_owner, c.type"
				+ " FROM recent_chats r LEFT JOIN contacts c ON c.jid = r.jid"
				+ " LEFT JOIN messages m ON m._id = r.last_message_id"
				+ " WHERE COALESCE(c.name, r.jid) LIKE ? ORDER BY m.timestamp DESC",
				new String[] { "%" + (keyword == null ? "" : keyword) + "%" });
	}

	private void deleteChat(String jid, int chatType) {
		SQLiteDatabase db = getWritableDatabase();
		String[] args = { jid, "" + chatType };
		// The messages and the chat-list row are removed together, and the contacts row stays.
		db.delete("messages", "jid = ? AND chat_type = ?", args);
		db.delete("recent_chats", "jid = ? AND chat_type = ?", args);
	}

	public void deleteChat(String jid) {
		// Removes chat type 1 only; deleteSecretChat removes type 0.
		deleteChat(jid, 1);
	}

	/** Deletes a broadcast list's own row; its chat goes with deleteChat. */
	public void deleteBroadcast(String jid) {
		getWritableDatabase().delete("contacts", "jid = ?", new String[] { jid });
	}

	public void deleteSecretChat(String jid) {
		deleteChat(jid, 0);
	}

	// ---------------------------------------------------------------- groups

	public boolean hasGroup(String roomJid) {
		return exists("SELECT 1 FROM groups WHERE jid = ?", roomJid);
	}

	public void insertGroup(String roomJid, int members, String avatarUrl) {
		ContentValues v = new ContentValues();
		v.put("jid", roomJid);
		v.put("members", members);
		v.put("avatar_url", avatarUrl);
		// groups.jid is UNIQUE, so a second insert for the same room fails and insert returns -1;
		// hasGroup can check first.
		getWritableDatabase().insert("groups", null, v);
	}

	public void updateGroupMembers(String roomJid, int members) {
		ContentValues v = new ContentValues();
		v.put("members", members);
		getWritableDatabase().update("groups", v, "jid = ?", new String[] { roomJid });
	}

	/** A group that no longer exists on the server. */
	public void deleteGroup(String roomJid) {
		SQLiteDatabase db = getWritableDatabase();
		db.delete("groups", "jid = ?", new String[] { roomJid });
		// The room's members go with it, while its messages and its recent_chats row stay.
		db.delete("affiliates", "room_jid = ?", new String[] { roomJid });
	}

	public void addAffiliate(AffiliateRecord affiliate) {
		ContentValues v = new ContentValues();
		v.put("room_jid", affiliate.roomJid);
		v.put("jid", affiliate.jid);
		v.put("is_admin", affiliate.isAdmin);
		// Nothing is deduplicated, so adding the same member twice makes two rows, and
		// getAffiliateCount counts both; clearAffiliates empties the room first.
		getWritableDatabase().insert("affiliates", null, v);
	}

	/** Forgets the room's members before they are read again. */
	public void clearAffiliates(String roomJid) {
		getWritableDatabase().delete("affiliates", "room_jid = ?", new String[] { roomJid });
	}

	public int getAffiliateCount(String roomJid) {
		return queryInt("SELECT COUNT(*) FROM affiliates WHERE room_jid = ?", roomJid);
	}

	public ArrayList<AffiliateRecord> getAffiliates(String roomJid) {
		ArrayList<AffiliateRecord> list = new ArrayList<AffiliateRecord>();
		Cursor c = getReadableDatabase().rawQuery(
				"SELECT room_jid, jid, is_admin FROM affiliates WHERE room_jid = ? ORDER BY is_admin DESC, _id",
				new String[] { roomJid });
		while (c.moveToNext()) {
			AffiliateRecord a = new AffiliateRecord();
			a.roomJid = c.getString(0);
			a.jid = c.getString(1);
			a.isAdmin = c.getInt(2);
			list.add(a);
		}
		c.close();
		return list;
	}

	/** The room's admin (first member if none is marked). */
	public AffiliateRecord getAffiliateRecord(String roomJid) {
		ArrayList<AffiliateRecord> list = getAffiliates(roomJid);
		// A room without members gives an empty AffiliateRecord, never null.
		return list.isEmpty() ? new AffiliateRecord() : list.get(0);
	}

	public boolean isGroupMember(String roomJid, String jid) {
		return exists("SELECT 1 FROM affiliates WHERE room_jid = ? AND jid = ?", roomJid, jid);
	}

	// ---------------------------------------------------------------- group votes

	public void insertVote(GroupMessage vote) {
		ContentValues v = new ContentValues();
		v.put("group_jid", vote.groupJid);
		v.put("voter_jid", vote.voterJid);
		v.put("answer", vote.answer);
		v.put("group_type", vote.groupType);
		SQLiteDatabase db = getWritableDatabase();
		// Deleting before inserting keeps one row per voter and group. A changed vote gets a new
		// _id and moves to the end of getVotersForGroup's order.
		db.delete("votes", "group_jid = ? AND voter_jid = ?", new String[] { vote.groupJid, vote.voterJid });
		db.insert("votes", null, v);
	}

	public ArrayList<GroupMessage> getVotersForGroup(String groupJid) {
		ArrayList<GroupMessage> list = new ArrayList<GroupMessage>();
		Cursor c = getReadableDatabase().rawQuery(
				"SELECT group_jid, voter_jid, answer, group_type FROM votes WHERE group_jid = ? ORDER BY _id",
				new String[] { groupJid });
		while (c.moveToNext()) {
			GroupMessage g = new GroupMessage();
			g.groupJid = c.getString(0);
			g.voterJid = c.getString(1);
			g.answer = c.getString(2);
			g.groupType = c.getInt(3);
			list.add(g);
		}
		c.close();
		return list;
	}

	/** Every answer given in the group (multiple answers are comma-separated). */
	public String[] getAllVotesFromGroup(String groupJid) {
		ArrayList<GroupMessage> voters = getVotersForGroup(groupJid);
		String[] answers = new String[voters.size()];
		for (int i = 0; i < answers.length; i++)
			answers[i] = voters.get(i).answer;
		return answers;
	}

	public int getVoteCountOfSpecificOption(String groupJid, String option) {
		// The whole answer string is compared, so "1,2" counts as neither "1" nor "2".
		return queryInt("SELECT COUNT(*) FROM votes WHERE group_jid = ? AND answer = ?", groupJid, option);
	}

	/** The voter's answer, or null. */
	public String getMyVote(String groupJid, String voterJid) {
		Cursor c = getReadableDatabase().rawQuery("SELECT answer FROM votes WHERE group_jid = ? AND voter_jid = ?",
				new String[] { groupJid, voterJid });
		try {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}

	/** The voter's answer as a number (the first of several), -1 if none. */
	public int getPositionOfMyVote(String groupJid, String voterJid) {
		String answer = getMyVote(groupJid, voterJid);
		try {
			// Only the first comma-separated part is parsed, so " 2,3" gives 2, and text that is
			// not a number gives -1.
			return answer == null ? -1 : Integer.parseInt(answer.split(",")[0].trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/** Number of answers the voter gave in the group. */
	public int countAnswers(String groupJid, String voterJid) {
		// Counts rows, not comma-separated answers, so a voter written through insertVote counts
		// at most 1.
		return queryInt("SELECT COUNT(*) FROM votes WHERE group_jid = ? AND voter_jid = ?", groupJid, voterJid);
	}
}
