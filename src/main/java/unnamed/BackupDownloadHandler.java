/*
 * Copies the downloaded cloud backup over the app's local database file, then starts the task that
 * restores messages and contacts from that copy. A result whose status is not a success is
 * ignored.
 */
package unnamed;

import com.mivezo.signup.Restore_Backup_Cloud;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.acra.ACRA;

public final class BackupDownloadHandler implements ResultCallback {
	final Restore_Backup_Cloud restoreActivity;
	
	public BackupDownloadHandler(Restore_Backup_Cloud activity) {
		super();
		this.restoreActivity = activity;
	}

	@Override
	public final void onResult(Result result) {
		DriveContents download = (DriveContents)result;
	    if (download.getStatus().isSuccess()) {
			DriveContents driveContents = download.getDriveContents();
	        try {
	            InputStream myInput = driveContents.getInputStream();
	           
	            String outFileName = restoreActivity.getApplicationContext().getDatabasePath(BackupDatabase.FILE_NAME).getAbsolutePath();
	            OutputStream myOutput = new FileOutputStream(outFileName);

	            // Copies in 4096-byte chunks. read returns -1 at the end of the stream, and only
	            // the byte count actually read is written, so a short final chunk is not padded.
	            byte[] buffer = new byte[4096];
	            int length;
	            while ((length = myInput.read(buffer)) != -1) {
	                myOutput.write(buffer, 0, length);
	            }

	            //Close the streams
	            myOutput.close();
	            myInput.close();
	            // The restore task starts only after both streams are closed, so it reads a fully
	            // written file.
	            new RestoreBackupTask2(this.restoreActivity).execute();
	        } catch (Exception e) {
	            ACRA.getErrorReporter().handleException(e);
	            e.printStackTrace();
	        }
	    }
	}
}
