/*
 * A stateless singleton. Each call looks up the DriveServiceInfo registered on the given ApiClient
 * under ApiConstants.API and forwards to it, so the client must hold that service. The picker
 * builder needs no client and is built directly.
 */
package unnamed;

/**
 * Entry point of the Drive calls: the picker that lets the user choose a Drive file, and the
 * backup's query, download and upload, handed to the client's Drive service.
 */
public final class DriveClient {

	/** The one Drive entry point. */
	public static final DriveClient DriveApi = new DriveClient();

	/** A picker for one Drive file; its result carries the chosen DriveId. */
	public final OpenFileIntentSenderBuilder newOpenFileActivityBuilder() {
		return new OpenFileIntentSenderBuilder();
	}

	public final PendingResult<CloudQueryResponse> query(ApiClient client, com.google.android.gms.drive.query.Query query) {
		return getDrive(client).query(client, query);
	}

	public final DriveFileHandle getFile(ApiClient client, com.google.android.gms.drive.DriveId driveId) {
		return getDrive(client).getFile(client, driveId);
	}

	public final PendingResult<DriveContents> newContents(ApiClient client) {
		return getDrive(client).newContents(client);
	}

	public final DriveServiceInfo getDrive(ApiClient client) {
		// Looked up on every call with nothing cached, so the service of whichever client is
		// passed is used.
		return client.getServiceInfo(ApiConstants.API);
	}
}
