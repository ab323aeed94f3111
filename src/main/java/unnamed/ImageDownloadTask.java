package unnamed;

import android.os.AsyncTask;
import android.os.Looper;

import com.loopj.android.http.AsyncHttpClient;

import java.io.File;

/**
 * Downloads an image attachment. The params are messageId, url and jid, in that order.
 */
public final class ImageDownloadTask extends AsyncTask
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
	
	public ImageDownloadTask(ChatMessageAdapter chatMessageAdapter)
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
		// The same millisecond value names the file and goes to the handler, so both build one
		// name, e.g. 12345 gives 12345.jpg.
		long fTime = System.currentTimeMillis();
		fileName = new StringBuilder().append(fTime).toString();
		File localFile = new File(AppConfig.IMAGE_DIR);
		// mkdirs() also returns false when the folder already exists, so this branch alone is not
		// a failure.
		if (!localFile.mkdirs())
		{
			AppConfig.debugEnabled.booleanValue();
		}
		String logTag = host.TAG;
		StringBuilder message = new StringBuilder("Download file path::");
		message.append(url);
		AppConfig.debugEnabled.booleanValue();
		AsyncHttpClient client = MessageEncoder.createClient(host.context);
		// 60000 ms, one minute.
		client.setTimeout(60000);
		String[] strArr = new String[]{"image/png", "image/jpeg"};
		String encodedURL = this.url.replace("https://mywhats",
		        "https://" + AppConfig.getServerHost());
		MessageEncoder.configure(client);
		// The response is handled on the main looper, not on this background thread.
		client.get(encodedURL, new ImageDownloadHandler(this,
		        Looper.getMainLooper(), fTime));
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
		String[] alo = (String[]) obj;
		String msg = "Downloading in Progress.." + alo[0];
		AppConfig.debugEnabled.booleanValue();
		super.onProgressUpdate(alo);
	}
}
