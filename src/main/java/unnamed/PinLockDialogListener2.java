/*
 * Checks a PIN before locking or unlocking a chat. If the entered text equals the stored "pin"
 * preference, the lock flag decides whether the key "<jid>_lock" is set to true or removed, and
 * the options menu is rebuilt. On a mismatch, an incorrect-PIN dialog is shown instead.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.EditText;

import com.mivezo.ui.MUC_Chat;
import com.mivezo.ui.R;

public final class PinLockDialogListener2
  implements DialogInterface.OnClickListener
{
  final MUC_Chat chat;
  private final EditText pinInput;
  private final Boolean lock;
  private final String jid;

  public PinLockDialogListener2(MUC_Chat chat, EditText pinInput, Boolean lock, String jid)
  {
    this.chat = chat;
    this.pinInput = pinInput;
    this.lock = lock;
    this.jid = jid;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    if (this.pinInput.getText().toString().equals(this.chat.prefs.getString("pin", "")))
    {
      if (this.lock.booleanValue())
      {
        this.chat.prefsEditor.putBoolean(this.jid + "_lock", true);
        this.chat.prefsEditor.commit();
        // Rebuilding the menu lets it show the new lock state.
        this.chat.supportInvalidateOptionsMenu();
        return;
      }
      this.chat.prefsEditor.remove(this.jid + "_lock");
      this.chat.prefsEditor.commit();
      this.chat.supportInvalidateOptionsMenu();
      return;
    }
    new DialogHelper().showDialog(this.chat, this.chat.resources.getString(R.string.you_are_entered_incorrect_pin), true);
  }
}
