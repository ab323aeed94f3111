/*
 * Receives chat events for the one-to-one Chat screen and dispatches them by action. Last-seen
 * updates refresh the view, typing notices show a status bar, and message broadcasts start tasks
 * that reload or requery messages for the open conversation.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.mivezo.application.MiveZoApplication;
import com.mivezo.ui.Chat;

import java.util.Timer;

public final class ChatEventReceiver extends BroadcastReceiver {
	final Chat chat;
	public ChatEventReceiver(Chat chat) {
		this.chat = chat;
	}

	@Override
	public final void onReceive(Context context, Intent intent)
	{
		// scheduleTypingHide runs for every broadcast before any action check.
		Chat.scheduleTypingHide(chat);
		if (intent.getAction().equals("lastseen_broadcast")) {
			chat.refresh();
		} else if (intent.getAction().equals("typing")) {
			String status = intent.getStringExtra("status");
			String jid = intent.getStringExtra("jid");
			// The bar shows only for the open partner's typing status, never for the user's own
			// JID (user name plus suffix).
			if(jid.equals(Chat.jid) && status.equals("typing") && !jid.equals(MiveZoApplication.getUserName()+MiveZoApplication.getJidSuffix())) {
				Chat.typingStatusBar.setVisibility(View.VISIBLE);
				// The Handler binds to the thread running onReceive, so the runnable the timer
				// task posts 2000 ms later runs there.
				final Handler handler = new Handler();
				new Timer().schedule(new TypingTimerTask(this, handler), 2000L);
			}
		} else if (intent.getAction().equals("chat")) {
			String from = intent.getStringExtra("jid");
			String messageId = intent.getStringExtra("messageId");
			if(from.equals(Chat.jid)) {
				// Without a message id, MessageLoadTask2 gets lastMessageId as text; with one,
				// CursorRequeryTask gets the sender, the id and the status.
				if(messageId == null)
					new MessageLoadTask2(chat).execute(Chat.lastMessageId+"");
				else {
					String messageStatus = intent.getStringExtra("messageStatus");
					new CursorRequeryTask(chat).execute(from, messageId, messageStatus);
				}
			}
		} else if(intent.getAction().equals("newIncomingMessage")) {
			String messageId = intent.getStringExtra("messageId");
			new CursorRequeryTask(chat).execute(Chat.jid, messageId, "newMessage");
		}
	}
}
