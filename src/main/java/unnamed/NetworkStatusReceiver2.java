/*
 * Dispatches service broadcasts on their action. "network_status" restarts the connection thread.
 * "sec" deletes one message together with its media file. "backup" runs a backup followed by a
 * contact sync. Any other action does nothing.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.mivezo.application.MiveZoApplication;
import com.mivezo.service.MiveZoService;

import java.io.File;

import org.acra.ACRA;

final public class NetworkStatusReceiver2 extends BroadcastReceiver {

	final MiveZoService service;
	ChatDataManager chatDb;

	public NetworkStatusReceiver2(MiveZoService service) {
		this.service = service;
	}

	@Override
	final public void onReceive(Context context, Intent intent) {

		chatDb = MiveZoApplication.getDataManager();
		Bundle extras = intent.getExtras();
		
		
		if (intent.getAction().equals("network_status")) {
			
			if (extras.getBoolean("is_available")) {
				// A thread starts only when the ANY_TIME flag is false, the value ConnectTask
				// writes at the start of each attempt.
				if(!MiveZoApplication.getPreferences().getBoolean(AppConfig.connectionKey+"ANY_TIME", false)){
					service.worker = new Thread(service.periodicTask, "connection thread");
					service.worker.start();
				}
			}

		} else if (intent.getAction().equals("sec")) {
			
			System.out.println("message_id::" + extras.getString("message_id")
					+ " jid::" + extras.getString("jid"));
			String messageID = extras.getString("message_id");
			String jid = extras.getString("jid");
			chatDb = MiveZoApplication.getDataManager();
			// The row is read before it is deleted so its media type and file name are still known
			// for removing the file.
			ChatMessage message = chatDb.getMessage(messageID);
			chatDb.deleteMessage(messageID);
			
			try{
				// Media types "1", "2", "3" and "6" map to the image, video, audio and file
				// directories; other types have no file to delete. A null message throws here and
				// is reported through ACRA.
				if(message.mediaType.equals("1")){
					final File sourceFile = new File (AppConfig.IMAGE_DIR + message.fileName);
					if(sourceFile.exists())
						sourceFile.delete();
				}else if(message.mediaType.equals("2")){
					final File sourceFile = new File (AppConfig.VIDEO_DIR + message.fileName);
					if(sourceFile.exists())
						sourceFile.delete();
				}else if(message.mediaType.equals("3")){
					final File sourceFile = new File (AppConfig.AUDIO_DIR + message.fileName);
					if(sourceFile.exists())
						sourceFile.delete();
				}else if(message.mediaType.equals("6")){
					final File sourceFile = new File (AppConfig.FILE_DIR + message.fileName);
					if(sourceFile.exists())
						sourceFile.delete();
				}
			}catch(Exception ex){
				ACRA.getErrorReporter().handleException(ex);
			}

			// After the deletion, the recent-chat entry for the jid is updated or created from the
			// last message id that remains.
			int count = chatDb.getLastMessageId(jid, 0);
			if(chatDb.hasRecentChat(jid, 0)){

					chatDb.updateRecentChat(jid, count, 0);
				
			}else{
				chatDb.insertRecentChat(jid, count, 0);
			}
			
			Intent chatIntent = new Intent("chat");
			chatIntent.putExtra("jid", jid + "");
			context.getApplicationContext().sendBroadcast(chatIntent);
			
		}else if(intent.getAction().equals("backup")){
		
			BackupManager backupManager = new BackupManager(context);
			backupManager.backup();
			new ContactSyncTask(service).execute(new String[0]);
			
		}
		
	}
}
