/*
 * Static wrapper around Log.d. The flag is read on every call, so switching it takes effect at
 * once, and the private constructor prevents instances.
 */
package unnamed;

import android.util.Log;

/**
 * Debug logging, written only while the debug flag is on.
 */
public final class Logger {

	private Logger() {
	}

	public static void debug(String tag, String message) {
		if (AppConfig.debugEnabled.booleanValue())
			Log.d(tag, message);
	}
}
