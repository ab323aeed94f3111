/*
 * Buffer over a DataHolder that hands out metadata rows by position. It reuses one cached
 * MetadataRow while requests keep asking for the same position.
 */
package unnamed;

import com.google.android.gms.common.data.DataHolder;

public final class MetadataBuffer extends MetadataBufferBase {

    private MetadataRow cachedSnapshot;

    public MetadataBuffer(DataHolder dataHolder, String name) {
        super(dataHolder);
        dataHolder.f().setClassLoader(MetadataBuffer.class.getClassLoader());
    }

    @Override
    public final Object get(int position) {
        return this.getSnapshot(position);
    }

    public final MetadataSnapshot getSnapshot(int position) {
        MetadataRow cachedSnapshot = this.cachedSnapshot;
        // Example: getSnapshot(2) twice returns one object. getSnapshot(3) then replaces the
        // cache, so a later getSnapshot(2) builds a new row.
        if (cachedSnapshot == null || cachedSnapshot.rowIndex != position) {
            cachedSnapshot = new MetadataRow(this.dataHolder, position);
            this.cachedSnapshot = cachedSnapshot;
        }
        return cachedSnapshot;
    }

}
