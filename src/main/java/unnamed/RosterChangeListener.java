/*
 * Reports presence changes of roster contacts to the rest of the app, using availability stored by
 * VCardLoadTask to adjust the reported mode. The bare jid, presence type, mode and online flag are
 * sent together in one intent.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.mivezo.application.MiveZoApplication;

import java.util.Collection;

import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.Presence.Mode;
import org.jivesoftware.smack.roster.RosterListener;

/**
 * Forwards every presence change as a "lastseen_broadcast" intent; other roster changes are
 * ignored.
 */
final public class RosterChangeListener implements RosterListener {

	ChatDataManager chatDb;
	Context context;
	SharedPreferences prefs;
	SharedPreferences.Editor editor;

	public RosterChangeListener(Context context) {
		this.context = context;
		chatDb = MiveZoApplication.getDataManager();
		prefs = this.context.getSharedPreferences(MiveZoApplication.getPreferencesName(),
				Context.MODE_PRIVATE);
		editor = prefs.edit();
	}

	@Override
	final public void entriesAdded(Collection<String> addresses) {
	}

	@Override
	final public void entriesDeleted(Collection<String> addresses) {
	}

	@Override
	final public void entriesUpdated(Collection<String> addresses) {
	}

	@Override
	final public void presenceChanged(Presence presence) {

		String jid = presence.getFrom().split("/")[0];

		ChatDataManager chatDb = MiveZoApplication.getDataManager();
		Intent intent = new Intent("lastseen_broadcast");
		intent.putExtra("from", jid);
		intent.putExtra("type", presence.getType()+"");

		int active = chatDb.getAvailability(presence.getFrom());
		String mode = presence.getMode().toString();
		// A contact whose mode is available but whose stored availability is 1 is reported as dnd;
		// every other mode passes through unchanged.
		if(mode.equals(Mode.available.toString()) &&
				active == 1){
			mode = Mode.dnd.toString();
		}
		intent.putExtra("mode", mode+"");
		// isAvailable depends on the presence type, not on the mode string adjusted above.
		intent.putExtra("isOnline", presence.isAvailable());

		context.sendBroadcast(intent);

	}
}
