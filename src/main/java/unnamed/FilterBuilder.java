/*
 * Plain mutable holder with no logic. Callers add to filters, which starts empty and is never
 * replaced, and set the other fields directly.
 */
package unnamed;

import com.google.android.gms.drive.query.Filter;
import com.google.android.gms.drive.query.SortOrder;

import java.util.ArrayList;
import java.util.List;

/**
 * The parts of a Drive query as they are gathered: its filters, the page to start at, the order
 * and the fields asked for (null: all, unsorted, from the first page).
 */
public final class FilterBuilder {
	public final List<Filter> filters = new ArrayList<Filter>();
	public String pageToken;
	public SortOrder sortOrder;
	public List<String> fields;
}
