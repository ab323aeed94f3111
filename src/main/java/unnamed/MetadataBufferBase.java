/*
 * Base for result buffers over a DataHolder: getCount is the holder's row count and each subclass
 * turns a row position into its item through get.
 */
package unnamed;

import com.google.android.gms.common.data.DataHolder;

/**
 * Rows of a query result; subclasses say what get() makes of a row.
 */
public abstract class MetadataBufferBase {

	protected final DataHolder dataHolder;

	protected MetadataBufferBase(DataHolder dataHolder) {
		this.dataHolder = dataHolder;
	}

	public int getCount() {
		return dataHolder.getCount();
	}

	public abstract Object get(int position);
}
