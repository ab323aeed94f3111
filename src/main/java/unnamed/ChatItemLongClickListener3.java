/*
 * A long press updates the selection state of the pressed row in the group chat.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.mivezo.ui.MUC_Chat;

public final class ChatItemLongClickListener3 implements AdapterView.OnItemLongClickListener {
	final MUC_Chat chat;
	public ChatItemLongClickListener3(MUC_Chat chat) {
		this.chat = chat;
	}   

	@Override
	public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		MUC_Chat.updateSelectionState(chat, position);
		// Returning true consumes the long press, so no item click follows.
		return true;
	}
}
