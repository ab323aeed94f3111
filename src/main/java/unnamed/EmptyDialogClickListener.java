/*
 * Dialog button listener whose onClick has no body, so a click runs no code of its own; the Chat
 * is only stored.
 */
package unnamed;

import android.content.DialogInterface;

import com.mivezo.ui.Chat;

public final class EmptyDialogClickListener implements DialogInterface.OnClickListener {

		public EmptyDialogClickListener(Chat parent) {
	        super();
            chat = parent;
        }
	public void onClick(DialogInterface dialog, int whichButton) {
		}

        final Chat chat;

	}
