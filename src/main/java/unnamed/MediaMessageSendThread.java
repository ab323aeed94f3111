/*
 * Builds and sends a file message on its own thread. The body holds the encoded text, and Jive
 * properties carry media type 5, the raw thumbnail bytes when present, and the media name;
 * chatType 0 adds secret-chat and self-destruct properties. Before sending, a fresh Smack chat
 * with the contact is created through the connection's ChatManager and stored on the Chat. Any
 * exception is only printed.
 */
package unnamed;

import com.mivezo.application.MiveZoApplication;
import com.mivezo.ui.Chat;

import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.jiveproperties.JivePropertiesManager;
import org.jivesoftware.smackx.receipts.DeliveryReceiptRequest;
import org.jivesoftware.smackx.xevent.MessageEventManager;

public final class MediaMessageSendThread extends Thread {

        public MediaMessageSendThread(Chat parent, String packetId, String text,
                byte[] thumb, String name) {
            super();
            chat = parent;
            this.packetId = packetId;
            this.text = text;
            thumbnail = thumb;
            mediaName = name;
        }

        @Override
		public void run() {
			Message msg;
			try {
				msg = new Message();
				msg.setPacketID("" + packetId);
				msg
						.setBody(MessageEncoder.encode(text));

				JivePropertiesManager.addProperty(msg, "media_type", 5);
				// A null thumbnail is simply left out, so receivers must cope with thumb_image
				// being absent.
				if (thumbnail != null)
					JivePropertiesManager.addProperty(msg,
							"thumb_image", thumbnail);
				JivePropertiesManager.addProperty(msg, "media_name",
						mediaName);

				if (chat.chatType == 0) {
					JivePropertiesManager.addProperty(msg, "is_sec_chat", chat.chatType);
					JivePropertiesManager.addProperty(msg, "self_desc_time",
							chat.selfDestructTime);
				}

				// The ChatManager and Smack chat are replaced on every send, even when the network
				// check below then skips sending.
				Chat.setChatManager(chat, ChatManager
						.getInstanceFor(chat.xmppConnection));
				Chat.setSmackChat(chat, Chat.getChatManager(chat)
						.createChat(Chat.jid, Chat.service.getChatSession()));

				// With no network the message is built but never sent, and nothing reports that.
				if (MiveZoApplication.isNetworkAvailable()) {
					MessageEventManager.addNotificationsRequests(msg,
							true, true, true, true);
					DeliveryReceiptRequest.addTo(msg);
					Chat.service.sendChatMessage(chat.getApplicationContext(),
							msg, Chat.getSmackChat(chat));
				}
				

			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
        
        final Chat chat;
        private final String packetId;
        private final String text;
        private final byte[] thumbnail;
        private final String mediaName;

	}
