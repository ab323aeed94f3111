/*
 * Send button click: if the input holds anything but whitespace, the untrimmed text is sent
 * through sendTextMessage; otherwise the voice recorder is shown.
 */
package unnamed;

import android.view.View;

import com.mivezo.ui.Broadcast_chat;

public final class SendClickListener2 implements View.OnClickListener {
	final Broadcast_chat chatActivity;

	public SendClickListener2(
			Broadcast_chat chatActivity) {
		super();
		this.chatActivity = chatActivity;
	}

	public final void onClick(View v) {
		if (!chatActivity.messageInput.getText().toString().trim()
				.equals("")) {
			Broadcast_chat.sendTextMessage(
					chatActivity,
					chatActivity.messageInput.getText().toString());
			return;
		}
		chatActivity.showVoiceRecorder();
	}
}
