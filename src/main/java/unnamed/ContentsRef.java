/*
 * A single accessor that gives the DriveId of contents already tied to a stored file.
 */
package unnamed;

import com.google.android.gms.drive.DriveId;

/**
 * Contents that already belong to a Drive file.
 */
public interface ContentsRef {
	DriveId getDriveId();
}
