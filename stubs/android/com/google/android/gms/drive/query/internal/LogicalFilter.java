// Stand-in for Google Play services (not served by any registry): only what the app calls.
package com.google.android.gms.drive.query.internal;

import com.google.android.gms.drive.query.Filter;

import java.util.List;

/**
 * Combines filters with an operator (and, or).
 */
public class LogicalFilter implements Filter {
	public final Operator operator;
	public final List<Filter> filters;

	public LogicalFilter(Operator operator, List<Filter> filters) {
		this.operator = operator;
		this.filters = filters;
	}
}
