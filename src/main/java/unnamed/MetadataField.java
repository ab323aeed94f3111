/*
 * Names a metadata field, reads its value out of a DataHolder row by that name, and copies that
 * value into a MetadataBundle keyed by the field object itself.
 */
package unnamed;

import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.drive.metadata.internal.MetadataBundle;

/**
 * One metadata field of a Drive file, by name. The same name is the column in query results
 * (DataHolder rows) and the key in a MetadataBundle.
 */
public class MetadataField<T> {

	private final String name;

	public MetadataField(String name) {
		this.name = name;
	}

	public final String getName() {
		return name;
	}

	/**
	 * The field's value in the given row of the holder, or null.
	 */
	@SuppressWarnings("unchecked")
	public final T readValue(DataHolder dataHolder, int row, int windowIndex) {
		// The cast is unchecked: a row value of another type than T only fails where the caller
		// uses it as T.
		return (T) dataHolder.getRow(row).get(name);
	}

	/**
	 * Copies the field's value from the given row into the bundle.
	 */
	public final void writeToBundle(DataHolder dataHolder, MetadataBundle bundle, int row, int windowIndex) {
		bundle.put(this, readValue(dataHolder, row, windowIndex));
	}
}
