/*
 * Opens the broadcast info screen from the chat screen. The jid and broadcast name it passes come
 * from static fields of the chat activity, read at click time rather than stored here.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.mivezo.ui.Broadcast_chat;
import com.mivezo.ui.Broadcast_info;

public final class ChatInfoClickListener implements
		View.OnClickListener {
	final Broadcast_chat chatActivity;

	public ChatInfoClickListener(
			Broadcast_chat activity) {
		super();
		chatActivity = activity;
	}

	public final void onClick(View v) {
		Intent infoIntent = new Intent(chatActivity, Broadcast_info.class);
		infoIntent.putExtra("jid", Broadcast_chat.jid);
		infoIntent.putExtra("name", Broadcast_chat.broadcastName);
		chatActivity.startActivity(infoIntent);
	}
}
