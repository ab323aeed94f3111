/*
 * Fetches one user's VCard off the UI thread and copies its status, work email, first name and
 * avatar into a new Contact, which then updates the store. The JID is saved in a field during the
 * background step, and onPostExecute reads it to broadcast ROSTER_CHANGED. That broadcast is sent
 * whether or not the load succeeded.
 */
package unnamed;

import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.mivezo.application.MiveZoApplication;
import com.mivezo.service.MiveZoService;

import org.acra.ACRA;
import org.jivesoftware.smackx.vcardtemp.VCardManager;
import org.jivesoftware.smackx.vcardtemp.packet.VCard;

// Loads a user's VCard asynchronously and stores it in the contact store
public final class VCardLoadTask2 extends AsyncTask {
	String jid;
	VCard vCard = new VCard();
	Contact contact = new Contact();
	final MiveZoService service;

	@Override
	protected final Object doInBackground(Object... params) {
		// The first argument passed to execute is used as the JID.
		return loadVCard((String) params[0]);
	}

	@Override
	protected final void onPostExecute(Object result) {
		Intent intent;

		// Listeners are told to refresh this jid even after a failed load.
		intent = new Intent(AppConfig.ROSTER_CHANGED);
		intent.putExtra("jid", jid);
		service.sendBroadcast(intent);

		super.onPostExecute((String) result);
	}

	public VCardLoadTask2(MiveZoService service) {
		this.service = service;
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
	}

	private String loadVCard(String... vcardJid) {
		// The JID is saved before the try block, so the broadcast carries it even when the load
		// throws.
		jid = vcardJid[0];

		try {
			ChatDataManager store = MiveZoApplication.getDataManager();

			vCard = VCardManager.getInstanceFor(MiveZoService.connection).loadVCard(jid);
			contact.setStatus(vCard.getField("SORT-STRING"));
			contact.setEmail(vCard.getEmailWork());
			contact.setFirstName(vCard.getFirstName());
			contact.setJid(jid);
			contact.setAvatarImage(new ImageUtils().toBitmap(vCard.getAvatar()));
			// The Contact passed to updateContact has only the jid, status, email, first name and
			// avatar image set.
			store.updateContact(contact);

			Log.i(service.logTag, "VCARD::" + vCard.toString());
		} catch (Exception e) {
			ACRA.getErrorReporter().handleException(e);
			e.printStackTrace();
		}

		return null;
	}
}
