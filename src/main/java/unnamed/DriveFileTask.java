/*
 * Runs in the background with the ApiClient the base task holds. Each step waits on its
 * PendingResult with await, so the order is open, write, commit. The database is read whole into
 * memory and written over the file's contents. Any failing step becomes false, which onPostExecute
 * reports to the settings screen.
 */
package unnamed;

import android.content.Context;
import android.os.ParcelFileDescriptor;

import com.mivezo.settings.Chat_Settings;

import java.io.IOException;
import java.io.OutputStream;

import org.acra.ACRA;

/**
 * Backs up the app's database over the backup file already on the cloud drive: opens the given
 * file for writing, writes mivezo.db into it and commits, then tells the settings screen.
 */
public final class DriveFileTask extends ApiBackgroundTask<ContentsReadable, Void, Boolean> {
	final Chat_Settings settings;

	public DriveFileTask(Chat_Settings settings, Context context) {
		super(context);
		this.settings = settings;
	}

	@Override
	protected final Boolean runInBackground(ContentsReadable... files) {
		// Only the first file is used; write-only mode matches the output stream taken below.
		DriveContents contents = files[0].readContents(this.apiClient, ParcelFileDescriptor.MODE_WRITE_ONLY, null).await();
		if (!contents.getStatus().isSuccess())
			return false;
		try {
			OutputStream out = contents.getOutputStream();
			out.write(BackupManager.readFile(settings.getApplicationContext().getDatabasePath("mivezo.db")));
			out.close();
		} catch (IOException e) {
			// Write failures are reported through ACRA before returning false.
			ACRA.getErrorReporter().handleException(e);
			return false;
		}
		// The empty change set leaves the stored title and MIME type untouched.
		return contents.commit(this.apiClient, MetadataChangeSet.EMPTY).await().isSuccess();
	}

	@Override
	protected final void onPostExecute(Boolean uploaded) {
		super.onPostExecute(uploaded);
		if (uploaded != null && uploaded)
			settings.showMessage("Successfully uploaded conversation on your cloud storage");
		else
			settings.showMessage("Error while trying to update the file");
	}
}
