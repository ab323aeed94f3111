/*
 * One result type serves opening, creating and querying a stored file, so a single object answers
 * getStatus, getDriveContents and getMetadata. Streams on the backing File are opened lazily and
 * cached, so repeated calls share one stream. close releases both streams and marks the object
 * closed. commit closes first and then writes the title and MIME type beside the file. Metadata is
 * read fresh from disk on each getMetadata call.
 */
package unnamed;

import android.os.ParcelFileDescriptor;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.drive.Contents;
import com.google.android.gms.drive.DriveId;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The outcome of a call on one file of the Drive service (DriveServiceInfo): its status and, on
 * success, the file's open contents (read or written straight in the Drive folder) and its
 * metadata.
 */
public final class ContentsResult implements DriveContents, FileCreateResult, MetadataResult {

	private final Status status;
	private final DriveServiceInfo drive;
	/**
	 * Package-visible so DriveServiceInfo.createFile can move or copy the backing file; null in
	 * results built by DriveServiceInfo.failure.
	 */
	final File file;
	private final DriveId driveId;
	/**
	 * A ParcelFileDescriptor mode; 0 means none was given, and getContents then falls back to
	 * read-only.
	 */
	private final int mode;
	private InputStream inputStream;
	private OutputStream outputStream;
	private boolean closed;

	ContentsResult(Status status, DriveServiceInfo drive, File file, DriveId driveId, int mode) {
		this.status = status;
		this.drive = drive;
		this.file = file;
		this.driveId = driveId;
		this.mode = mode;
	}

	@Override
	public final Status getStatus() {
		return status;
	}

	@Override
	public final DriveContents getDriveContents() {
		return this;
	}

	@Override
	public final MetadataSnapshot getMetadata() {
		// Reads the .properties file next to the backing file on every call, so metadata written
		// later shows up.
		return new FrozenMetadata(DriveServiceInfo.readMetadata(file));
	}

	@Override
	public final DriveId getDriveId() {
		return driveId;
	}

	/** Reads the file from its start. */
	@Override
	public final InputStream getInputStream() {
		if (inputStream == null) {
			try {
				// Opened once and cached; later calls return the same stream, so a second reader
				// continues where the first one stopped.
				inputStream = new FileInputStream(file);
			} catch (FileNotFoundException e) {
				throw new IllegalStateException("Contents are not available: " + file, e);
			}
		}
		return inputStream;
	}

	/** Replaces the file's contents. */
	@Override
	public final OutputStream getOutputStream() {
		if (outputStream == null) {
			try {
				// FileOutputStream truncates the file when it opens, so the first call empties it
				// even before anything is written.
				outputStream = new FileOutputStream(file);
			} catch (FileNotFoundException e) {
				throw new IllegalStateException("Contents are not available: " + file, e);
			}
		}
		return outputStream;
	}

	/** The contents as a parcelable descriptor of the file, in this result's open mode. */
	@Override
	public final Contents getContents() {
		try {
			// A result from queryMetadata passes mode 0 and gets MODE_READ_ONLY; one from
			// DriveServiceInfo.newContents passes MODE_WRITE_ONLY, which is kept as it is.
			int openMode = mode == 0 ? ParcelFileDescriptor.MODE_READ_ONLY : mode;
			return new Contents(1, ParcelFileDescriptor.open(file, openMode), 0, openMode, driveId, false);
		} catch (FileNotFoundException e) {
			throw new IllegalStateException("Contents are not available: " + file, e);
		}
	}

	/** Closes the contents and stores the metadata changes (title, MIME type) with the file. */
	@Override
	public final PendingResult<Status> commit(ApiClient client, MetadataChangeSet changeSet) {
		// The streams are released before the metadata file is written, so the contents on disk
		// are complete when success is reported.
		close();
		try {
			// A null change set commits only the contents; the stored metadata stays as it is.
			if (changeSet != null)
				DriveServiceInfo.writeMetadata(file, changeSet.getBundle());
			return new PendingResult<Status>(new Status(0, "Success"));
		} catch (IOException e) {
			// The IOException text becomes the status message; the contents are already closed
			// either way.
			return new PendingResult<Status>(new Status(8, e.toString()));
		}
	}

	@Override
	public final void close() {
		// Marked closed before the streams close, so isClosed is true even if closing throws.
		closed = true;
		try {
			if (inputStream != null)
				inputStream.close();
			if (outputStream != null)
				outputStream.close();
		} catch (IOException e) {
			// already closed by the caller
		}
	}

	@Override
	public final boolean isClosed() {
		return closed;
	}
}
