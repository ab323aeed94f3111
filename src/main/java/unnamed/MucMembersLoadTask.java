/*
 * Rebuilds MUC_Info's member list off the main thread, then shows it. doInBackground reads the
 * room owner and affiliates from chatData, turns each affiliate into a stored or placeholder
 * contact and filters by showAllMembers and groupType. onPostExecute, on the main thread, installs
 * a new adapter and updates the member count text.
 */
package unnamed;

import android.os.AsyncTask;

import com.mivezo.application.MiveZoApplication;
import com.mivezo.ui.MUC_Info;
import com.mivezo.ui.R;

import java.util.ArrayList;
import java.util.List;

public final class MucMembersLoadTask extends AsyncTask {

	final MUC_Info mucInfo;
	Boolean cancelled = false;
	/**
	 * Built at construction from the user name and suffix, then compared with affiliate jids to
	 * mark the current user.
	 */
	String selfJid = new StringBuilder(String.valueOf(MiveZoApplication.getUserName()))
					.append(MiveZoApplication.getJidSuffix()).toString();

	protected final Object doInBackground(Object params[]) {
		mucInfo.members = new ArrayList<Contact>();
		mucInfo.affiliateJids = mucInfo.preferences.getString(mucInfo.roomJid, "");
		// Becomes ownerJid, which MucMembersAdapter compares against to show the owner label.
		mucInfo.ownerJid = mucInfo.chatData.getAffiliateRecord(mucInfo.roomJid).jid;

		List<AffiliateRecord> affiliates = mucInfo.chatData.getAffiliates(mucInfo.roomJid);

		for (AffiliateRecord affiliate : affiliates) {

			Contact contact = mucInfo.chatData.getContact(affiliate.jid);

			if (contact == null) {
				contact = new Contact();

				if (affiliate.jid.equals(selfJid)) {
					contact.setName("You");
				} else {
					contact.setName(affiliate.jid.split("@")[0]);
				}
				contact.setJid(affiliate.jid);
			}

			// This also applies to stored contacts, so the current user always appears as "You"
			// with the local avatar.
			if (affiliate.jid.equals(selfJid)) {
				contact.setName("You");
				contact.setAvatar(MiveZoApplication.getAvatarBytes());
				contact.setJid(selfJid);
			}

			// With showAllMembers off, a positive groupType keeps only the group admin; otherwise
			// all affiliates are kept.
			if (mucInfo.showAllMembers) {
				mucInfo.members.add(contact);
			} else {
				if (mucInfo.groupType > 0) {
					if (contact.getJid().equals(mucInfo.groupAdminJid)) {
						mucInfo.members.add(contact);
					}
				} else {
					mucInfo.members.add(contact);
				}
			}
		}

		return null;
	}

	protected final void onPostExecute(Object result) {
		mucInfo.membersAdapter = new MucMembersAdapter(mucInfo, mucInfo,
				R.layout.muc_mem_list_items, mucInfo.members);

		mucInfo.membersList.setAdapter(mucInfo.membersAdapter);

		mucInfo.membersAdapter.notifyDataSetChanged();
		mucInfo.membersCount.setText((new StringBuilder(String
				.valueOf(mucInfo.members.size())))
				.append(" ")
				.append(mucInfo.getResources().getString(
						R.string.out_of_200_members)).toString());
		super.onPostExecute(result);
	}

	public MucMembersLoadTask(MUC_Info muc_info) {
		super();
		mucInfo = muc_info;
	}


	protected final void onPreExecute() {
		cancelled = false;
		mucInfo.members = new ArrayList<Contact>();
		super.onPreExecute();
	}

}
