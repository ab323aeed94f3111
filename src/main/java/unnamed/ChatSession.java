/*
 * Filters each incoming chat message, then stores it and updates the sender's recent-chat row
 * before any notice goes out. The message row is inserted first so that getLastMessageId can see
 * it. The broadcast follows storage, so screens that reload on it find the new row. Errors while
 * storing are reported through ACRA and swallowed, so one bad message does not stop the listener.
 */
package unnamed;

import android.content.Intent;

import com.mivezo.application.MiveZoApplication;
import com.mivezo.service.MiveZoService;

import org.acra.ACRA;
import org.jivesoftware.smack.chat.Chat;
import org.jivesoftware.smack.chat.ChatMessageListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.jiveproperties.JivePropertiesManager;
import org.jivesoftware.smackx.muc.packet.MUCUser;
import org.jivesoftware.smackx.xevent.packet.MessageEvent;

/**
 * Listener of every one-to-one chat (ChatManagerHandler attaches it to each chat): stores each
 * incoming message, reports it delivered to the sender, tells the open screens through the "chat"
 * broadcast and raises a notification unless that chat is on screen.
 */
public final class ChatSession implements ChatMessageListener {

	final MiveZoService service;
	/** The user's own bare jid; messages from it are not stored as incoming. */
	final String account;

	public ChatSession(MiveZoService service, String account) {
		this.service = service;
		this.account = account;
	}

	@Override
	public final void processMessage(Chat chat, Message message) {
		if (message.getType() == Message.Type.error)
			return;
		Object mediaType = JivePropertiesManager.getProperty(message, "media_type");
		// Receipts, message events and chat states carry neither a body nor a media type.
		if (message.getBody() == null && mediaType == null)
			return;
		// A room's invitation is RoomInvitationHandler's, not a message of the room.
		if (MUCUser.from(message) != null)
			return;
		// Strips the resource, so "bob@host/phone" becomes "bob@host" and every device of a
		// contact maps to one chat.
		String jid = message.getFrom().split("/")[0];
		// Skips messages from the user's own account, and any message for which
		// MessageHandler.firstSeen returns false for this jid and stanza id.
		if (jid.equals(account)
				|| !MessageHandler.firstSeen(jid, message.getStanzaId()))
			return;
		try {
			ChatDataManager store = MiveZoApplication.getDataManager();
			// media_type 8: the sender deleted the secret chat, so it goes here too.
			if (mediaType != null && mediaType.toString().equals("8")) {
				store.deleteSecretChat(jid);
				broadcast(jid);
				// Returns before any message row is written, so a deletion sends no delivered
				// notice and raises no notification.
				return;
			}
			ChatMessage msg = MessageHandler.toChatMessage(message, jid);
			msg.senderJid = jid;
			Object secret = JivePropertiesManager.getProperty(message, "is_sec_chat");
			// Without the property the default chat type 1 stays; the type then picks which
			// recent-chat row is read and updated below.
			if (secret != null)
				msg.chatType = MessageHandler.toInt(secret);
			Object destructTime = JivePropertiesManager.getProperty(message,
					"self_desc_time");
			// Without the property selfDestructTime stays 0.
			if (destructTime != null)
				msg.selfDestructTime = MessageHandler.toInt(destructTime);

			// A sender not yet in the store is added under its user name, so the chat list and
			// the notification have a name to show.
			if (store.getContact(jid) == null) {
				Contact contact = new Contact();
				contact.setJid(jid);
				// For example, "bob@host" is stored with the name "bob".
				contact.setName(jid.split("@")[0]);
				contact.setRegistered(1);
				// Type 1: an app user; the chat list opens type 1 rows in Chat.
				contact.setType(1);
				store.addContact(contact);
			}
			store.insertMessage(msg);
			// Taken after insertMessage so the recent-chat row below refers to the stored
			// messages; the chat type keeps plain and secret chats in separate rows.
			int lastMessageId = store.getLastMessageId(jid, msg.chatType);
			if (store.hasRecentChat(jid, msg.chatType))
				store.updateRecentChat(jid, lastMessageId, msg.chatType);
			else
				store.insertRecentChat(jid, lastMessageId, msg.chatType);

			// Answers a delivery event request (MessageEventListener on the sender's side).
			if (message.getExtension(MessageEvent.ELEMENT, MessageEvent.NAMESPACE) != null
					&& service.getMessageEventManager() != null)
				service.getMessageEventManager().sendDeliveredNotification(
						message.getFrom(), msg.packetId);

			broadcast(jid);
			// No notification when Chat is active and showing this same jid; the broadcast above
			// already refreshes that screen.
			if (!(com.mivezo.ui.Chat.isActive && jid.equals(com.mivezo.ui.Chat.jid)))
				service.notifyChatMessage(jid, msg.packetId);
		} catch (Exception e) {
			// A failure after filtering leaves any rows already written, so a message may be
			// stored without its broadcast or notification.
			ACRA.getErrorReporter().handleException(e);
			e.printStackTrace();
		}
	}

	/** The open chat and the chat list reload on "chat" without a message id. */
	final void broadcast(String jid) {
		Intent intent = new Intent("chat");
		// Concatenating with "" turns a null jid into the string "null" instead of a null extra.
		intent.putExtra("jid", "" + jid);
		service.sendBroadcast(intent);
	}
}
