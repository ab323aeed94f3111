/*
 * Keeps the action bar's navigation selection in step with the pager, so each page reached by
 * swiping selects the navigation item at the same position.
 */
package unnamed;

import android.support.v4.view.ViewPager;

import com.mivezo.ui.ContactList;

public final class ContactListPageListener extends ViewPager.SimpleOnPageChangeListener {
    final ContactList contactList;

    public ContactListPageListener(ContactList contactList) {
        super();
        this.contactList = contactList;
    }

    public final void onPageSelected(int position) {
        contactList.actionBar.setSelectedNavigationItem(position);
    }
}
