/*
 * Finishes group chat setup once the bound service connects. It stores the service and connection,
 * then joins the room on a background thread if the user is a member, or else shows the non-member
 * layout. It then loads stored messages and sends any forwarded ones. Disconnecting clears only
 * the service reference.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.view.View;

import com.mivezo.application.MiveZoApplication;
import com.mivezo.service.MiveZoService;
import com.mivezo.ui.MUC_Chat;

public final class ChatServiceConnection3 implements ServiceConnection {
	final MUC_Chat chat;
	public ChatServiceConnection3(MUC_Chat chat) {
		this.chat = chat;
	}

	@Override
	public final void onServiceConnected(ComponentName className, IBinder service) {
		chat.chatService = ((ServiceBinder)service).getService();
		chat.xmppConnection = MiveZoService.getConnection();
		if(chat.messageDao.isGroupMember(MUC_Chat.roomJid, MiveZoApplication.getUserJid()))
			new JoinRoomThread(this).start();
		else {
			chat.chatLayout.setVisibility(View.GONE);
			chat.noMemberLayout.setVisibility(View.VISIBLE);
		}
		new LoadMessagesTask(chat).execute();
		if(chat.forwardedIds != null) {
			//Forward the messages here
			String[] ids = chat.forwardedIds.toString().split(",");
			// A single text message (media type "0") is placed in the input field for editing
			// rather than sent.
			if(ids.length == 1 && chat.messageDao.getMessage(ids[0]).mediaType.equals("0")) {
				chat.inputField.setText(chat.messageDao.getMessage(ids[0]).body);
			} else {
				for(int i=0; i<ids.length; i++) {
					Logger.debug("Chat Foerword Message", "Message ID::"+ids[i]);
					ChatMessage message = chat.messageDao.getMessage(ids[i]);
					// Media type codes 0 to 6 pick the send or save path; messages with any other
					// code are skipped.
					if(message.mediaType.equals("0"))
						MUC_Chat.sendTextMessage(chat, message.body);
					else if(message.mediaType.equals("1")) 
						MUC_Chat.saveImageMessage(chat, message);
					else if(message.mediaType.equals("2")) 
						chat.saveVideoMessage(message);
					else if(message.mediaType.equals("3")) 
						chat.saveAudioMessage(message);
					else if(message.mediaType.equals("4")) 
						chat.sendLocationMessage(message.latitude+"", message.longitude+"", message.mediaThumb);
					else if(message.mediaType.equals("5")) 
						chat.sendContactMessage(message.mediaThumb, message.body, message.fileName);
					else if(message.mediaType.equals("6")) 
						chat.saveMessage(message);
				}
			}
		}
	}

	@Override
	public final void onServiceDisconnected(ComponentName className) {		
		chat.chatService = null;
	}			
}
