/*
 * Handles taps on chat list rows: a tap toggles that row's selection only while an action mode is
 * active, and does nothing otherwise.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.mivezo.ui.Chat;

public final class ChatItemClickListener3 implements AdapterView.OnItemClickListener {
	final Chat chat;

	public ChatItemClickListener3(Chat chat) {
		this.chat = chat;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		if (Chat.getActionMode(this.chat) != null) {
			Chat.toggleSelection(this.chat, position);
		}
	}
}
