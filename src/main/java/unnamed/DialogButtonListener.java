package unnamed;

import android.content.DialogInterface;

/**
 * Ok-button listener that DialogHelper attaches; it keeps a reference to its helper.
 */
final class DialogButtonListener implements DialogInterface.OnClickListener
{
 final DialogHelper owner;

 DialogButtonListener(DialogHelper owner)
 {
  this.owner = owner;
 }

 // Nothing to do; the dialog closes itself when the button is pressed.
 @Override
 public final void onClick(DialogInterface dialog, int which) {}
}
