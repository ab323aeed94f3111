/*
 * Dialog button handler that cancels its dialog, whichever button was pressed.
 */
package unnamed;

import android.content.DialogInterface;

import com.mivezo.ui.MUC_Chat;

public final class CancelDialogListener5
  implements DialogInterface.OnClickListener
{
  final MUC_Chat chat;

  public CancelDialogListener5(MUC_Chat chat)
  {
    this.chat = chat;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    // cancel() rather than dismiss(), so any cancel listener set on the dialog also runs.
    dialog.cancel();
  }
}
