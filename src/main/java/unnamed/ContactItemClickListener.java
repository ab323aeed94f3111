/*
 * Moves the fragment's shared cursor to the tapped position and passes that row's jid to
 * exportChatHistory. The cursor stays on the tapped row afterward, which other readers of the
 * cursor will see.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

/**
 * Exports the history of the tapped conversation of ContactListFragment2.
 */
final class ContactItemClickListener implements AdapterView.OnItemClickListener {
	final ContactListFragment2 fragment;

	ContactItemClickListener(ContactListFragment2 fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The footer row lies past the cursor and is skipped. Column 8 is the jid.
		if (fragment.cursor != null && fragment.cursor.moveToPosition(position)) {
			fragment.exportChatHistory(fragment.cursor.getString(8));
		}
	}
}
