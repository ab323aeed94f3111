/*
 * Starts an audio download for one chat message off the main thread and leaves the result to
 * AudioDownloadHandler. execute() must be given three strings in the order message id, URL, jid.
 */
package unnamed;

import android.os.AsyncTask;
import android.os.Looper;

import com.loopj.android.http.AsyncHttpClient;

import java.io.File;

public final class AudioDownloadTask extends AsyncTask
{
	String                    fileName;
	
	/**
	 * Saving path of file
	 */
	String                    savedPath;
	
	/**
	 * JID of Chat Username
	 */
	String                    jid;
	String                    messageId;
	String                    url;
	
	final ChatMessageAdapter host;
	
	public AudioDownloadTask(ChatMessageAdapter chatMessageAdapter)
	{
		super();
		host = chatMessageAdapter;
	}
	
	@Override
	protected final Object doInBackground(Object... values)
	{
		String[] params = (String[]) values;
		messageId = params[0];
		url = params[1];
		jid = params[2];
		long startTime = System.currentTimeMillis();
		// The start time in milliseconds becomes the base file name and is handed to the handler,
		// which writes and stores that same name.
		fileName = "" + startTime;
		// mkdirs() also returns false when the folder already exists, so its result is not checked.
		new File(AppConfig.AUDIO_DIR).mkdirs();
		AsyncHttpClient client = MessageEncoder.createClient(host.context);
		client.setTimeout(60000);
		String downloadUrl = this.url.replace("https://mywhats",
		        "https://" + AppConfig.getServerHost());
		MessageEncoder.configure(client);
		// client.get() only queues the request, so doInBackground returns null at once and the
		// file is written later on the main looper.
		client.get(downloadUrl, new AudioDownloadHandler(this,
		        Looper.getMainLooper(), startTime));
		return null;
	}
	
	@Override
	protected final void onPostExecute(Object result)
	{
		super.onPostExecute(result);
	}
	
	@Override
	protected final void onPreExecute()
	{
		super.onPreExecute();
	}
	
	@Override
	protected final void onProgressUpdate(Object... values)
	{
		super.onProgressUpdate(values);
	}
}
