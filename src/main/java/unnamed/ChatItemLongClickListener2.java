/*
 * Handles long presses on chat list rows by toggling the pressed row's selection, returning true
 * so the press is consumed and no regular item click follows.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.mivezo.ui.Chat;

public final class ChatItemLongClickListener2 implements AdapterView.OnItemLongClickListener {
	final Chat chat;

	public ChatItemLongClickListener2(Chat chat) {
		this.chat = chat;
	}

	@Override
	public final boolean onItemLongClick(AdapterView<?> adapterView,
			View view, int position, long id) {

		Chat.toggleSelection(this.chat, position);
		return true;
	}

}
