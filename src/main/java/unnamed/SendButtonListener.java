/*
 * Sends the typed text, untrimmed, when it has any non-space character; empty or all-space input
 * starts voice recording instead.
 */
package unnamed;

import android.view.View;

import com.mivezo.ui.Chat;

public final class SendButtonListener implements View.OnClickListener {
	final Chat chat;
	public SendButtonListener(Chat chat) {
		this.chat = chat;
	}

	@Override
	public final void onClick(View v) {
		if(!chat.messageInput.getText().toString().trim().equals("")) {
			Chat.sendTextMessage(chat, chat.messageInput.getText().toString());
		} else
			chat.startVoiceRecording();
	}
}
