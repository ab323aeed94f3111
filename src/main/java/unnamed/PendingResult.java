/*
 * Wraps a result that exists when the object is built. await returns it at once, while
 * setResultCallback posts a task to the main looper. The callback therefore always runs later,
 * never inside setResultCallback, even when that is called on the main thread.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * The result of a Drive call. The call does its work when it is made, so the result is already
 * there: await() returns it, and a callback gets it on the main thread.
 */
public final class PendingResult<R extends Result> {

	private final R result;

	public PendingResult(R result) {
		this.result = result;
	}

	/** The result; never blocks. */
	public final R await() {
		return result;
	}

	/** Hands the result to the callback on the main thread, as callers update views there. */
	public final void setResultCallback(final ResultCallback<R> callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onResult(result);
			}
		});
	}
}
