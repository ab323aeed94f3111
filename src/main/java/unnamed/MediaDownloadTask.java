package unnamed;

import android.os.AsyncTask;
import android.os.Looper;

import com.loopj.android.http.AsyncHttpClient;

import java.io.File;

/**
 * Fetches a media file. Params are {jid, url, fileName}; the jid doubles as the message key in
 * owner.store.
 */
public final class MediaDownloadTask extends AsyncTask {

    String filePath;
    String fileName;
    String url;
    ChatMessage fileRecord;
    String jid;
    final ChatMessageAdapter owner;
	String timestamp;

    @Override
    protected final Object doInBackground(Object aobj[]) {
        String aurl[];
        aurl = (String[])aobj;
        this.jid = aurl[0];
        this.url = aurl[1];
        this.fileName = aurl[2];
		// This timestamp is passed to the response handler, which formats it into the saved file
		// name.
		long t1 = System.currentTimeMillis();
		this.timestamp = String.valueOf(t1);
        this.fileRecord = owner.store.getMessage(aurl[0]);
        File f = new File(AppConfig.FILE_DIR);
        // mkdirs() also returns false when the directory already exists, so false alone does not
        // mean the directory is missing.
        if (!f.mkdirs())
        {
            if(AppConfig.debugEnabled.booleanValue())
            {
            }
        }
    	if(AppConfig.debugEnabled.booleanValue())
        {
        }
        AsyncHttpClient client = MessageEncoder.createClient(owner.context);
        // The timeout is 60000 ms, that is 60 seconds.
        client.setTimeout(60000);
        String ext[] = {".*"};
        String url1 = url.replace("https://mywhats", "https://"+AppConfig.getServerHost());
		MessageEncoder.configure(client);
		// The request is asynchronous. Its callbacks run on the main looper, and doInBackground
		// returns before the download finishes.
		client.get(url1, new DownloadResponseHandler(this, Looper.getMainLooper(), t1));
        return null;
    }

    @Override
    protected final void onPostExecute(Object obj)
    {
        super.onPostExecute((String)obj);
    }

    @Override
    protected final void onPreExecute()
    {
        super.onPreExecute();
    }

    @Override
    protected final void onProgressUpdate(Object aobj[])
    {
        String aurl[];
        aurl = (String[])aobj;
        if(AppConfig.debugEnabled.booleanValue())
        {
        }
        super.onProgressUpdate(aurl);
    }

    public MediaDownloadTask(ChatMessageAdapter chatMessageAdapter) {
        owner = chatMessageAdapter;
    }
}
