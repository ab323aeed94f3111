/*
 * Click listener for the save button in CompanyInfoFragment; it keeps a reference to that
 * fragment.
 */
package unnamed;

import android.view.View;

final class SaveCompanyListener implements View.OnClickListener{
	final CompanyInfoFragment fragment;
	
	SaveCompanyListener(CompanyInfoFragment fragment){
		this.fragment=fragment;
	}
	
	@Override
	public final void onClick(View view){
	}
}
