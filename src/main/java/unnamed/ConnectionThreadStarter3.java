/*
 * Creates a thread named "connection thread" around the chat's connectionRunnable, stores it in
 * the chat's connectionThread field and starts it.
 */
package unnamed;

import com.mivezo.ui.Chat;

	public final class ConnectionThreadStarter3 implements Runnable {
		
		public ConnectionThreadStarter3(Chat parent) {
            super();
            chat = parent;
        }
	public void run() {
			chat.connectionThread = new Thread(chat.connectionRunnable,
					"connection thread");
			chat.connectionThread.start();
		}

        final Chat chat;

	}
