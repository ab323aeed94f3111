/*
 * Opens the attachment menu of the one-to-one chat when the view is clicked.
 */
package unnamed;

import android.view.View;

import com.mivezo.ui.Chat;

public final class ChatMenuListener implements View.OnClickListener {
	final Chat chat;
	public ChatMenuListener(Chat chat) {
		this.chat = chat;
	}

	@Override
	public final void onClick(View v) {
		Chat.showAttachmentMenu(chat);
	}
}
