/*
 * Applies a lock change for one chat after a PIN check. The entered text is compared with the
 * "pin" preference. On a match, the jid's "_lock" key is written as true or removed and then
 * committed; a mismatch shows an error dialog and changes nothing.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.EditText;

import com.mivezo.ui.R;

/**
 *         Locks or unlocks a chat after the PIN was entered correctly.
 */
final class LockToggleClickListener implements DialogInterface.OnClickListener {
    final ContactListFragment chatFragment;
    private final EditText pinField;
    private final Boolean lockEnabled;
    private final String jid;

    /**
     * Constructor.
     *
     */
    LockToggleClickListener(ContactListFragment chatFragment, EditText pin, Boolean lockStatus, String jid) {
        this.chatFragment = chatFragment;
        this.pinField = pin;
        this.lockEnabled = lockStatus;
        this.jid = jid;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String pin = pinField.getText().toString();
        String originalPin = chatFragment.preferences.getString("pin", "");

        if (pin.equals(originalPin)) {
            if (lockEnabled) {
                chatFragment.preferencesEditor.putBoolean(jid + "_lock", true);
            } else {
                chatFragment.preferencesEditor.remove(jid + "_lock");
            }
            // ChatListAdapter and ChatItemClickListener test only the key's presence with
            // contains. commit writes the change before returning.
            chatFragment.preferencesEditor.commit();

        } else {
            new DialogHelper().showDialog(chatFragment.getActivity(), chatFragment.resources.getString(R.string.you_are_entered_incorrect_pin), true);
        }

    }
}
