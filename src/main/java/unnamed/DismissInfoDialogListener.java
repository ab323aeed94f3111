/*
 * Button handler for an info-screen dialog; its click body is empty, so only the dialog's own
 * handling applies.
 */
package unnamed;

import android.content.DialogInterface;

import com.mivezo.ui.MUC_Info;

public final class DismissInfoDialogListener
  implements DialogInterface.OnClickListener
{
  final MUC_Info info;

  public DismissInfoDialogListener(MUC_Info info)
  {
    this.info = info;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
  }
}
