/*
 * Receives XMPP messages for the service. Group messages are filtered first (own echoes, subject
 * changes, and repeats caught by the static seen set shared by every handler). What is left is
 * split by the "ID" property into votes, question changes and ordinary messages. Ordinary ones
 * become a row through toChatMessage, move the room's recent-chat entry to the newest message id,
 * go out as a "chat" broadcast and may raise a notification. One-to-one messages go to a
 * ChatSession made on first use. Any failure while storing is reported through ACRA and never
 * reaches the caller.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import com.mivezo.application.MiveZoApplication;
import com.mivezo.service.MiveZoService;
import com.mivezo.ui.MUC_Chat;

import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashSet;

import org.acra.ACRA;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.chat.Chat;
import org.jivesoftware.smack.chat.ChatMessageListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.jiveproperties.JivePropertiesManager;

/**
 * The service's message listener: on rooms (MultiUserChat) it stores each incoming group message,
 * tells the open screens through the "chat" broadcast and raises a notification unless the room
 * is on screen; on one-to-one chats it hands the message to a ChatSession.
 */
public final class MessageHandler implements MessageListener, ChatMessageListener {

	/** Sender and packet id of the messages handled lately, so a message reaching several listeners is stored once. */
	private static final LinkedHashSet<String> seen = new LinkedHashSet<String>();

	final Context context;
	final MiveZoService service;
	/**
	 * Null until the first one-to-one message, then reused for every later one, so one session
	 * handles them all.
	 */
	ChatSession session;

	public MessageHandler(Context context, MiveZoService service) {
		this.context = context;
		this.service = service;
	}

	/** One-to-one message. */
	@Override
	public final void processMessage(Chat chat, Message message) {
		if (session == null)
			session = new ChatSession(service, MiveZoApplication.getUserJid());
		session.processMessage(chat, message);
	}

	/** Group message: from is "room/nick", and the nick is the sender's jid. */
	@Override
	public final void processMessage(Message message) {
		String from = message.getFrom();
		// Only groupchat messages whose from holds a '/' go on; one without it has no sender nick
		// to read.
		if (message.getType() != Message.Type.groupchat || from == null
				|| from.indexOf('/') < 0)
			return;
		// The room is the part before the first '/', the nick everything after it:
		// "room@conf/user@host/res" gives "room@conf" and "user@host/res", so a nick may itself
		// contain '/'.
		String roomJid = from.split("/")[0];
		String nick = from.substring(from.indexOf('/') + 1);
		String body = message.getBody();
		// Own messages come back from the room; they are stored when sent. A subject change
		// (empty body) is RoomSubjectListener's.
		if (nick.split("@")[0].equals(MiveZoApplication.getUserName())
				|| body == null
				|| (message.getSubject() != null && body.length() == 0)
				|| !firstSeen(roomJid, message.getStanzaId()))
			return;
		try {
			ChatDataManager store = MiveZoApplication.getDataManager();
			// The kind is compared as text, so a property sent as the number 6 or as the string
			// "6" matches alike; absent or any other value means an ordinary message.
			Object kind = JivePropertiesManager.getProperty(message, "ID");
			if (kind != null && kind.toString().equals("6")) {
				// A vote on the room's question.
				GroupMessage vote = new GroupMessage();
				vote.groupJid = roomJid;
				vote.voterJid = nick;
				vote.answer = body;
				// group_type is optional; without it the vote keeps the value GroupMessage starts
				// with.
				Object groupType = JivePropertiesManager.getProperty(message, "group_type");
				if (groupType != null)
					vote.groupType = toInt(groupType);
				store.insertVote(vote);
				// Votes and question changes are broadcast but change no recent-chat entry and
				// raise no notification.
				broadcast(roomJid);
				return;
			}
			if (kind != null && kind.toString().equals("7")) {
				// The room's question changed; kept where MUC_Chat reads it.
				context.getSharedPreferences(MiveZoApplication.getPreferencesName(),
						Context.MODE_PRIVATE).edit()
						.putString(roomJid + "_group_question", body).commit();
				broadcast(roomJid);
				return;
			}
			ChatMessage msg = toChatMessage(message, roomJid);
			msg.senderJid = nick;
			// Every room message stored here gets chatType 1 and the sender's nick as senderJid.
			msg.chatType = 1;
			store.insertMessage(msg);
			// The id is read back after the insert so the recent-chat entry points at this
			// message; the entry is created the first time the room has one and updated after
			// that.
			int lastId = store.getLastMessageId(roomJid);
			if (store.hasRecentChat(roomJid))
				store.updateRecentChat(roomJid, lastId);
			else
				store.insertRecentChat(roomJid, lastId);
			broadcast(roomJid);
			// No notification only while the screen of this very room is visible; an open screen
			// of another room still lets it through. Without a service the message is still stored
			// and broadcast.
			if (service != null
					&& !(MUC_Chat.chatVisible && roomJid.equals(MUC_Chat.roomJid)))
				service.notifyRoomMessage(msg.packetId);
		} catch (Exception e) {
			ACRA.getErrorReporter().handleException(e);
			e.printStackTrace();
		}
	}

	/**
	 * Listeners of "chat" get the jid as extra "jid"; the concatenation turns a null jid into the
	 * text "null".
	 */
	final void broadcast(String jid) {
		Intent intent = new Intent("chat");
		intent.putExtra("jid", "" + jid);
		context.sendBroadcast(intent);
	}

	/**
	 * True the first time a (chat, packet id) pair is seen; the last 500 pairs are kept. A message
	 * without an id always counts as new.
	 */
	static boolean firstSeen(String jid, String packetId) {
		if (packetId == null)
			return true;
		// The set is static and shared by every handler, so each check-and-add is done under its
		// lock.
		synchronized (seen) {
			// The key joins chat and id, so the same packet id in two rooms counts as two
			// messages.
			if (!seen.add(jid + "/" + packetId))
				return false;
			// LinkedHashSet keeps insertion order, so the iterator's first element is the oldest;
			// removing one per add past 500 holds the set at 500.
			if (seen.size() > 500) {
				Iterator<String> oldest = seen.iterator();
				oldest.next();
				oldest.remove();
			}
			return true;
		}
	}

	/**
	 * An incoming row for jid, filled from the body and the properties the app's senders set
	 * (media_type, path, mime_type, media_size, media_name, media_duration, lat, lon,
	 * thumb_image).
	 */
	static ChatMessage toChatMessage(Message message, String jid) {
		ChatMessage msg = new ChatMessage();
		msg.jid = jid;
		msg.direction = 1;
		// Without a stanza id, the current time in milliseconds, as text, becomes the packet id.
		msg.packetId = message.getStanzaId() != null ? message.getStanzaId() : ""
				+ new Date().getTime();
		msg.body = message.getBody() != null ? message.getBody() : "";
		msg.readStatus = 0;
		msg.deliveryStatus = 0;
		// The timestamp is the time of arrival here, not one carried in the message.
		msg.timestamp = new Date().getTime();
		Object value = JivePropertiesManager.getProperty(message, "media_type");
		if (value != null)
			msg.mediaType = value.toString();
		value = JivePropertiesManager.getProperty(message, "path");
		if (value != null)
			msg.mediaUrl = value.toString();
		value = JivePropertiesManager.getProperty(message, "mime_type");
		if (value != null)
			msg.mimeType = value.toString();
		value = JivePropertiesManager.getProperty(message, "media_size");
		if (value != null)
			msg.fileSize = toInt(value);
		value = JivePropertiesManager.getProperty(message, "media_name");
		if (value != null)
			msg.fileName = value.toString();
		value = JivePropertiesManager.getProperty(message, "media_duration");
		// Duration is parsed as a double and truncated, so "12.9" gives 12. Text that is not a
		// number throws NumberFormatException here or for lat and lon, and processMessage reports
		// it.
		if (value != null)
			msg.duration = (long) Double.parseDouble(value.toString());
		value = JivePropertiesManager.getProperty(message, "lat");
		if (value != null)
			msg.latitude = Double.parseDouble(value.toString());
		value = JivePropertiesManager.getProperty(message, "lon");
		if (value != null)
			msg.longitude = Double.parseDouble(value.toString());
		value = JivePropertiesManager.getProperty(message, "thumb_image");
		// The thumbnail may come as raw bytes or as Base64 text; either way thumbnail and
		// mediaThumb end up sharing the one array.
		if (value instanceof byte[])
			msg.thumbnail = (byte[]) value;
		else if (value != null)
			msg.thumbnail = Base64.decode(value.toString(), Base64.DEFAULT);
		msg.mediaThumb = msg.thumbnail;
		return msg;
	}

	/** A property sent as a number or as its text. */
	static int toInt(Object value) {
		// Both forms truncate toward zero: 3.7 and "3.7" both give 3.
		if (value instanceof Number)
			return ((Number) value).intValue();
		return (int) Double.parseDouble(value.toString());
	}
}
