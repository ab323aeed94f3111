/*
 * Query listener for the group member picker's search view that handles nothing itself: both
 * callbacks return false, so SearchView falls back to its default action.
 */
package unnamed;

import android.support.v7.widget.SearchView;

import com.mivezo.util.Select_Group_Member;

public final class SelectGroupMemberQueryListener implements SearchView.OnQueryTextListener {
	final Select_Group_Member activity;

	public SelectGroupMemberQueryListener(Select_Group_Member activity) {
		this.activity = activity;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		return false;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		return false;
	}
}
