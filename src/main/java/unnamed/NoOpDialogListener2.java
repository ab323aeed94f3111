/*
 * Dialog click handler with an empty body. It keeps the MucItemClickListener it was created with
 * but does nothing on click.
 */
package unnamed;

import android.content.DialogInterface;

final class NoOpDialogListener2 implements DialogInterface.OnClickListener {
    final MucItemClickListener mucItemClickListener;

    NoOpDialogListener2(
            MucItemClickListener mucItemClickListener) {
        super();
        this.mucItemClickListener = mucItemClickListener;

    }

    public final void onClick(DialogInterface dialoginterface, int i) {
    }
}
