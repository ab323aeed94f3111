/*
 * Builds a fresh read-only list of the four known fields (title, mime type, drive id, last
 * modified) on each call, so callers cannot add or remove fields.
 */
package unnamed;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

/**
 * Every known metadata field.
 */
public final class MetadataFieldRegistry {

	private MetadataFieldRegistry() {
	}

	public static Collection<MetadataField<?>> getAll() {
		return Collections.unmodifiableList(Arrays.<MetadataField<?>> asList(DriveMetadataFields.TITLE,
				DriveMetadataFields.MIME_TYPE, DriveMetadataFields.DRIVE_ID, DriveMetadataFields.LAST_MODIFIED));
	}
}
