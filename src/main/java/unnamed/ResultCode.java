package unnamed;

/**
 * Outcome of a presence change.
 */
public enum ResultCode {
	SUCCES,
	FAILED
}
