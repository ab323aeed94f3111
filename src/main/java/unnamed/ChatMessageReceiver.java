/*
 * Broadcast receiver that refreshes the open chat when a broadcast with action chat arrives.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mivezo.ui.Broadcast_chat;

public final class ChatMessageReceiver extends BroadcastReceiver {
	final Broadcast_chat chatActivity;

	public ChatMessageReceiver(
			Broadcast_chat activity) {
		super();
		chatActivity = activity;
	}

	public final void onReceive(Context context, Intent intent) {
		// Both the action and the jid extra must match, and the jid is compared with the static
		// Broadcast_chat.jid.
		if (intent.getAction().equals("chat")
				&& intent.getStringExtra("jid").equals(
						Broadcast_chat.jid)) {
			// loadMessages runs first, then a MessageLoadTask starts asynchronously with an empty
			// argument array.
			Broadcast_chat.loadMessages(chatActivity);
			new MessageLoadTask(chatActivity).execute(
					new String[0]);
		}
	}
}
