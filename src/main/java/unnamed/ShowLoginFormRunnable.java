/*
 * Switches the sign-in screen to login mode for a registered number. It shows the login and form
 * layouts and sets the submit button text to "Login".
 */
package unnamed;

import android.view.View;

final class ShowLoginFormRunnable implements Runnable {
	final RegisterCheckResponseHandler parent;
	
	ShowLoginFormRunnable(RegisterCheckResponseHandler handler) {
		this.parent = handler;
	}

	@Override
	public final void run() {
		this.parent.signinActivity.loginLayout.setVisibility(View.VISIBLE);
		this.parent.signinActivity.formLayout.setVisibility(View.VISIBLE);
		this.parent.signinActivity.submitButton.setText("Login");
	}

}
