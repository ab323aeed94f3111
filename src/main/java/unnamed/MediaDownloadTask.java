/*
 * Starts a media download for one chat message: the background step reads the message record,
 * makes sure the media directory exists and issues an asynchronous GET whose
 * DownloadResponseHandler writes the file. doInBackground returns as soon as the request is
 * issued, so completion is reported by the handler, not by onPostExecute.
 */
package unnamed;

import android.os.AsyncTask;
import android.os.Looper;

import com.loopj.android.http.AsyncHttpClient;

import java.io.File;

public final class MediaDownloadTask extends AsyncTask {

    String filePath;
    String fileName;
    String url;
    ChatMessage fileRecord;
    String jid;
    final ChatMessageAdapter owner;
	String timestamp;

    @Override
    protected final Object doInBackground(Object params[]) {
        String args[];
        // params must itself be a String[] holding jid, url and fileName in that order, or the
        // cast fails.
        args = (String[])params;
        this.jid = args[0];
        this.url = args[1];
        this.fileName = args[2];
		long startTime = System.currentTimeMillis();
		this.timestamp = String.valueOf(startTime);
        this.fileRecord = owner.store.getMessage(args[0]);
        File f = new File(AppConfig.FILE_DIR);
        f.mkdirs();
        AsyncHttpClient client = MessageEncoder.createClient(owner.context);
        client.setTimeout(60000);
        String downloadUrl = url.replace("https://mywhats", "https://"+AppConfig.getServerHost());
		MessageEncoder.configure(client);
		// The start time passed here is what the handler formats into the saved file name.
		client.get(downloadUrl, new DownloadResponseHandler(this, Looper.getMainLooper(), startTime));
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
    protected final void onProgressUpdate(Object values[])
    {
        String progress[];
        progress = (String[])values;
        super.onProgressUpdate(progress);
    }

    public MediaDownloadTask(ChatMessageAdapter chatMessageAdapter) {
        owner = chatMessageAdapter;
    }
}
