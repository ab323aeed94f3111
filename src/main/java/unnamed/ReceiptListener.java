/*
 * Each receipt looks up the sent message by its id and sets its status to 0 unless it is already
 * 5. Only after that is "delivered" broadcast, with the chat jid and the message id.
 */
package unnamed;

import android.content.Intent;

import com.mivezo.application.MiveZoApplication;
import com.mivezo.service.MiveZoService;

import org.acra.ACRA;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smackx.receipts.ReceiptReceivedListener;

/**
 * Marks a sent message delivered when its receipt (XEP-0184) comes back, and tells the open chat
 * through the "chat" broadcast, as MessageEventListener does for delivery events.
 */
public final class ReceiptListener implements ReceiptReceivedListener {

	final MiveZoService service;

	public ReceiptListener(MiveZoService service) {
		this.service = service;
	}

	@Override
	public final void onReceiptReceived(String fromJid, String toJid, String receiptId,
			Stanza receipt) {
		// The receipt comes from a full jid, and the bare part before '/' is the chat's jid:
		// "a@host/phone" gives "a@host".
		String jid = fromJid.split("/")[0];
		try {
			ChatDataManager store = MiveZoApplication.getDataManager();
			ChatMessage message;
			// Locked with MiveZoService.sendChatMessage, which moves the row to 1 after sending.
			synchronized (store) {
				message = store.getMessage(receiptId);
				// Status 5 (displayed) is not moved back to 0 (delivered).
				if (message != null && message.deliveryStatus != 5)
					store.updateMessageStatus(jid, receiptId, 0);
			}
			// Uses the status read before the update, so the broadcast goes out exactly when the
			// row was changed; an unknown receipt id changes and sends nothing.
			if (message != null && message.deliveryStatus != 5) {
				Intent intent = new Intent("chat");
				intent.putExtra("jid", jid);
				intent.putExtra("messageId", receiptId);
				intent.putExtra("messageStatus", "delivered");
				service.sendBroadcast(intent);
			}
		} catch (Exception e) {
			// Errors are only reported; nothing retries the receipt.
			ACRA.getErrorReporter().handleException(e);
		}
	}
}
