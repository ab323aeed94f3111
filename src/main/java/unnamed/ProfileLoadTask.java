/*
 * Loads a contact's profile from the local database for UserProfile and shows it. onPreExecute
 * opens a loading dialog. doInBackground fetches the contact by the profile's contactJid and
 * decodes its avatar into a bitmap stored on the profile. onPostExecute closes the dialog, shows
 * the avatar rounded, and fills in the first name and status.
 */
package unnamed;

import android.app.ProgressDialog;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.mivezo.settings.UserProfile;
import com.mivezo.ui.R;

import org.acra.ACRA;

public final class ProfileLoadTask extends AsyncTask {
	final UserProfile profile;
	/**
	 * Filled from the contact in onPostExecute; nothing in this task displays it.
	 */
	String email;

	@Override
	protected final Object doInBackground(final Object[] params) {
		return this.loadProfile();

	}

	@Override
	protected final void onPostExecute(final Object result) {
		this.profile.progressDialog.cancel();

		super.onPostExecute(result);
		// Avatar and text use separate try blocks, so a null bitmap does not stop the name and
		// status from being shown.
		try {
			this.profile.avatarView
			.setImageBitmap(ImageUtils
					.getRoundedCornerBitmap(this.profile.avatarBitmap,
							180.0f));

		} catch (Exception e) {
			ACRA.getErrorReporter().handleException(e);
			e.printStackTrace();

		}

		try {
			this.email = this.profile.contact
					.getEmail();

			this.profile.nameText.setText(this.profile.contact
					.getFirstName());
			this.profile.statusText.setText(this.profile.contact
					.getStatus());

		} catch (Exception e) {
			ACRA.getErrorReporter().handleException(e);
			e.printStackTrace();

		}

	}

	public ProfileLoadTask(final UserProfile profile) {
		this.profile = profile;
	}


	@Override
	protected final void onPreExecute() {
		super.onPreExecute();

		this.profile.progressDialog = new ProgressDialog(this.profile);
		this.profile.progressDialog.setMessage(this.profile.getResources()
				.getString(R.string.loading));
		this.profile.progressDialog.show();

	}

	private String loadProfile() {
		try {

			this.profile.contact = new Contact();
			this.profile.contact = this.profile.dbHelper.getContact(this.profile.contactJid);
			// A contact with no avatar bytes throws here; the exception is only logged, and the
			// bitmap keeps its previous value.
			this.profile.avatarBitmap = BitmapFactory.decodeByteArray(this.profile.contact.getAvatar(), 0,
					this.profile.contact.getAvatar().length);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
