/*
 * Presents one row of a DataHolder as a MetadataSnapshot. Each field read goes to that field's own
 * readValue, with the row index and an offset computed once at construction. freeze copies the row
 * into a standalone bundle wrapped in FrozenMetadata.
 */
package unnamed;

import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.drive.metadata.internal.MetadataBundle;

import java.util.Iterator;

final class MetadataRow extends MetadataSnapshot{

    private final DataHolder dataHolder;
    private final int windowOffset;

    /**
     * Package-visible so MetadataBuffer can compare it against a requested position before reusing
     * this row.
     */
    final int rowIndex;

    public MetadataRow(DataHolder dataHolder, int rowIndex) {
        this.dataHolder =dataHolder;
        this.rowIndex = rowIndex;
        this.windowOffset = dataHolder.a(rowIndex);
    }

    @Override
    protected final <T> T readField(MetadataField<T> field) {
        return field.readValue(this.dataHolder, this.rowIndex, this.windowOffset);
    }

    @Override
    public final Object freeze() {
        MetadataBundle bundle = MetadataBundle.a();
        Iterator<MetadataField<?>> iterator = MetadataFieldRegistry.getAll().iterator();
        while (iterator.hasNext()) {
            MetadataField<?> field = iterator.next();
            // Transient fields and LAST_MODIFIED are left out of the frozen bundle, and every
            // other registered field is copied.
            if (!(field instanceof TransientMetadataField) && field != DriveMetadataFields.LAST_MODIFIED) {
                ((MetadataField)field).writeToBundle(this.dataHolder, bundle, this.rowIndex, this.windowOffset);
            }
        }
        return new FrozenMetadata(bundle);
    }

}
