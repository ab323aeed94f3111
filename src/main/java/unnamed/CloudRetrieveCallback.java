/*
 * Handles a cloud query result for the chat settings screen. A failed status shows an error
 * message. Zero matches ask the Drive API for new contents and hand them to the settings' file
 * callback. Otherwise the first match's file is fetched and read in a DriveFileTask.
 */
package unnamed;

import com.mivezo.settings.Chat_Settings;

public final class CloudRetrieveCallback implements ResultCallback {

	final Chat_Settings settings;

	public CloudRetrieveCallback(final Chat_Settings chatSettings) {
		this.settings = chatSettings;

	}

	@Override
	public final void onResult(final Result result) {
		CloudQueryResponse response = (CloudQueryResponse) result;
		if (!response.getStatus().isSuccess()) {
			this.settings
			.showMessage("Problem while retrieving results");
			return;
		}

		if (response.getBuffer().getCount() == 0) {
			DriveClient.DriveApi
					.newContents(this.settings.getApiClient())
					.setResultCallback(Chat_Settings.getFileCallback(
							this.settings));
			return;
		}

		MetadataSnapshot metadataSnapshot = response.getBuffer()
				.getSnapshot(0);
		ContentsReadable readableContents = DriveClient.DriveApi
				.getFile(this.settings.getApiClient(),
						metadataSnapshot.getDriveId());

		new DriveFileTask(
				this.settings, this.settings).execute(
						new ContentsReadable[] { readableContents });

	}
}
