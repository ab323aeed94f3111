/*
 * Joins the group chat room off the UI thread. It fetches the room from the service's MUC manager,
 * joins with history since a stored date, and registers message and subject listeners. It then
 * shows the chat layout on the UI thread. Failures go to ACRA and leave the layouts unchanged.
 */
package unnamed;

import android.view.View;

import com.mivezo.application.MiveZoApplication;
import com.mivezo.service.MiveZoService;
import com.mivezo.ui.MUC_Chat;

import org.acra.ACRA;
import org.jivesoftware.smackx.muc.DiscussionHistory;

import java.util.Date;

final class JoinRoomThread extends Thread {
	final ChatServiceConnection3 connectionListener;
	JoinRoomThread(ChatServiceConnection3 connectionListener) {
		this.connectionListener = connectionListener;
	}
	
	@Override
	public final void run() {
		try {
		  connectionListener.chat.mucChat = MiveZoService.getMucManager().getMultiUserChat(MUC_Chat.roomJid);
		  DiscussionHistory history = new DiscussionHistory();
		  // The history start is stored per room under SINCE_PREFIX + "_" + roomJid. It falls back
		  // to MessageEncoder.currentDateString().
		  Date since = MessageEncoder.parseDate(connectionListener.chat.prefs.getString(AppConfig.HISTORY_KEY_PREFIX+"_"+MUC_Chat.roomJid, MessageEncoder.currentDateString()));
		  // Only room history newer than this date is requested when joining.
		  history.setSince(since);
		  // The nickname is the user name plus the JID suffix, with no password and a 30,000 ms
		  // join timeout.
		  connectionListener.chat.mucChat.join(MiveZoApplication.getUserName()+MiveZoApplication.getJidSuffix(),null, history, 1000*30);
		  // Listeners are added only after join returns, so none are attached if joining throws.
		  connectionListener.chat.mucChat.addMessageListener(new MessageHandler(connectionListener.chat, connectionListener.chat.chatService));
		  connectionListener.chat.mucChat.addSubjectUpdatedListener(new RoomSubjectListener(connectionListener.chat, connectionListener.chat.chatService));
		  // views may only be changed on the UI thread
		  connectionListener.chat.runOnUiThread(new Runnable() {
			  @Override
			  public void run() {
				  connectionListener.chat.chatLayout.setVisibility(View.VISIBLE);
				  connectionListener.chat.noMemberLayout.setVisibility(View.GONE);
			  }
		  });

		} catch (Exception e) {
			ACRA.getErrorReporter().handleException(e);
			e.printStackTrace();
		}
	}
}
