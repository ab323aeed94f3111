/*
 * Copies the chosen country's dial code, id and upper-cased ISO code from the sign-in activity's
 * country list into its fields and code input. It then looks up the country code value for that
 * ISO code.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.mivezo.signup.signin;

import org.acra.ACRA;

public final class CountrySelectionListener implements AdapterView.OnItemSelectedListener {
	final signin signinActivity;
	
	public CountrySelectionListener(signin activity) {
		super();
		this.signinActivity = activity;
	}

	@Override
	public final void onItemSelected(AdapterView<?> parent, View view,
			int position, long id) {
		// A failure here, such as a missing ISO code, is reported to ACRA. Fields set before the
		// failing step keep their new values.
		try{
			this.signinActivity.countryInput.setText(this.signinActivity.countries.get(position).code);
			signinActivity.countryId = this.signinActivity.countries.get(position).id;
			signinActivity.dialCode = this.signinActivity.countries.get(position).code;
			signinActivity.countryIso = this.signinActivity.countries.get(position).iso.toUpperCase();
			this.signinActivity.countryCodeValue = this.signinActivity.countryCodeHelper.getCountryCode(signinActivity.countryIso);
		}catch (Exception e) {
			ACRA.getErrorReporter().handleException(e);
			e.printStackTrace();
		}
	}

	@Override
	public final void onNothingSelected(AdapterView<?> parent) {
	}
}
