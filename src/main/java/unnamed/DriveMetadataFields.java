/*
 * Each field's name is the key used in query result Bundles and in MetadataBundle lookups;
 * DriveServiceInfo persists only the title and MIME type.
 */
package unnamed;

import com.google.android.gms.drive.DriveId;

/**
 * The metadata fields the app reads and writes.
 */
public final class DriveMetadataFields {

	/**
	 * Private, because only the constants are used.
	 */
	private DriveMetadataFields() {
	}

	public static final MetadataField<String> TITLE = new MetadataField<String>("title");

	public static final MetadataField<String> MIME_TYPE = new MetadataField<String>("mimeType");

	public static final MetadataField<DriveId> DRIVE_ID = new MetadataField<DriveId>("driveId");

	/** Time of the last change in ms. */
	public static final MetadataField<Long> LAST_MODIFIED = new MetadataField<Long>("modified");
}
