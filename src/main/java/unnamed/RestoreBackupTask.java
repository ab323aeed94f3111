package unnamed;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;

import com.mivezo.service.Contact_Sync_Service;
import com.mivezo.signup.Restore_Backup;
import com.mivezo.ui.TabsExample;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.acra.ACRA;

/**
 * Restores the local backup (the copy BackupManager keeps in the storage directory's Backup
 * folder): copies it into the databases folder as the backup database, imports its messages and
 * contacts, then opens the tabs screen. Without a local backup it offers the cloud restore.
 */
public final class RestoreBackupTask extends AsyncTask<String, Void, Boolean> {
	final Restore_Backup restoreActivity;

	public RestoreBackupTask(Restore_Backup restoreBackup) {
		super();
		this.restoreActivity = restoreBackup;
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		// Hide the question and show progress while the import runs.
		restoreActivity.rlBackup.setVisibility(View.GONE);
		restoreActivity.rlBackupProcess.setVisibility(View.VISIBLE);
	}

	@Override
	protected final Boolean doInBackground(String... params) {
		File backup = BackupManager.getBackupFile();
		if (!backup.isFile())
			return false;
		try {
			FileOutputStream out = new FileOutputStream(restoreActivity.getDatabasePath(BackupDatabase.FILE_NAME));
			out.write(BackupManager.readFile(backup));
			out.close();
		} catch (IOException e) {
			ACRA.getErrorReporter().handleException(e);
			return false;
		}
		// The backup database stays open for the whole import and is closed in onPostExecute.
		restoreActivity.backupState = BackupDatabase.create(restoreActivity);
		restoreActivity.backupState.open();
		ArrayList<ChatMessage> messageRecords = restoreActivity.backupState.getMessages();
		ArrayList<ContactRecord> contactRecords = restoreActivity.backupState.getContactRecords();
		// Messages are restored before contacts, as in the cloud restore.
		for (int i = 0; i < messageRecords.size(); i++) {
			restoreActivity.backupManager.insertMessage(messageRecords.get(i));
		}
		restoreActivity.backupManager.restoreRecentChats();
		for (int i = 0; i < contactRecords.size(); i++) {
			ContactRecord record = contactRecords.get(i);
			restoreActivity.backupManager.restoreContact(record.jid, record.name, record.phoneNumber, record.status);
		}
		return true;
	}

	@Override
	protected final void onPostExecute(Boolean restored) {
		super.onPostExecute(restored);
		if (restored) {
			restoreActivity.backupState.close();
			Intent intent = new Intent(restoreActivity, Contact_Sync_Service.class);
			restoreActivity.startService(intent);
			intent = new Intent(restoreActivity, TabsExample.class);
			restoreActivity.startActivity(intent);
			restoreActivity.finish();
		} else {
			// Nothing to restore here: the question comes back, and the dialog offers the cloud.
			restoreActivity.rlBackup.setVisibility(View.VISIBLE);
			restoreActivity.rlBackupProcess.setVisibility(View.GONE);
			new RestoreBackupDialogCreator(restoreActivity).show();
		}
	}
}
