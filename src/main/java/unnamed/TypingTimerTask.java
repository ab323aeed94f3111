/*
 * Runs on the Timer's thread after the delay, so it only posts TypingRunnable to the handler's
 * thread.
 */
package unnamed;

import android.os.Handler;

import java.util.TimerTask;

final class TypingTimerTask extends TimerTask {
	final ChatEventReceiver receiver;
	private final Handler handler;
	
	TypingTimerTask(ChatEventReceiver receiver, Handler handler) {
		this.receiver = receiver;
		this.handler = handler;
	}

	@Override
	public final void run() {
		handler.post(new TypingRunnable(this));        
	}
}
