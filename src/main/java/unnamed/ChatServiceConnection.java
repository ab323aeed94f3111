/*
 * Binds the chat activity to the background service and, once connected, prepares the activity and
 * resends any forwarded messages. onServiceConnected stores the service and its static connection
 * on the activity, asks for a contact sync and announces available presence. It then splits the
 * forwarded message ids on commas and either prefills the input or sends each message through the
 * activity's sender for its media type. A disconnect only clears the service reference.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.mivezo.service.MiveZoService;
import com.mivezo.ui.Broadcast_chat;

import org.jivesoftware.smack.packet.Presence;

public final class ChatServiceConnection implements
		ServiceConnection {
	final Broadcast_chat chatActivity;

	public ChatServiceConnection(
			Broadcast_chat activity) {
		super();
		chatActivity = activity;
	}

	@Override
	public final void onServiceConnected(
			ComponentName name, IBinder service) {
		// The binder is cast to ServiceBinder, so this connection works only with a service that
		// returns that binder type.
		chatActivity.service = ((ServiceBinder) service)
				.getService();
		chatActivity.connection = MiveZoService
				.getConnection();
		chatActivity.service.syncContacts();
		// Presence is sent inside its own try, so a failure there does not stop the forwarding
		// step below.
		try{
			Presence presence = new Presence(
					Presence.Type.available);
			presence.setMode(Presence.Mode.available);
			chatActivity.connection
					.sendPacket(presence);
		}catch (Exception e){
			
		}
		if (chatActivity.forwardedMsgIds != null) {
			// Ids are split on commas: "a1,b2" yields two ids and always takes the sending loop,
			// while "a1" yields one id and may take the prefill branch.
			String[] messageIds = chatActivity.forwardedMsgIds
					.toString().split(",");
			// A single forwarded text message is put into the input field instead of being sent
			if (messageIds.length == 1
					&& chatActivity.messageDatabase
							.getMessage(messageIds[0]).mediaType
							.equals("0")) {
				chatActivity.messageInput
						.setText(chatActivity.messageDatabase
								.getMessage(
										messageIds[0])
								.body);
			} else {
				int i = 0;
				while (i < messageIds.length) {
					Logger.debug(
							"Chat Foerword Message",
							"Message ID::"
									+ messageIds[i]);
					ChatMessage messageRecord = chatActivity.messageDatabase
							.getMessage(messageIds[i]);
					Logger.debug(
							"Chat Foerword Message",
							"media wa tyoe::"
									+ messageRecord
											.mediaType
									+ " ID::"
									+ messageRecord.id);
					// Each message is looked up again by id and sent by the method chosen by its
					// mediaType string: "0" sends the body as text, "1" through "6" each map to
					// one sender, and any other value is skipped.
					if (messageRecord.mediaType.equals(
							"0")) {
						Broadcast_chat
								.sendTextMessage(
										chatActivity,
										messageRecord.body);
					} else if (messageRecord
							.mediaType.equals("1")) {
						chatActivity.sendVoiceMessage(messageRecord);
					} else if (messageRecord
							.mediaType.equals("2")) {
						chatActivity.sendPlainMessage(messageRecord);
					} else if (messageRecord
							.mediaType.equals("3")) {
						chatActivity.sendQuietMessage(messageRecord);
					} else if (messageRecord
							.mediaType.equals("4")) {
						chatActivity.sendLocation(
								String.valueOf(messageRecord.latitude),
								String.valueOf(messageRecord.longitude),
								messageRecord.mediaThumb);
					} else if (messageRecord
							.mediaType.equals("5")) {
						chatActivity.sendContact(
								messageRecord.mediaThumb,
								messageRecord.body,
								messageRecord.fileName);
					} else if (messageRecord
							.mediaType.equals("6")) {
						chatActivity.sendMessage(messageRecord);
					}
					i++;
				}
			}
		}
	}

	@Override
	public final void onServiceDisconnected(
			ComponentName name) {
		chatActivity.service = null;
	}
}
