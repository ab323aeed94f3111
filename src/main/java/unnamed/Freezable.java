/*
 * Generic interface with one method; freeze returns Object, so callers cast the result to the type
 * they expect.
 */
package unnamed;

/**
 * Something backed by data that may go away; freeze() gives a copy that keeps its values.
 */
public interface Freezable<T> {
	Object freeze();
}
