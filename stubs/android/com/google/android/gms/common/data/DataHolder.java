// Stand-in for Google Play services (not served by any registry): only what the app calls.
package com.google.android.gms.common.data;

import android.os.Bundle;

import java.util.List;

/**
 * Rows of query results, one Bundle of column values per row, all in a single window, plus a
 * metadata Bundle about the whole result.
 */
public final class DataHolder {
	private final List<Bundle> rows;
	private final Bundle metadata;

	public DataHolder(List<Bundle> rows, Bundle metadata) {
		this.rows = rows;
		this.metadata = metadata;
	}

	public int getCount() {
		return rows.size();
	}

	/**
	 * The window that holds the row; there is one window, so always 0.
	 */
	public int a(int row) {
		return 0;
	}

	/**
	 * The column values of the row.
	 */
	public Bundle getRow(int row) {
		return rows.get(row);
	}

	/**
	 * The metadata about the whole result.
	 */
	public Bundle f() {
		return metadata;
	}
}
