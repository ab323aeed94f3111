/*
 * Passes the long-pressed position to the chat activity's static updateSelection and returns true,
 * so the long press counts as handled and no normal click follows it.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.mivezo.ui.Broadcast_chat;

public final class ChatItemLongClickListener implements
		AdapterView.OnItemLongClickListener {
	final Broadcast_chat chatActivity;

	public ChatItemLongClickListener(
			Broadcast_chat activity) {
		super();
		chatActivity = activity;
	}

	public final boolean onItemLongClick(AdapterView<?> parent,
			View view, int position, long id) {
		Broadcast_chat.updateSelection(chatActivity, position);
		return true;
	}
}
