package unnamed;

import android.os.AsyncTask;

import org.jivesoftware.smackx.vcardtemp.VCardManager;
import org.jivesoftware.smackx.vcardtemp.packet.VCard;

/**
 * Loads the user's own vCard off the main thread into Status, which saves it again with the new
 * status. On failure Status keeps the vCard it had.
 */
public final class StatusVCardLoadTask extends AsyncTask<Void, Void, VCard> {
	final com.mivezo.settings.Status status;

	public StatusVCardLoadTask(final com.mivezo.settings.Status status) {
		this.status = status;
	}

	@Override
	protected final VCard doInBackground(final Void... params) {
		try {
			return VCardManager.getInstanceFor(this.status.connection).loadVCard();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected final void onPostExecute(final VCard vCard) {
		if (vCard != null) {
			this.status.vCard = vCard;
		}
	}
}
