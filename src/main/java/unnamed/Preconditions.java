/*
 * Throws IllegalStateException or IllegalArgumentException when the condition is false; the
 * message is turned into text with String.valueOf, so a null message gives "null".
 */
package unnamed;

/**
 * Argument and state checks that fail with the given message.
 */
public final class Preconditions {

	private Preconditions() {
	}

	public static void checkState(boolean expression, Object message) {
		if (!expression)
			throw new IllegalStateException(String.valueOf(message));
	}

	public static void checkArgument(boolean expression, Object message) {
		if (!expression)
			throw new IllegalArgumentException(String.valueOf(message));
	}
}
