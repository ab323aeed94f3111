/*
 * Starts a video download for one chat message and hands the response to VideoDownloadHandler on
 * the main looper. execute() takes three strings: message id, URL, jid.
 */
package unnamed;

import android.os.AsyncTask;
import android.os.Looper;

import com.loopj.android.http.AsyncHttpClient;

import java.io.File;

public final class VideoDownloadTask extends AsyncTask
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
	
	public VideoDownloadTask(ChatMessageAdapter chatMessageAdapter)
	{
		super();
		host = chatMessageAdapter;
	}
	
	@Override
	protected final Object doInBackground(Object... objArr)
	{
		String[] params = (String[]) objArr;
		messageId = params[0];
		url = params[1];
		jid = params[2];
		long timestamp = System.currentTimeMillis();
		// The start time in milliseconds names the file, and the handler receives the same value,
		// so timestamp 42 saves and stores "42.mp4".
		fileName = new StringBuilder().append(timestamp).toString();
		File videoDir = new File(AppConfig.VIDEO_DIR);
		// mkdirs() also returns false when the folder already exists, so its result is not
		// checked.
		videoDir.mkdirs();
		AsyncHttpClient client = MessageEncoder.createClient(host.context);
		client.setTimeout(60000);
		String downloadUrl = this.url.replace("https://mywhats",
		        "https://" + AppConfig.getServerHost());
		MessageEncoder.configure(client);
		client.get(downloadUrl, new VideoDownloadHandler(this,
		        Looper.getMainLooper(), timestamp));
		// The GET is queued asynchronously, so this null returns before the video arrives.
		return null;
	}
	
	@Override
	protected final void onPostExecute(Object s)
	{
		super.onPostExecute((String) s);
	}
	
	@Override
	protected final void onPreExecute()
	{
		super.onPreExecute();
	}
	
	@Override
	protected final void onProgressUpdate(Object... obj)
	{
		String[] values = (String[]) obj;
		super.onProgressUpdate(values);
	}
}
