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

/**
 * Saves downloaded audio bytes as-is into audioDir and records the file name.
 */
final class AudioDownloadHandler2 extends AsyncHttpResponseHandler
{
 final AudioDownloadTask2 task;
 private final long startTime;

 AudioDownloadHandler2(AudioDownloadTask2 task, Looper looper, long startTime)
 {
  super(looper);
  this.task = task;
  this.startTime = startTime;
 }

 @Override
 public final void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
 {
  // The download has ended, so a row bound again no longer shows it running.
  ChatAdapter.transfers.values().remove(this.task);
  (new DialogHelper()).showDialog(this.task.chatContext.context, this.task.chatContext.context.getResources().getString(com.mivezo.ui.R.string.sorry_audio_downloading_fail), true);
  // The failure path also broadcasts "chat" with the jid, just as the success path does.
  Intent intent = new Intent("chat");
  intent.putExtra("jid", this.task.jid);
  this.task.chatContext.context.getApplicationContext().sendBroadcast(intent);
 }

 @Override
 public final void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
 {
  ChatAdapter.transfers.values().remove(this.task);
  // A download cancelled from its row records nothing.
  if (this.task.isCancelled())
   return;
  // With audioDir "/a/" and startTime 1700, the path is "/a/1700.amr".
  this.task.filePath = String.format(AppConfig.AUDIO_DIR + "%d.amr", new Object[]{Long.valueOf(this.startTime)});

  try {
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

   // The stored name equals the on-disk name because timestamp holds the same millisecond value.
   // For example, timestamp "1700" gives "1700.amr".
   this.task.chatContext.dataManager.updateFileName(this.task.messageKey, this.task.timestamp + ".amr");
   Intent intent = new Intent("chat");
   intent.putExtra("jid", this.task.jid);
   this.task.chatContext.context.getApplicationContext().sendBroadcast(intent);
  } catch (Exception e) {
   // Any exception here is sent to ACRA, and then no broadcast happens.
   ACRA.getErrorReporter().handleException(e);
  }
 }
}
