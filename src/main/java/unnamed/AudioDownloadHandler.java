/*
 * Finishes an audio download started by AudioDownloadTask, with its callbacks running on the
 * looper passed in. On success it writes the response body to AUDIO_DIR as <timestamp>.amr,
 * records that file name against the message and broadcasts a "chat" intent carrying the chat's
 * jid. Both outcomes first drop the task from ChatMessageAdapter.transfers.
 */
package unnamed;

import android.content.Intent;
import android.os.Looper;

import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.Header;

final class AudioDownloadHandler extends AsyncHttpResponseHandler
{
	final AudioDownloadTask task;
	/**
	 * Same start time the task used for fileName, so the saved file and the stored name agree:
	 * timestamp 42 writes AUDIO_DIR + "42.amr" and stores "42.amr".
	 */
	private final long      timestamp;
	
	AudioDownloadHandler(AudioDownloadTask audioDownloadTask, Looper looper,
	        long timestamp)
	{
		super(looper);
		task = audioDownloadTask;
		this.timestamp = timestamp;
	}
	
	@Override
	public final void onFailure(int statusCode, Header[] headers,
	        byte[] responseBody, Throwable error)
	{
		// The download has ended, so a row bound again no longer shows it running.
		ChatMessageAdapter.transfers.values().remove(task);
		Intent intent = new Intent("chat");
		intent.putExtra("jid", task.jid);
		task.host.context.getApplicationContext().sendBroadcast(intent);
	}
	
	@Override
	public final void onSuccess(int statusCode, Header[] headers,
	        byte[] responseBody)
	{
		ChatMessageAdapter.transfers.values().remove(task);
		// A download cancelled from its row records nothing.
		if (task.isCancelled())
			return;
		task.savedPath = String.format(AppConfig.AUDIO_DIR + "%d.amr", new Object[]{timestamp});
		try
		{
			File savedFile = new File(task.savedPath);
			FileOutputStream fos = null;
			try
			{
				fos = new FileOutputStream(savedFile);
				fos.write(responseBody);
			} catch (FileNotFoundException e)
			{
				// A file that cannot be opened or written ends like a failed download, so the row
				// is refreshed with no file name stored.
				onFailure(statusCode, headers, responseBody, e);
				return;
			} catch (IOException e)
			{
				onFailure(statusCode, headers, responseBody, e);
				return;
			} finally
			{
				if (fos != null)
				{
					try
					{
						fos.close();
					} catch (IOException e)
					{
						System.out.println("Error while closing stream: " + e);
					}
				}
			}
			// Reached only once the body has been written and the stream closed; a close error is
			// printed but does not stop this step.
			task.host.store.updateFileName(task.messageId, task.fileName + ".amr");
			Intent intent = new Intent("chat");
			intent.putExtra("jid", task.jid);
			task.host.context.getApplicationContext().sendBroadcast(intent);
		} catch (Exception err)
		{
			
		}
		
	}
}
