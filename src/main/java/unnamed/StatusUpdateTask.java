package unnamed;

import android.os.AsyncTask;

import com.mivezo.application.MiveZoApplication;
import com.mivezo.settings.Status;
import com.mivezo.ui.R;

import java.util.Collection;

import org.acra.ACRA;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.roster.RosterEntry;
import org.jivesoftware.smackx.vcardtemp.VCardManager;

/**
 * Saves the selected status locally and in the vCard off the main thread, then on the main thread
 * messages every roster user and updates the shown status.
 */
public final class StatusUpdateTask extends AsyncTask {
	Boolean hasError = false;
	final com.mivezo.settings.Status status;

	@Override
	protected final Object doInBackground(final Object[] params) {
		return this.saveAndLoadRoster();
	}

	@Override
	protected final void onPostExecute(final Object result) {
		String resultText = (String) result;
		try {
			try {
				// Each user collected in saveAndLoadRoster gets one chat message with packet ID
				// "vcardedit", unless the vCard save failed; a send failure stops the remaining sends
				// but not the status update below.
				for (int i = 0; !hasError && i < this.status.rosterUsers.length; i++) {
					Message msg = new Message();
					String packetid = "vcardedit";
					msg.setPacketID(packetid);
					msg.setType(Message.Type.chat);
					msg.setTo(this.status.rosterUsers[i]);
					this.status.connection.sendPacket(msg);
				}

			} catch (Exception e) {
				ACRA.getErrorReporter().handleException(e);
				e.printStackTrace();
			}
			// A failed vCard save or a null Jabber ID on the vCard takes the retry toast path,
			// leaving the shown and stored status unchanged.
			if (!hasError && this.status.vCard.getJabberId() != null) {
				this.status.statusText.setText(this.status.selectedStatus);
				MiveZoApplication.getDataManager().updateStatus(MiveZoApplication.getUserName(),
						this.status.statusText.getText().toString());
				MiveZoApplication.setStatus(this.status.statusText.getText()
						.toString());
			} else {
				ToastHelper
						.showToast(this.status.context, this.status
								.getResources()
								.getString(
										R.string.please_try_again));
			}
		} catch (Exception e) {
			ACRA.getErrorReporter().handleException(e);
			e.printStackTrace();
		}
		// Cancelled after both try blocks, so the dialog closes even when sending or saving threw.
		this.status.progressDialog.cancel();
		super.onPostExecute(resultText);
	}

	public StatusUpdateTask(final com.mivezo.settings.Status status) {
		this.status = status;
	}


	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		this.status.progressDialog.show();
	}

	private String saveAndLoadRoster() {
		try {

			// The status text is carried in the vCard SORT-STRING field.
			this.status.vCard.setField("SORT-STRING",
					this.status.selectedStatus);

			VCardManager.getInstanceFor(
					this.status.connection)
					.saveVCard(this.status.vCard);
			// The local database is updated only once the vCard save has succeeded.
			this.status.dbHelper.updateStatus(MiveZoApplication
					.getUserName(), this.status.selectedStatus);

		} catch (Exception e) {
			hasError = true;
			ACRA.getErrorReporter().handleException(e);
			ACRA.getErrorReporter().handleException(e);
			e.printStackTrace();
		}
		try {
			final Roster roster = Roster.getInstanceFor(this.status.connection);

			Collection<RosterEntry> entries = roster.getEntries();
			// Sized from the same collection it is filled from, so every slot is written.
			this.status.rosterUsers = new String[entries.size()];
			int index = 0;
			for (RosterEntry entry : entries) {
				this.status.rosterUsers[index] = entry
						.getUser();
				index++;
			}

		} catch (Exception e) {

			ACRA.getErrorReporter().handleException(e);
			e.printStackTrace();
		}

		return null;
	}
}
