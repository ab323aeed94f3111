/*
 * Dialog button handler with an empty click body, so the dialog's own handling alone decides what
 * the button does.
 */
package unnamed;

import android.content.DialogInterface;

import com.mivezo.ui.MUC_Chat;

public final class DismissDialogListener3
  implements DialogInterface.OnClickListener
{
  final MUC_Chat chat;

  public DismissDialogListener3(MUC_Chat chat)
  {
    this.chat = chat;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
  }
}
