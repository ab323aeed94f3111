/*
 * Sends one text message to the open room off the UI thread, requesting event notifications and a
 * delivery receipt, then plays the send sound.
 */
package unnamed;

import com.mivezo.ui.MUC_Chat;
import com.mivezo.ui.R;

import org.acra.ACRA;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.receipts.DeliveryReceiptRequest;
import org.jivesoftware.smackx.xevent.MessageEventManager;

public final class SendMessageThread extends Thread {
	final MUC_Chat chat;
	private final String packetId;
	private final String body;
	public SendMessageThread(MUC_Chat chat, String packetId, String body) {
		this.chat = chat;
		this.packetId = packetId;
		this.body = body;
	}

	@Override
	public final void run() {
		try {
			Message message = new Message(MUC_Chat.roomJid, Message.Type.groupchat);
			// The caller's packet id is kept as the stanza id, which a returned delivery receipt
			// refers to.
			message.setPacketID(packetId);
			message.setBody(MessageEncoder.encode(body.toString()));	

			MessageEventManager.addNotificationsRequests(message, true, true, true, true);
			DeliveryReceiptRequest.addTo(message);        			    	
			chat.mucChat.sendMessage(message);
			
			// This line is reached only if sendMessage did not throw; errors go to ACRA instead.
			MessageEncoder.playSound(chat.chatService, R.raw.send_message);
		} catch (Exception e) {
			ACRA.getErrorReporter().handleException(e);
			e.printStackTrace();
		}
	}
}
