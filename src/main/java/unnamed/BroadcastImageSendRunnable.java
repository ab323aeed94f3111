/*
 * run posts a BroadcastImageSendUiRunnable to the activity's UI thread and then calls
 * sendImageOrVideo with true on whatever thread runs this. The posted step does nothing, so only
 * the send has any effect.
 */
package unnamed;

import com.mivezo.ui.Broadcast_chat;

/**
 * Queues an empty UI step, then sends the picture at mediaPath on the calling thread.
 */
public final class BroadcastImageSendRunnable implements Runnable {
	final Broadcast_chat chatActivity;
	private final String mediaPath;

	public BroadcastImageSendRunnable(
			Broadcast_chat activity, String mediaPath) {
		super();
		chatActivity = activity;
		this.mediaPath = mediaPath;
	}

	@Override
	public final void run() {
		chatActivity.runOnUiThread(new BroadcastImageSendUiRunnable(
				this));
		chatActivity.sendImageOrVideo(this.mediaPath, true);
	}
}
