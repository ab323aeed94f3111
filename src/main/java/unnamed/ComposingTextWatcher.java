/*
 * Watches the chat input. After each edit it sets isSendEnabled and swaps the send button between
 * the mic and send icons; before each edit it may send a composing notification to the chat's jid.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.mivezo.ui.Broadcast_chat;
import com.mivezo.ui.R;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smackx.xevent.MessageEventManager;

public final class ComposingTextWatcher implements TextWatcher {
	final Broadcast_chat chatActivity;

	public ComposingTextWatcher(
			Broadcast_chat broadcast_chat) {
		super();
		chatActivity = broadcast_chat;
	}

	public final void afterTextChanged(Editable s) {
		// An empty input disables sending and shows the mic icon; any text, even just spaces,
		// enables sending and shows the send icon.
		if (s.length() == 0) {
			chatActivity.isSendEnabled = false;
			chatActivity.sendButton.setImageDrawable(chatActivity
					.getResources()
					.getDrawable(R.drawable.ic_action_device_access_mic));
			return;
		}
		chatActivity.isSendEnabled = true;
		chatActivity.sendButton.setImageDrawable(chatActivity.getResources()
				.getDrawable(R.drawable.ic_action_social_send_now));
	}

	public final void beforeTextChanged(CharSequence s, int start,
			int count, int after) {
		// The notification goes out only while isSelectionMode returns true; a not-connected error
		// is caught and printed, so typing is not interrupted.
		if (Broadcast_chat.isSelectionMode(chatActivity)) {
			MessageEventManager messageEventManager = chatActivity.service
					.getMessageEventManager();
			try {
				messageEventManager.sendComposingNotification(Broadcast_chat.jid,
						"12");
			} catch (SmackException.NotConnectedException e) {
				e.printStackTrace();
			}
		}
	}

	public final void onTextChanged(CharSequence s, int start,
			int before, int count) {
	}
}
