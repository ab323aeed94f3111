// Stand-in for Google Play services (not served by any registry): only what the app calls.
package com.google.android.gms.drive.query;

import com.google.android.gms.drive.query.internal.LogicalFilter;

import java.util.List;

/**
 * A Drive query: the filter all results match, the page to start at, their order and the
 * metadata fields asked for.
 */
public class Query {
	public final LogicalFilter filter;
	public final String pageToken;
	public final SortOrder sortOrder;
	public final List<String> fields;

	public Query(LogicalFilter filter, String pageToken, SortOrder sortOrder, List<String> fields) {
		this.filter = filter;
		this.pageToken = pageToken;
		this.sortOrder = sortOrder;
		this.fields = fields;
	}
}
