/*
 * Reloads the fragment's chat list when a broadcast arrives; every matching action (chat, roster,
 * group list, presence, last seen) starts a fresh ChatListLoadTask on the same fragment, and any
 * other action is ignored.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final   class ChatListReceiver extends BroadcastReceiver {
	final ContactListFragment fragment;
    
    ChatListReceiver (ContactListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("chat")
				|| intent.getAction().equals(AppConfig.ROSTER_CHANGED) || intent.getAction().equals("chat_1")
				|| intent.getAction().equals("group_list")) {
    		// The one-element array hands the task a single null argument.
    		new ChatListLoadTask(fragment).execute(new String[1]);
		} else if (intent.getAction()
				.equals(AppConfig.PRESENCE_CHANGED)) {
			// A presence change reloads the whole list: the availability is no search keyword.
			new ChatListLoadTask(fragment).execute(new String[1]);
		}else if (intent.getAction()
				.equals("lastseen_broadcast")) {
			new ChatListLoadTask(fragment).execute(new String[1]);
		}
	}
}
