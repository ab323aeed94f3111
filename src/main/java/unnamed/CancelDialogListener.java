/*
 * Cancels the dialog whose button was pressed; PickImageClickListener uses it for the OK button of
 * its no-gallery alert.
 */
package unnamed;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
	CancelDialogListener(final PickImageClickListener pickImageClickListener) {
		this.pickListener = pickImageClickListener;
	}

	final PickImageClickListener pickListener;

	@Override
	public final void onClick(final DialogInterface dialog, final int id) {
		dialog.cancel();

	}
}
