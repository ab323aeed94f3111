/*
 * Downloads an audio message in the background. doInBackground takes the message key, URL and chat
 * JID from params and stamps them with the start time. It then points the URL at the configured
 * server and queues a GET whose AudioDownloadHandler2 callback runs on the main looper to write
 * the .amr file and update the message row. The task returns null as soon as the request is
 * queued.
 */
package unnamed;

import android.os.AsyncTask;
import android.os.Looper;

import com.loopj.android.http.AsyncHttpClient;

import java.io.File;

public final class AudioDownloadTask2 extends AsyncTask
{
 String messageKey;
 String jid;
 String url;
 String filePath;
 String timestamp;
 final ChatAdapter chatContext;

 @Override
 protected final Object doInBackground(Object ... params)
 {
  this.messageKey = ((String[])params)[0];
  this.url = ((String[])params)[1];
  this.jid = ((String[])params)[2];
  long startTime = System.currentTimeMillis();
  this.timestamp = "" + startTime;
  // mkdirs returns false when the directory already exists, so its result is not checked.
  new File(AppConfig.AUDIO_DIR).mkdirs();

  AsyncHttpClient client = MessageEncoder.createClient(this.chatContext.context);
  client.setTimeout(60000);
  this.url = this.url.replace("https://media.example", "https://" + AppConfig.getServerHost());
  MessageEncoder.configure(client);
  client.get(this.url, new AudioDownloadHandler2(this, Looper.getMainLooper(), startTime));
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

 public AudioDownloadTask2(ChatAdapter chatContext)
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
