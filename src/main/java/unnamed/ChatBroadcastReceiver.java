/*
 * Reacts to "chat" broadcasts for the group chat screen: it reloads messages when the sender is
 * the open room, then refreshes the title and the vote results.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mivezo.ui.MUC_Chat;

import org.acra.ACRA;

public final class ChatBroadcastReceiver extends BroadcastReceiver {
	final MUC_Chat chat;
	public ChatBroadcastReceiver(MUC_Chat chat) {
		this.chat = chat;
	}

	@Override
	public final void onReceive(Context context, Intent intent)
	{
		System.out.println("Broadcas Recievwd!!!!"+intent.getAction());
		if (intent.getAction().equals("chat")) {
			String from = intent.getStringExtra("jid");
			if (from.equals(MUC_Chat.roomJid)) {
				MUC_Chat.loadMessages(chat);
				new LoadMessagesTask(chat).execute();
			}

			try {
				// This runs for every chat broadcast, not only the open room's; a missing contact
				// or a view error is reported to ACRA and skipped.
				Contact contact = chat.messageDao.getContact(MUC_Chat.roomJid);
				chat.titleView.setText(contact.getName());
			} catch (Exception e) {
				ACRA.getErrorReporter().handleException(e);
			}
			chat.refreshVoteResults();
		}
	}
}
