/*
 * Restores data from the downloaded backup database off the UI thread. Before the work it shows
 * the progress panel. In the background it opens the backup, copies each message into the app's
 * store, rebuilds recent chats and restores each contact. Afterwards it closes the backup, starts
 * the contact sync service, opens the main tabs screen and finishes the restore screen.
 */
package unnamed;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;

import com.mivezo.service.Contact_Sync_Service;
import com.mivezo.signup.Restore_Backup_Cloud;
import com.mivezo.ui.TabsExample;

import java.util.ArrayList;

public final class RestoreBackupTask2 extends AsyncTask {
	final Restore_Backup_Cloud restoreActivity;
	ArrayList<ContactRecord>contactRecords = new ArrayList<ContactRecord>();
	ArrayList<ChatMessage>messageRecords = new ArrayList<ChatMessage>();
	ArrayList<ChatMessage>mediaRecords = new ArrayList<ChatMessage>();
	
	public RestoreBackupTask2(Restore_Backup_Cloud cloud) {
	    super();
	    this.restoreActivity = cloud;
	}
	
	@Override
	protected final Object doInBackground(Object... params) {
		// The backup handle is kept on the activity so onPostExecute can close it. It stays open
		// through all the inserts.
		restoreActivity.backupState = BackupDatabase.create(restoreActivity);
    	restoreActivity.backupState.open();
    	messageRecords = restoreActivity.backupState.getMessages();
		contactRecords = restoreActivity.backupState.getContactRecords();
		for(int i=0;i<messageRecords.size();i++){
			restoreActivity.backupManager.insertMessage(messageRecords.get(i));
		}	
		// Recent chats are rebuilt only after every message from the backup has been inserted.
		restoreActivity.backupManager.restoreRecentChats();
		for(int i=0;i<contactRecords.size();i++){
			restoreActivity.backupManager.restoreContact(contactRecords.get(i).jid, contactRecords.get(i).name, contactRecords.get(i).phoneNumber, contactRecords.get(i).status);
		}
		for(int i=0;i<mediaRecords.size();i++){
			restoreActivity.backupManager.insertMessage(mediaRecords.get(i));
		}
		return null;
	}
	
	@Override
	protected final void onPostExecute(Object result) {
	    super.onPostExecute(result);
	    // onPostExecute runs on the UI thread after doInBackground returns, so the backup is
	    // closed only once all restores are done.
	    restoreActivity.backupState.close();
	    Intent intent = new Intent(restoreActivity, Contact_Sync_Service.class);
		restoreActivity.startService(intent);
		intent = new Intent(restoreActivity, TabsExample.class);
		restoreActivity.startActivity(intent);
		restoreActivity.finish();
	}
	
	@Override
	protected final void onPreExecute() {
	    super.onPreExecute();
	    restoreActivity.rlBackup.setVisibility(View.GONE);
	    restoreActivity.rlBackupProcess.setVisibility(View.VISIBLE);
	}
}
