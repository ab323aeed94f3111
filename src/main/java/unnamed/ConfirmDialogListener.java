/*
 * On confirm, sends the audio message for the stored JID through the group chat, then dismisses
 * the dialog that showed the button.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

import com.mivezo.ui.MUC_Chat;

public final class ConfirmDialogListener implements View.OnClickListener {
	final MUC_Chat chat;
	private final String jid;
	private final Dialog dialog;
	public ConfirmDialogListener(MUC_Chat chat, String jid, Dialog dialog) {
		this.chat = chat;
		this.jid = jid;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		chat.sendAudioMessage(jid);
		dialog.dismiss();             //Close the dialog
	}
}
