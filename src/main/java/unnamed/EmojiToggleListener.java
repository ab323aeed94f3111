package unnamed;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.mivezo.ui.Broadcast_chat;
import com.mivezo.ui.R;

/**
 * Switches between the emoji panel and the soft keyboard.
 */
public final class EmojiToggleListener implements
		View.OnClickListener {
	final Broadcast_chat chatActivity;

	public EmojiToggleListener(
			Broadcast_chat broadcast_chat) {
		super();
		chatActivity = broadcast_chat;
	}

	public final void onClick(View v) {
		// Hiding the panel brings the keyboard back through toggleSoftInput(SHOW_FORCED,
		// HIDE_IMPLICIT_ONLY). Showing the panel hides the keyboard for messageInput.
		if (chatActivity.emojiFrame.getVisibility() == View.VISIBLE) {
			chatActivity.emojiFrame.setVisibility(View.GONE);
			chatActivity.emojiButton
					.setImageResource(R.drawable.emoji_btn_normal);
			((InputMethodManager) chatActivity.getSystemService("input_method"))
					.toggleSoftInput(2, 1);
			return;
		}
		chatActivity.emojiFrame.setVisibility(View.VISIBLE);
		chatActivity.emojiButton
				.setImageResource(R.drawable.ic_action_hardware_keyboard);
		((InputMethodManager) chatActivity.getSystemService("input_method"))
				.hideSoftInputFromWindow(
						chatActivity.messageInput.getWindowToken(), 0);
	}
}
