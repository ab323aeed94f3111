/*
 * Handles taps in the contact list. A type-1 contact opens a chat screen and finishes the hosting
 * activity; any other type opens a share chooser with an invitation text. Both paths read the
 * fragment's current contacts list by position, so that list must match the rows the adapter
 * shows.
 */
package unnamed;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;

import com.mivezo.application.MiveZoApplication;
import com.mivezo.ui.Chat;
import com.mivezo.ui.R;

final class ContactClickListener2 implements AdapterView.OnItemClickListener {
    final ContactListFragment3 contactFragment;

    ContactClickListener2(ContactListFragment3 fragment) {
        contactFragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view,
            int itemPosition, long id) {

        // This is set before the branch, so it is recorded on the share path as well as the chat
        // path.
        MiveZoApplication.chatOpenSource = 1;

        int contactType = contactFragment.contacts.get(itemPosition)
                .getType();

        // Type 1 is what loadContact assigns after finding a vCard with a Jabber id; rows it
        // creates first get type 0.
        if (contactType == 1) {
            Intent i = new Intent(contactFragment.getActivity(), Chat.class);
            i.putExtra("jid", contactFragment.contacts.get(itemPosition)
                    .getJid());
            i.putExtra("name",
                    contactFragment.contacts.get(itemPosition).getName());
            i.putExtra("avatar",
                    contactFragment.contacts.get(itemPosition).getAvatar());
            i.putExtra("IS_SECRET_CHAT", false);
            i.putExtra("is_owner", "1");

            contactFragment.startActivity(i);
            // Finishing the host activity after starting Chat takes the contact list off the back
            // stack.
            contactFragment.getActivity().finish();
        } else {

            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_EMAIL, "");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "MiveZo");
            sendIntent.putExtra(
                    Intent.EXTRA_TEXT,
                    Html.fromHtml(contactFragment.getResources().getString(
                            R.string.i_just_download)));
            sendIntent.putExtra("sms_body", contactFragment.getResources()
                    .getString(R.string.checkout_niftychat));
            contactFragment.startActivity(Intent.createChooser(sendIntent,
                    "Send email..."));
        }

    }
}
