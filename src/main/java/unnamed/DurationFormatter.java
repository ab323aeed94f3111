/*
 * Formats a millisecond count as a zero-padded clock string; for example 3,725,400 ms gives
 * "01:02:05", and leftover milliseconds are dropped.
 */
package unnamed;

/**
 * Media durations as text.
 */
public class DurationFormatter {

	/** Milliseconds as "HH:mm:ss" (callers drop the hours with substring(3)). */
	public static String format(long millis) {
		long seconds = millis / 1000;
		return String.format(java.util.Locale.US, "%02d:%02d:%02d", seconds / 3600,
				(seconds / 60) % 60, seconds % 60);
	}
}
