/*
 * Background thread that copies the app's SQLite database to Google Drive. It reads the whole
 * database file into a byte array and writes it into the DriveContents that FileCreationCallback
 * opened. It then asks Drive to create a file titled "mivezo.db" from those contents. The Drive
 * result goes to the settings screen's file-creation callback. The Chat_Settings reached through
 * owner provides the context, the error display and the API client.
 */
package unnamed;

import com.mivezo.settings.Chat_Settings;

import java.io.IOException;
import java.io.OutputStream;

import org.acra.ACRA;

final class DatabaseExportThread extends Thread {

	final FileCreationCallback owner;
	private final DriveContents contents;

	DatabaseExportThread(final FileCreationCallback owner, final DriveContents contents) {
		this.owner = owner;
		this.contents = contents;
	}

	@Override
	public final void run() {

		// The app's own database file, mivezo.db.
		byte[] database = BackupManager.readFile(this.owner.settings
				.getApplicationContext().getDatabasePath("mivezo.db"));
		// The bytes go into contents that Drive has already opened; nothing is uploaded until
		// createFile is called below.
		OutputStream outputStream = this.contents.getOutputStream();
		// A write failure is reported to ACRA and shown as an error, and no file is created.
		try {
			outputStream.write(database);
			outputStream.close();
		} catch (IOException e) {
			ACRA.getErrorReporter().handleException(e);
			this.owner.settings.showError("Error while trying to create the file");
			return;
		}

		//Create the file
		NewFileOptions newFileOptions = new NewFileOptions();
		newFileOptions.metadataBundle.put(DriveMetadataFields.TITLE, "mivezo.db");
		newFileOptions.metadataBundle.put(DriveMetadataFields.MIME_TYPE, "*/*");
		// A drive ID is added to the metadata only when the options already hold contents.
		if (newFileOptions.contents != null) {
			newFileOptions.metadataBundle.put(DriveMetadataFields.DRIVE_ID, newFileOptions.contents
					.getDriveId());
		}
		MetadataChangeSet metadataChangeSet = new MetadataChangeSet(newFileOptions.metadataBundle);
		// The outcome of createFile is handled by the callback that Chat_Settings supplies, not by
		// this thread.
		DriveClient.DriveApi.getDrive(this.owner.settings.getApiClient())
				.createFile(this.owner.settings.getApiClient(), metadataChangeSet, this.contents)
				.setResultCallback(Chat_Settings.getFileCreationCallback(this.owner.settings));
	}
}
