package unnamed;

import android.content.DialogInterface;

/**
 * Cancel button of the PIN dialog; does nothing.
 */
final class CancelDialogClickListener implements DialogInterface.OnClickListener {
    final ChatItemClickListener parent;

    /**
     * Constructor.
     *
     */
    CancelDialogClickListener(ChatItemClickListener parent) {
        this.parent = parent;
    }

    /**
     * An AlertDialog closes itself when a button is pressed, so nothing else is needed here.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
