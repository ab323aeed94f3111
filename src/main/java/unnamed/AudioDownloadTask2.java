package unnamed;

import android.os.AsyncTask;
import android.os.Looper;

import com.loopj.android.http.AsyncHttpClient;

import java.io.File;

/**
 * Starts an audio download. Expects a String[] of {message key, url, chat jid}.
 */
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
  String key = ((String[])params)[0];
  this.messageKey = key;
  String downloadUrl = ((String[])params)[1];
  this.url = downloadUrl;
  String chatJid = ((String[])params)[2];
  this.jid = chatJid;
  // startTime and timestamp come from one clock reading, so the file written and the name stored
  // match.
  long startTime = System.currentTimeMillis();
  String stamp = "" + startTime;
  this.timestamp = stamp;
  File dir = new File(AppConfig.AUDIO_DIR);
  // mkdirs returns false when the directory already exists, so false does not mean failure here.
  if(!dir.mkdirs()) {
   if(AppConfig.debugEnabled.booleanValue()) {
    ;
   }
  }

  AsyncHttpClient client = MessageEncoder.createClient(this.chatContext.context);
  // 60000 ms, a 60-second timeout.
  client.setTimeout(60000);
  String[] allowedTypes = new String[]{".*", "audio/AMR"};
  this.url = this.url.replace("https://media.example", "https://" + AppConfig.getServerHost());
  MessageEncoder.configure(client);
  Looper mainLooper = Looper.getMainLooper();
  AudioDownloadHandler2 handler = new AudioDownloadHandler2(this, mainLooper, startTime);
  client.get(this.url, handler);
  // The file is written later by the handler on the main thread, so this always returns null.
  return null;
 }

 @Override
 protected final void onPostExecute(Object result)
 {
  super.onPostExecute((String)result);
 }

 @Override
 protected final void onProgressUpdate(Object ... values)
 {
  String progress = ((String[])values)[0];
  String logMessage = "Downloading in Progress.." + progress;
  if(AppConfig.debugEnabled.booleanValue()) {
   ;
  }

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
