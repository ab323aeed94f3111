/*
 * Query listener for the contact picker's search view that handles nothing itself: both callbacks
 * return false, so SearchView takes its default action.
 */
package unnamed;

import android.support.v7.widget.SearchView;

import com.mivezo.util.Select_Contact_List;

public final class SearchQueryListener2 implements SearchView.OnQueryTextListener {
	final Select_Contact_List activity;

	public SearchQueryListener2(Select_Contact_List activity) {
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
