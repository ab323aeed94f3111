/*
 * Dialog button listener with an empty onClick, so pressing its button triggers no action of its
 * own.
 */
package unnamed;

import android.content.DialogInterface;

final class DismissDialogClickListener implements DialogInterface.OnClickListener {
    final ContactListFragment chatFragment;

    /**
     * Constructor.
     *
     */
    DismissDialogClickListener(ContactListFragment chatFragment) {
        this.chatFragment = chatFragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

    }
}
