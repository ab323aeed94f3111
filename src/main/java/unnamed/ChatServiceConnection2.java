/*
 * Binds the chat screen to the background service. On connect it publishes the service in Chat's
 * static field, takes the XMPP connection, sets up the privacy-list manager and the chat,
 * announces available presence, builds the chat view and then handles any forwarded message ids.
 * Failures in the privacy-list and presence steps are reported through ACRA, and the remaining
 * steps still run. On disconnect only the static service reference is cleared.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.mivezo.service.MiveZoService;
import com.mivezo.ui.Chat;

import org.acra.ACRA;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smackx.privacy.PrivacyListManager;

/** Defines callbacks for service binding, passed to bindService() */
public final class ChatServiceConnection2 implements ServiceConnection {
	final Chat chat;

	public ChatServiceConnection2(Chat chat) {
		this.chat = chat;
	}

	@Override
	public final void onServiceConnected(ComponentName className,
			IBinder service) {
		// Cast the IBinder and get the service instance
		ServiceBinder binder = (ServiceBinder) service;
		// The static service must be set before setupChat() and anything else that reads
		// Chat.service.
		Chat.service = binder.getService();
		this.chat.xmppConnection = MiveZoService.getConnection();
		try {
			this.chat.privacyListManager = PrivacyListManager
					.getInstanceFor(this.chat.xmppConnection);
		} catch (Exception e) {
			ACRA.getErrorReporter().handleException(e);
		}
		Chat.service.setupChat();
		try {
			Presence presence = new Presence(Presence.Type.available);
			presence.setMode(Presence.Mode.available);
			this.chat.xmppConnection.sendPacket(presence);
		} catch (Exception e) {
			ACRA.getErrorReporter().handleException(e);
		}
		this.chat.initChatView();
		if (this.chat.forwardedMsgIds != null) {

			// forwardedMsgIds holds comma-separated message ids, so "12,15" becomes two ids. A
			// single id whose stored mediaType is "0" has its body put into the input box instead
			// of being sent.
			String[] messageIds = this.chat.forwardedMsgIds.toString().split(
					",");

			/** User intent with full string display message */
			if (messageIds.length == 1
					&& this.chat.messageDb
							.getMessage(
									messageIds[0])
							.mediaType
							.equals("0")) {
				this.chat.messageInput
						.setText(this.chat.messageDb
								.getMessage(
										messageIds[0])
								.body);
			} else {
				/** Multiple Messages Forword section */
				for (int k = 0; k < messageIds.length; k++) {
					Logger.debug("Chat Foerword Message",
							"Message ID::" + messageIds[k]);
					ChatMessage msg = this.chat.messageDb
							.getMessage(messageIds[k]);
					Logger.debug("Chat Foerword Message",
							"media wa tyoe::" + msg.mediaType + " ID::"
									+ msg.id);
					// Each forwarded message is dispatched on its mediaType string to the matching
					// send or store call; types outside "0" to "6" are skipped.
					if (msg.mediaType.equals("0")) {
						Chat.sendTextMessage(this.chat,
								msg.body);
					} else if (msg.mediaType
							.equals("1")) {
						this.chat
								.storeMessage(msg);
					} else if (msg.mediaType
							.equals("2")) {
						this.chat
								.storeMessageWithTime(msg);
					} else if (msg.mediaType
							.equals("3")) {
						this.chat
								.storeMessageSilently(msg);
					} else if (msg.mediaType
							.equals("4")) {
						this.chat.sendLocation("" + msg.latitude, ""
								+ msg.longitude, msg.mediaThumb,
								msg.body);
					} else if (msg.mediaType
							.equals("5")) {
						this.chat.sendContact(
								msg.mediaThumb,
								msg.body, msg.fileName);
					} else if (msg.mediaType
							.equals("6")) {
						this.chat
								.sendMessage(msg);
					}

				}

			}
		}
	}

	@Override
	public final void onServiceDisconnected(ComponentName className) {
		// Only the static reference is cleared; xmppConnection and the other fields set on connect
		// keep their values.
		Chat.service = null;
	}
}
