/*
 * Turns XMPP message-event receipts into local message status updates and "chat" or "typing"
 * broadcasts. Each handler strips the resource from the sender, so "user@host/phone" becomes
 * "user@host", and most look the message up by packet id. Delivered and displayed receipts for
 * direction 0 messages start a SelfDestructTimer when a self-destruct time is set and the media
 * type is not "7".
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.mivezo.application.MiveZoApplication;
import com.mivezo.ui.Chat;

import java.util.Calendar;

import org.jivesoftware.smackx.xevent.MessageEventNotificationListener;

final public class MessageEventListener implements
		MessageEventNotificationListener {

	Context context;
	ChatDataManager chatDb;

	public MessageEventListener(Context context) {
		this.context = context;
		this.chatDb = MiveZoApplication.getDataManager();
	}

	@Override
	final public void deliveredNotification(String from, String packetID) {

		String jid = from.split("/")[0];
		ChatMessage message = chatDb.getMessage(packetID);
		if(message != null){
			if(message.direction == 0){
				if(!message.mediaType.equals("7") && message.selfDestructTime != 0){
					new SelfDestructTimer(context).schedule(message.id + "", message.selfDestructTime, message.jid);
				}
			}
			// Status 5 is what displayedNotification writes, so a delivered receipt arriving after
			// it does not move the row back to 0.
			if (message.deliveryStatus != 5) {
				// Locked with MiveZoService.sendChatMessage, which moves the row to 1 after sending.
				synchronized (chatDb) {
					chatDb.updateMessageStatus(jid, packetID, 0);
				}
				Intent i = new Intent("chat");
				i.putExtra("jid", jid);
				i.putExtra("messageId", packetID);
				i.putExtra("messageStatus", "delivered");
				context.getApplicationContext().sendBroadcast(i);
			}
		}

	}

	@Override
	final public void displayedNotification(String from, String packetID) {

		String jid = from.split("/")[0];

		ChatMessage message = chatDb.getMessage(packetID);
		if(message != null && message.direction == 0){

			if(!message.mediaType.equals("7") && message.selfDestructTime != 0){
				new SelfDestructTimer(context).schedule(message.id + "", message.selfDestructTime, message.jid);
			}
		}
		// Written even when the lookup returned null, since the update is keyed only by jid and
		// packet id.
		chatDb.updateMessageStatus(jid, packetID, 5);
		Intent i = new Intent("chat");
		i.putExtra("jid", jid + "");
		i.putExtra("messageId", packetID);
		i.putExtra("messageStatus", "displayed");
		context.getApplicationContext().sendBroadcast(i);

	}

	@Override
	final public void offlineNotification(String from, String packetID) {

		String jid = from.split("/")[0];
		
		ChatMessage message = chatDb.getMessage(packetID);
		// Status 0 is what a delivered receipt writes, so an offline receipt never moves a
		// delivered row back to 1; a missing row is skipped but the broadcast still fires.
		if(message != null && message.deliveryStatus != 0){
			chatDb.updateMessageStatus(from.split("/")[0], packetID, 1);
		}
		Intent i = new Intent("chat");
		i.putExtra("jid", from.split("/")[0] + "");
		context.getApplicationContext().sendBroadcast(i);

	}

	@Override
	final public void composingNotification(String from, String packetID) {

		String jid = from.split("/")[0];
		// Ignores events from the user's own bare jid, built from the stored user name plus the
		// jid suffix.
		if (!jid.equals(MiveZoApplication.getUserName()
				+ MiveZoApplication.getJidSuffix())) {
			
			Intent intent = new Intent("typing");
			intent.putExtra("status", "typing");
			intent.putExtra("jid", jid + "");
			Chat.lastTypingTime = Calendar.getInstance().getTimeInMillis();
			
			context.getApplicationContext().sendBroadcast(intent);
		}
	}

	@Override
	final public void cancelledNotification(String from, String packetID) {

	}
}
