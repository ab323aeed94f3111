package unnamed;

import android.view.View;

final class SaveCompanyListener implements View.OnClickListener{
	final CompanyInfoFragment fragment;
	
	SaveCompanyListener(CompanyInfoFragment f){
		fragment=f;
	}
	
	@Override
	public final void onClick(View view){
	}
}
