/*
 * Adds the tapped contact to NewCompany.selectedMembers, up to 200 members. It then clears the
 * search field and refreshes the member count text; once the limit is reached, a dialog is shown
 * instead.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.mivezo.ui.NewCompany;
import com.mivezo.ui.R;

public final class MemberItemClickListener implements AdapterView.OnItemClickListener{
	final NewCompany company;
	
	
	public MemberItemClickListener(NewCompany company){
		this.company=company;
	}
	
	
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		// The check happens before adding. Example: with 199 selected, a tap is allowed and makes
		// 200, and the next tap shows the limit dialog.
		if (company.selectedMembers.size() < 200) {

			Boolean already_added = false;

			// Compares by Jid, so a contact already selected is not added a second time.
			for (int i = 0; i < company.selectedMembers.size(); i++) {

				// position indexes company.contacts, so the clicked list must be backed by that
				// same list.
				if (company.selectedMembers.get(i).getJid().equals(company.contacts.get(position).getJid())) {
					already_added = true;
				}
			}
			if (already_added == false) {
				for (int i = 0; i < company.contacts.size(); i++) {

					if (company.contacts.get(i).getJid()
							.equals(company.contacts.get(position))) {
						company.selectedMembers.add(company.contacts
								.get(i));
						company.selectedAdapter
								.notifyDataSetChanged();
					}

				}
			}
			if (already_added == false)
				company.selectedMembers.add(company.contacts.get(position));
			company.selectedAdapter.notifyDataSetChanged();
			company.searchEdit.setText("");
			// The text reads like "5 " followed by the out_of_200_members string.
			company.countView.setText(company.selectedMembers.size() + " "
					+ company.getResources().getString(R.string.out_of_200_members));

		
		} else {
			DialogHelper dialogHelper = new DialogHelper();
			dialogHelper
					.showDialog(company,
							company.getResources().getString(R.string.only_200_members_are_allowed),
							true);
		}
	}
}
