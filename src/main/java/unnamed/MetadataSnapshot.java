/*
 * Base for metadata views whose typed getters all route through readField. A subclass only decides
 * where each field's value comes from.
 */
package unnamed;

import com.google.android.gms.drive.DriveId;

public abstract class MetadataSnapshot implements Freezable<MetadataSnapshot>{

    protected abstract <T> T readField(MetadataField<T> field);

    public final DriveId getDriveId() {
        return this.readField(DriveMetadataFields.DRIVE_ID);
    }

    public final String getTitle() {
        return this.readField(DriveMetadataFields.TITLE);
    }

    public final String getMimeType() {
        return this.readField(DriveMetadataFields.MIME_TYPE);
    }

}
