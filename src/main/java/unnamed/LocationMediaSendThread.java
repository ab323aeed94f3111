/*
 * Builds and sends a location message on its own thread. The body holds the encoded text, and Jive
 * properties carry media type 4, a Base64 thumbnail and the latitude and longitude strings. Chats
 * with chatType 0 also get owner, secret-chat and self-destruct properties. The message requests a
 * delivery receipt and event notifications and goes out through the shared chat service; send
 * failures are only printed.
 */
package unnamed;

import com.mivezo.ui.Chat;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.util.stringencoder.Base64;
import org.jivesoftware.smackx.jiveproperties.JivePropertiesManager;
import org.jivesoftware.smackx.receipts.DeliveryReceiptRequest;
import org.jivesoftware.smackx.xevent.MessageEventManager;

	public final class LocationMediaSendThread extends Thread {

        public LocationMediaSendThread(Chat parent, String packetId, String text,
                byte[] thumb, String lat, String lon) {
            super();
            chat = parent;
            this.packetId = packetId;
            this.text = text;
            thumbnail = thumb;
            latitude = lat;
            longitude = lon;
        }

        @Override
		public void run() {
			Message msg = new Message();
			// Prefixing an empty string turns a null packetId into the text "null".
			msg.setPacketID("" + packetId);
			msg
					.setBody(MessageEncoder.encode(text));

			JivePropertiesManager.addProperty(msg, "media_type", 4);
			JivePropertiesManager.addProperty(msg,
					"thumb_image", Base64.encodeToString(thumbnail));
			JivePropertiesManager.addProperty(msg, "lat",
					latitude);
			JivePropertiesManager.addProperty(msg, "lon",
					longitude);

			// Only chatType 0 carries is_owner, is_sec_chat and self_desc_time; other chat types
			// send just the location properties.
			if (chat.chatType == 0) {
				JivePropertiesManager.addProperty(msg, "is_owner", chat.isOwner);
				JivePropertiesManager.addProperty(msg, "is_sec_chat", chat.chatType);
				JivePropertiesManager.addProperty(msg, "self_desc_time",
						chat.selfDestructTime);
			}

			DeliveryReceiptRequest.addTo(msg);

			try {
				MessageEventManager.addNotificationsRequests(msg,
						true, true, true, true);
				// No new Smack chat is created here, unlike the text and media threads, so
				// whatever Smack chat the Chat currently holds is used.
				Chat.service.sendChatMessage(chat.getApplicationContext(),
						msg, Chat.getSmackChat(chat));
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
        
        final Chat chat;
        private final String packetId;
        private final String text;
        private final byte[] thumbnail;
        private final String latitude;
        private final String longitude;

	}
