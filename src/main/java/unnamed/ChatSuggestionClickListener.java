package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.mivezo.ui.Chat;

/**
 * Handles taps on the suggestion list; the item text is read through toString().
 */
public final class ChatSuggestionClickListener implements AdapterView.OnItemClickListener {
	final Chat chat;

	public ChatSuggestionClickListener(Chat chat) {
		this.chat = chat;
	}

	@Override
	public final void onItemClick(AdapterView<?> adapterView, View view,
			int position, long id) {
		String str = this.chat.emojiGrid.getAdapter()
				.getItem(position).toString();
		str = this.chat.messageInput.getText() + str;
		this.chat.messageInput.setText(str);
		this.chat.messageInput.setSelection(str.length());
	}
}
