/*
 * Sends one text message to every recipient of the broadcast on a background thread. run builds
 * one chat packet with the given id, the encoded body and media_type 0, and adds is_sec_chat and
 * self_desc_time only when messageType is 0. Then, only if the network is available, for each
 * recipient it stores the shared ChatMessage with that jid and status 3, and sends a copy of the
 * packet addressed to that recipient.
 */
package unnamed;

import com.mivezo.application.MiveZoApplication;
import com.mivezo.ui.Broadcast_chat;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.jiveproperties.JivePropertiesManager;
import org.jivesoftware.smackx.receipts.DeliveryReceiptRequest;
import org.jivesoftware.smackx.xevent.MessageEventManager;

public final class MessageSendThread extends Thread {
	final Broadcast_chat chatActivity;
	private final String messageBody;
	private final String packetId;
	private final ChatMessage mediaMessage;

	public MessageSendThread(
			Broadcast_chat broadcast_chat, String packetId,
			String messageBody, ChatMessage mediaMessage) {
		super();
		chatActivity = broadcast_chat;
		this.packetId = packetId;
		this.messageBody = messageBody;
		this.mediaMessage = mediaMessage;

	}

	@Override
	public final void run() {
		Message packet = new Message();
		packet.setType(Message.Type.chat);
		packet.setPacketID(this.packetId);
		packet.setBody(MessageEncoder.encode(this.messageBody));
		JivePropertiesManager.addProperty(packet, "media_type", 0);
		if (chatActivity.messageType == 0) {
			JivePropertiesManager.addProperty(packet, "is_sec_chat",
					chatActivity.messageType);
			JivePropertiesManager.addProperty(packet,
					"self_desc_time", 0);
		}
		try {
			if (MiveZoApplication.isNetworkAvailable()) {
				for (int i = 0; i < chatActivity.recipientJids.length; ++i) {
					// The same ChatMessage object is changed and inserted once per recipient, so
					// after the loop its jid holds the last recipient's jid.
					mediaMessage.deliveryStatus = 3;
					mediaMessage.jid = chatActivity.recipientJids[i];
					chatActivity.messageDatabase.insertMessage(mediaMessage);
					// Each recipient gets its own copy: the connection writes a packet later, on
					// its own thread, and would see the last address and every added request.
					Message copy = new Message(packet);
					MessageEventManager.addNotificationsRequests(
							copy, true, true,
							true, true);
					copy.setTo(
							chatActivity.recipientJids[i]);
					DeliveryReceiptRequest.addTo(copy);
					// A failed send to one recipient is printed, and the loop goes on to the next
					// recipient.
					try {
						chatActivity.connection.sendPacket(copy);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
