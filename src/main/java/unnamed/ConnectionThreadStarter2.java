/*
 * Starts the sign-in activity's connection runnable on a new thread named "connection thread" and
 * stores that thread in the activity's field.
 */
package unnamed;

import com.mivezo.signup.signin;

public final class ConnectionThreadStarter2 implements Runnable {
	final signin signinActivity;
	
	public ConnectionThreadStarter2(signin activity) {
		super();
		this.signinActivity = activity;
	}

	@Override
	public final void run() {
		this.signinActivity.connectionThread = new Thread(signinActivity.connectionRunnable,"connection thread");
		this.signinActivity.connectionThread.start();
		
	}
}
