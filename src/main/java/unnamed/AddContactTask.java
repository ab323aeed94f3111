/*
 * Takes the jid from the first argument and asks the roster of the static service connection to
 * create an entry with no groups. It returns the jid either way, because failures are reported
 * through ACRA and then swallowed. The returned value therefore does not show whether the entry
 * was created.
 */
package unnamed;

import android.os.AsyncTask;

import com.mivezo.service.MiveZoService;

import org.acra.ACRA;
import org.jivesoftware.smack.roster.Roster;

/**
 * Adds a jid to the roster off the main thread; the server then asks the contact for a
 * subscription.
 */
public final class AddContactTask extends AsyncTask<String, Void, String> {

	final MiveZoService service;

	public AddContactTask(MiveZoService service) {
		this.service = service;
	}

	@Override
	protected final String doInBackground(String... params) {
		// Only params[0] is used; the jid doubles as the entry's name.
		String jid = params[0];
		try {
			Roster.getInstanceFor(MiveZoService.connection).createEntry(jid, jid, null);
		} catch (Exception e) {
			ACRA.getErrorReporter().handleException(e);
			e.printStackTrace();
		}
		return jid;
	}
}
