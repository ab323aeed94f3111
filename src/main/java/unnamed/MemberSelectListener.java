/*
 * Adds a tapped contact from Broadcast_create's list to its selected members unless one with the
 * same jid is already there, then clears the search input.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.mivezo.ui.Broadcast_create;

public final class MemberSelectListener
	implements AdapterView.OnItemClickListener
{
	final Broadcast_create activity;

	public MemberSelectListener(Broadcast_create activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id)
	{
		int exist = 0;
		int i = 0;
		// Duplicate check by jid across all selected members; any match sets exist to 1 and blocks
		// the add.
		for (int j = 0; j < this.activity.selectedMembers.size(); j++)
		{
			if (this.activity.selectedMembers.get(j).getJid().equals(this.activity.contacts.get(position).getJid()))
				exist = 1;
		}
		if (exist == 0) {
			while (i < this.activity.contacts.size())
			{
				if (this.activity.contacts.get(i).getJid().equals(this.activity.contacts.get(position)))
				{
					this.activity.selectedMembers.add(this.activity.contacts.get(i));
					this.activity.selectedMembersAdapter.notifyDataSetChanged();
				}
				i++;
			}
		}
		if (exist == 0)
			this.activity.selectedMembers.add(this.activity.contacts.get(position));
		this.activity.selectedMembersAdapter.notifyDataSetChanged();
		// Clearing the search text runs whether or not the contact was added.
		this.activity.searchInput.setText("");
	}
}
