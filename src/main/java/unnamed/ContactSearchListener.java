/*
 * Filters the fragment's contacts as the search text changes. Empty text reloads through
 * loadAllContacts; any other text goes through searchContacts. Each change replaces the fragment's
 * contacts list and installs a new adapter, so list clicks index the rows that are shown.
 */
package unnamed;

import android.support.v7.widget.SearchView;

import com.mivezo.ui.R;

final class ContactSearchListener implements SearchView.OnQueryTextListener {
    final ContactListFragment3 contactFragment;

    ContactSearchListener(ContactListFragment3 fragment) {
        contactFragment = fragment;
    }

    @Override
    public final boolean onQueryTextSubmit(String query) {

        // Returning false lets the SearchView run its default submit handling.
        return false;
    }

    @Override
    public final boolean onQueryTextChange(String newText) {
        int len = newText.length();

        if (len == 0) {
            contactFragment.contacts = contactFragment.contactDatabase
                    .loadAllContacts();
        } else {
            contactFragment.contacts = contactFragment.contactDatabase
                    .searchContacts(newText);
        }

        contactFragment.adapter = new ContactListAdapter4(contactFragment,
                contactFragment.getActivity(), R.layout.contactlistitem,
                contactFragment.contacts);

        contactFragment.contactList.setAdapter(contactFragment.adapter);
        contactFragment.adapter.notifyDataSetChanged();

        return false;
    }
}
