/*
 * Builds and sends a plain text message on its own thread. The body is the encoded text with media
 * type 0, plus secret-chat and self-destruct properties for chatType 0. A new Smack chat with the
 * contact is created from the connection's ChatManager and stored on the Chat before sending.
 * Sending happens only when the network is available, any exception is printed, and
 * MessageEncoder.trace runs after the try whether or not an exception was caught.
 */
package unnamed;

import com.mivezo.application.MiveZoApplication;
import com.mivezo.ui.Chat;

import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.jiveproperties.JivePropertiesManager;
import org.jivesoftware.smackx.receipts.DeliveryReceiptRequest;
import org.jivesoftware.smackx.xevent.MessageEventManager;

public final class TextMessageSendThread extends Thread {

    public TextMessageSendThread(Chat chat, String packetId, String text) {
        super();
        this.chat = chat;
        this.packetId = packetId;
        this.text = text;
    }

    @Override
	public void run() {
		try {

			Message msg = new Message();
			// packetId is set as given, without the empty-string prefix the media threads use.
			msg.setPacketID(packetId);			
			msg.setBody(MessageEncoder.encode(text));
			JivePropertiesManager.addProperty(msg, "media_type", 0);
			// Secret-chat and self-destruct properties are added only when chatType is 0. The
			// timer is read from preferences keyed by contact jid, defaulting to 0.
			if (chat.chatType == 0) {
				JivePropertiesManager.addProperty(msg, "is_sec_chat", chat.chatType);
				JivePropertiesManager.addProperty(msg, "self_desc_time",
						chat.prefs.getInt(Chat.jid+"_self_desc_time", 0));
			}
			Chat.setChatManager(chat, ChatManager
					.getInstanceFor(chat.xmppConnection));
			Chat.setSmackChat(chat, Chat.getChatManager(chat)
					.createChat(Chat.jid, Chat.service.getChatSession()));

			// Without network the message is dropped with no report, though the Smack chat above
			// has already been replaced.
			if (MiveZoApplication.isNetworkAvailable()) {
				MessageEventManager.addNotificationsRequests(msg, true,
						true, true, true);
				DeliveryReceiptRequest.addTo(msg);
				Chat.service.sendChatMessage(chat.getApplicationContext(),
						msg, Chat.getSmackChat(chat));
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		MessageEncoder.trace();
	}

    final Chat chat;
    private final String packetId;
    private final String text;

}
