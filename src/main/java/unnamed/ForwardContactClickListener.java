/*
 * Handles a tap on a contact in the forward-contacts list. When the static
 * forward_list.forwardDirectly flag is set, the fragment forwards straight to that contact's jid.
 * Otherwise the Chat screen opens for the contact, carrying the pending message ids from
 * forward_list, and the current activity is finished.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.mivezo.ui.Chat;
import com.mivezo.ui.forward_list;

final class ForwardContactClickListener implements AdapterView.OnItemClickListener {
	final ForwardContactsFragment fragment;

	ForwardContactClickListener(ForwardContactsFragment fragment) {
		this.fragment = fragment;
	}

	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		if(forward_list.forwardDirectly) {
			// position indexes fragment.contacts directly, so that list must match the adapter's
			// rows.
			fragment.forwardContact(fragment.contacts.get(position).getJid());
		}
		else {
			Intent chat = new Intent(fragment.getActivity(), Chat.class);
			chat.putExtra("jid", fragment.contacts.get(position).getJid());
			chat.putExtra("name", fragment.contacts.get(position).getName());
			chat.putExtra("avatar", fragment.contacts.get(position).getAvatar());
			Logger.debug("Forword Contacts", "Message IDS " + forward_list.messageIds);
			chat.putExtra("msg_ids", forward_list.messageIds);

			chat.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			chat.putExtra("IS_SECRET_CHAT", false);
			chat.putExtra("is_owner", "1");
			fragment.startActivity(chat);
			fragment.getActivity().finish();
		}
	}
}
