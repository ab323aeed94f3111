package unnamed;

/**
 * Empty UI-thread step that only holds its parent.
 */
final class ChatOnlineUiRunnable implements Runnable {
	final ChatOnlineRunnable parentRunnable;

	ChatOnlineUiRunnable(
			ChatOnlineRunnable parent) {
		super();
		parentRunnable = parent;
	}

	@Override
	public final void run() {
	}
}
