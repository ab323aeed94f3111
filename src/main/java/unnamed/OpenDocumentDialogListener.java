/*
 * OK-button handler for the open-document alert; onClick is empty, so tapping it only dismisses
 * the dialog.
 */
package unnamed;

import android.content.DialogInterface;

final class OpenDocumentDialogListener implements android.content.DialogInterface.OnClickListener {

    final OpenDocumentClickListener dialogOwner;

    OpenDocumentDialogListener(OpenDocumentClickListener owner) {
        dialogOwner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {

    }
}
