/*
 * doInBackground does the server and database work on a worker thread and returns the jid.
 * onPostExecute then broadcasts that jid on the main thread under the "group_list" action. All
 * server calls go through the service's static connection.
 */
package unnamed;

import android.content.Intent;
import android.os.AsyncTask;

import com.mivezo.application.MiveZoApplication;
import com.mivezo.service.MiveZoService;

import org.acra.ACRA;
import org.jivesoftware.smackx.bookmarks.BookmarkManager;
import org.jivesoftware.smackx.muc.MultiUserChatManager;

/**
 * Leaves a room off the main thread: leaves it on the server, drops its bookmark so it is not
 * joined again at the next login, deletes it locally and tells the group list.
 */
public final class LeaveRoomTask extends AsyncTask<String, Void, String> {

	final MiveZoService service;

	public LeaveRoomTask(MiveZoService service) {
		this.service = service;
	}

	@Override
	protected final String doInBackground(String... params) {
		// Only params[0], the room jid, is used.
		String roomJid = params[0];
		try {
			MultiUserChatManager.getInstanceFor(MiveZoService.connection)
					.getMultiUserChat(roomJid).leave();
			// The bookmark is removed only if leave succeeded. If leave throws, this step is
			// skipped and the exception is reported.
			BookmarkManager.getBookmarkManager(MiveZoService.connection)
					.removeBookmarkedConference(roomJid);
		} catch (Exception e) {
			ACRA.getErrorReporter().handleException(e);
			e.printStackTrace();
		}
		// The local room goes even when the server could not be told.
		MiveZoApplication.getDataManager().deleteGroup(roomJid);
		return roomJid;
	}

	@Override
	protected final void onPostExecute(String roomJid) {
		Intent intent = new Intent("group_list");
		// Concatenating with "" turns a null jid into the text "null" instead of putting a null
		// extra.
		intent.putExtra("jid", "" + roomJid);
		service.sendBroadcast(intent);
	}
}
