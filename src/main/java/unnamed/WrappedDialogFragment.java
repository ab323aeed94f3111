/*
 * Hosts an existing Dialog inside a DialogFragment so a fragment manager shows it, and forwards
 * cancellation to an optional listener. Instances come from wrap. The dialog and listener live
 * only in fields and are not saved, so an instance the system recreates has neither.
 */
package unnamed;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;

public final class WrappedDialogFragment extends DialogFragment {
	private Dialog dialog = null;
	private DialogInterface.OnCancelListener cancelListener = null;

	public static WrappedDialogFragment wrap(Dialog dialog,	DialogInterface.OnCancelListener cancelListener) {
		WrappedDialogFragment wrappedDialogFragment = new WrappedDialogFragment();
		// A null dialog throws NullPointerException with this message before anything is stored.
		Dialog nonNullDialog = java.util.Objects.requireNonNull(dialog,
				"Cannot display null dialog");
		// DialogFragment takes over the dialog's cancel and dismiss callbacks, so the dialog's own
		// listeners are cleared and cancel is routed through onCancel instead.
		nonNullDialog.setOnCancelListener(null);
		nonNullDialog.setOnDismissListener(null);
		wrappedDialogFragment.dialog = nonNullDialog;
		if (cancelListener != null) {
			wrappedDialogFragment.cancelListener = cancelListener;
		}

		return wrappedDialogFragment;
	}

	public void onCancel(DialogInterface dialogInterface) {
		if (cancelListener != null) {
			cancelListener.onCancel(dialogInterface);
		}
	}

	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// With no dialog, as after recreation, dialog mode is switched off so the fragment does
		// not try to show a null dialog.
		if (dialog == null) {
			setShowsDialog(false);
		}
		return dialog;
	}

	public void show(FragmentManager manager, String tag) {
		super.show(manager, tag);
	}
}
