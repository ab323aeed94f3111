/*
 * Handler callback for the sign-in activity that marks every message as handled without acting on
 * it. Because it returns true, the handler's own handleMessage never runs.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.mivezo.signup.signin;

public final class SigninHandlerCallback implements Handler.Callback {
	final signin signinActivity;
	
	public SigninHandlerCallback(signin activity) {
		super();
		this.signinActivity = activity;
	}

	@Override
	public final boolean handleMessage(Message message) {
		return true;
	}
}
