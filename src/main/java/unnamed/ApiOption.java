/*
 * Immutable holder of one service name, readable only within this package.
 */
package unnamed;

/**
 * Names a service an ApiClient connects to.
 */
public final class ApiOption {
	final String name;

	public ApiOption(String name) {
		this.name = name;
	}
}
