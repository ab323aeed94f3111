/*
 * Clicking only dismisses the stored dialog; nothing is sent or changed in the chat.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

import com.mivezo.ui.MUC_Chat;

public final class DismissDialogListener2 implements View.OnClickListener {
	final MUC_Chat chat;
	private final Dialog dialog;
	public DismissDialogListener2(MUC_Chat chat, Dialog dialog) {
		this.chat = chat;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
        dialog.dismiss();             //Close the dialog
	}
}
