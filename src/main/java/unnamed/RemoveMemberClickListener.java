/*
 * Removes a member from Broadcast_create's selected list when its remove icon is clicked, using
 * the row position that SelectedMemberAdapter stored as the view's tag.
 */
package unnamed;

import android.view.View;

final class RemoveMemberClickListener
	implements View.OnClickListener
{
	final SelectedMemberAdapter adapter;

	RemoveMemberClickListener(SelectedMemberAdapter adapter)
	{
		this.adapter = adapter;
	}

	public final void onClick(View view)
	{
		int position = Integer.parseInt(view.getTag().toString());
		this.adapter.activity.selectedMembers.remove(position);
		this.adapter.activity.selectedMembersAdapter.notifyDataSetChanged();
	}
}
