/*
 * Handles taps in the chat activity's emoji grid.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.mivezo.ui.Broadcast_chat;

public final class ChatItemClickListener2 implements
		AdapterView.OnItemClickListener {
	final Broadcast_chat chatActivity;

	public ChatItemClickListener2(
			Broadcast_chat activity) {
		super();
		chatActivity = activity;
	}

	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// The emoji is the adapter's item at the tapped position, turned into a string and then
		// appended to the input field's current text.
		String emoji = chatActivity.emojiGrid.getAdapter().getItem(position)
				.toString();
		String text = chatActivity.messageInput.getText() + emoji;
	}
}
