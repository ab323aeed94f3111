// Stand-in for Google Play services (not served by any registry): only what the app calls.
package com.google.android.gms.drive.query.internal;

/**
 * How a filter compares or combines; operators are compared by identity.
 */
public final class Operator {
	/** Equals. */
	public static final Operator a = new Operator();
	/** And: every filter must match. */
	public static final Operator f = new Operator();

	private Operator() {
	}
}
