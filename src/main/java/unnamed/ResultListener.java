package unnamed;

/**
 * Told when an ApiClient's connect attempt fails; the result carries the failure status.
 */
public interface ResultListener {
	void onResult(Result result);
}
