/*
 * Handles the HTTP result of a MediaDownloadTask request. On success the body is written to a file
 * whose name comes from the message record and the request time. Only after a good write are the
 * name and a transfer state of 0 stored for the message.
 */
package unnamed;

import android.content.Intent;
import android.os.Looper;

import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.Header;

/**
 * Saves a downloaded body under AppConfig.FILE_DIR and notifies listeners through a "chat"
 * broadcast.
 */
final class DownloadResponseHandler extends AsyncHttpResponseHandler {

    final MediaDownloadTask task;
    /**
     * The same start time MediaDownloadTask recorded, substituted into the file name format.
     */
    private final long requestTime;

    DownloadResponseHandler(MediaDownloadTask mediaDownloadTask, Looper mainLooper, long requestTime) {
        // Passing the main looper makes the callbacks below run on that looper's thread.
        super(mainLooper);
        task = mediaDownloadTask;
		this.requestTime = requestTime;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable error) {
    	// Failure leaves the store unchanged and only sends the broadcast.
    	Intent intent = new Intent("chat");
        intent.putExtra("jid", task.fileName);
        task.owner.context.getApplicationContext().sendBroadcast(intent);    	
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        // The record's fileNameFormat is formatted with the request time. For example "IMG_%d.jpg"
        // with requestTime 12345 gives mediaDirectory + "IMG_12345.jpg".
        task.filePath = String.format(AppConfig.FILE_DIR+task.fileRecord.fileName, requestTime);
      // Any exception in this block, such as an IOException from resolving canonical paths, ends
      // the method silently with no broadcast.
      try{
        File file = new File(task.filePath);
        // A formatted name that resolves outside the media directory is not written; the handler
        // broadcasts and returns without touching the store.
        if (!isInsideMediaDirectory(file)) {
            Intent intent = new Intent("chat");
            intent.putExtra("jid", task.fileName);
            task.owner.context.getApplicationContext().sendBroadcast(intent);
            return;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(responseBody);
        } catch (FileNotFoundException e) {
            // Returning after onFailure keeps the store from recording a file that was not
            // written.
            onFailure(statusCode, headers, responseBody, e);
            return;
        } catch (IOException e) {
            onFailure(statusCode, headers, responseBody, e);
            return;
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
                } catch (IOException e) {
                    System.out.println("Error while closing stream: " + e);
                }
        }

    	// The stored name is the record's unformatted fileName, not the formatted filePath.
    	task.owner.store.updateFileName(task.jid, task.fileRecord.fileName);
        task.owner.store.updateTransferState(task.jid, 0);
        Intent intent = new Intent("chat");
        intent.putExtra("jid", task.fileName);
        task.owner.context.getApplicationContext().sendBroadcast(intent); 
      } catch (Exception e) {}  
    }

    /**
     * Appending the separator makes the prefix test match whole directory names: with base
     * /data/media, a file /data/media2/x counts as outside because it does not start with
     * /data/media/.
     */
    private static boolean isInsideMediaDirectory(File file) throws IOException {
        String base = new File(AppConfig.FILE_DIR).getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }

}
