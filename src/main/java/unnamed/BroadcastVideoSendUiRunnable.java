/*
 * Posted by BroadcastVideoSendRunnable.run. Its run body is empty, so posting it changes nothing
 * on the UI thread.
 */
package unnamed;

/**
 * Empty UI-thread step that only holds its parent.
 */
final class BroadcastVideoSendUiRunnable implements Runnable {
	final BroadcastVideoSendRunnable parentRunnable;

	BroadcastVideoSendUiRunnable(
			BroadcastVideoSendRunnable parent) {
		super();
		parentRunnable = parent;
	}

	@Override
	public final void run() {
	}
}
