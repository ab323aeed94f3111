/*
 * Click listener that dismisses the dialog it was given; the chat activity reference is stored but
 * not used by the click.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

import com.mivezo.ui.Broadcast_chat;

public final class DialogDismissListener implements View.OnClickListener {
	private final Dialog dialog;
	final Broadcast_chat chatActivity;

	public DialogDismissListener(
			Broadcast_chat broadcast_chat, Dialog dialog) {
		super();
		chatActivity = broadcast_chat;
		this.dialog = dialog;
	}

	public final void onClick(View v) {
		this.dialog.dismiss();
	}
}
