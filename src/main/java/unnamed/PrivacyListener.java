/*
 * The privacy list named after the user's name is the block list; changes to any other list are
 * ignored. A push that carries items is stored at once. A push without them makes a background
 * thread fetch the list through the service's privacy manager. Either way storeBlocked replaces
 * the whole block list, in memory and in preferences.
 */
package unnamed;

import com.mivezo.application.MiveZoApplication;
import com.mivezo.service.MiveZoService;

import java.util.ArrayList;
import java.util.List;

import org.acra.ACRA;
import org.jivesoftware.smackx.privacy.PrivacyListListener;
import org.jivesoftware.smackx.privacy.packet.PrivacyItem;

/**
 * Keeps the app's block list (MiveZoApplication and the comma-separated preference) in step with
 * the user's privacy list when the server pushes a change.
 */
public final class PrivacyListener implements PrivacyListListener {

	final MiveZoService service;

	public PrivacyListener(MiveZoService service) {
		this.service = service;
	}

	/** The server sent the list's items. */
	@Override
	public final void setPrivacyList(String listName, List<PrivacyItem> listItem) {
		if (listName.equals(MiveZoApplication.getUserName()))
			storeBlocked(listItem);
	}

	/**
	 * The list changed on the server without its items: they are read again on a thread of its
	 * own, not on the one delivering the push.
	 */
	@Override
	public final void updatedPrivacyList(final String listName) {
		if (!listName.equals(MiveZoApplication.getUserName()))
			return;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// A failed fetch is reported and the stored block list stays as it was.
					storeBlocked(service.getPrivacyManager().getPrivacyList(listName)
							.getItems());
				} catch (Exception e) {
					ACRA.getErrorReporter().handleException(e);
				}
			}
		}, "privacy list").start();
	}

	/** Same store as MiveZoService.initSession: the jids, and the preference "a,b,c". */
	final void storeBlocked(List<PrivacyItem> items) {
		ArrayList<String> jidList = new ArrayList<String>();
		String jids = "";
		for (PrivacyItem item : items) {
			// Builds "a,b,c" with commas only between values; an empty list stores an empty string
			// and an empty list.
			if (jidList.size() > 0)
				jids = jids + ",";
			jids = jids + item.getValue();
			jidList.add(item.getValue());
		}
		MiveZoApplication.setBlockedList(jidList);
		// Without the service's preference editor only the in-memory list changes.
		if (service.prefEditor != null) {
			service.prefEditor.putString(AppConfig.BLOCKED_LIST_KEY, jids);
			service.prefEditor.commit();
		}
	}
}
