/*
 * Response handler for MediaDownloadTask2, run on the given looper. On success it builds the
 * target path from the video folder and the message's file name and refuses any path whose
 * canonical form leaves that folder. It then writes the raw body, sets the transfer state to 0,
 * stores the file name and broadcasts a "chat" intent with the JID. On failure, including a failed
 * write, it shows the file-download-failed dialog and broadcasts the same intent.
 */
package unnamed;

import android.content.Intent;
import android.os.Looper;

import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.acra.ACRA;
import org.apache.http.Header;

final class MediaDownloadHandler extends AsyncHttpResponseHandler
{
 final MediaDownloadTask2 task;
 private final long startTime;

 MediaDownloadHandler(MediaDownloadTask2 task, Looper looper, long startTime)
 {
  super(looper);
  this.task = task;
  this.startTime = startTime;
 }

 @Override
 public final void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
 {
  (new DialogHelper()).showDialog(this.task.chatContext.context, this.task.chatContext.context.getResources().getString(com.mivezo.ui.R.string.sorry_file_downloading_fail), Boolean.valueOf(true));
  Intent intent = new Intent("chat");
  intent.putExtra("jid", this.task.jid);
  this.task.chatContext.context.getApplicationContext().sendBroadcast(intent);
 }

 @Override
 public final void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
 {
  // The folder and file name form the format string, with the start time as its only argument; a
  // name with no %d in it is used unchanged.
  String path = String.format(AppConfig.VIDEO_DIR + this.task.media.fileName, new Object[]{Long.valueOf(this.startTime)});
  this.task.filePath = path;

  try {
   // A name such as ../x resolves outside the folder; the handler then returns without writing,
   // updating the row or broadcasting.
   if(!isInsideDir(new File(AppConfig.VIDEO_DIR), new File(this.task.filePath))) {
    return;
   }

   FileOutputStream stream = null;

   try {
    File file = new File(this.task.filePath);
    stream = new FileOutputStream(file);
    stream.write(responseBody);
   } catch (FileNotFoundException e) {
    // A failed write ends as a failed download; the stream is still closed below.
    onFailure(statusCode, headers, responseBody, e);
    return;
   } catch (IOException e) {
    // A failed write ends as a failed download; the stream is still closed below.
    onFailure(statusCode, headers, responseBody, e);
    return;
   } finally {
    if(stream != null) {
     try {
      stream.close();
     } catch (IOException e) {
      System.out.println("Error while closing stream: " + e);
     }
    }
   }

   this.task.chatContext.dataManager.updateTransferState(this.task.messageKey, 0);
   this.task.chatContext.dataManager.updateFileName(this.task.messageKey, this.task.media.fileName);
   Intent intent = new Intent("chat");
   intent.putExtra("jid", this.task.jid);
   this.task.chatContext.context.getApplicationContext().sendBroadcast(intent);
  } catch (Exception e) {
   ACRA.getErrorReporter().handleException(e);
  }
 }

 /**
  * Canonical paths resolve .. segments before comparing. The separator is appended so that a
  * sibling folder such as /videos2 does not match the base /videos.
  */
 private static boolean isInsideDir(File base, File file) throws IOException
 {
  String basePath = base.getCanonicalPath();
  String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
  return file.getCanonicalPath().startsWith(prefix);
 }
}
