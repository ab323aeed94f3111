/*
 * Supplies the contact list pager with a single ContactListFragment3, created along with the
 * adapter and titled from the all_contacts string.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.mivezo.ui.ContactList;
import com.mivezo.ui.R;

public final class ContactListPagerAdapter extends FragmentPagerAdapter {
    String titles[];
    Fragment fragments[] = {
            new ContactListFragment3()
    };



    public ContactListPagerAdapter(FragmentManager fragmentmanager) {
        super(fragmentmanager);
        String pageTitles[] = new String[1];
        // ContactList.instance must already be set when this adapter is constructed, or reading
        // the resources fails.
        pageTitles[0] = ContactList.instance.getResources().getString(R.string.all_contacts);
        titles = pageTitles;
    }

    public final Fragment getItem(int position) {
        Fragment fragment;
        // Every position, including out-of-range ones, returns the same fragment instance.
        // getCount is 1, so the pager only asks for position 0.
        switch (position) {
            case 0:
                fragment = fragments[0];
                break;

            default:
                fragment = fragments[0];

                break;
        }
        return fragment;
    }

    public final int getCount() {
        return fragments.length;
    }

    public final CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
