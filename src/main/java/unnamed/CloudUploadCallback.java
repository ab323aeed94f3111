/*
 * Reports the outcome of creating the conversation file on cloud storage, showing the settings
 * screen either an error or a success message depending on the result's status.
 */
package unnamed;

import com.mivezo.settings.Chat_Settings;

public final class CloudUploadCallback implements ResultCallback {

	final Chat_Settings settings;

	public CloudUploadCallback(final Chat_Settings chatSettings) {
		this.settings = chatSettings;

	}

	@Override
	public final void onResult(final Result result) {
		if (!((ContentsResult) result).getStatus().isSuccess()) {

			this.settings
			.showMessage("Error while trying to create the file");
			return;
		} else {
			this.settings
			.showMessage("Successfully uploaded conversation on your cloud storage");
			return;
		}

	}
}
