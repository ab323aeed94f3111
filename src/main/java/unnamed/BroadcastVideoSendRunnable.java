package unnamed;

import com.mivezo.ui.Broadcast_chat;

/**
 * Queues an empty UI step, then sends media to jid with flag false on the calling thread.
 */
public final class BroadcastVideoSendRunnable implements Runnable {
	final Broadcast_chat chatActivity;
	private final String jid;

	public BroadcastVideoSendRunnable(
			Broadcast_chat activity, String jid) {
		super();
		chatActivity = activity;
		this.jid = jid;
	}

	@Override
	public final void run() {
		chatActivity.runOnUiThread(new BroadcastVideoSendUiRunnable(
				this));
		chatActivity.sendImageOrVideo(this.jid, false);
	}
}
