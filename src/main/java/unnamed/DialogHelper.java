/*
 * Builds an alert dialog on the given context and shows it at once.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Shows a simple alert titled "MiveZo" with the given message.
 */
public final class DialogHelper
{
 public final void showDialog(Context context, String message, Boolean withButton)
 {
  AlertDialog dialog = (new AlertDialog.Builder(context)).create();
  dialog.setTitle("MiveZo");
  dialog.setMessage(message);
  // Any non-null flag, false included, adds an OK button whose listener does nothing, so pressing
  // it only closes the dialog.
  if(withButton != null)
  {
   CharSequence buttonText = context.getResources().getString(com.mivezo.ui.R.string.Ok);
   DialogButtonListener listener = new DialogButtonListener(this);
   dialog.setButton(buttonText, listener);
  }

  dialog.show();
 }
}
