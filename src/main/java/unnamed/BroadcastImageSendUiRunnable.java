/*
 * Posted by BroadcastImageSendRunnable.run. Its run body is empty, so posting it changes nothing
 * on the UI thread.
 */
package unnamed;

/**
 * Empty UI-thread step that only holds its parent.
 */
final class BroadcastImageSendUiRunnable implements Runnable {
	final BroadcastImageSendRunnable parentRunnable;

	BroadcastImageSendUiRunnable(
			BroadcastImageSendRunnable parent) {
		super();
		parentRunnable = parent;
	}

	@Override
	public final void run() {
	}
}
