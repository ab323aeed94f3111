/*
 * Switches the chat screen between the emoji panel and the soft keyboard, with the panel's
 * visibility deciding which way each click goes.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.mivezo.ui.Broadcast_chat;
import com.mivezo.ui.R;

public final class EmojiToggleListener implements
		View.OnClickListener {
	final Broadcast_chat chatActivity;

	public EmojiToggleListener(
			Broadcast_chat chatActivity) {
		super();
		this.chatActivity = chatActivity;
	}

	public final void onClick(View v) {
		// While the panel is visible, a click hides it, shows the emoji icon on the button and
		// toggles the keyboard back on.
		if (chatActivity.emojiFrame.getVisibility() == View.VISIBLE) {
			chatActivity.emojiFrame.setVisibility(View.GONE);
			chatActivity.emojiButton
					.setImageResource(R.drawable.emoji_btn_normal);
			((InputMethodManager) chatActivity.getSystemService(Context.INPUT_METHOD_SERVICE))
					.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
			return;
		}
		// While the panel is hidden, a click shows it, puts the keyboard icon on the button and
		// hides the keyboard using the input field's window token.
		chatActivity.emojiFrame.setVisibility(View.VISIBLE);
		chatActivity.emojiButton
				.setImageResource(R.drawable.ic_action_hardware_keyboard);
		((InputMethodManager) chatActivity.getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(
						chatActivity.messageInput.getWindowToken(), 0);
	}
}
