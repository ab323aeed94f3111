package unnamed;

/**
 * Receives the result of a pending Drive call on the main thread.
 */
public interface ResultCallback<R extends Result> {
	void onResult(R result);
}
