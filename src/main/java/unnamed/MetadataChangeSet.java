/*
 * Holds a MetadataBundle and exposes its TITLE value and the stored bundle. EMPTY is a shared
 * instance built from MetadataBundle.a().
 */
package unnamed;

import com.google.android.gms.drive.metadata.internal.MetadataBundle;

public final class MetadataChangeSet {
	private final MetadataBundle bundle;

	public static final MetadataChangeSet EMPTY = new MetadataChangeSet(MetadataBundle.a());

	public MetadataChangeSet(MetadataBundle bundle) {
        this.bundle = MetadataBundle.a(bundle);
    }

	public final String getTitle() {
		return bundle.a(DriveMetadataFields.TITLE);
	}

	public final MetadataBundle getBundle() {
		return bundle;
	}
}
