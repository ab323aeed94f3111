/*
 * Opens the sign-in screen from the agreement screen on click and finishes the agreement activity,
 * so pressing back does not return to it.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.mivezo.signup.I_agree;
import com.mivezo.signup.signin;

public final class OpenSignInClickListener implements View.OnClickListener {

	final I_agree activity;

	public OpenSignInClickListener(final I_agree activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		Intent intent = new Intent(this.activity,
				signin.class);
		this.activity.startActivity(intent);
		this.activity.finish();

	}

}
