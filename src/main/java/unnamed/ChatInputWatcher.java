/*
 * Watches the chat input to switch between the mic and send buttons, and before each change starts
 * a typing notification only while canNotifyTyping allows it.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.mivezo.ui.Chat;

public final class ChatInputWatcher implements TextWatcher {
	final Chat chat;

	public ChatInputWatcher(Chat chat) {
		this.chat = chat;
	}

	@Override
	public final void onTextChanged(CharSequence s, int start,
			int before, int count) {

		// This matches characters removed from index 0 with nothing inserted: clearing "hi" gives
		// start 0, before 2, count 0, while typing into an empty field gives start 0, before 0,
		// count 1.
		if (start == 0 && before > 0 && count == 0) {
			this.chat.showMicButton();
		} else if (start == 0 && before == 0 && count > 0) {
			this.chat.showSendButton();
		}

	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start,
			int count, int after) {
		this.chat.typingTask = new TypingNotifyTask(
				this.chat);

		if (this.chat.canNotifyTyping) {
			// The flag is cleared before execute, so later keystrokes still create a task but
			// don't run it until the flag is true again.
			this.chat.canNotifyTyping = false;
			this.chat.typingTask.execute(new String[0]);
		}
	}

	@Override
	public final void afterTextChanged(Editable s) {

	}
}
