/*
 * Dialog button listener that cancels the dialog it belongs to when clicked; the stored Chat is
 * kept but never read here.
 */
package unnamed;

import android.content.DialogInterface;

import com.mivezo.ui.Chat;

	public final class CancelDialogListener3 implements DialogInterface.OnClickListener {

		public CancelDialogListener3(Chat parent) {
	        super();
            chat = parent;
        }
	public void onClick(DialogInterface dialog, int whichButton) {
			dialog.cancel();
		}

        final Chat chat;

	}
