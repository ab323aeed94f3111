/*
 * Dialog button listener for the signup screen that cancels the dialog on click; the signup_3
 * reference is stored but not read.
 */
package unnamed;

import android.content.DialogInterface;

import com.mivezo.signup.signup_3;

public final class SignupCancelListener implements DialogInterface.OnClickListener {
    
    public SignupCancelListener(signup_3 parent) {
        super();
        signup = parent;
    }

	@Override
	public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
	}

    final signup_3 signup;

}
