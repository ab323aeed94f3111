/*
 * Starts downloading a chat video, with params holding the message id, the URL and the chat jid,
 * in that order. doInBackground sets the fields MediaDownloadHandler2 reads, makes sure the video
 * directory exists, and issues an asynchronous GET whose reply is handled on the main looper. It
 * returns null before the download finishes, so onPostExecute gets no result.
 */
package unnamed;

import android.os.AsyncTask;
import android.os.Looper;

import com.loopj.android.http.AsyncHttpClient;

import java.io.File;

public final class MediaDownloadTask3 extends AsyncTask {
	final ChatAdapter session;
	
	String url;
	String filePath;
	String messageId;
	String jid;
	String fileName;

	@Override
	protected final Object doInBackground(Object... params) {
		String[] urlHosts = (String[]) params;
		messageId = urlHosts[0];
		url = urlHosts[1];
		jid = urlHosts[2];
		
		// This one timestamp serves both as fileName here and as the handler's file name, which
		// keeps the two in step.
		long timestamp = System.currentTimeMillis();
		fileName = "" + timestamp;
		new File(AppConfig.VIDEO_DIR).mkdirs();
		
	    AsyncHttpClient client;
	        client = MessageEncoder.createClient(session.context);
	       
	        client.setTimeout(60000);
	        
	        final String replaceURL = "https://media.example";
			// point the download at the currently configured server host
			url = url.replace(replaceURL, "https://"+AppConfig.getServerHost());
			
			 MessageEncoder.configure(client);
			
	 	client.get(url, new MediaDownloadHandler2(MediaDownloadTask3.this, Looper.getMainLooper(), timestamp));
		
		return null;
	}
	@Override
	protected final void onPostExecute(Object result) {
		super.onPostExecute(result);
	}
	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
	}
	@Override
	protected final void onProgressUpdate(Object... values) {
		super.onProgressUpdate((String[]) values);
	}
	public MediaDownloadTask3(ChatAdapter session) {
		super();
		this.session = session;
	}
          
}
