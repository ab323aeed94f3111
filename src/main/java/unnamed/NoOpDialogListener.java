/*
 * Dialog button handler for the profile screen whose onClick takes no action, whatever dialog or
 * button it is given.
 */
package unnamed;

import android.content.DialogInterface;

import com.mivezo.settings.profile;

public final class NoOpDialogListener implements DialogInterface.OnClickListener {
	public NoOpDialogListener(final profile profile) {
		this.profile = profile;

	}

	final profile profile;

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {

	}
}
