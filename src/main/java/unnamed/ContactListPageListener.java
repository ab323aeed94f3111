package unnamed;

import android.support.v4.view.ViewPager;

import com.mivezo.ui.ContactList;

public final class ContactListPageListener extends ViewPager.SimpleOnPageChangeListener {
    final ContactList contactList;

    public ContactListPageListener(ContactList contactList1) {
        super();
        contactList = contactList1;
    }

    /**
     * Page index doubles as the action-bar navigation index, so both must use the same order.
     */
    public final void onPageSelected(int i) {
        contactList.actionBar.setSelectedNavigationItem(i);
    }
}
