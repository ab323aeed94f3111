/*
 * Marks the chat as typing and refreshes it on the handler's thread.
 */
package unnamed;

final class TypingRunnable implements Runnable {
	final TypingTimerTask task;
	TypingRunnable(TypingTimerTask task) {
		this.task = task;
	}

	@Override
	public final void run() {
		task.receiver.chat.isTyping = true;
		task.receiver.chat.refresh();
	}
}
