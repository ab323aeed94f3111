/*
 * A single callback with no arguments, so the listener learns only that a change happened and not
 * what changed.
 */
package unnamed;

/**
 * Told by its ContentChangeObserver when the watched file changes.
 */
public interface ContentWatcher {
	void onContentChanged();
}
