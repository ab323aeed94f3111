/*
 * Joins a call result with stream access. Callers check getStatus, read or write through the
 * streams or a parcelable Contents, and end with commit or close. ContentsResult is the
 * implementation in this code.
 */
package unnamed;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.drive.Contents;
import com.google.android.gms.drive.DriveId;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Open contents of one Drive file. The commit call sends its changes together with a metadata
 * change set. As the result of opening them, it also carries the call's status.
 */
public interface DriveContents extends Result {

    /** The open contents this result carries. */
    DriveContents getDriveContents();

    PendingResult<Status> commit(ApiClient client, MetadataChangeSet changeSet);

    DriveId getDriveId();

    InputStream getInputStream();

    OutputStream getOutputStream();

    Contents getContents();

    void close();

    /**
     * True once close or commit has run.
     */
    boolean isClosed();
}
