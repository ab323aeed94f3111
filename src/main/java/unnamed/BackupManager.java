/*
 * Copies the live database file byte for byte into STORAGE_DIR/Backup under the same file name,
 * overwriting the previous copy. readFile loads the whole file into memory first, and backup then
 * writes it out. I/O errors are sent to ACRA and are never thrown to the caller.
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.acra.ACRA;

/**
 * Local backup of the app's database (mivezo.db): a copy in the Backup folder of the app's storage
 * directory.
 */
public final class BackupManager {

	final Context context;

	public BackupManager(Context context) {
		this.context = context;
	}

	/** Where backup() writes the copy. */
	public static File getBackupFile() {
		return new File(AppConfig.STORAGE_DIR + "Backup", ChatDataManager.DB_NAME);
	}

	/** Copies the database over the previous backup; a failure is only reported. */
	public final void backup() {
		byte[] data = readFile(context.getDatabasePath(ChatDataManager.DB_NAME));
		File target = getBackupFile();
		// mkdirs does nothing when the folder already exists, and its result is not checked, so a
		// folder that could not be made shows up as the IOException below.
		target.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(target);
			out.write(data);
			out.close();
		} catch (IOException e) {
			ACRA.getErrorReporter().handleException(e);
		}
	}

	/** The whole file, or no bytes when it cannot be read. */
	public static byte[] readFile(File file) {
		try {
			FileInputStream in = new FileInputStream(file);
			byte[] data = new byte[(int) file.length()];
			int read = 0;
			// A read may return fewer bytes than asked for, so the loop repeats until the array is
			// full or the stream ends.
			while (read < data.length) {
				int n = in.read(data, read, data.length - read);
				if (n < 0)
					break;
				read += n;
			}
			in.close();
			return data;
		} catch (IOException e) {
			ACRA.getErrorReporter().handleException(e);
			return new byte[0];
		}
	}
}
