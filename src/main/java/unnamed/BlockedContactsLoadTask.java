/*
 * Runs on a background thread and counts the items in the privacy list named after the current
 * user. It reaches that list through the privacy manager of the activity's bound service. The
 * count goes back through publishProgress, and the task's own result is always null.
 */
package unnamed;

import android.os.AsyncTask;

import com.mivezo.application.MiveZoApplication;
import com.mivezo.settings.contacts_setting;

import java.util.List;

import org.jivesoftware.smackx.privacy.PrivacyList;
import org.jivesoftware.smackx.privacy.PrivacyListManager;
import org.jivesoftware.smackx.privacy.packet.PrivacyItem;

public final class BlockedContactsLoadTask extends AsyncTask {
	final contacts_setting activity;

	@Override
	protected final Object doInBackground(final Object[] params) {
		return this.loadBlockedContacts();

	}

	@Override
	protected final void onProgressUpdate(final Object[] values) {
		this.activity.blockedContactsEntry.setTitle((String) values[0]);
	}

	BlockedContactsLoadTask(final contacts_setting activity) {
		this.activity = activity;
	}


	private String loadBlockedContacts() {
		try {
			PrivacyListManager privacymanager = this.activity.service
					.getPrivacyManager();
			// If fetching the list throws, the list stays null, so getItems throws too; the outer
			// catch logs that and the title is left unchanged.
			PrivacyList privacyMessageList = null;
			try {
				privacyMessageList = privacymanager
						.getPrivacyList(MiveZoApplication
								.getUserName());
			} catch (Exception e) {

			}
			List<PrivacyItem> privacyItems = privacyMessageList
					.getItems();
			// An empty list leaves the title as it was; three items give "Blocked contacts:3". The
			// title is set on the UI thread, in onProgressUpdate.
			if (privacyItems.size() > 0) {
				publishProgress("Blocked contacts:"
						+ privacyItems.size());

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
