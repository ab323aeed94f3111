/*
 * OK-button handler for the play-video alert; its empty onClick leaves only the dialog's own
 * dismissal.
 */
package unnamed;

import android.content.DialogInterface;

final class PlayVideoDialogListener implements android.content.DialogInterface.OnClickListener {

    final PlayVideoClickListener dialogOwner;

    PlayVideoDialogListener(PlayVideoClickListener owner) {
        dialogOwner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {

    }
}
