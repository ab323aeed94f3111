/*
 * Downloads an image message in the background. downloadImage stores the message key, URL and chat
 * JID from params, stamps the start time and creates the image folder. It queues an async GET
 * whose ImageDownloadHandler2 callback writes the JPEG and updates the row on the main looper. It
 * then fetches the same URL over HttpURLConnection on the worker thread and writes a JPEG to the
 * same time-stamped path. The task's result is null.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Looper;

import com.loopj.android.http.AsyncHttpClient;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.acra.ACRA;

public final class ImageDownloadTask2 extends AsyncTask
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
  return this.downloadImage((String[])params);
 }

 @Override
 protected final void onPostExecute(Object result)
 {
  super.onPostExecute((String)result);
 }

 @Override
 protected final void onProgressUpdate(Object ... values)
 {
  super.onProgressUpdate((String[])values);
 }

 public ImageDownloadTask2(ChatAdapter chatContext)
 {
  super();
  this.chatContext = chatContext;
 }

 @Override
 protected final void onPreExecute()
 {
  super.onPreExecute();
 }

 private String downloadImage(String ... args)
 {
  String key = args[0];
  this.messageKey = key;
  String downloadUrl = args[1];
  this.url = downloadUrl;
  String chatJid = args[2];
  this.jid = chatJid;
  long startTime = System.currentTimeMillis();
  String stamp = "" + startTime;
  this.timestamp = stamp;
  File dir = new File(AppConfig.IMAGE_DIR);
  // The result of mkdirs is not checked because it is also false when the folder already exists.
  dir.mkdirs();

  AsyncHttpClient client = MessageEncoder.createClient(this.chatContext.context);
  client.setTimeout(60000);
  this.url = this.url.replace("https://media.example", "https://" + AppConfig.getServerHost());
  MessageEncoder.configure(client);
  Looper mainLooper = Looper.getMainLooper();
  ImageDownloadHandler2 handler = new ImageDownloadHandler2(this, mainLooper, startTime);
  client.get(this.url, handler);

  try {
   URL imageUrl = new URL(this.url);
   HttpURLConnection connection = (HttpURLConnection)imageUrl.openConnection();
   connection.setDoInput(true);
   connection.connect();
   // decodeStream yields null for a body that is not an image; compress then throws, and the catch
   // reports it.
   Bitmap bitmap = BitmapFactory.decodeStream(connection.getInputStream());
   String path = String.format(AppConfig.IMAGE_DIR + "%d.jpg", new Object[]{Long.valueOf(startTime)});
   this.filePath = path;
   FileOutputStream fileStream = new FileOutputStream(this.filePath);
   ByteArrayOutputStream buffer = new ByteArrayOutputStream();
   bitmap.compress(Bitmap.CompressFormat.JPEG, 85, buffer);
   byte[] bytes = buffer.toByteArray();
   fileStream.write(bytes);
   fileStream.close();
  } catch (Exception e) {
   // Failures here are reported and printed only, so the caller still gets null.
   ACRA.getErrorReporter().handleException(e);
   e.printStackTrace();
  }

  return null;
 }

}
