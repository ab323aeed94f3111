// Stand-in for Google Play services (not served by any registry): only what the app calls.
package com.google.android.gms.drive.query.internal;

import com.google.android.gms.drive.query.Filter;

import unnamed.MetadataField;

/**
 * Compares one metadata field of each file with a value.
 */
public class ComparisonFilter<T> implements Filter {
	public final Operator operator;
	public final MetadataField<T> field;
	public final T value;

	public ComparisonFilter(Operator operator, MetadataField<T> field, T value) {
		this.operator = operator;
		this.field = field;
		this.value = value;
	}
}
