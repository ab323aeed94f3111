/*
 * Refreshes the own-profile screen from values held by MiveZoApplication while a loading dialog is
 * showing. The background step copies the stored avatar bytes to the profile and decodes them into
 * a bitmap. onPostExecute closes the dialog, shows the rounded avatar if decoding produced one,
 * and sets the email, first name and phone text.
 */
package unnamed;

import android.app.ProgressDialog;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.mivezo.application.MiveZoApplication;
import com.mivezo.settings.profile;
import com.mivezo.ui.R;

public final class ProfileRefreshTask extends AsyncTask {

	@Override
	protected final Object doInBackground(final Object[] params) {
		return this.loadAvatarAndText();

	}

	@Override
	protected final void onPostExecute(final Object result) {

		this.profile.progressDialog.cancel();

		super.onPostExecute(result);

		try {
			if (this.profile.avatarBitmap != null) {
				this.profile.avatarView
				.setImageBitmap(ImageUtils
						.getRoundedCornerBitmap(this.profile.avatarBitmap,
								180.0f));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.profile.emailText.setText(MiveZoApplication
				.getEmail());
		this.profile.firstNameText.setText(MiveZoApplication
				.getFirstName());
		// The phone text is the part of the user JID before the first '@', with a plus sign in
		// front; for example, 15551234567@host gives +15551234567.
		this.profile.phoneText.setText("+" + MiveZoApplication
				.getUserJid()
				.split("@")[0]);

	}

	ProfileRefreshTask(final profile profile) {
		this.profile = profile;
	}


	final profile profile;

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();

		this.profile.progressDialog = new ProgressDialog(this.profile);
		this.profile.progressDialog.setMessage(this.profile.getResources()
				.getString(R.string.loading));
		this.profile.progressDialog.show();

	}

	private String loadAvatarAndText() {
		try {

			this.profile.avatarBytes = MiveZoApplication
					.getAvatarBytes();

			this.profile.avatarBitmap = BitmapFactory
					.decodeByteArray(
							MiveZoApplication
							.getAvatarBytes(),
							0,
							MiveZoApplication
							.getAvatarBytes().length);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
