/*
 * Updates the chat's progress dialog with the download percentage.
 */
package unnamed;

import com.mivezo.ui.Chat;

public final class ProgressCallback implements ProgressListener {
	final Chat chat;
	public ProgressCallback(Chat chat) {
		this.chat = chat;
	}

	@Override
	public final void onProgress(long bytesDownloaded, long bytesExpected) {
		// Multiplying before dividing keeps integer precision: 512 of 2048 bytes gives 51200/2048
		// = 25.
		int percentProgress = (int)((bytesDownloaded * 100)/bytesExpected);
		chat.progressDialog.setProgress(percentProgress);
	}
}
