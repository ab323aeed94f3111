/*
 * Toggles the chat's emoji panel against the soft keyboard. Hiding the panel restores the emoji
 * icon and toggles the keyboard back in, while showing it swaps in a keyboard icon and hides the
 * keyboard through the message input's window token.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.mivezo.ui.Chat;
import com.mivezo.ui.R;

public final class ChatEmojiToggleListener implements View.OnClickListener {
	final Chat chat;

	public ChatEmojiToggleListener(Chat chat) {
		this.chat = chat;
	}

	@Override
	public final void onClick(View v) {
		if (this.chat.emojiFrame.getVisibility() == View.VISIBLE) {
			this.chat.emojiFrame.setVisibility(View.GONE);
			this.chat.emojiButton.setImageResource(R.drawable.emoji_btn_normal);
			InputMethodManager inputMgr = (InputMethodManager) this.chat.getSystemService(
					Context.INPUT_METHOD_SERVICE);
			// toggleSoftInput flips the keyboard's current state rather than only showing it.
			inputMgr.toggleSoftInput(InputMethodManager.SHOW_FORCED,
					InputMethodManager.HIDE_IMPLICIT_ONLY);
		} else {
			this.chat.emojiFrame.setVisibility(View.VISIBLE);
			this.chat.emojiButton.setImageResource(R.drawable.ic_action_hardware_keyboard);
			InputMethodManager inputMgr = (InputMethodManager) this.chat.getSystemService(
					Context.INPUT_METHOD_SERVICE);
			inputMgr.hideSoftInputFromWindow(this.chat.messageInput.getWindowToken(),
					0);

		}
	}
}
