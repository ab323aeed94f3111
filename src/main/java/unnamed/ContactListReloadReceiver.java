/*
 * Starts a new LoadContactsTask for the fragment on each matching broadcast, so several broadcasts
 * in a row start several tasks.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Reloads ContactListFragment2's list on a "chat" broadcast.
 */
final class ContactListReloadReceiver extends BroadcastReceiver {
	final ContactListFragment2 fragment;

	ContactListReloadReceiver(ContactListFragment2 fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// Comparing from the literal side avoids a NullPointerException when the intent has no
		// action; other actions are ignored.
		if ("chat".equals(intent.getAction())) {
			new LoadContactsTask(fragment).execute();
		}
	}
}
