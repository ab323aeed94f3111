/*
 * Turns a plain tap on any row of the blocked-users list into opening that row's context menu;
 * position and id play no part.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.mivezo.settings.blocked_users;

public final class BlockedUsersItemClickListener implements
		AdapterView.OnItemClickListener {

	public BlockedUsersItemClickListener(final blocked_users activity) {
		this.activity = activity;

	}

	final blocked_users activity;

	@Override
	public final void onItemClick(final AdapterView<?> parent, final View view,
			final int position, final long id) {
		this.activity.listView.showContextMenuForChild(view);

	}

}
