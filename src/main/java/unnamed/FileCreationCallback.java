/*
 * Callback for a request for new DriveContents. On failure it shows an error. On success it starts
 * a DatabaseExportThread, passing itself so the thread can reach the settings screen.
 */
package unnamed;

import com.mivezo.settings.Chat_Settings;

public final class FileCreationCallback implements ResultCallback {

	final Chat_Settings settings;

	public FileCreationCallback(final Chat_Settings settings) {

		this.settings = settings;

	}

	@Override
	public final void onResult(final Result result) {

		// Throws ClassCastException if the result is not a DriveContents.
		final DriveContents contentsResult = (DriveContents) result;
		if (!contentsResult.getStatus().isSuccess()) {
			this.settings.showError("Error while trying to create new file contents");
		} else {
			final DriveContents contents = contentsResult.getDriveContents();
			DatabaseExportThread databaseExportThread = new DatabaseExportThread(this , contents);
			// The export runs on a separate thread, so onResult returns at once and the file read
			// and write happen off the callback's thread.
			databaseExportThread.start();
		}
	}
}
