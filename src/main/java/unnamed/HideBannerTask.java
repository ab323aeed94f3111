/*
 * Each time its Timer fires it, this task posts one runnable to the handler, and that runnable
 * hides the banner. The handler's looper decides the thread, so it must be the thread that owns
 * the banner.
 */
package unnamed;

import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.mivezo.broadcast.NetworkChangeReceiver;

import java.util.TimerTask;

/**
 * Hides the "Connected" banner; runs on a Timer thread, so the change is posted to the handler.
 */
public class HideBannerTask extends TimerTask {

	final NetworkChangeReceiver receiver;
	final Handler handler;
	final TextView banner;

	public HideBannerTask(NetworkChangeReceiver receiver, Handler handler, TextView banner) {
		this.receiver = receiver;
		this.handler = handler;
		this.banner = banner;
	}

	@Override
	public void run() {
		// Views may change only on the thread that created them, so setting visibility straight
		// from the Timer thread would throw.
		handler.post(new Runnable() {
			@Override
			public void run() {
				banner.setVisibility(View.GONE);
			}
		});
	}
}
