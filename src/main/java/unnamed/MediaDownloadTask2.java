/*
 * Downloads a file attachment in the background. doInBackground reads the message key, URL and
 * chat JID from params, loads the message row, creates the video folder and points the URL at the
 * configured server. It then queues a GET handled by MediaDownloadHandler on the main looper and
 * returns null at once; the file writing and row updates all happen in the handler.
 */
package unnamed;

import android.os.AsyncTask;
import android.os.Looper;

import com.loopj.android.http.AsyncHttpClient;

import java.io.File;

public final class MediaDownloadTask2 extends AsyncTask
{
 String messageKey;
 ChatMessage media;
 String jid;
 String url;
 String filePath;
 String timestamp;
 final ChatAdapter chatContext;

 @Override
 protected final Object doInBackground(Object ... params)
 {
  String key = ((String[])params)[0];
  this.messageKey = key;
  String downloadUrl = ((String[])params)[1];
  this.url = downloadUrl;
  String chatJid = ((String[])params)[2];
  this.jid = chatJid;
  long startTime = System.currentTimeMillis();
  String stamp = "" + startTime;
  this.timestamp = stamp;
  // media must be set before the request is queued, because the handler's onSuccess builds the
  // path from media.fileName.
  ChatMessage message = this.chatContext.dataManager.getMessage(((String[])params)[0]);
  this.media = message;
  File dir = new File(AppConfig.VIDEO_DIR);
  dir.mkdirs();

  AsyncHttpClient client = MessageEncoder.createClient(this.chatContext.context);
  client.setTimeout(60000);
  this.url = this.url.replace("https://media.example", "https://" + AppConfig.getServerHost());
  MessageEncoder.configure(client);
  Looper mainLooper = Looper.getMainLooper();
  MediaDownloadHandler handler = new MediaDownloadHandler(this, mainLooper, startTime);
  client.get(this.url, handler);
  return null;
 }

 @Override
 protected final void onPostExecute(Object result)
 {
  super.onPostExecute(result);
 }

 @Override
 protected final void onProgressUpdate(Object ... values)
 {
  super.onProgressUpdate(values);
 }

 public MediaDownloadTask2(ChatAdapter chatContext)
 {
  super();
  this.chatContext = chatContext;
 }

 @Override
 protected final void onPreExecute()
 {
  super.onPreExecute();
 }
}
