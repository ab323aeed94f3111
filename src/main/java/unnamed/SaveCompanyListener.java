package unnamed;

import android.view.View;

final class SaveCompanyListener implements View.OnClickListener{
	final CompanyInfoFragment fragment;
	
	SaveCompanyListener(CompanyInfoFragment f){
		fragment=f;
	}
	
	@Override
	public final void onClick(View view){
		String name = fragment.nameEdit.getText().toString();
		String message = "Creating company with name " + name + " sector = " + fragment.sector;
		AppConfig.debugEnabled.booleanValue();
	}
}
