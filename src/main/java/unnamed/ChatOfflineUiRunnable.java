package unnamed;

/**
 * Empty UI-thread step that only holds its parent.
 */
final class ChatOfflineUiRunnable implements Runnable {
	final ChatOfflineRunnable parentRunnable;

	ChatOfflineUiRunnable(
			ChatOfflineRunnable parent) {
		super();
		parentRunnable = parent;
	}

	@Override
	public final void run() {
	}
}
