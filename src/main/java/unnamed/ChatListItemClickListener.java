/*
 * Plain taps on chat list items change the selection only while an action mode is active: the
 * position then goes to updateSelection, and otherwise the tap does nothing here.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.mivezo.ui.Broadcast_chat;

public final class ChatListItemClickListener implements
		AdapterView.OnItemClickListener {
	final Broadcast_chat chatActivity;

	public ChatListItemClickListener(
			Broadcast_chat activity) {
		super();
		chatActivity = activity;
	}

	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		if (Broadcast_chat.getActionMode(chatActivity) != null) {
			Broadcast_chat.updateSelection(chatActivity, position);
		}
	}
}
