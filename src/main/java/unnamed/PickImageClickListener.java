/*
 * On click, asks the system for an image picker, and the pick result returns to the profile
 * activity under request code 1. If no app can handle the pick intent, it shows an alert whose
 * single OK button is wired to CancelDialogListener.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;

import com.mivezo.settings.profile;
import com.mivezo.ui.R;

public final class PickImageClickListener implements View.OnClickListener {
	public PickImageClickListener(final profile profile) {
		this.profile = profile;

	}

	final profile profile;

	@Override
	public final void onClick(final View v) {
		Intent pickPhoto = new Intent(Intent.ACTION_PICK);
		pickPhoto.setType("image/*");

		try {
			this.profile.startActivityForResult(pickPhoto, 1);
		} catch (ActivityNotFoundException e) {
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
					this.profile);

			// set alert dialog message
			alertDialogBuilder
			.setMessage(
					this.profile.getResources()
					.getString(
							R.string.it_seems_like_no_gallery))
							.setCancelable(false);
			// Because the alert was made non-cancelable, back presses and outside touches do not
			// close it, so this OK button is the only way to dismiss it.
			alertDialogBuilder
			.setNegativeButton(
					this.profile.getResources()
					.getString(R.string.Ok),
					new CancelDialogListener(this));

			// create alert dialog
			AlertDialog alertDialog = alertDialogBuilder.create();

			// show it
			alertDialog.show();

		}

	}

}
