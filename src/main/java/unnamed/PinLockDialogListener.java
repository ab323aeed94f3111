/*
 * Checks an entered PIN before changing a contact's lock setting. On a match, lock true stores
 * contactId plus "_lock" as true, false removes that key, and the edit is committed before the
 * options menu is rebuilt. A mismatch shows the incorrect-PIN dialog and changes nothing.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.EditText;

import com.mivezo.ui.Chat;
import com.mivezo.ui.R;

	public final class PinLockDialogListener implements DialogInterface.OnClickListener {
				
		public PinLockDialogListener(Chat parent, EditText pin, Boolean lock, String jid) {
	        super();
            chat = parent;
            pinInput = pin;
            this.lock = lock;
            contactId = jid;
        }

	public void onClick(DialogInterface dialog, int whichButton) {
			// With no saved pin the default is an empty string, so empty input counts as a match.
			if (pinInput.getText().toString()
					.equals(chat.prefs.getString("pin", ""))) {
				if (lock) {
					chat.editor
							.putBoolean(contactId + "_lock", true);
				} else {
					chat.editor.remove(contactId + "_lock");
				}
				chat.editor.commit();
				// Rebuilding the menu after the commit lets it reflect the new lock state.
				chat.supportInvalidateOptionsMenu();
			} else {
				DialogHelper dialogHelper = new DialogHelper();
				dialogHelper.showDialog(chat,
						chat.resources.getString(R.string.you_are_entered_incorrect_pin), true);
			}
		}

        final Chat chat;
        private final Boolean lock;
        private final EditText pinInput;
        private final String contactId;

	}
