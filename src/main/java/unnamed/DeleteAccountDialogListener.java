/*
 * Ignores which button was pressed; every click executes a fresh AccountDeleteTask bound to the
 * settings activity.
 */
package unnamed;

import android.content.DialogInterface;

import com.mivezo.settings.delete_account_settings;

/**
 * OK of the delete-account question: starts the deletion.
 */
public final class DeleteAccountDialogListener implements DialogInterface.OnClickListener {
	final delete_account_settings activity;

	public DeleteAccountDialogListener(final delete_account_settings activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		new AccountDeleteTask(this.activity).execute();
	}
}
