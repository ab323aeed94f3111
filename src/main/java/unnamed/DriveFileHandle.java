/*
 * Holds only the service and an id; every call resolves the id to a file in the folder afresh, so
 * a handle made before its file exists works once the file is created. Both calls answer at once
 * with a finished PendingResult, which carries a failing status when the file is missing.
 */
package unnamed;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.drive.DriveId;

import java.io.File;

/**
 * One file of the Drive stand-in, by id.
 */
public final class DriveFileHandle implements ContentsReadable {

	private final DriveServiceInfo drive;
	private final DriveId driveId;

	DriveFileHandle(DriveServiceInfo drive, DriveId driveId) {
		this.drive = drive;
		this.driveId = driveId;
	}

	/**
	 * Opens the file's contents in the given mode (a ParcelFileDescriptor mode). The stand-in
	 * reads locally, so the listener hears once that all bytes are there.
	 */
	@Override
	public final PendingResult<DriveContents> readContents(ApiClient client, int mode, ProgressListener listener) {
		File file = DriveServiceInfo.fileOf(driveId);
		// A missing file, or a directory, fails here before any listener call.
		if (!file.isFile())
			return new PendingResult<DriveContents>(missing(file));
		// An empty file gets no progress call; a 2048-byte file reports (2048, 2048) once.
		if (listener != null && file.length() > 0)
			listener.onProgress(file.length(), file.length());
		return new PendingResult<DriveContents>(new ContentsResult(new Status(0, "Success"), drive, file, driveId, mode));
	}

	@Override
	public final PendingResult<MetadataResult> queryMetadata(ApiClient client) {
		File file = DriveServiceInfo.fileOf(driveId);
		if (!file.isFile())
			return new PendingResult<MetadataResult>(missing(file));
		return new PendingResult<MetadataResult>(new ContentsResult(new Status(0, "Success"), drive, file, driveId, 0));
	}

	private static ContentsResult missing(File file) {
		// Has no service and no id, so callers must check the status before using the contents.
		return new ContentsResult(new Status(1502, "No such Drive file: " + file.getName()), null, file, null, 0);
	}
}
