/*
 * Empties the message input of the chat owned by the given ConnectTask2.
 */
package unnamed;


final class ClearInputRunnable implements Runnable {
	final ConnectTask2 owner;
	ClearInputRunnable(ConnectTask2 owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.chat.messageInput.setText("");
	}
}
