package unnamed;

import com.mivezo.ui.Broadcast_chat;

/**
 * Queues an empty UI step, then sends media to jid with flag true on the calling thread.
 */
public final class BroadcastImageSendRunnable implements Runnable {
	final Broadcast_chat chatActivity;
	private final String jid;

	public BroadcastImageSendRunnable(
			Broadcast_chat activity, String jid) {
		super();
		chatActivity = activity;
		this.jid = jid;
	}

	@Override
	public final void run() {
		chatActivity.runOnUiThread(new BroadcastImageSendUiRunnable(
				this));
		chatActivity.sendImageOrVideo(this.jid, true);
	}
}
