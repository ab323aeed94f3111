/*
 * doInBackground runs off the main thread, and its boolean result decides in onPostExecute, on the
 * main thread, whether the broadcast goes out. Only an updateContact count above zero counts as
 * stored, so a jid with no matching contact row sends nothing.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.mivezo.application.MiveZoApplication;
import com.mivezo.service.MiveZoService;

import org.jivesoftware.smackx.vcardtemp.VCardManager;
import org.jivesoftware.smackx.vcardtemp.packet.VCard;

/**
 * Loads a contact's vCard off the main thread and stores its status (SORT-STRING), e-mail, first
 * name and picture for the contact, as VCardLoadTask2 does for the service; then sends the profile
 * update broadcast. Without a connection or on a failed load nothing is stored or sent.
 */
public final class ContactVCardRefreshTask extends AsyncTask<String, Void, Boolean> {
	final Context context;

	public ContactVCardRefreshTask(final Context context) {
		// Keeps the application context, so a task that outlives its caller does not keep an
		// Activity alive.
		this.context = context.getApplicationContext();
	}

	@Override
	protected final Boolean doInBackground(final String... jids) {
		// Only the first jid is used and the rest are ignored; calling with no arguments throws
		// ArrayIndexOutOfBoundsException before the try.
		String jid = jids[0];
		if (jid == null || MiveZoService.getConnection() == null
				|| !MiveZoService.getConnection().isAuthenticated()) {
			return false;
		}
		try {
			VCard vCard = VCardManager.getInstanceFor(MiveZoService.getConnection()).loadVCard(jid);
			Contact contact = new Contact();
			contact.setJid(jid);
			contact.setStatus(vCard.getField("SORT-STRING"));
			contact.setEmail(vCard.getEmailWork());
			contact.setFirstName(vCard.getFirstName());
			contact.setAvatar(vCard.getAvatar());
			return MiveZoApplication.getDataManager().updateContact(contact) > 0;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	protected final void onPostExecute(final Boolean stored) {
		// The null check keeps unboxing from throwing, although doInBackground here always returns
		// a non-null value.
		if (stored != null && stored) {
			this.context.sendBroadcast(new Intent(AppConfig.profileUpdateAction));
		}
	}
}
