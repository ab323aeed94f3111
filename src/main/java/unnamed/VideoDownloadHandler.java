/*
 * Finishes a video download started by VideoDownloadTask. The body is written to VIDEO_DIR as
 * <timestamp>.mp4, the name is stored for the message and a "chat" intent with the jid is
 * broadcast so the chat view refreshes. Unlike the audio handler it leaves
 * ChatMessageAdapter.transfers alone, and a failed request only broadcasts.
 */
package unnamed;

import android.content.Intent;
import android.os.Looper;

import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.acra.ACRA;
import org.apache.http.Header;

final class VideoDownloadHandler extends AsyncHttpResponseHandler
{
	final VideoDownloadTask task;
	private final long      timestamp;
	
	VideoDownloadHandler(VideoDownloadTask task, Looper looper,
	        long timestamp)
	{
		super(looper);
		this.task = task;
		this.timestamp = timestamp;
	}
	
	@Override
	public final void onFailure(int statusCode, Header[] headers,
	        byte[] responseBody, Throwable error)
	{
		Intent intent = new Intent("chat");
		intent.putExtra("jid", task.jid);
		task.host.context.getApplicationContext().sendBroadcast(intent);
	}
	
	@Override
	public final void onSuccess(int statusCode, Header[] headers,
	        byte[] responseBody)
	{
		task.savedPath = String
		        .valueOf(String.format(AppConfig.VIDEO_DIR + "%d.mp4", new Object[]{timestamp}));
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
				// A file that cannot be opened or written takes the failure path, so nothing is
				// stored.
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
			// The stored name matches the file because timestamp is the value the task used for
			// fileName.
			task.host.store.updateFileName(task.messageId, task.fileName + ".mp4");
			Intent intent = new Intent("chat");
			intent.putExtra("jid", task.jid);
			task.host.context.getApplicationContext().sendBroadcast(intent);
		} catch (Exception err)
		{
			// Exceptions from storing or broadcasting go to ACRA's error reporter.
			ACRA.getErrorReporter().handleException(err);
		}
		
	}
}
