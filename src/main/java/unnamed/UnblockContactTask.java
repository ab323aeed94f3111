package unnamed;

import android.app.Activity;
import android.os.AsyncTask;

import com.mivezo.application.MiveZoApplication;
import com.mivezo.service.MiveZoService;
import com.mivezo.settings.blocked_users;
import com.mivezo.ui.R;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smackx.privacy.PrivacyListManager;
import org.jivesoftware.smackx.privacy.packet.PrivacyItem;

/**
 * Removes a JID from the user's privacy list (named after the user) off the main thread, for
 * blocked_users and Chat's unblock: the other items are written back, the list is removed when
 * none is left. The application's block list and its preference follow the server.
 */
public final class UnblockContactTask extends AsyncTask<String, Void, Boolean> {
	final Activity activity;

	public UnblockContactTask(final Activity activity) {
		this.activity = activity;
	}

	@Override
	protected final Boolean doInBackground(final String... jids) {
		String jid = jids[0];
		String listName = MiveZoApplication.getUserName();
		try {
			PrivacyListManager manager = PrivacyListManager.getInstanceFor(MiveZoService.getConnection());
			List<PrivacyItem> items = manager.getPrivacyList(listName).getItems();
			List<PrivacyItem> kept = new ArrayList<PrivacyItem>();
			ArrayList<String> keptJids = new ArrayList<String>();
			String joined = "";
			for (PrivacyItem item : items) {
				if (!jid.equals(item.getValue())) {
					kept.add(item);
					keptJids.add(item.getValue());
					joined = joined.length() == 0 ? item.getValue() : joined + "," + item.getValue();
				}
			}
			if (kept.isEmpty()) {
				// An active list cannot be removed, so it is declined first.
				manager.declineActiveList();
				manager.deletePrivacyList(listName);
			} else {
				manager.updatePrivacyList(listName, kept);
			}
			MiveZoApplication.setBlockedList(keptJids);
			MiveZoApplication.getPreferencesEditor().putString(AppConfig.BLOCKED_LIST_KEY, joined)
					.commit();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	protected final void onPostExecute(final Boolean done) {
		if (done == null || !done) {
			ToastHelper.showToast(this.activity,
					this.activity.getResources().getString(R.string.please_try_again));
		}
		if (this.activity instanceof blocked_users)
			((blocked_users) this.activity).refreshList();
		this.activity.invalidateOptionsMenu();
	}
}
