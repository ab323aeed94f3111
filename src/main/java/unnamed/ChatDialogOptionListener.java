/*
 * Click handler for a dialog option: it asks the chat activity to send audio to the jid given at
 * construction, then dismisses the dialog it was given.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

import com.mivezo.ui.Broadcast_chat;

public final class ChatDialogOptionListener implements
		View.OnClickListener {
	final Broadcast_chat chatActivity;
	private final String jid;
	private final Dialog dialog;

	public ChatDialogOptionListener(
			Broadcast_chat activity, String jid, Dialog dialog) {
		super();
		chatActivity = activity;
		this.jid = jid;
		this.dialog = dialog;
	}

	public final void onClick(View v) {
		chatActivity.sendAudio(this.jid);
		this.dialog.dismiss();
	}
}
