package unnamed;

import android.content.Context;
import android.content.Intent;

import com.mivezo.application.MiveZoApplication;
import com.mivezo.service.MiveZoService;

import org.acra.ACRA;
import org.jivesoftware.smackx.muc.SubjectUpdatedListener;

/**
 * Takes a room's new subject as its name in the store (as MiveZoService.joinGroup does) and tells
 * the room screen and the group list.
 */
public final class RoomSubjectListener implements SubjectUpdatedListener {

	final Context context;
	final MiveZoService service;

	public RoomSubjectListener(Context context, MiveZoService service) {
		this.context = context;
		this.service = service;
	}

	/** from is "room/nick" of whoever set the subject, or the room itself. */
	@Override
	public final void subjectUpdated(String subject, String from) {
		if (subject == null || subject.length() == 0 || from == null)
			return;
		String roomJid = from.split("/")[0];
		try {
			MiveZoApplication.getDataManager().updateContactName(roomJid, subject);
		} catch (Exception e) {
			ACRA.getErrorReporter().handleException(e);
		}
		Intent intent = new Intent("chat");
		intent.putExtra("jid", "" + roomJid);
		context.sendBroadcast(intent);
		intent = new Intent("group_list");
		intent.putExtra("jid", "" + roomJid);
		context.sendBroadcast(intent);
	}
}
