/*
 * Handles the reply to the video download started by MediaDownloadTask3. On success it writes the
 * bytes to an .mp4 file in AppConfig.VIDEO_DIR named after the task's timestamp, records that name
 * for the message, and broadcasts a "chat" intent with the chat's jid. On failure it shows an
 * error dialog and sends the same broadcast. It reads messageId, jid and fileName from the task,
 * so the task sets them before the request starts.
 */
package unnamed;

import android.content.Intent;
import android.os.Looper;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.mivezo.ui.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.acra.ACRA;
import org.apache.http.Header;

final class MediaDownloadHandler2 extends AsyncHttpResponseHandler {
	
	final MediaDownloadTask3 task;

	private final long timestamp;

	MediaDownloadHandler2(MediaDownloadTask3 task, Looper looper, long timestamp) {
		super(looper);
		this.task = task;
		this.timestamp = timestamp;
	}	
	
    @Override
    public final void onFailure(int statusCode,
                                Header[] headers,
                                byte[] binaryData,
                                Throwable error) {
  	  	DialogHelper dialog = new DialogHelper();
  	  	String title = this.task.session.context.getResources().getString(R.string.sorry_image_downloading_fail);
  	  	dialog.showDialog(this.task.session.context, title, true);
  	  	Intent intent = new Intent("chat");
		intent.putExtra("jid", task.jid);
		task.session.context.getApplicationContext().sendBroadcast(intent);
  }
 
    @Override
    public final void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
    	// The name comes from the same timestamp the task used for fileName, so the written file
    	// and the recorded name agree. For example, a timestamp of 42 writes VIDEO_DIR + "42.mp4"
    	// and stores "42.mp4".
    	task.filePath = String.format(AppConfig.VIDEO_DIR + "%d.mp4", timestamp);
    	try {
			File destinationFile = new File(task.filePath);
			 FileOutputStream stream = null;
			try {
				stream = new FileOutputStream(destinationFile);
				stream.write(binaryData);
			} catch (FileNotFoundException e) {
				// a write failure ends as a failed download; no file name is recorded
				onFailure(statusCode, headers, binaryData, e);
				return;
			} catch (IOException e) {
				// a write failure ends as a failed download; no file name is recorded
				onFailure(statusCode, headers, binaryData, e);
				return;
			} finally {
				// The finally block closes the stream on every path, including after onFailure has
				// already been called from a catch above.
				if (stream != null) {
					try {
						stream.close();
					} catch (IOException e) {
						System.out.println("Error while closing stream: " + e);
					}
				}
			}
 	
		task.session.dataManager.updateFileName(task.messageId, task.fileName + ".mp4");		
		
		Intent intent = new Intent("chat");
		intent.putExtra("jid", task.jid);
		task.session.context.getApplicationContext().sendBroadcast(intent);
		
	} catch (Exception e) {
		// Any other exception, such as one from storing the file name, is reported to ACRA, and no
		// broadcast is sent.
		ACRA.getErrorReporter().handleException(e);
	}
    	
    }
    
}
