/*
 * Appends the tapped grid item's text after whatever is already typed and moves the cursor to the
 * end, so repeated taps add emojis in order.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.mivezo.ui.Chat;

/**
 * Handles taps on the emoji grid: the tapped emoji, read through toString(), is appended to the
 * message input.
 */
public final class ChatEmojiClickListener implements AdapterView.OnItemClickListener {
	final Chat chat;

	public ChatEmojiClickListener(Chat chat) {
		this.chat = chat;
	}

	@Override
	public final void onItemClick(AdapterView<?> adapterView, View view,
			int position, long id) {
		String text = this.chat.emojiGrid.getAdapter()
				.getItem(position).toString();
		text = this.chat.messageInput.getText() + text;
		this.chat.messageInput.setText(text);
		// Puts the cursor after the last character of the new text; for example, "hi" plus a
		// one-character emoji leaves the cursor at 3.
		this.chat.messageInput.setSelection(text.length());
	}
}
