/*
 * Runnable that calls connect on the sign-in activity, on whatever thread runs it.
 */
package unnamed;

import com.mivezo.signup.signin;

public final class SigninRunnable implements Runnable {
	final signin signinActivity;
	
	public SigninRunnable(signin activity) {
		super();
		this.signinActivity = activity;
	}

	@Override
	public final void run() {
		this.signinActivity.connect();
	}

}
