/*
 * Removes a selected member when its row's remove icon is tapped, then refreshes the list and the
 * count text.
 */
package unnamed;

import android.view.View;

import com.mivezo.ui.R;

final class RemoveMemberListener implements View.OnClickListener {
	final SelectedMembersAdapter adapter;

	RemoveMemberListener(SelectedMembersAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onClick(final View v) {

		// The tag holds the row position set in SelectedMembersAdapter.getView. parseInt yields a
		// primitive int, so remove takes the List.remove(int index) overload rather than
		// remove(Object).
		int position = Integer.parseInt(v.getTag().toString());
		adapter.company.selectedMembers.remove(position);
		adapter.company.selectedAdapter.notifyDataSetChanged();
		adapter.company.countView.setText(adapter.company.selectedMembers.size()+" "+ adapter.company.getResources().getString(R.string.out_of_200_members));

	}
}
