package unnamed;

import com.mivezo.ui.Broadcast_chat;

/**
 * Queues an empty UI step, then sends media to jid with flag false on the calling thread.
 */
public final class ChatOfflineRunnable implements Runnable {
	final Broadcast_chat chatActivity;
	private final String jid;

	public ChatOfflineRunnable(
			Broadcast_chat broadcast_chat, String jid) {
		super();
		chatActivity = broadcast_chat;
		this.jid = jid;
	}

	@Override
	public final void run() {
		chatActivity.runOnUiThread(new ChatOfflineUiRunnable(
				this));
		chatActivity.sendImageOrVideo(this.jid, false);
	}
}
