/*
 * Opens the multiselect_members screen from NewCompany.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.mivezo.ui.NewCompany;
import com.mivezo.util.multiselect_members;

public final class MembersButtonListener implements View.OnClickListener{
	final NewCompany company;
	
	public MembersButtonListener(NewCompany company){
		this.company=company;
	}
	
	
	@Override
	public final void onClick(final View v)
	{
		Intent intent = new Intent(company, multiselect_members.class);
		// Request code 12 identifies this result when it comes back to NewCompany's
		// onActivityResult.
		company.startActivityForResult(intent, 12);
	}
}
