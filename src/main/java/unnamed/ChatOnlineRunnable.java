package unnamed;

import com.mivezo.ui.Broadcast_chat;

/**
 * Queues an empty UI step, then sends media to jid with flag true on the calling thread.
 */
public final class ChatOnlineRunnable implements Runnable {
	final Broadcast_chat chatActivity;
	private final String jid;

	public ChatOnlineRunnable(
			Broadcast_chat broadcast_chat, String jid) {
		super();
		chatActivity = broadcast_chat;
		this.jid = jid;
	}

	@Override
	public final void run() {
		chatActivity.runOnUiThread(new ChatOnlineUiRunnable(
				this));
		chatActivity.sendImageOrVideo(this.jid, true);
	}
}
