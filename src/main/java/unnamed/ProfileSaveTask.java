/*
 * Saves the edited profile to the server and locally, then tells contacts. doInBackground loads
 * the user's vCard, sets its avatar, email, first name, status and Jabber ID, and saves it. It
 * then gathers every roster entry's user into the profile's rosterUsers and stores the same values
 * in the local account and the application. onPostExecute closes the loading dialog and messages
 * each roster user.
 */
package unnamed;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.mivezo.application.MiveZoApplication;
import com.mivezo.settings.profile;
import com.mivezo.ui.R;

import java.util.Collection;

import org.acra.ACRA;
import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.roster.RosterEntry;
import org.jivesoftware.smackx.vcardtemp.VCardManager;

public final class ProfileSaveTask extends AsyncTask {
	final profile profile;
	/**
	 * Starts false; when true, onPostExecute shows the email-already-exists dialog.
	 */
	Boolean emailExists = false;

	@Override
	protected final Object doInBackground(final Object[] params) {
		return this.saveProfile();

	}

	@Override
	protected final void onPostExecute(final Object result) {
		this.profile.progressDialog.cancel();
		if (this.emailExists) {
			new DialogHelper().showDialog(this.profile, this.profile
					.getResources().getString(R.string.email_already_exist),
					true);
		}

		try {
			// Each roster user gets one chat message with packet ID vcardedit and no body set. The
			// first failing send ends the loop and is reported. So does a null rosterUsers when
			// saveProfile stopped before filling it.
			for (int i = 0; i < this.profile.rosterUsers.length; i++) {
				Message msg = new Message();
				msg.setPacketID("vcardedit");
				msg.setType(Message.Type.chat);
				msg.setTo(this.profile.rosterUsers[i]);

				this.profile.connection.sendPacket(msg);

			}

		} catch (Exception e) {
			ACRA.getErrorReporter().handleException(e);
			e.printStackTrace();
		}

		super.onPostExecute(result);

	}

	public ProfileSaveTask(final profile profile) {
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

	private String saveProfile() {
		try {

			// If loading fails, the error is reported and the method goes on with whatever vCard
			// the profile already holds; it returns early only if reporting itself throws.
			this.profile.vCard = VCardManager.getInstanceFor(
					this.profile.connection).loadVCard();
		} catch (Exception e) {
			try {
				ACRA.getErrorReporter().handleException(e);
				e.printStackTrace();
			} catch (Exception reportError) {
				ACRA.getErrorReporter().handleException(reportError);
				reportError.printStackTrace();
				return null;
			}
		}

		try {
			this.profile.vCard
			.setAvatar(this.profile.avatarBytes);
			this.profile.vCard.setEmailWork(this.profile.emailText
					.getText().toString());
			this.profile.vCard
			.setFirstName(this.profile.firstNameText
					.getText()
					.toString());

			// The status is stored in the vCard's SORT-STRING field, the same field
			// StatusUpdateTask writes the selected status to.
			this.profile.vCard.setField(
					"SORT-STRING",
					MiveZoApplication
					.getStatus());

			this.profile.vCard
			.setJabberId(MiveZoApplication
					.getUserJid());

			VCardManager.getInstanceFor(
					this.profile.connection).saveVCard(
							this.profile.vCard);

			profile.setChatManager(this.profile, ChatManager
					.getInstanceFor(this.profile.connection));

			Collection<RosterEntry> entries = Roster.getInstanceFor(
					this.profile.connection).getEntries();
			// The array is sized from the entries collection and filled in its iteration order, so
			// index ends equal to its length.
			this.profile.rosterUsers = new String[entries.size()];

			int index = 0;
			for (RosterEntry entry : entries) {
				this.profile.rosterUsers[index] = entry
						.getUser();
				index++;
			}

			AccountCredentials account = new AccountCredentials();
			account.avatar = this.profile.avatarBytes;
			account.email = this.profile.emailText.getText()
					.toString();
			account.firstName = this.profile.firstNameText.getText()
					.toString();
			account.username = MiveZoApplication
					.getUserName();

			// This runs only after the server save and roster read succeed, because any earlier
			// exception jumps to the catch. In that case neither the local account nor the
			// application values change.
			this.profile.dbHelper.saveAccount(account

					);

			MiveZoApplication.setAvatar(this.profile.avatarBytes);

			MiveZoApplication.setEmail(this.profile.emailText.getText().toString());

			MiveZoApplication.setFirstName(this.profile.firstNameText.getText().toString());

		} catch (Exception e) {
			ACRA.getErrorReporter().handleException(e);
			e.printStackTrace();
		}
		return null;

	}
}
