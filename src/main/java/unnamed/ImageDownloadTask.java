/*
 * Starts an image download for one chat message and hands the response to ImageDownloadHandler on
 * the main looper. execute() takes three strings: message id, URL, jid.
 */
package unnamed;

import android.os.AsyncTask;
import android.os.Looper;

import com.loopj.android.http.AsyncHttpClient;

import java.io.File;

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
	protected final Object doInBackground(Object... args)
	{
		String[] params = (String[]) args;
		messageId = params[0];
		url = params[1];
		jid = params[2];
		long requestTime = System.currentTimeMillis();
		// The request time in milliseconds names the file: 42 gives fileName "42", and the
		// handler, given the same 42, writes and stores "42.jpg".
		fileName = new StringBuilder().append(requestTime).toString();
		File imageDir = new File(AppConfig.IMAGE_DIR);
		// mkdirs() also returns false when the folder already exists, so false alone is not a
		// failure.
		imageDir.mkdirs();
		AsyncHttpClient client = MessageEncoder.createClient(host.context);
		client.setTimeout(60000);
		String encodedURL = this.url.replace("https://mywhats",
		        "https://" + AppConfig.getServerHost());
		MessageEncoder.configure(client);
		client.get(encodedURL, new ImageDownloadHandler(this,
		        Looper.getMainLooper(), requestTime));
		// The GET runs asynchronously, so this null returns before the image arrives and
		// onPostExecute always gets null.
		return null;
	}
	
	@Override
	protected final void onPostExecute(Object result)
	{
		super.onPostExecute((String) result);
	}
	
	@Override
	protected final void onPreExecute()
	{
		super.onPreExecute();
	}
	
	@Override
	protected final void onProgressUpdate(Object... values)
	{
		String[] progress = (String[]) values;
		super.onProgressUpdate(progress);
	}
}
