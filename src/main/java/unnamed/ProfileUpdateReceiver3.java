/*
 * Refreshes ContactListFragment3's list on a profile-update or non-contact broadcast by reloading
 * through loadAllContacts and installing a new adapter. If the synced flag in preferences is set,
 * it also restores the refresh menu item that onOptionsItemSelected replaced with a progress view.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.MenuItemCompat;

import com.mivezo.ui.R;

import java.util.ArrayList;

import org.acra.ACRA;

final class ProfileUpdateReceiver3 extends BroadcastReceiver {
    final ContactListFragment3 contactFragment;

    ProfileUpdateReceiver3(ContactListFragment3 fragment)
    {
        super();
        contactFragment = fragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        // Repeats the filter registered in onResume, so any other action reaching this receiver is
        // ignored.
        if (intent.getAction().equals("Profile_Update")
                || intent.getAction().equals("Not_Nifty_Contact")) {
            // Reloads with loadAllContacts, as onCreateView does.
            contactFragment.contacts = new ArrayList<Contact>();
            contactFragment.contacts = contactFragment.contactDatabase
                    .loadAllContacts();

            ContactListAdapter4 adapter = new ContactListAdapter4(contactFragment,
                    contactFragment.getActivity(), R.layout.contactlistitem, contactFragment.contacts);

            contactFragment.contactList.setAdapter(adapter);

            // refreshItem stays null until the refresh item is tapped, so a menu item that was
            // never replaced is not touched.
            try {
                if (contactFragment.prefs.getBoolean(
                        AppConfig.CONTACTS_SYNCED, false)) {
                    if (contactFragment.refreshItem != null) {
                        MenuItemCompat.collapseActionView(contactFragment.refreshItem);
                        MenuItemCompat.setActionView(contactFragment.refreshItem, null);
                    }

                }
            } catch (Exception e) {
                ACRA.getErrorReporter().handleException(e);
            }

        }

    }
}
