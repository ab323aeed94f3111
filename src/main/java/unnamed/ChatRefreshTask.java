/*
 * Timer task that posts a HideStatusTask to the chat's uiHandler, so the work leaves the timer
 * thread.
 */
package unnamed;

import com.mivezo.ui.Chat;

import java.util.TimerTask;

public final class ChatRefreshTask extends TimerTask {
	final Chat chat;

	public ChatRefreshTask(Chat chat) {
		this.chat = chat;
	}

	@Override
	public final void run() {
		this.chat.uiHandler
				.post(new HideStatusTask(
						this));
	}
}
