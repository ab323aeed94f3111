/*
 * Finishes an image download started by ImageDownloadTask. The body is decoded, re-encoded as JPEG
 * at quality 85 and written to IMAGE_DIR as <timestamp>.jpg. Its name is then stored for the
 * message and a "chat" intent with the jid is broadcast. A failed request only broadcasts.
 */
package unnamed;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;

import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;

import org.apache.http.Header;

final class ImageDownloadHandler extends AsyncHttpResponseHandler
{
	final ImageDownloadTask task;
	private final long      timestamp;
	
	ImageDownloadHandler(ImageDownloadTask imageDownloadTask, Looper looper,
	        long timestamp)
	{
		super(looper);
		task = imageDownloadTask;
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
		task.savedPath = String.format(AppConfig.IMAGE_DIR + "%d.jpg", new Object[]{timestamp});
		try
		{
			// Bytes that BitmapFactory cannot decode give null, so compress below throws into the
			// catch and nothing is stored or broadcast.
			Bitmap bitmap = BitmapFactory.decodeByteArray(responseBody, 0,
			        responseBody.length);
			FileOutputStream fos = new FileOutputStream(task.savedPath);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 85, bos);
			fos.write(bos.toByteArray());
			fos.close();
			// timestamp equals the task's fileName, so the stored name matches the written file.
			task.host.store.updateFileName(task.messageId, task.fileName + ".jpg");
			Intent intent = new Intent("chat");
			intent.putExtra("jid", task.jid);
			task.host.context.getApplicationContext().sendBroadcast(intent);
		} catch (Exception err)
		{
			
		}
		
	}
}
