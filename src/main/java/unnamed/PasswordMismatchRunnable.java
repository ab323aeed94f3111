/*
 * Shows the sign-in activity's dialog saying the phone number or password did not match. As a
 * Runnable, it can be posted to the UI thread.
 */
package unnamed;

import com.mivezo.signup.signin;
import com.mivezo.ui.R;

public final class PasswordMismatchRunnable implements Runnable {
	final signin signinActivity;
	
	public PasswordMismatchRunnable(signin activity) {
		super();
		this.signinActivity = activity;
	}

	@Override
	public final void run() {
		new DialogHelper().showDialog(this.signinActivity,
				this.signinActivity.getResources().getString(
						R.string.phoneno_or_password_not_matched), true);		
	}

}
