/*
 * Response handler for ImageDownloadTask2 that runs on the looper passed in. On failure it shows
 * the image-download-failed dialog and broadcasts a "chat" intent carrying the task's JID. On
 * success it decodes the body as a bitmap and recompresses it as JPEG at quality 85 into the image
 * folder, named after the start time. It then stores that file name on the message row and
 * broadcasts the same intent.
 */
package unnamed;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;

import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;

import org.acra.ACRA;
import org.apache.http.Header;

final class ImageDownloadHandler2 extends AsyncHttpResponseHandler
{
 final ImageDownloadTask2 task;
 private final long startTime;

 ImageDownloadHandler2(ImageDownloadTask2 task, Looper looper, long startTime)
 {
  super(looper);
  this.task = task;
  this.startTime = startTime;
 }

 @Override
 public final void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
 {
  (new DialogHelper()).showDialog(this.task.chatContext.context, this.task.chatContext.context.getResources().getString(com.mivezo.ui.R.string.sorry_image_downloading_fail), true);
  Intent intent = new Intent("chat");
  String chatJid = this.task.jid;
  intent.putExtra("jid", chatJid);
  this.task.chatContext.context.getApplicationContext().sendBroadcast(intent);
 }

 @Override
 public final void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
 {
  // With a start time of 12345 the path is IMAGE_DIR followed by 12345.jpg; task.timestamp holds
  // the same stamp, so the row gets 12345.jpg.
  String path = String.format(AppConfig.IMAGE_DIR + "%d.jpg", new Object[]{Long.valueOf(this.startTime)});
  this.task.filePath = path;

  try {
   int length = responseBody.length;
   // decodeByteArray returns null for a body that is not an image; compress then throws, and the
   // catch reports it and skips the row update and broadcast.
   Bitmap bitmap = BitmapFactory.decodeByteArray(responseBody, 0, length);
   String targetPath = this.task.filePath;
   FileOutputStream fileStream = new FileOutputStream(targetPath);
   ByteArrayOutputStream buffer = new ByteArrayOutputStream();
   bitmap.compress(Bitmap.CompressFormat.JPEG, 85, buffer);
   byte[] bytes = buffer.toByteArray();
   fileStream.write(bytes);
   fileStream.close();
   StringBuilder nameBuilder = (new StringBuilder()).append(this.task.timestamp);
   String extension = ".jpg";
   String fileName = nameBuilder.append(extension).toString();
   this.task.chatContext.dataManager.updateFileName(this.task.messageKey, fileName);
   Intent intent = new Intent("chat");
   String chatJid = this.task.jid;
   intent.putExtra("jid", chatJid);
   this.task.chatContext.context.getApplicationContext().sendBroadcast(intent);
  } catch (Exception e) {
   ACRA.getErrorReporter().handleException(e);
  }
 }
}
