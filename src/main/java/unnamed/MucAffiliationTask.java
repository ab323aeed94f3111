/*
 * doInBackground applies the change chosen by action to the room, then fetches owners, admins and
 * members from the server. It clears and rewrites the stored affiliates, the comma-separated
 * member preference and the group's member count. onPostExecute runs on the UI thread: on success
 * it rebuilds the admin-dependent menu after NEW_ADMIN and broadcasts "update_list", and on
 * failure it shows a toast. NEW_ADMIN sets groupAdminJid before the rebuild because the rebuild
 * marks the admin from it.
 */
package unnamed;

import android.content.Intent;
import android.os.AsyncTask;

import com.mivezo.application.MiveZoApplication;
import com.mivezo.service.MiveZoService;
import com.mivezo.ui.MUC_Info;
import com.mivezo.ui.R;

import java.util.ArrayList;
import java.util.List;

import org.acra.ACRA;
import org.jivesoftware.smackx.muc.Affiliate;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.xdata.Form;
import org.json.JSONObject;

/**
 * Changes a room's affiliations off the main thread (params[0] is the member's jid), then stores
 * the room's owners, admins and members again as the server has them, the description's admin
 * marked, as MiveZoService.joinGroup does. On success "update_list" reloads MUC_Info's list.
 */
public final class MucAffiliationTask extends AsyncTask<String, Void, Boolean> {
	/** The member joins the room and is invited to it. */
	public static final int ADD_MEMBER = 1;
	/** The member becomes the room's admin: owner on the server and in the room description. */
	public static final int NEW_ADMIN = 2;
	/** The member leaves the room's member list. */
	public static final int REMOVE_MEMBER = 3;

	final MUC_Info mucInfo;
	final int action;

	public MucAffiliationTask(MUC_Info info, int action) {
		this.mucInfo = info;
		this.action = action;
	}

	@Override
	protected final Boolean doInBackground(String... params) {
		// Only params[0] is read, so execute must be given the member's jid.
		String jid = params[0];
		try {
			// The screen's room object is used when it has one, otherwise the manager's room for
			// the screen's room jid.
			MultiUserChat room = mucInfo.multiUserChat != null ? mucInfo.multiUserChat
					: MiveZoService.getMucManager().getMultiUserChat(mucInfo.roomJid);
			if (action == ADD_MEMBER) {
				room.grantMembership(jid);
				// The invited app joins through its RoomInvitationHandler.
				room.invite(jid, mucInfo.titleView.getText().toString());
			} else if (action == NEW_ADMIN) {
				room.grantOwnership(jid);
				// The description's "data" keeps every other key as it was.
				String description = MiveZoService.getMucManager().getRoomInfo(mucInfo.roomJid).getDescription();
				JSONObject wrapper = new JSONObject(description);
				wrapper.getJSONObject("data").put(AppConfig.KEY_OWNER_JID, jid);
				// The answer form starts from the room's current configuration and answers only
				// the description.
				Form form = room.getConfigurationForm().createAnswerForm();
				form.setAnswer("muc#roomconfig_roomdesc", wrapper.toString());
				room.sendConfigurationForm(form);
				// Stored under "<room>_admin" and on the screen before the rebuild below, so the
				// loop marks the new admin.
				mucInfo.preferences.edit().putString(mucInfo.roomJid + "_admin", jid).commit();
				mucInfo.groupAdminJid = jid;
			} else if (action == REMOVE_MEMBER) {
				room.revokeMembership(jid);
			}

			// Owners, admins and members are gathered in that order, and one list may repeat a jid
			// of another.
			List<Affiliate> affiliates = new ArrayList<Affiliate>(room.getOwners());
			affiliates.addAll(room.getAdmins());
			affiliates.addAll(room.getMembers());
			ChatDataManager store = mucInfo.chatData;
			// The stored affiliates are cleared first so that removed members disappear; every row
			// is then written anew from the server's lists.
			store.clearAffiliates(mucInfo.roomJid);
			StringBuilder jids = new StringBuilder();
			ArrayList<String> stored = new ArrayList<String>();
			for (Affiliate affiliate : affiliates) {
				// A jid already written is skipped, e.g. an owner who is also listed as a member
				// is stored once.
				if (stored.contains(affiliate.getJid()))
					continue;
				stored.add(affiliate.getJid());
				AffiliateRecord record = new AffiliateRecord();
				record.roomJid = mucInfo.roomJid;
				record.jid = affiliate.getJid();
				// isAdmin is 1 only for the jid equal to groupAdminJid; every other affiliate,
				// other owners included, gets 0.
				record.isAdmin = affiliate.getJid().equals(mucInfo.groupAdminJid) ? 1 : 0;
				store.addAffiliate(record);
				if (jids.length() > 0)
					jids.append(",");
				jids.append(affiliate.getJid());
			}
			// The preference under the bare room jid holds the jids as "a,b,c" with commas only
			// between them; a room with no affiliates gives an empty string.
			mucInfo.preferences.edit().putString(mucInfo.roomJid, jids.toString()).commit();
			// The count is updated only for a group already stored; no group is created here.
			if (store.hasGroup(mucInfo.roomJid))
				store.updateGroupMembers(mucInfo.roomJid, stored.size());
			return true;
		} catch (Exception e) {
			ACRA.getErrorReporter().handleException(e);
			e.printStackTrace();
			// Any exception is reported to ACRA and gives false, which shows the failure toast.
			return false;
		}
	}

	@Override
	protected final void onPostExecute(Boolean done) {
		if (done) {
			if (action == NEW_ADMIN) {
				// After an admin change the full member view is shown only when the user is now
				// the admin, and the options menu is rebuilt to match.
				mucInfo.showAllMembers = mucInfo.groupAdminJid.equals(MiveZoApplication.getUserJid());
				mucInfo.supportInvalidateOptionsMenu();
			}
			mucInfo.sendBroadcast(new Intent("update_list"));
		} else {
			ToastHelper.showToast(mucInfo, mucInfo.getResources().getString(R.string.group_update_failed));
		}
	}
}
